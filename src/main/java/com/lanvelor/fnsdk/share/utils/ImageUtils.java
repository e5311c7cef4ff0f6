/*
 * Converts images between files, bitmaps and encoded bytes for the share code. It decodes a file
 * into a bitmap, writes a bitmap out as JPEG or a chosen format, and turns a media Uri into a file
 * path through the MediaStore DATA column. compressImage lowers JPEG quality until the bytes fit a
 * size limit, then decodes them again with RGB_565 and a sample size picked from the bitmap's
 * dimensions. getBitmapMemorySize supplies the memory figures that compressImage logs. All methods
 * are static and share no state.
 */
package com.lanvelor.fnsdk.share.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.welvaren.utils.Ut;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * 将图片文件转成bitmap
     */
    public static Bitmap coverToBitmap(String imgPic) {
        Bitmap bitmap = null;
        // Any exception is caught and printed rather than thrown, so a missing or undecodable file
        // gives null.
        try {
            FileInputStream in = new FileInputStream(imgPic);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 将bitmap保存为文件
     */
    public static File bitmapToFile(Bitmap mBitmap, String mSaveFilepath) {
        File mSaveFile = new File(mSaveFilepath);
        // Missing parent directories are created first so the FileOutputStream can open the file;
        // a bare file name has no parent and skips this step.
        File parentFile = mSaveFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }

        // Returns the written file on success and null on any IOException, so callers must check
        // for null.
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mSaveFile));
            // Always encodes as JPEG at quality 100, so any transparency in the bitmap is not
            // kept.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return mSaveFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /****** use uri to get real path **********/
    public static String getPathByUri(Activity activity, Uri uri) {
        // Asks only for the DATA column, where MediaStore keeps a media item's file system path.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        String data = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(projection[0]);
                data = cursor.getString(index);
            }
            cursor.close();
        }
        // 根据ACTION_GET_CONTENT来获取的Uri则不能使用cursor的方法
        // 正常获取到的返回地址为content://media/external/images/media/29573
        // 通过getContentResolver().query()方法可以转换为/storage/emulated/0/DCIM/Camera/xxx
        if (data == null || !(new File(data).exists())) {
            data = uri.getPath();
        }

        return data;
    }


    /**
     * 保存图片
     *
     * @param picPath 保存图的路径
     * @param bitmap  图片数据
     * @param quality 文件质量 0--100
     * @param format  图片格式
     */
    public static void saveBitmapToLocal(String picPath, Bitmap bitmap,
                                         int quality,
                                         Bitmap.CompressFormat format) {
        // An empty path or a null bitmap returns without writing, as does any exception below; the
        // caller gets no sign of failure.
        if (TextUtils.isEmpty(picPath) || bitmap == null) {
            return;
        }
        try {
            File file = new File(picPath);
            if (!file.exists()) {
                Ut.makeDirs(file.getPath());
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            // A null format falls back to PNG, whose encoder ignores the quality value.
            if (format != null) {
                bitmap.compress(format, quality, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            }

            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unit selectors for getBitmapMemorySize; any other value makes it return plain bytes.
     */
    private static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    private static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    private static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    private static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * limitTargetSize is in KB and is compared with the JPEG byte count divided by 1024 using
     * integer division, so 1,535 bytes counts as 1 KB.
     */
    public static Bitmap compressImage(Bitmap image, int limitTargetSize) {
        //定义一个输出流对象
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩bitmap对象，第一个参数制定压缩的格式jpg或者png......，第二个参数指定压缩的百分比
        //压缩后的数据存储至byteArrayOutputStream中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        LogUtil.i(TAG, "图片压缩前文件大小：" + baos.toByteArray().length / 1024 + "KB");
        LogUtil.i(TAG, "图片压缩前内存大小：" + getBitmapMemorySize(image, SIZETYPE_MB) + "MB");

        //循环质量压缩的起始质量
        int options = 90;

        //方法结束后将所需要的图片保存在了byteArrayOutputStream中
        while (baos.toByteArray().length / 1024 > limitTargetSize && options > 0) {
            // Without the reset, the next compress would append to the earlier bytes, and the size
            // test would measure both encodings together.
            baos.reset(); //重置byteArrayOutputStream即清空byteArrayOutputStream
            if (options <= 10) {
                options--;
            } else {
                options -= 10;//每次都减少10
            }
            //这里压缩options%，把压缩后的数据存放到byteArrayOutputStream中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);

            LogUtil.i(TAG, "图片压缩后文件大小：" + baos.toByteArray().length / 1024 + "KB");
            LogUtil.i(TAG, "图片压缩后内存大小：" + getBitmapMemorySize(image, SIZETYPE_MB) + "MB");
        }

        //把压缩后的byteArrayOutputStream数据存放到byteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        //生成准备好的图片数据
        BitmapFactory.Options inOptions = new BitmapFactory.Options();
        inOptions.inPreferredConfig = Bitmap.Config.RGB_565;//为了减少内存的使用，设置成565
        inOptions.inJustDecodeBounds = false;//解析完整图片，而不只是尺寸
        LogUtil.i(TAG, "图片宽度：" + image.getWidth() + "，图片高度：" + image.getHeight());

        // Only the larger side decides the sample size. For example, a 4000x3000 bitmap is over
        // 3840, so it decodes at 1/4 per side (1000x750), while a 1920x1080 bitmap is not over
        // 1920 and keeps size 1.
        inOptions.inSampleSize = 1;
        if (image.getWidth() > 7680 || image.getHeight() > 7680) {
            inOptions.inSampleSize = 8;
        } else if (image.getWidth() > 3840 || image.getHeight() > 3840) {
            inOptions.inSampleSize = 4;
        } else if (image.getWidth() > 1920 || image.getHeight() > 1920) {
            inOptions.inSampleSize = 2;
        }
        LogUtil.i(TAG, "图片尺寸压缩比例：1/" + inOptions.inSampleSize);

        // Produces a new bitmap from the reduced JPEG; the input image is not recycled here.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, inOptions);
        LogUtil.i(TAG, "图片处理完成后的文件大小：" + baos.toByteArray().length / 1024 + "KB");
        LogUtil.i(TAG, "图片处理完成后的内存大小：" + getBitmapMemorySize(image, SIZETYPE_MB) + "MB");
        return bitmap;
    }

    /**
     * 获取bitmap占用内存
     *
     * @param bitmap   bitmap
     * @param sizeType sizeType = 1:B; sizeType = 2:KB; sizeType = 3:MB; sizeType = 4:GB
     * @return return size of bitmap
     */
    public static double getBitmapMemorySize(Bitmap bitmap, int sizeType) {
        // The count is the allocation size, not width times height recomputed; for example, a
        // 1024x1024 ARGB_8888 bitmap gives 4,194,304 bytes, which is 4.0 with SIZETYPE_MB.
        double memorySize = bitmap.getAllocationByteCount();
        if (sizeType == SIZETYPE_B) {
            return memorySize;
        } else if (sizeType == SIZETYPE_KB) {
            return memorySize / 1024d;
        } else if (sizeType == SIZETYPE_MB) {
            return memorySize / 1024d / 1024d;
        } else if (sizeType == SIZETYPE_GB) {
            return memorySize / 1024d / 1024d / 1024d;
        }
        return memorySize;
    }
}
