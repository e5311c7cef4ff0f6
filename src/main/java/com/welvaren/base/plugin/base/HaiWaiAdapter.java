/*
 * Abstract base whose invoke takes a context, a task name, parameters and a listener; the default
 * body does nothing, so only subclasses give it behaviour.
 */
package com.welvaren.base.plugin.base;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

public abstract class HaiWaiAdapter {

    public void invoke(final Context context, String taskName, SsjjHaiWaiParams data, SsjjHaiWaiListener ssjjHaiWaiListener){

    }
}
