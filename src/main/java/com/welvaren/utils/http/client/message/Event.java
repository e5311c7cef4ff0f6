/*
 * Base of the payloads posted to ResultHandler. toMessage takes a pooled Message whose what is
 * type and whose obj is this event, so the handler recovers both.
 */
package com.welvaren.utils.http.client.message;

import android.os.Message;

import java.io.Serializable;

public class Event implements Serializable {

    public int type;

    public Message toMessage(){
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = this;
        return msg;
    }

}
