/*
 * Manages where voice recordings are stored and removes old ones. init resolves a base directory
 * once (a saved path, else the app's external files directory, else internal files), creates the
 * "v" and "vnc" subfolders beneath it and caches them in mPaths. getDir and genAudioFilePath read
 * that map, so init must run first. Generated paths take the form base/v/yyyyMMdd/millis_md5.0.
 * clean hands the limits to an AsyncTask, which lists only the "v" day folders, newest first, and
 * deletes by age and then by total size, so files under "vnc" are never removed here.
 */
package com.lanvelor.fnsdk.tool.fnsound.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.tool.fnsound.utils.RandomUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述： 用于管理语音生成的文件
 * 目录结构说明
 * 根据当前日期分文件夹：
 * 如： 20170413/当前时间毫秒_md5.0
 */
public class AudioFileMgr {
    /**
     * Bit flags combined in clean() and tested in ClearTask.doInBackground; both may be set at
     * once.
     */
    public final static int CLEAN_MODE_TIME = 0x1;
    public final static int CLEAN_MODE_SIZE = 0x2;

    /**
     * Day-folder format. Its eight-digit names sort numerically in date order and parse back into
     * dates in cleanFileByTime.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    public final static String SUB_DIR_NAME = "fn_voice";
    private final static String SP_NAME = "_audio_file_mgr_"; // SP名称，用于存储一些缓存信息
    private final static String SP_KEY_SAVE_DIR = "audio_svae_dir"; // 语音文件存储路径

    private final static String AUDIO_SUFFIX = ".0"; // 语音后缀

    public final static String PATH_VOICE = "v";
    public final static String PATH_VOICE_NO_CLEAR = "vnc";

    /**
     * Every subfolder that init creates; only PATH_VOICE is scanned by the cleaner.
     */
    private final static String[] paths = new String[]{PATH_VOICE, PATH_VOICE_NO_CLEAR};

    /**
     * Maps each subfolder name to its directory. It is filled by init and is null until then, so
     * getDir throws a NullPointerException before init.
     */
    private HashMap<String, File> mPaths;

    private static AudioFileMgr sInstance = null;

    private AudioFileMgr() {
    }

    public static AudioFileMgr getInstance() {
        if (sInstance == null) {
            sInstance = new AudioFileMgr();
        }
        return sInstance;
    }

    public void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        File f = null;

        // A previously saved base path wins, so later launches keep using the same place even if
        // storage availability changes.
        String dir = sp.getString(SP_KEY_SAVE_DIR, null);
        if (!TextUtils.isEmpty(dir)) {
            f = new File(dir);
        } else {
            // External app storage is tried only when mounted. getExternalFilesDir can still
            // return null, hence the fallback below.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File external = context.getExternalFilesDir(null);

                if (external != null) {
                    f = new File(external, SUB_DIR_NAME);
                }
            }

            if (f == null) {
                f = new File(context.getFilesDir(), SUB_DIR_NAME);
            }

            // Saved only when freshly chosen, which makes the choice stick for future init calls.
            sp.edit().putString(SP_KEY_SAVE_DIR, f.getAbsolutePath()).apply();
        }

        mPaths = new HashMap<>();

        for (String p : paths) {
            // mkdirs also creates the base directory. Its result is ignored, so a directory that
            // could not be created is still put in the map.
            File path = new File(f + "/" + p + "/");
            if (!path.exists()) {
                path.mkdirs();
            }
            mPaths.put(p, path);
        }
    }

    /**
     * Returns null for keys other than the two in paths.
     */
    public static File getDir(String key) {
        return getInstance().mPaths.get(key);
    }

    public String genAudioFilePath() {
        return genAudioFilePath(AudioFileMgr.PATH_VOICE);
    }

    /**
     * The day folder itself is not created here, so whoever writes to this path must create parent
     * directories (AudioRecordAmr.record does). The name's time prefix is the 13-digit millisecond
     * count that orderAudioFileByTime expects before the underscore, and the md5 of a random
     * string makes a clash within one millisecond unlikely.
     */
    public String genAudioFilePath(String type) {
        long curTime = System.currentTimeMillis();
        String folderPath = toFolder(curTime, SsjjFNUtility.md5("" + RandomUtil.randomStringWithTime(curTime, 5)));
        return AudioFileMgr.getDir(type) + File.separator + folderPath + AUDIO_SUFFIX;
    }

    private static String toFolder(long time, String uuid) {
        return DATE_FORMAT.format(new Date(time))
                + File.separator
                + time
                + "_" + uuid;
    }

    /**
     * A negative timeDay or fileSize turns that check off. With both negative the mode is 0, the
     * task scans nothing and still calls back with code 0. fileSize is compared against summed
     * byte lengths of the audio files.
     */
    public void clean(int timeDay, long fileSize, SsjjFNListener listener) {
        int mode = 0x0;
        if (timeDay >= 0 && fileSize >= 0) {
            mode |= CLEAN_MODE_TIME;
            mode |= CLEAN_MODE_SIZE;
        } else if (timeDay >= 0) {
            mode |= CLEAN_MODE_TIME;
        } else if (fileSize >= 0) {
            mode |= CLEAN_MODE_SIZE;
        }

        ClearTask clearTask = new ClearTask(timeDay, fileSize, listener);
        clearTask.clean(mode);
    }

    /**
     * Runs the cleanup off the main thread. A fresh instance is created for each clean call,
     * because an AsyncTask can execute only once.
     */
    private static class ClearTask extends AsyncTask<Integer, Void, Void> {
        private SsjjFNListener listener;
        private int day;
        private long maxSize;

        ClearTask(int day, long maxSize, SsjjFNListener listener) {
            this.day = day;
            this.maxSize = maxSize;
            this.listener = listener;
        }

        void clean(int mode) {
            execute(mode);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            int mode = params[0];
            if ((mode & CLEAN_MODE_TIME) == CLEAN_MODE_TIME) {
                cleanFileByTime();
            }
            if ((mode & CLEAN_MODE_SIZE) == CLEAN_MODE_SIZE) {
                cleanFileBySize();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (listener != null) {
                // Code 0 is sent whatever was deleted, including when the voice root is missing.
                listener.onCallback(0, "", null);
            }
        }

        /**
         * Folder names are parsed as yyyyMMdd dates and compared in whole days, so a folder is
         * removed once it is more than day days older than today, across month and year boundaries.
         */
        private void cleanFileByTime() {
            List<File> fileList = orderAudioFolderByTime();

            if (fileList == null) {
                return;
            }

            long curTime;
            try {
                // Formatting and then reparsing the current time truncates it to local midnight,
                // matching the midnight values parsed from folder names.
                curTime = DATE_FORMAT.parse(DATE_FORMAT.format(new Date())).getTime();
            } catch (ParseException e) {
                return;
            }

            for (File file : fileList) {
                long fileTime;
                try {
                    fileTime = DATE_FORMAT.parse(file.getName()).getTime();
                } catch (ParseException e) {
                    // Folder names that do not parse as a date are skipped rather than deleted.
                    continue;
                }

                // Rounding absorbs days that are an hour short or long at daylight-saving changes.
                // Example: a folder three days old gives 3, so it is deleted when day is 2 and
                // kept when day is 3 or more. A day of 0 deletes every folder except today's.
                if (Math.round((curTime - fileTime) / (24.0 * 60 * 60 * 1000)) > day) {
                    AudioFileMgr.delete(file);
                }
            }
        }

        private void cleanFileBySize() {
            // 不能超过指定大小，从最新的文件开始累计，超出后删除剩余的旧文件
            List<File> fileList = orderAudioFolderByTime();
            int size = 0;

            if (fileList == null) {
                return;
            }

            // With a limit of zero or less every audio file and day folder is deleted. The first
            // file already reaches the limit, and an empty first folder still takes the needDelete
            // branch.
            boolean needDelete = 0 >= maxSize;
            int i = 0;
            int j = 0;
            // j carries over from the inner loop into the delete loop below, so the file that
            // crosses the limit is deleted too. Example with a limit of 100 and files of 40, 40
            // and 30 bytes, newest first: the sums are 40, 80 and 110, so the third file and every
            // older one go.
            for (; i < fileList.size(); i++) {
                List<File> list = orderAudioFileByTime(fileList.get(i));

                for (; j < list.size(); j++) {
                    size += list.get(j).length();
                    if (size >= maxSize) {
                        needDelete = true;
                        break;
                    }
                }

                if (needDelete) {
                    for (; j < list.size(); j++) {
                        AudioFileMgr.delete(list.get(j));
                    }
                    // Steps past the folder just trimmed, so that only strictly older folders are
                    // removed whole below.
                    i++;
                    break;
                }
                j = 0;
            }

            if (needDelete) {
                for (; i < fileList.size(); i++) {
                    AudioFileMgr.delete(fileList.get(i));
                }
            }
        }

        /**
         * Returns null when the voice root is missing. Otherwise it returns the directories whose
         * names are exactly eight digits, newest day first.
         */
        private List<File> orderAudioFolderByTime() {
            File audioRootPath = AudioFileMgr.getDir(AudioFileMgr.PATH_VOICE);
            if (!audioRootPath.exists()) {
                return null;
            }
            List<File> list = Arrays.asList(audioRootPath.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            long time = -1;
                            try {
                                String name = pathname.getName();
                                // Names of any other length are forced into the catch, so time
                                // stays -1 and the entry is rejected.
                                if (name.length() != 8) {
                                    throw new IllegalStateException("Folder name format err");
                                }
                                time = Long.parseLong(name);
                            } catch (Exception e) {
                            }

                            return pathname.isDirectory() && time != -1;
                        }
                    })
            );
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    long time1 = Long.parseLong(o1.getName());
                    long time2 = Long.parseLong(o2.getName());
                    return time1 > time2 ? -1 : (time1 < time2 ? 1 : 0);
                }
            });

            return list;
        }

        /**
         * Lists the files in one day folder that are named millis_... and carry the audio suffix,
         * newest first. Returns null when the folder is missing or is a file.
         */
        private List<File> orderAudioFileByTime(File folder) {
            if (folder == null) {
                return null;
            }

            if (!folder.exists() || folder.isFile()) {
                return null;
            }

            List<File> list = Arrays.asList(folder.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            long time = -1;
                            try {
                                String name = pathname.getName().split("_")[0];
                                // Only a 13-digit prefix counts, matching the millisecond values
                                // written by genAudioFilePath.
                                if (name.length() != 13) {
                                    throw new IllegalStateException("Folder name format err");
                                }
                                time = Long.parseLong(name);
                            } catch (Exception e) {
                            }

                            return pathname.isFile()
                                    && checkSuffix(pathname)
                                    && time != -1;
                        }
                    })
            );
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    long time1 = Long.parseLong(o1.getName().split("_")[0]);
                    long time2 = Long.parseLong(o2.getName().split("_")[0]);
                    return time1 > time2 ? -1 : (time1 < time2 ? 1 : 0);
                }
            });

            return list;
        }

        private static boolean checkSuffix(File file) {
            return file.isFile() && file.getName().endsWith(AUDIO_SUFFIX);
        }
    }

    /**
     * Deletes a file, or a directory after recursively deleting its contents. Failures on children
     * are ignored, and the result is that of the final delete.
     */
    private static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }

        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return file.delete();
            }
            for (File f : files) {
                delete(f);
            }
        }
        return file.delete();
    }
}
