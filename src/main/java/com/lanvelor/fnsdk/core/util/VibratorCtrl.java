/*
 * A lazily created singleton that wraps the system vibrator. The first vibrate call with a
 * non-null Context fetches the service and keeps it, and later calls reuse it. cancel has an
 * effect only after the service has been fetched. Every method prints and swallows any Throwable.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorCtrl {
	private static VibratorCtrl instance;
	
	private Vibrator vibratorService = null;
	
	private VibratorCtrl()
	{
		
	}
	
	public static VibratorCtrl getInstance()
	{
		if(instance == null)
		{
			instance = new VibratorCtrl();
		}
		
		return instance;
	}
	
	public void cancel()
	{
		try
		{
			if(vibratorService != null)
				vibratorService.cancel();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
	
    public void vibrator(Context context, long milliseconds) {

    	try {
    		// The Context is read only while no service is cached yet, so a null Context still
    		// works once the service is held.
    		if(context != null && vibratorService == null) {
    			vibratorService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    		}
    		
    		if(vibratorService != null) {
    			vibratorService.vibrate(milliseconds);
    		}
		} catch (Throwable t) {
			t.printStackTrace();
		}

    }

    public void vibrator(Context context, long[] pattern) {

    	try {
    		if(context != null && vibratorService == null) {
    			vibratorService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    		}
    		
    		if(vibratorService != null) {
    			// A repeat index of -1 plays the pattern once, without looping.
    			vibratorService.vibrate(pattern, -1);
    		}
		} catch (Throwable t) {
			t.printStackTrace();
		}

    }
	
	
	
	
}
