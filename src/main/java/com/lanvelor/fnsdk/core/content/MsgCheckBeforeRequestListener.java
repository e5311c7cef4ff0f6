/*
 * Request hook that adds the text under check, plus the shared log parameters, to an outgoing
 * request just before it is sent.
 */
package com.lanvelor.fnsdk.core.content;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

class MsgCheckBeforeRequestListener implements FNHttpBeforeRequestListener {
    final ContentCheck owner;
    final String mode;
    final String content;
    MsgCheckBeforeRequestListener(ContentCheck owner, String mode, String content) {
        this.owner = owner;
        this.mode = mode;
        this.content = content;
    }
    @Override
    public void beforeRequest(FNHttpRequest req) {
        // Mode "1" puts the text in parameter c and every other mode puts it in f. A null mode
        // makes equals throw here.
        if (mode.equals("1")) {
            req.addParam("c", content);
        } else {
            req.addParam("f", content);
        }
        // Common log fields are appended after the text, so both go out with the same request.
        req.addParam(SsjjFNLogManager.getInstance()
                .fillCommonAll());
    }
}
