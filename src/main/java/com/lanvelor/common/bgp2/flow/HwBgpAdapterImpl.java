/*
 * Adapter variant that sends host IP lookups to the HwBgpHttpDns singleton and supplies its own
 * sign key; all other behavior comes from BgpAdapterImpl.
 */
package com.lanvelor.common.bgp2.flow;

import android.content.Context;

import com.lanvelor.common.bgp2.httpdns.HwBgpHttpDns;

public class HwBgpAdapterImpl extends BgpAdapterImpl{
    public HwBgpAdapterImpl(Context context, boolean needLog) {
        super(context,needLog);
    }

    @Override
    public void getHttpdnsIpByHost(String host, final HttpDnsBack back) {
        HwBgpHttpDns.getInstance().getHttpDnsIpByHost(context, host, back);
    }

    @Override
    public String getSignKey() {
        return "YOUR_HW_SIGN_KEY";
    }
}
