package com.lanvelor.fnsdk.core.share;

public interface FNShareListener {
    void onSucceed(FNShareItem item);

    void onFail(FNShareItem item, String msg);

    void onCancel(FNShareItem item);
}
