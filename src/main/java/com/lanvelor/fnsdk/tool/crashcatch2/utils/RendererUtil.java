/*
 * Captures GPU description strings when a GL surface is created and serves them from static fields
 * and shared preferences. onSurfaceCreated queries four strings, keeps them in static fields,
 * persists three of them under "fnGpuInfo" and notifies the registered listener with code 1. The
 * getters prefer the persisted value, which outlives the process, and fall back to the field.
 * Nothing is drawn.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.lanvelor.fnsdk.tool.crashcatch2.core.FNCrashListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RendererUtil
  implements GLSurfaceView.Renderer
{
  /**
   * Static, so shared by all instances; empty until onSurfaceCreated runs in this process.
   */
  public static String vendor = "";
  public static String renderer = "";
  public static String version = "";
  public static String extensions = "";
  public FNCrashListener listener;

  /**
   * getSPData is called before the null check, so a Throwable from it also falls back to the
   * field; the vendor and renderer getters follow the same rule.
   */
  public static String getExtensions(Context activity)
  {
    try
    {
      String value = CrashUtil.getSPData(activity, "fnGpuInfo", "fnGpuExtensions");
      if ((activity == null) || (TextUtils.isEmpty(value))) {
        return extensions;
      }
      return value;
    }
    catch (Throwable localThrowable) {}
    return extensions;
  }

  public static String getVendor(Context activity)
  {
    try
    {
      String value = CrashUtil.getSPData(activity, "fnGpuInfo", "fnGpuVender");
      if ((activity == null) || (TextUtils.isEmpty(value))) {
        return vendor;
      }
      return value;
    }
    catch (Throwable localThrowable) {}
    return vendor;
  }

  public static String getRenderer(Context activity)
  {
    try
    {
      String value = CrashUtil.getSPData(activity, "fnGpuInfo", "fnGpuRenderer");
      if ((activity == null) || (TextUtils.isEmpty(value))) {
        return renderer;
      }
      return value;
    }
    catch (Throwable localThrowable) {}
    return renderer;
  }

  /**
   * Only the in-memory value: version is never persisted, so this stays empty until a surface is
   * created in this process.
   */
  public static String getVersion()
  {
    return version;
  }

  /**
   * Holds a single listener; a later call replaces the earlier one.
   */
  public void addListener(FNCrashListener crashListener)
  {
    this.listener = crashListener;
  }

  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    try
    {
      renderer = gl.glGetString(7937);
      vendor = gl.glGetString(7936);
      version = gl.glGetString(7938);
      extensions = gl.glGetString(7939);
      Context context = CrashInfoManager.getInstance().getContext();
      CrashUtil.saveSPData(context, "fnGpuInfo", "fnGpuRenderer", renderer);
      CrashUtil.saveSPData(context, "fnGpuInfo", "fnGpuVender", vendor);
      CrashUtil.saveSPData(context, "fnGpuInfo", "fnGpuExtensions", extensions);
      CrashLog.i("GPU Vendor: " + vendor);
      CrashLog.i("GPU Renderer: " + renderer);
      CrashLog.i("GPU Version: " + version);
      CrashLog.i("GPU Extensions: " + extensions);
      // Any Throwable from an earlier step, including the preference writes, skips this callback.
      if (this.listener != null) {
        this.listener.onCallback(1, "");
      }
    }
    catch (Throwable localThrowable) {}
  }

  public void onSurfaceChanged(GL10 gl, int width, int height) {}

  public void onDrawFrame(GL10 gl) {}
}
