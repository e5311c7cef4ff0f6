package com.welvaren.utils.business.report.model;

/**
 * Plain data object holding a key and its value.
 */
public class ReportPair {
    /**
     * Both fields start null; no defaults are assigned.
     */
    public String key;
    public String value;
}
