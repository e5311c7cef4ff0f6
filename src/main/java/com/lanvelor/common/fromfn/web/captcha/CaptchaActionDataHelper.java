/*
 * Collects the interaction data of a captcha session and reports it as compact JSON through
 * WebLogManager under the ACTION_DATA event. init records a baseline tilt from a sensor manager
 * reached by reflection, stamps the start time and arms a 60-second fallback report. addPoint
 * appends fixed-width hex records of clicks, and setLoadResult and setCaptchaDialogSize fill in
 * timing and geometry. captchaEnd cancels the timer and reports. Everything lives in one lazily
 * created shared instance, and each report clears the collected points.
 */
package com.lanvelor.common.fromfn.web.captcha;

import com.lanvelor.common.fromfn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptchaActionDataHelper {

    private static CaptchaActionDataHelper instance;

    private String captchaId;
    /**
     * Counts init calls over the lifetime of the instance; it is not reset between captchas.
     */
    private int count;
    private int resultCode;
    private String message;
    private final int pointOffset[] = {0, 0};
    private final int dialogSize[] = {0, 0};
    private long elapsedTime;
    private long startTime;
    private final int defaultPoint[] = {0, 0};
    private final ArrayList<String> points = new ArrayList<String>();
    private boolean loaded;
    private Timer timer;

    public static CaptchaActionDataHelper getInstance() {
        if (instance == null) {
            instance = new CaptchaActionDataHelper();
        }
        return instance;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void init(String captchaId) {
        int[] xyPoint = readSensorAngles();
        defaultPoint[0] = xyPoint[0];
        defaultPoint[1] = xyPoint[1];
        this.startTime = System.currentTimeMillis();
        this.captchaId = captchaId;

        this.count += 1;
        LogUtil.i("init count:" + this.count + " mCaptchaId:" + this.captchaId + " mCaptchaXYPoint:" + defaultPoint[0] + " " + defaultPoint[1]);
        message = "";

        // Cancelling first means a repeated init replaces the pending fallback instead of leaving
        // two timers that would each report.
        cancelTimer();

        timer = new Timer();
        // 超期60秒仍然进行日志上送
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Fires only if neither captchaEnd nor another init cancelled the timer within 60
                // seconds. It reports result code 2 with an empty message.
                reportAction(2, "");
            }
        }, 60 * 1000);
    }

    public void captchaEnd(int resultCode, String msg) {
        cancelTimer();
        reportAction(resultCode, msg);
    }

    private void reportAction(int resultCode, String msg) {
        this.resultCode = resultCode;
        this.message = msg;
        // Without a setLoadResult call, the elapsed time is reported as -1.
        if (!this.loaded) {
            this.elapsedTime = -1;
        }
        WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.ACTION_DATA, buildActionJson());
        // Only the points are cleared after sending. Dialog size, offsets, count and the baseline
        // are kept.
        points.clear();
    }

    public void addPoint(long time, int count, int type, boolean inRect, long xPoint, long yPoint) {
        String encodeString = encodePoint(time, count, type, inRect, xPoint, yPoint);
        points.add(encodeString);
    }

    private String buildActionJson() {
        JSONObject json = new JSONObject();
        try {
            // Short keys: d id, t message, c count, r result, f load time in ms, s dialog width
            // and height, p offset, j baseline angles, v encoded click records.
            json.put("d", this.captchaId);
            json.put("t", this.message);
            json.put("c", this.count);
            json.put("r", this.resultCode);
            json.put("f", this.elapsedTime);

            JSONArray dialogSizeArr = new JSONArray();
            dialogSizeArr.put(dialogSize[0]);
            dialogSizeArr.put(dialogSize[1]);
            json.putOpt("s", dialogSizeArr);

            JSONArray offsetPoint = new JSONArray();
            offsetPoint.put(pointOffset[0]);
            offsetPoint.put(pointOffset[1]);
            json.putOpt("p", offsetPoint);

            JSONArray sensorArr = new JSONArray();
            sensorArr.put(defaultPoint[0]);
            sensorArr.put(defaultPoint[1]);
            json.putOpt("j", sensorArr);

            JSONArray pointsArr = new JSONArray();
            for (String item : points) {
                pointsArr.put(item);
            }
            json.putOpt("v", pointsArr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private int[] readSensorAngles() {
        try {
            Class<?> sensorManagerClazz = Class.forName("com.lanvelor.fnsdk.core.util.FNSensorManager");
            Method getInstanceMethod = sensorManagerClazz.getMethod("getInstance");
            Object sensorManager = getInstanceMethod.invoke(null);
            Method getSensorXYZValueMethod = sensorManagerClazz.getMethod("getSensorXYZValue");
            String xyzPoint = (String) getSensorXYZValueMethod.invoke(sensorManager);
            // Expects exactly three comma-separated floats. Any other shape, a missing class or a
            // parse failure gives {0, 0}.
            String[] array = xyzPoint.split(",");
            if (array.length == 3) {
                float xpoint = Float.parseFloat(array[0]);
                float ypoint = Float.parseFloat(array[1]);
                float zpoint = Float.parseFloat(array[2]);
                return computeAngles(xpoint, ypoint, zpoint);
            }
        } catch (Throwable e) {
        }
        return new int[]{0, 0};
    }

    private int[] computeAngles(float x, float y, float z) {
        int[] angles = new int[]{0, 0};
        // Each angle is 90 minus the angle between that axis and the vector, which gives the
        // axis's elevation in degrees within -90..90. For example, (0, 0, 9.8) gives {0, 0} and
        // (9.8, 0, 0) gives {90, 0}. An all-zero vector divides by zero, acos returns NaN, and the
        // int cast yields 0.
        double sqZ = Math.sqrt(x * x + y * y + z * z);
        try {
            angles[0] = (int) (90 - Math.acos(x / sqZ) * (180 / Math.PI));
            angles[1] = (int) (90 - Math.acos(y / sqZ) * (180 / Math.PI));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return angles;
    }

    /**
     * 编码点击轨迹
     *
     * @param showTime 显示时间
     * @param count    点击次数
     * @param type     点击类型
     * @param inRect   点击位置是否在矩形内
     * @param xPoint   x 点
     * @param yPoint   y 点
     */
    private String encodePoint(long showTime, int count, int type, boolean inRect, long xPoint, long yPoint) {
        try {
            StringBuffer ret = new StringBuffer();
            //显示时间
            long showTimeTmp = (showTime > 255 ? 0 : showTime) | 0x100;
            ret.append(Long.toHexString(showTimeTmp).substring(1));
            LogUtil.i("显示时间:" + showTime + " 2进制：:" + Long.toBinaryString(showTimeTmp) + " 16进制：" + Long.toHexString(showTimeTmp));

            //点击次数
            if (count > 255) {
                count = 0;
            }
            int countTmp = count | 0x100;
            ret.append(Integer.toHexString(countTmp).substring(1));
            LogUtil.i("点击次数:" + count + "2进制：:" + Integer.toBinaryString(countTmp) + " 16进制：" + Integer.toHexString(countTmp));

            //转换轨迹角
            int[] xyValue = readSensorAngles();
            int xJD = xyValue[0], yJD = xyValue[1];

            // Angles are relative to the init baseline, so the difference can reach ±180 before
            // folding.
            xJD = xJD - defaultPoint[0];
            yJD = yJD - defaultPoint[1];

            LogUtil.i("mDefaultX :" + defaultPoint[0] + "   y: " + defaultPoint[1]);

            // Folds the difference into -90..90; for example, 100 becomes 80 and -120 becomes -60.
            if (xJD > 90) {
                xJD = 180 - xJD;
            } else if (xJD < -90) {
                xJD = -180 - xJD;
            }
            // Negative angles are written as their two's-complement low byte, so -5 becomes "fb".
            // Non-negative ones use the 0x100 trick, so 30 becomes "1e".
            if (xJD < 0) {
                int xJDTmp = xJD & 0xFF;
                ret.append(Integer.toHexString(xJDTmp));
                LogUtil.i("x切角xJD:" + xJD + "  2进制:" + Integer.toBinaryString(xJDTmp) + " 16进制：" + Integer.toHexString(xJDTmp) + " 原数字：" + xJD);
            } else {
                int xJDTmp = xJD | 0x100;
                ret.append(Integer.toHexString(xJDTmp).substring(1));
                LogUtil.i("x切角xJD:" + xJD + "  2进制:" + Integer.toBinaryString(xJDTmp) + " 16进制：" + Integer.toHexString(xJDTmp) + " 原数字：" + xJD);
            }

            if (yJD > 90) {
                yJD = 180 - yJD;
            } else if (yJD < -90) {
                yJD = -180 - yJD;
            }

            if (yJD < 0) {
                int yJDTmp = yJD & 0xFF;
                ret.append(Integer.toHexString(yJDTmp));
                LogUtil.i("y切角yJD:" + yJD + "  2进制:" + Integer.toBinaryString(yJDTmp) + " 16进制：" + Integer.toHexString(yJDTmp) + " 原数字：" + yJD);
            } else {
                int yJDTmp = yJD | 0x100;
                ret.append(Integer.toHexString(yJDTmp).substring(1));
                LogUtil.i("y切角yJD:" + yJD + "  2进制:" + Integer.toBinaryString(yJDTmp) + " 16进制：" + Integer.toHexString(yJDTmp) + " 原数字：" + yJD);
            }

            // Packs the type and an outside-rect flag (1 when outside) into one hex digit. It
            // stays one digit only while the type is 0 to 7; for example, type 2 outside the rect
            // gives "5".
            int inRectInt = inRect ? 0 : 1;
            int typeDlg = type << 1;
            typeDlg += inRectInt;
            int typeDlgTmp = typeDlg | 0x10;
            ret.append(Integer.toHexString(typeDlgTmp).substring(1));
            LogUtil.i("点击类型" + type + "，是否弹窗内:" + inRectInt + " 合并后的数字：" + typeDlg + " 2进制：:" + Integer.toBinaryString(typeDlgTmp) + " 16进制：" + Integer.toHexString(typeDlgTmp));

            //坐标
            xPoint = xPoint > 0x3fff ? 0 : xPoint;
            yPoint = yPoint > 0x3fff ? 0 : yPoint;

            // x takes the upper 14 bits and y the lower 14 bits of a 28-bit value. OR-ing
            // 0x10000000 and dropping the leading 1 pads it to seven hex digits. For example, x
            // 100 and y 200 give "01900c8".
            long point = xPoint << 14;
            point = point | yPoint;
            long pointTmp = point | 0x10000000;
            ret.append(Long.toHexString(pointTmp).substring(1));
            LogUtil.i("坐标点x:" + xPoint + " y:" + yPoint + "合并后的数字：" + point + " 2进制:" + Long.toBinaryString(pointTmp) + " 16进制：" + Long.toHexString(pointTmp));

            LogUtil.i("最后的数据ret：" + ret.toString());
            // A normal record has 16 hex characters: 2 for time, 2 for count, 2 for each angle, 1
            // for type and 7 for coordinates. That is the same length as the fallback below.
            return ret.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "0000000000000000";
    }

    public void setCaptchaDialogSize(int width, int height, long xOffset, long yOffset) {
        dialogSize[0] = width;
        dialogSize[1] = height;
        // Offsets are narrowed from long to int.
        pointOffset[0] = (int) xOffset;
        pointOffset[1] = (int) yOffset;
    }

    public void setLoadResult(boolean loaded) {
        // Any call marks the page as loaded and records the milliseconds since init as the elapsed
        // time.
        this.loaded = true;
        this.elapsedTime = System.currentTimeMillis() - this.startTime;
    }

}
