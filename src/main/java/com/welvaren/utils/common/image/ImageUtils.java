/*
 * Static bitmap helpers with no shared state. They decode a bitmap from a file path or Base64
 * text, turn a gallery Uri into a file path, save a bitmap as a JPEG in the app cache, and
 * re-encode a bitmap to fit a KB limit and downsample it. pickImageFromGallery starts the system
 * picker, and the Uri it returns can then be passed to getPathFromUri. The decode and save helpers
 * catch exceptions and return null instead of throwing.
 */
package com.welvaren.utils.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.welvaren.utils.Ut;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtils {
    /**
     * Skipping null and already-recycled bitmaps lets this be called more than once on the same
     * bitmap.
     */
    public static void recycle(Bitmap bitmap){
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
    /** 根据文件在手机中的路径把图片转换成位图*/
    public static Bitmap decodeBitmapFromPath(String path){
        Bitmap bitmap=null;
        try {
            // A missing file makes FileInputStream throw, which is caught, so the result is null.
            // Bytes that are not an image also give null from decodeStream.
            bitmap= BitmapFactory.decodeStream(new FileInputStream(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /** 根据uri获取图片在手机中的地址*/
    public static String getPathFromUri(Activity activity, Uri uri){
        String path="";
        // Only the media DATA column is queried, which holds the file path for media-store Uris.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        if(cursor!=null){
            if(cursor.moveToFirst()){
                int column_index = cursor.getColumnIndex(proj[0]);
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        // A null column value, or a path that is not an existing file, falls back to the Uri's own
        // path component, so file Uris still yield a path.
        if(path==null||!new File(path).exists()){
            path=uri.getPath();
        }
        return path;
    }
    /** 保存bitmap*/
    public static Uri saveBitmapAsUri(Context context,Bitmap saveBitmap){
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File path = context.getExternalCacheDir();
        if(path== null){
            path= context.getCacheDir();
        }
        File saveFile = new File(path.getAbsolutePath()+File.separator+System.currentTimeMillis()+".jpg");
        try {
            OutputStream out = new FileOutputStream(saveFile);
            saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Ut.logCommonI("ImageUtils","file size = "+Ut.formatFileSize(Ut.getFileSize(saveFile),3)+"MB");
            // Any failure while writing or building the Uri is caught and ends in a null return.
            return Ut.getFileUri(context,saveFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /** 压缩bitmap*/
    public static Bitmap compressBitmap(Bitmap bitmap,int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;    //不压缩
        // The first encode at full quality only measures the starting size for the loop below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        Ut.logCommonI("ImageUtils","图片压缩前文件大小："+baos.toByteArray().length/1024+"KB");
        Ut.logCommonI("ImageUtils","图片压缩前内存大小："+getBitmapMemorySize(bitmap,3)+"MB");
        // The loop lowers quality before each encode, so the first retry runs at 80. Quality then
        // drops by 10 down to 10, and after that by 1 each step until it reaches 0. Example: a 900
        // KB output against a 200 KB limit is retried at 80, 70, and so on, until the size fits.
        options = 90;
        // Sizes are compared in whole KB after integer division, so 200.9 KB counts as 200.
        while (baos.toByteArray().length/1024 > size && options > 0) {    // 循环判断如果压缩后图片是否大于size,大于继续缩小
            baos.reset();// 清空baos
            if (options <= 10) {
                options--;
            } else {
                options -= 10;// 每次都减少10
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            Ut.logCommonI("ImageUtils","图片压缩后文件大小："+baos.toByteArray().length/1024+"KB");
            Ut.logCommonI("ImageUtils","图片压缩后内存大小："+getBitmapMemorySize(bitmap,3)+"MB");
        }
        Ut.logCommonI("ImageUtils","图片处理完成后的文件大小："+baos.toByteArray().length/1024+"KB");
        Ut.logCommonI("ImageUtils","图片处理完成后的内存大小："+getBitmapMemorySize(bitmap,3)+"MB");
        //开始缩放
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves memory on top of any
        // subsampling.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inJustDecodeBounds = false;
        Ut.logCommonI("ImageUtils","图片宽度："+bitmap.getWidth()+"，图片高度："+bitmap.getHeight());

        newOpts.inSampleSize = 1;   
        // The thresholds use the source bitmap's dimensions. Example: a 5000x3000 bitmap exceeds
        // 3840 but not 7680, so inSampleSize is 4 and it decodes at about 1250x750.
        if (bitmap.getWidth() > 3840 * 2 || bitmap.getHeight() > 3840 * 2) {   
            newOpts.inSampleSize = 8; // 图片尺寸大于8K，进行固定倍数压缩
        } else if (bitmap.getWidth() > 3840 *1|| bitmap.getHeight() > 3840 * 1) {   
            newOpts.inSampleSize = 4; // 图片尺寸大于4K，进行固定倍数压缩
        } else if (bitmap.getWidth() > 1920 || bitmap.getHeight() > 1920) {   
            newOpts.inSampleSize = 2; // 图片尺寸大于1080p，进行固定倍数压缩
        }
        Ut.logCommonI("ImageUtils","图片尺寸压缩比例：1/"+newOpts.inSampleSize);
        // This returns a new bitmap; the input bitmap is neither recycled nor changed here.
        return BitmapFactory.decodeStream(isBm, null, newOpts);
    }
    /**
     * 返回bitmap内存大小，支持返回B Kb Mb Gb
     * @param bitmap 目标图片
     * @param flag
           1表示B，
           2表示K，
           3表示M，
           4表示G
     * @return 图片大小
     */
    public static double getBitmapMemorySize(Bitmap bitmap,int flag) {
        // A flag outside 1 to 4 falls through to plain bytes. Example: 4,194,304 bytes with flag 3
        // gives 4.0.
        double b = bitmap.getAllocationByteCount();
        if(flag==1){
            return b;//byte
        }else if(flag==2){
            return b/1024.0;//KB
        }else if(flag==3){
            return b/1024.0/1024.0;//MB
        }else if(flag==4){
            return b/1024.0/1024.0/1024.0;//GB
        }
        return b;
    }
    /** 打开相册*/
    public static void pickImageFromGallery(Activity activity, int requestCode){
        // The picked image comes back through the activity's result callback under requestCode. A
        // null activity starts nothing.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if(activity!=null){
            activity.startActivityForResult(intent,requestCode);
        }
    }
    /** 使用base64编码，把base64解码为bitmap*/
    public static Bitmap decodeBase64ToBitmap(String text){
        if(Ut.isStringEmpty(text)){
            return null;
        }
        Bitmap bitmap=null;
        try {
            // The text is Base64-decoded from its UTF-8 bytes. Invalid Base64 throws, and the
            // exception is caught, giving null.
            byte[] bytes=Base64.decode(text.getBytes("UTF-8"),Base64.DEFAULT);
            bitmap=BitmapFactory.decodeByteArray(bytes,0,bytes.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }
}
