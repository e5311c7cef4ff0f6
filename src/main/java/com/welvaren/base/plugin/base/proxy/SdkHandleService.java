/*
 * Service handler that reacts to commands carried by intents from ServiceHandler.newServiceIntent.
 * onStartCommand ignores intents whose "_ssjj_from_" is not "base". "stop" and "stop_older" stop
 * the service at once, "start" and "action_send_exit_success_log" only log, and other actions do
 * nothing. Destroying the service kills the whole process.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Process;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.utils.Ut;

import java.util.Timer;
import java.util.TimerTask;

public class SdkHandleService extends ServiceHandler
{
    private static final String TAG = SdkHandleService.class.getSimpleName();

    private ServiceHandler handler = null;

    private Service service2 = null;

    public SdkHandleService(final Service service)
    {
        super(service);
        service2 = service;
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", SdkHandleService()");
    }

    @Override
    public IBinder onBind(final Intent intent)
    {
        // A null binder means clients cannot bind to get an interface.
        return null;
    }

    @Override
    public void onCreate()
    {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onCreate");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {

    }

    @Override
    public void onStart(final Intent intent, final int startId)
    {

    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onStartCommand, intent = " + intent);
        if (intent == null)
        {
            // Every path returns 0, the value of Service.START_STICKY_COMPATIBILITY.
            return 0;
        }

        if (!"base".equalsIgnoreCase(intent.getStringExtra("_ssjj_from_")))
        {
            Ut.logBaseI(TAG, "not base");
            return 0;
        }

        final String action = intent.getStringExtra("_ssjj_action_");
        if ("start".equalsIgnoreCase(action))
        {
            Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", action start");
        }
        else if ("stop".equalsIgnoreCase(action))
        {
            // A delay of 0 takes the immediate branch of stopSelfAfter.
            stopSelfAfter(0);
        }
        else if ("stop_older".equalsIgnoreCase(action))
        {
            stopSelfAfter(0);
        }
        else if("action_send_exit_success_log".equalsIgnoreCase(action))
        {
            Ut.logBaseI(TAG, "exitSuccessLog");
        }

        return 0;
    }

    /**
     * A positive delay, for example 500, schedules stopSelf on a new Timer's background thread
     * after 500 ms. Zero or a negative delay stops at once on the calling thread.
     */
    private void stopSelfAfter(final int delay)
    {
        if (delay > 0)
        {
            new Timer().schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    stopSelf();
                }
            }, delay);
        }
        else
        {
            stopSelf();
        }
    }

    public void stopSelf()
    {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", stop self");
        getService().stopSelf();
    }

    @Override
    public void onRebind(final Intent intent)
    {

    }

    @Override
    public boolean onUnbind(final Intent intent)
    {
        return false;
    }

    @Override
    public void onDestroy()
    {
        Ut.logBaseI(TAG, Version.getPlatSdkVersion() + ", onDestroy");
        // Killing the current process ends every component running in it, not only this service.
        Process.killProcess(Process.myPid());
    }

}
