package com.lanvelor.common.thrid_sdk_factory;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The third-party params' rules: parse turns a JSON object into params holding its entries.
 */
public class FNThirdSdkParamsRulesTest {

    @Test
    public void parseReturnsTheObjectsEntries() {
        FNThirdSdkParams parsed = new FNThirdSdkParams().parse("{\"uid\":\"u5\",\"level\":\"12\"}");
        assertEquals("u5", parsed.get("uid"));
        assertEquals("12", parsed.get("level"));
    }
}
