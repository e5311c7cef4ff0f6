package com.welvaren.base.plugin.base.login;

import com.welvaren.utils.Ut;

/**
 * Base of the login adapter: the login plugin contract plus the login module's debug log.
 */
public abstract class BaseLoginAdapter extends LoginPlugin {

    protected static final String LOG_TAG = "BaseLoginAdapter";

    /**
     * Writes a login/network debug line through the SDK's base log.
     */
    public static void log(String msg) {
        Ut.logBaseI(LOG_TAG, msg);
    }
}
