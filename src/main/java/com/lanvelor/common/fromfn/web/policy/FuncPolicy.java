/*
 * Answers capability queries from a JavaScript bridge: whether named classes can be loaded,
 * whether named entries exist inside the app's installed package file, and which permissions the
 * app requests. hasClasses and hasFiles both go through runCheck, which parses the request as a
 * JSON object and replies with the same keys mapped to booleans. Every reply goes through
 * callback.onBack: code 1 with "succ" and a JSON string on success, or -1 with the exception text
 * and an empty string on failure.
 */
package com.lanvelor.common.fromfn.web.policy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuncPolicy extends FNJSLib.CustomFuncWrapper {

	@SuppressWarnings("unused")
	public void hasClasses(String param, final FNJSLib.FuncBack callback) {
		 // Each value in the request is a fully qualified class name to probe.
		 runCheck(param, callback, new CheckHas() {
		     @Override
		     public boolean has(String param) {
		       
		         return hasClass(param);
		     }
		 });
	}

	public void hasFiles(String param, final FNJSLib.FuncBack callback) {

		 // Each value is an entry path inside the package archive, matched exactly as the zip
		 // stores it.
		 runCheck(param, callback, new CheckHas() {
		     @Override
		     public boolean has(String param) {
		       
		         return hasFile(param);
		     }
		 });
	}

	public void getPermissions(String param, final FNJSLib.FuncBack callback) {

		  try {
		         JSONObject resp = new JSONObject();
		         List<String> per = loadPermissions();
		         resp.put("permissions", new JSONArray(per != null ? per : new ArrayList<String>()));
		         callback.onBack(1, "succ", resp.toString());
		     } catch (Exception e) {
		         e.printStackTrace();
		         callback.onBack(-1, e.toString(), "");
		     }
	}

	private interface CheckHas {
	    boolean has(String param);
	}

	/**
	 * For example {"a":"java.lang.String","b":"x.Y"} yields {"a":true,"b":false} when x.Y can't be
	 * loaded; an empty object yields {}, and unparsable input goes to the -1 branch.
	 */
	private void runCheck(String param, final FNJSLib.FuncBack callback, CheckHas check){
	    try {
	        JSONObject param_j = new JSONObject(param);
	        JSONObject resp = new JSONObject();
	        if (param_j.length() > 0) {
	            Iterator<String> it = param_j.keys();
	            while (it.hasNext()) {
	                String key = it.next();
	                resp.put(key, check.has(param_j.getString(key)));
	            }
	        }
	        callback.onBack(1, "succ", resp.toString());
	    } catch (Exception e) {
	        e.printStackTrace();
	        callback.onBack(-1, e.toString(), "");
	    }
	}
	

	/**
	 * Class.forName also initializes the class, and catching Throwable turns not-found, linkage
	 * and initializer failures alike into false.
	 */
	private boolean hasClass(String param) {
	    try {
	    	@SuppressWarnings("unused")
			Class<?> c = Class.forName(param);
	        return true;
	    } catch (Throwable t) {
	        return false;
	    }
	}

	/**
	 * Returns false when there is no context or the archive can't be opened.
	 */
	private boolean hasFile(String param) {
	    Context con = getContext();
	    boolean has = false;
	    if (con != null) {
	        try {
	            ZipFile zf = new ZipFile(con.getApplicationContext().getPackageResourcePath());
	            ZipEntry ze = zf.getEntry(param);
	            has = ze != null;
	        } catch (Throwable t) {
	            t.printStackTrace();
	        }
	    }
	    return has;
	}

	private List<String> loadPermissions() {
	    Context con = getContext();
	    String[] per = null;
	    if (con != null) {
	        try {
	            PackageManager pm = con.getPackageManager();
	            // The inner call only resolves the app's own package name; the outer call passes
	            // GET_PERMISSIONS so that requestedPermissions is filled.
	            PackageInfo info = pm.getPackageInfo(pm.getPackageInfo(con.getPackageName(), 0).packageName,
	                    PackageManager.GET_PERMISSIONS);
	            per = info.requestedPermissions;
	        } catch (Throwable t) {
	            t.printStackTrace();
	        }
	    }
	    // requestedPermissions is null when the manifest declares none, so callers get an empty
	    // list instead.
	    return per != null ? Arrays.asList(per) : new ArrayList<String>();
	}

	
}
