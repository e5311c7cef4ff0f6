/*
 * Holds size limits and validation checks for content shared to WeChat; each check logs the reason
 * and returns false on null or oversized data.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.util.Log;

public class ShareWeixin {
    
    /**缩略图数据不能大于32K字节*/
    public static final int SIZE_32K = 32768;
    /**微信发送的消息中多媒体数据不能大于10M字节*/
    public static final int SIZE_10M = 10485760;
    
    private final static String TAG = ShareWeixin.class.getSimpleName();
    
    private Context mContext;
    public static String APP_KEY = "";
    private static String lastTransaction = "123";
    
    public ShareWeixin(Context context){
        mContext = context;
        regToAttachmentBar();
    }
    
    public boolean regToAttachmentBar(){
        return false;
    }
    
    public void unregFromAttachmentBar(){
        
    }
    
    public static String getLastTransaction(){
        return lastTransaction;
    }
    
    public boolean shareWeb(boolean timeline, String title, String sub, String sharedURL, byte[] assetIcon){
        checkThumbData(assetIcon);
        return false;
    }
    
    /**
     * A null type yields the bare current time in milliseconds; otherwise the type is prefixed,
     * e.g. "webpage" at 1000 gives "webpage1000".
     */
    private String buildTransaction(final String type){
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis()));
    }
    
    private boolean checkThumbData(byte[] thumbData) {
        if(thumbData == null){
            Log.e(TAG, "#### thumbData = null!");
            return false;
        }
        
        // Only sizes above the limit are rejected, so a thumbnail of exactly 32768 bytes passes.
        if(thumbData.length > SIZE_32K) {
            Log.e(TAG, "#### thumbData.length must less than 32k!, " + thumbData.length + "B");
            return false;
        }
        
        return true;
    }
    
    private boolean checkImageData(byte[] imageData) {
        if(imageData == null){
            Log.e(TAG, "#### imageData = null!");
            return false;
        }
        
        // Unlike the thumbnail check, the limit itself fails here: exactly 10485760 bytes is
        // rejected, while one byte less passes.
        if(imageData.length >= SIZE_10M) {
            Log.e(TAG, "#### imageData.length must less than 10M!, " + imageData.length + "B");
            return false;
        }

        return true;
    }
    
    
    private boolean checkFileData(byte[] fileData) {
        if(fileData == null){
            Log.e(TAG, "#### fileData = null!");
            return false;
        }
        
        // Same inclusive 10485760-byte rejection as checkImageData.
        if(fileData.length >= SIZE_10M) {
            Log.e(TAG, "#### fileData.length must less than 10M!, " + fileData.length + "B");
            return false;
        }

        return true;
    }
}
