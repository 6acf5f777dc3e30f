package com.evtanix.plat.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Builds the on-disk layout for the extra dex files under getFilesDir(): copying them from assets,
 * checking them by MD5, naming the odex, vdex and flock paths, and collecting crash and storage
 * details for reports.
 */
public class FileUtil {
    public static final String DIR = "dex";
    //dex 文件存放目录
    public static final String FILE_PATH = "/" + DIR + "/";
    public static final String DEX_FILE_FORMAT = "dex";
    //加载成功标记文件的路径
    public static final String LOAD_OK_TAG = FILE_PATH + "load";
    //arm64-v8a的 oat文件加载目录
    public static final String FILE_OAT_PATH = FILE_PATH + "oat/";
    //arm64-v8a
    public static final String abi64Name = "arm64-v8a";
    //arm64
    public static final String abi64Type = "arm64";
    //除去异常标记，最大尝试次数
    public static final int MAX_TRY = 5;
    //异常信息文件的路径
    public static final String UNCAUGHT_INFO_PATH = FILE_PATH + ".uncaught";

    //类型：创建异常文件
    public static final int CREATE_ERROR_FILE = 1;
    //类型：上传异常文件
    public static final int POST_ERROR_FILE = 2;

    //dex2oat
    public static final String USE_DISABLE_DEX2OAT_HOOK = "useDisableDex2oatHook";
    public static final String ODEX_FILE_FORMAT = "odex";
    public static final String VDEX_FILE_FORMAT = "vdex";
    public static final String ODEX_FLOCK_FILE_FORMAT = ".flock";
    /**
     * Cached by getAbiType(); stays "arm" below API 21 or when arm64-v8a is not listed.
     */
    public static String abiType = "arm";
    public static boolean getAbiType = false;

    /**
     * Holds one entry per checkMd5 call made by copyAsset2FileAndCheck, in milliseconds; it is
     * never cleared here.
     */
    public static ArrayList<Long> md5CheckTimes = new ArrayList<>();
    /**
     * Returns the slowest recorded check. Collections.max throws on an empty list, so 0 is
     * returned when no check has run yet.
     */
    public static long getMd5CheckTime(){
    	long time = 0l;
    	try {
			time = Collections.max(md5CheckTimes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
    	
    }
    public static void createLoadingOkTagFile(Context context) {
        if (null == context){
            return;
        }
        // The dex directory must exist first, otherwise createNewFile below fails with an
        // IOException.
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Resolves to "<files>/dex/load"; it is only created here, and an existing file is left as
        // it is.
        File loadingOkTagFile = new File(context.getFilesDir() + LOAD_OK_TAG);
        try {
            loadingOkTagFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that writing and posting the crash file do not overlap when both go through
     * this method; any other flag value does nothing.
     */
    public static synchronized void uncaughtFile(Context context, String stackTraceInfo, int flag) {
        if (null == context){
            return;
        }
        if (CREATE_ERROR_FILE == flag) {
            createErrorFile(context, stackTraceInfo);
        } else if (POST_ERROR_FILE == flag) {
            postErrorFile(context);
        }
    }

    public static void createErrorFile(Context context, String stackTraceInfo) {
        if (null == context){
            return;
        }
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // FileOutputStream truncates the file, so only the latest crash trace plus the step string
        // is kept.
        File uncaughtFile = new File(context.getFilesDir() + UNCAUGHT_INFO_PATH);
        try {
            uncaughtFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(uncaughtFile);
            outputStream.write(stackTraceInfo.getBytes());
            outputStream.write(PostInfo.getStepString().getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void postErrorFile(Context context) {
        if (null == context){
            return;
        }
        // The child path starts with "/", which File joins to the same "<files>/dex/.uncaught"
        // that createErrorFile builds by string concatenation.
        File uncaughtFile = new File(context.getFilesDir(), UNCAUGHT_INFO_PATH);
        if (!uncaughtFile.exists()) {
            return;
        }
        // A single read of up to 1 MiB, so at most the first 1 MiB of the crash file goes into the
        // report.
        byte[] b = new byte[1024 * 1024];
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(uncaughtFile);
            int len = inputStream.read(b);
            String postContext = new String(b, 0, len);

            String appendFiles = "\n" + getStringPath(new File(context.getFilesDir(), DIR).getPath(), true);
            String s = "\n" + PostInfo.getStepString();
            String loadDex = "\n ram:" + getRamDexString(context);

            // The report is the stored trace, then a listing of the dex directory with the first
            // bytes of each file, the current step string, and the loaded dex list.
            boolean result = PostInfo.postInfo(context, postContext + appendFiles + s + loadDex, "javaException");
            //只有上传成功，才删除上传的文件
            if (result) {
                uncaughtFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    public static boolean checkErrorFileExist(Context context) {
        if (null == context){
            return false;
        }
        File uncaughtFile = new File(context.getFilesDir(), UNCAUGHT_INFO_PATH);
        return uncaughtFile.exists();
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {

        // Returns null when there is no context, no process list, or no entry whose pid matches
        // this process.
        if (context == null) {
            return null;
        }

        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> procList = activityManager != null ? activityManager.getRunningAppProcesses() : null;
            if (null != procList) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                    if (null == procInfo) {
                        continue;
                    }
                    if (procInfo.pid == pid) {
                        return procInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取 classes.dex 文件总数
    public static int getFileNum(Context context) {
        if (null == context){
            return 0;
        }
        // Probes RS/rs.rc, RS/rs2.rc, RS/rs3.rc and so on until an open fails; the count is the
        // last index that opened, and 0 if even the first is missing.
        int index = 1;
        while (true) {
            String fileName = getAssetsFileName(index);
            try {
                context.getAssets().open(fileName).close();
            } catch (IOException e) {
                break;
            }
            ++index;
        }
        return index - 1;
    }

    /**
     * Index 1 has no number, matching the platform's classes.dex / classes2.dex scheme: 1 gives
     * "RS/rs.rc", 3 gives "RS/rs3.rc".
     */
    public static String getAssetsFileName(int index) {
        String file_name = "";
        if (1 == index) {
            file_name = "RS/rs.rc";
        } else {
            file_name = String.format("RS/rs%d.rc", index);
        }
        return file_name;
    }

    /**
     * For example, index 1 gives "classes.dex" and index 2 with "odex" gives "classes2.odex".
     */
    public static String getClassesName(int index, String format) {
        String file_name = "";
        if (1 == index) {
            file_name = "classes." + format;
        } else {
            file_name = String.format("classes%d." + format, index);
        }
        return file_name;
    }

    /**
     * Backup names used by the fallback copy: 1 gives "classes_2.dex", 2 gives "classes2_2.dex".
     */
    private static String getCopyFileNameBackPlan(int index, String format) {
        String file_name = "";
        if (1 == index) {
            file_name = "classes_2." + format;
        } else {
            file_name = String.format("classes%d_2." + format, index);
        }
        return file_name;
    }

    /**
     * The scan runs at most once; after it the cached abiType is returned even if the device list
     * changes. The ct argument is not used.
     */
    public static String getAbiType(Context ct) {
        if (Build.VERSION.SDK_INT >= 21 && !getAbiType) {
            for (String str : Build.SUPPORTED_ABIS) {
                if (abi64Name.equals(str)) {
                    abiType = abi64Type;
                    getAbiType = true;
                    return abiType;
                }
            }
            getAbiType = true;

        }
        return abiType;//版本是小于21，默认arm
    }

    /**
     * 获取需要加载的 dex 文件的全路径
     */
    public static String getDexFileAbsolutePath(Context context, int index) {
        if (null == context){
            return "";
        }
        // For example, index 2 gives "<files>/dex/classes2.dex"; an empty string is returned
        // without a context.
        String absolutePath = context.getFilesDir() + FILE_PATH + getClassesName(index, DEX_FILE_FORMAT);
        return absolutePath;
    }

    public static String getDexFileAbsolutePathBackPlan(Context context, int index, String maybeGlobal) {
        if (null == context){
            return "";
        }
        String absolutePath;
        // With no process suffix the backup file goes next to the normal dex files; otherwise it
        // goes to "/dex_<suffix>/".
        if (TextUtils.isEmpty(maybeGlobal)) {
            absolutePath = context.getFilesDir() + FILE_PATH + getCopyFileNameBackPlan(index, DEX_FILE_FORMAT);
        } else {
            String specialProcessPath = getProcessDirPath(maybeGlobal);
            absolutePath = context.getFilesDir() + specialProcessPath + getCopyFileNameBackPlan(index, DEX_FILE_FORMAT);
        }
        return absolutePath;
    }


    public static String getOdexFileAbsolutePath(Context context, int index) {
        if (null == context){
            return "";
        }

        // Below API 26 the odex sits beside the dex ("<files>/dex/classes2.odex"); from API 26 on
        // it is under the ABI folder, e.g. "<files>/dex/oat/arm64/classes2.odex".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            String absolutePath = context.getFilesDir() + FILE_PATH + getClassesName(index, ODEX_FILE_FORMAT);
            return absolutePath;
        } else {

            String absolutePath = context.getFilesDir() + FILE_OAT_PATH + getAbiType(context) + "/" + getClassesName(index, ODEX_FILE_FORMAT);
            return absolutePath;

        }

    }

    public static String getCreateOdexFileAbsolutePath(Context context, int index) {
        if (null == context){
            return "";
        }
        // Always uses the pre-API 26 layout, whatever the running version.
        String absolutePath = context.getFilesDir() + FILE_PATH + getClassesName(index, ODEX_FILE_FORMAT);
        return absolutePath;


    }

    public static String getCreateOdexFileAbsolutePathBackPlan(Context context, int index , String maybeGlobal) {
        if (null == context){
            return "";
        }
        String absolutePath ;
        if (TextUtils.isEmpty(maybeGlobal)){
            absolutePath = context.getFilesDir() + FILE_PATH + getCopyFileNameBackPlan(index, ODEX_FILE_FORMAT);
        }else {
            String specialProcessPath = getProcessDirPath(maybeGlobal);
            absolutePath = context.getFilesDir() + specialProcessPath + getCopyFileNameBackPlan(index, ODEX_FILE_FORMAT);

        }
        return absolutePath;


    }

    public static String getVdexFileAbsolutePath(Context context, int index) {
        if (null == context){
            return ""; 
        }
        // Always uses the oat ABI folder, e.g. "<files>/dex/oat/arm/classes.vdex".
        String absolutePath = context.getFilesDir() + FILE_OAT_PATH + getAbiType(context) + "/" + getClassesName(index, VDEX_FILE_FORMAT);
        return absolutePath;


    }

    public static String getFlockFileAbsolutePath(Context context, int index) {
        return getFlockFileAbsolutePath(context, index, "");
    }

    public static String getFlockFileAbsolutePath(Context context, int index, String maybeGlobal) {
        if (null == context){
            return "";
        }
        String flockFilePath = "";

        // Below API 26 the lock name is based on the odex, e.g. "classes.odex.flock"; from API 26
        // on it is based on the dex plus the ABI, e.g. "classes.dex.arm64.flock".
        if (TextUtils.isEmpty(maybeGlobal)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                flockFilePath = context.getFilesDir() + FileUtil.FILE_PATH + getClassesName(index, ODEX_FILE_FORMAT) + ODEX_FLOCK_FILE_FORMAT;
            } else {
                flockFilePath = context.getFilesDir() + FileUtil.FILE_PATH + getClassesName(index, DEX_FILE_FORMAT) + "." + getAbiType(context) + ODEX_FLOCK_FILE_FORMAT;
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                String specialProcessPath = FileUtil.getProcessDirPath(maybeGlobal);
                flockFilePath = context.getFilesDir() + specialProcessPath + getClassesName(index, ODEX_FILE_FORMAT) + ODEX_FLOCK_FILE_FORMAT;
            } else {
                String specialProcessPath = FileUtil.getProcessDirPath(maybeGlobal);
                flockFilePath = context.getFilesDir() + specialProcessPath + getClassesName(index, DEX_FILE_FORMAT) + "." + getAbiType(context) + ODEX_FLOCK_FILE_FORMAT;
            }
        }
        return flockFilePath;
    }

    /**
     * Indexed by how many times getUnit divided by 1024, so its length caps the loop at index 4.
     */
    public static String[] units = {"B", "KB", "MB", "GB", "TB"};

    // 传入 b 单位，输出 kb ，MB，GB 结果
    public static String getUnit(float size) {
        int index = 0;
        // Divides only while the value is strictly above 1024: 1536 gives " 1.50 KB", while
        // exactly 1024 stays " 1024.00 B". The leading space is part of the output.
        while (size > 1024 && index < 4) {
            size = size / 1024.0f;
            index++;
        }
        return String.format(Locale.getDefault(), " %.2f %s", size, units[index]);
    }

    // 获取外部存储总大小
    public static long getStorage() {
        // Total size of the external storage volume in bytes, not the free space.
        java.io.File file = Environment.getExternalStorageDirectory();
        String path = file.getAbsolutePath();
        return getPathStorage(path);


    }

    public static long getRomTotal() {
        java.io.File path = Environment.getDataDirectory();
        String pathStr = path.getAbsolutePath();
        return getPathStorage(pathStr);
    }

    private static long getPathStorage(String pathStr) {
        StatFs stat = new StatFs(pathStr);
        long longTotal;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            longTotal = stat.getTotalBytes();
        } else {
            // Both values are widened to long before multiplying, so volumes over 2 GiB do not
            // overflow int.
            long blockSize = stat.getBlockSize();
            long total = stat.getBlockCount();
            longTotal = total * blockSize;
        }
        return longTotal;
    }

    /**
     * An empty path and an empty or missing file both return "" (File.length() is 0 for a missing
     * file). A read error returns the message followed by " path read ".
     */
    public static String getFileContent(String filePath, int length) {
        String errorString = "";
        if (TextUtils.isEmpty(filePath)) {
            return errorString;
        } else if (new File(filePath).length() == 0) {
            return errorString;
        }
        // The buffer is zero-filled, so bytes past the end of a short file print as "0.".
        byte[] b = new byte[length];
        FileInputStream fileInputStream = null;
        StringBuilder stringBuffer = new StringBuilder();
        try {
            fileInputStream = new FileInputStream(filePath);
            fileInputStream.read(b);
            // Each byte is printed as a signed decimal and a dot, e.g. 0x01 and 0xFF give "1.-1.".
            for (byte aB : b) {
                stringBuffer.append(aB);
                stringBuffer.append(".");
            }
        } catch (IOException e) {
            errorString = e.getMessage() + " path read ";
            return errorString;
        } finally {
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return stringBuffer.toString();
    }

    public static String getRamDexString(Context ct) {
        if (null == ct){
            return "";
        }
        List<File> files = ReflectUtils.getListDex(ct);
        if (files == null || files.size() == 0) {
            return "files is null or size == 0";
        }
        StringBuilder dirPaths = new StringBuilder();
        for (File f : files) {
            // One line per non-null entry, with its path and length, each ending in "\n".
            if (f != null) {
                dirPaths.append(f.getPath() + " length: " + f.length() + "\n");
            }
        }
        return dirPaths.toString();
    }

    public static String getStringPath(String path, boolean addFileInfo) {
        String dirPath = "";
        if (path == null || TextUtils.isEmpty(path)) {
            return dirPath;
        }
        //得到该路径下的文件
        File dirFile = new File(path);
        if (dirFile.exists()) {
            dirPath = getDirPaths(dirFile, addFileInfo);
        }
        return dirPath;
    }

    /**
     * Every entry starts with "\n"; subdirectories are expanded recursively. A directory whose
     * listFiles() returns null is printed as a plain entry with its length.
     */
    public static String getDirPaths(File dirFile, boolean addFileInfo) {
        String dirPaths = "";
        if (dirFile == null) {
            return dirPaths;
        }
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f == null) {
                    continue;
                }
                if (f.isDirectory() && f.listFiles() != null) {    //若是目录，则递归打印该目录下的文件
                    dirPaths += "\n" + getDirPaths(f, addFileInfo);

                } else {                  //否则直接打印
                    dirPaths = dirPaths + "\n" + f.getPath() + (addFileInfo ? " addFileInfo " + getFileContent(f.getPath(), 10) : "") + " length: " + f.length();
                }
            }
        }
        return dirPaths;
    }

    public static String getPathInDir(File dir, String dataTypeName) {
        String dirPath = "";
        if (dir == null || TextUtils.isEmpty(dataTypeName)) {
            return dirPath;
        }
        //得到该路径下的文件
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                String fileName = f.getName();
                // Returns the first name that starts with the prefix; listFiles() gives no fixed
                // order, so with several matches the one returned is not stable.
                if (fileName.startsWith(dataTypeName)) {
                    return f.getName();
                }
            }
        }
        return dirPath;
    }

    /**
     * Returns the hashCode of the first signing certificate, or -1 when there is no context, no
     * package info or no signature.
     */
    public static int getSignature(Context ct) {
        if (null == ct){
            return -1;
        }
        PackageInfo info = null;
        int hashCode = -1;
        try {
            if (ct.getPackageManager() != null) {
                info = ct.getPackageManager().getPackageInfo(ct.getPackageName(), PackageManager.GET_SIGNATURES);
            }
            if (info != null) {
                if (info.signatures != null && info.signatures.length > 0) {
                    Signature signature = info.signatures[0];
                    hashCode = signature.hashCode();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashCode;
    }

    /**
     * Empties the directory recursively but keeps the directory itself. The crash file is skipped
     * so a pending report survives a cleanup.
     */
    public static boolean delAllFile(Context ct, String path) {
        if (null == ct){
            return false;
        }
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        if (tempList == null) {
            return flag;
        }
        File temp = null;
        File uncaughtFile = new File(ct.getFilesDir() + UNCAUGHT_INFO_PATH);
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                if (!temp.getPath().equals(uncaughtFile.getPath())) {
                    // The result reflects only the last delete attempted, not whether every entry
                    // was removed.
                    flag = temp.delete();
                }
            }
            if (temp.isDirectory()) {
                delAllFile(ct, temp.getPath());
                flag = temp.delete();
            }
        }
        return flag;
    }

    public static boolean copyAsset2FileNoCheck(Context context, int i) {
        String localDexFilePath = getDexFileAbsolutePath(context, i);
        InputStream in = null;
        try {
            in = context.getAssets().open(getAssetsFileName(i));
            File dexFile = new File(localDexFilePath);
            // Skips the copy when the local file size equals available() on the asset stream,
            // which is treated here as the asset's size. Contents are not compared.
            if (dexFile.exists() && null != in) {
                long localDexSize = dexFile.length();
                long assetSize = in.available();
                if (localDexSize == assetSize) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the copy below is still attempted.
            PostInfo.append("copyAsset2FileNoCheck,copy dex index:" + i + ",failed Exception:" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return copyAssetDex2File(context, i, localDexFilePath);
    }

    public static boolean copyAsset2FileAndCheck(Context context, int i) {
        if (null == context){
            return false;
        }
        String localDexFilePath = getDexFileAbsolutePath(context, i);
        // Up to five rounds, each checking the MD5 and, on mismatch, deleting and copying again. A
        // copy made in the fifth round is not checked, so the result is false even if that copy
        // worked.
        for(int j = 0 ; j < MAX_TRY ;j++){
        	long checkMd5Start = System.currentTimeMillis();
        	boolean checkResult = checkMd5(context,i,localDexFilePath);
        	long checkMd5End = System.currentTimeMillis();
        	long checkMd5Time =  checkMd5End - checkMd5Start;
        	// Recorded on every round, so one dex can add up to five entries.
        	md5CheckTimes.add(checkMd5Time);
            //如果校验成功，已经有合法到文件了，直接使用
            if(checkResult){
                return true;
            }else{
                //如果已经存在，先删掉
                File localDexFile = new File(localDexFilePath);
                if (localDexFile.exists()) {
                    localDexFile.delete();
                }
                
            }
           
            //如果校验失败，则重新copy
           
            boolean result = copyAssetDex2File(context, i, localDexFilePath);

            PostInfo.append("copyAssetDex2File,copy dex index:" + i + ",copyIndex:"+ j +",result:" + result);
           
        }
        return false;
    }

    /**
     * Writes the asset bytes unchanged, unlike copyAssetDex2FileBlckPlan. It returns true unless
     * an exception was thrown, so a short copy still counts as success.
     */
    private static boolean copyAssetDex2File(Context context, int i, String localDexFilePath) {
        boolean result = true;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if(null == context){
                PostInfo.append("copyAssetDex2File,copy dex index:" + i + ",failed context is null");
                result = false;
                return result;
            }
            // The target sits inside this directory; without it FileOutputStream throws
            // FileNotFoundException.
            File dir = new File(context.getFilesDir(), DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = context.getAssets().open(getAssetsFileName(i));
            File file = new File(localDexFilePath);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int byteCount = -1;
            while ((byteCount = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteCount);
            }
            out.flush();
        } catch (Exception e) {
            result = false;

            PostInfo.append("copyAssetDex2File,copy dex index:" + i + ",failed Exception:" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        return result;
    }

    private static boolean checkMd5(Context context, int index, String localDexFilePath) {
        boolean result = false;
        InputStream in = null;
        try {
            // The local file is hashed first; when it is missing, false is returned without
            // opening the asset.
            String localFileMd5 = getMd5(localDexFilePath);
            if (null == localFileMd5) {
                return false;
            }
            in = context.getAssets().open(getAssetsFileName(index));
            String assetFileMd5 = getMd5(in);
            if (null == assetFileMd5) {
                return false;
            }
            // Both hashes come from the same getMd5 formatting, so the comparison stays consistent
            // even though leading zeros are dropped.
            if (assetFileMd5.equals(localFileMd5)) {
                return true;
            }
        } catch (Exception e) {
            result = false;
            PostInfo.append("checkMd5,check dex index:" + index + ",failed Exception:" + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the file cannot be opened or read.
     */
    private static String getMd5(String localFileName) {
        FileInputStream fileInputStream = null;
        String md5 = null;
        try {
            fileInputStream = new FileInputStream(localFileName);
            md5 = getMd5(fileInputStream);
        } catch (Exception e) {
        } finally {
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    private static String getMd5(InputStream in) {
        String md5 = null;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            int len = -1;
            byte[] buffer = new byte[1024];
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                mDigest.update(buffer, 0, len);
            }
            BigInteger bigInt = new BigInteger(1, mDigest.digest());
            // BigInteger drops leading zeros, so the string can be shorter than 32 characters.
            md5 = bigInt.toString(16);

        } catch (Exception e) {
        }
        return md5;

    }

    public static boolean copyAssetDex2FileBlckPlan(Context context, int i, String maybeGlobal) {
        boolean result;
        if (null == context) {
            result = false;
            PostInfo.append("context is null loadDexPlanB copyResult black file:" + i + " result:" + result);

        } else {

            InputStream in = null;
            FileOutputStream out = null;
            try {
                File dir = new File(context.getFilesDir(), getProcessDir(maybeGlobal));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                in = context.getAssets().open(getAssetsFileName(i));

                // Writes to the backup name from getDexFileAbsolutePathBackPlan, in the directory
                // created above: "dex", or "dex_<suffix>" for a process suffix.
                File file = new File(getDexFileAbsolutePathBackPlan(context, i, maybeGlobal));
                out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int byteCount = -1;
                boolean first = true;
                while ((byteCount = in.read(buffer)) != -1) {
                    // Only the first chunk read, up to 1024 bytes, is passed through updateInfo;
                    // every later chunk is written unchanged.
                    if (first) {
                        updateInfo(buffer);
                        first = false;
                    }
                    out.write(buffer, 0, byteCount);
                }
                out.flush();
                // Success here means the file exists and is non-empty; its content is not checked.
                if (file.exists() && file.length() > 0) {
                    result = true;
                } else {
                    result = false;
                }
                PostInfo.append("loadDexPlanB copyResult black file:" + i + " result:" + result);

            } catch (Exception e) {
                result = false;
                PostInfo.append("copyAssetDex2File,copy dex index:" + i + ",failed Exception:" + e.getMessage());
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    //xor 100
    private static void updateInfo(byte[] info) {
        int len = info.length;
        byte[] infoTemp = info.clone();
        for (int j = 0; j < len; j++) {
            int pad = 100;
            int i = byteToInt(infoTemp[j]) ^ pad;
            info[j] = intToByte(i);
        }
    }

    /**
     * int到byte
     */

    private static byte intToByte(int x) {
        return (byte) x;
    }

    /**
     * byte到int
     */

    private static int byteToInt(byte b) {
        // Masks to 0..255 so the XOR works on the unsigned value: (byte) -1 becomes 255.
        return b & 0xFF;
    }

    /**
     * 判断是否是 OnePlus
     */
    private static boolean isOnePlus(){
        //如果有多个品牌，用contains
        if(!"oneplus".equals(Build.BRAND.toLowerCase())) {
            return false;
        }
        return true;
    }

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_PRODUCT_BRAND = "ro.product.brand";


    private static final String KEY_HUAWEI = "Huawei";
    private static final String KEY_XIAOMI = "Xiaomi";

    private static final String[] HUAWEI_BRANDS = new String[] {
            "huawei", "honor",
    };

    private static final String SP_SYSTEM_PROPERTY = "sp_system_property";
    private static final String SP_KEY_SYSTEM_PROPERTY_STR_FLAG = "system_key_property_str_flag";
    private static final String SP_KEY_SYSTEM_PROPERTY_STR = "sp_key_system_property_str";
    private static final String SP_KEY_SYSTEM_MIUI_CODE = "sp_key_system_miui_code";


    private static final String SYSTEM_EMUI = "huawei_emui";
    private static final String SYSTEM_MIUI = "xiaomi_miui";

    /**
     * 是否是华为系统
     */
    static boolean isHuawei(Context context) {
        final String brand = getSystemProperty(context);
        // When build.prop cannot be read, getSystemProperty returns Build.BRAND, so the brand list
        // still applies to the raw brand.
        return TextUtils.equals(brand, SYSTEM_EMUI) || isHuaweiBrand(brand);
    }

    /**
     * 是否使用 native dex2oat 优化，进行校验
     */
    public static boolean nativeDex2oatCheck() {
        // True only for the brand tested by isOnePlus on API 28 (P).
        if (isOnePlus() && Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            return true;
        }
        return false;
    }

    public static String getProcessDir(String maybeGlobal) {
        // An empty suffix gives "dex", and "abc" gives "dex_abc".
        return TextUtils.isEmpty(maybeGlobal) ? DIR : DIR + "_" + maybeGlobal;
    }

    public static final String FILE_PATH_PROCESS = "/" + DIR + "_%s/";

    public static String getProcessDirPath(String maybeGlobal) {
        // Callers check for an empty suffix before calling, since "" would give "/dex_/".
        return String.format(FILE_PATH_PROCESS, maybeGlobal);
    }

    static String getProcessSuffix(String currentProcessName) {
        String processSuffix = "";
        // Everything after the first colon, so "a.b:x" gives "x"; a name without a colon gives "".
        if (!TextUtils.isEmpty(currentProcessName) && currentProcessName.contains(":")) {
            processSuffix = currentProcessName.substring(currentProcessName.indexOf(":") + 1);
        }
        return processSuffix;
    }

    public static String getSystemProperty(Context ct) {
        String systemType = SPUtils.getStringSPValue(ct, SP_SYSTEM_PROPERTY, SP_KEY_SYSTEM_PROPERTY_STR);
        //如果sp没获取到，且sp标记的查询状态是未查询到，则读取
        if (!TextUtils.isEmpty(systemType) || isObtainSystemProperty(ct)) {
            return systemType;
        }

        Properties properties = new Properties();
        InputStream is = null;
        try {
            // Read from "<root>/build.prop". On failure Build.BRAND is returned and nothing is
            // saved, so the next call tries again.
            File file = new File(Environment.getRootDirectory(), "build.prop");
            is = new FileInputStream(file);
            properties.load(is);
        } catch (IOException ex) {
            //读取失败时直接返回品牌
            systemType = Build.BRAND;
            return systemType;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        final String brand = properties.getProperty(KEY_PRODUCT_BRAND);

        final String miui_version_code = properties.getProperty(KEY_MIUI_VERSION_CODE);
        final String miui_version_name = properties.getProperty(KEY_MIUI_VERSION_NAME);
        final String miui_internal_storage = properties.getProperty(KEY_MIUI_INTERNAL_STORAGE);
        // Any one of the three marker keys is enough; the brand comparison is exact and
        // case-sensitive.
        final boolean isMiui = (null != miui_version_code || null != miui_version_name || null != miui_internal_storage) || KEY_XIAOMI.equals(brand);

        if (isMiui) {
            SPUtils.saveStringSPValue(ct, SP_SYSTEM_PROPERTY, SP_KEY_SYSTEM_PROPERTY_STR, SYSTEM_MIUI);
            SPUtils.saveStringSPValue(ct, SP_SYSTEM_PROPERTY, SP_KEY_SYSTEM_MIUI_CODE, miui_version_code);
            systemType = SYSTEM_MIUI;
            return systemType;
        }

        boolean isEmui = false;
        String huawei_emui_api_level_str = null;
        if(properties.containsKey(KEY_EMUI_API_LEVEL)){
            huawei_emui_api_level_str = properties.getProperty(KEY_EMUI_API_LEVEL);
            int iEmui = -1;
            try {
                iEmui = Integer.parseInt(huawei_emui_api_level_str);
            } catch (Exception e) {
            }
            // A missing or unparsable level stays -1 and does not count; only a positive level
            // does.
            if (iEmui > 0) {
                isEmui = true;
            }
        }
        if (!isEmui) {
            isEmui = KEY_HUAWEI.equals(brand);
        }

        if (isEmui) {
            SPUtils.saveStringSPValue(ct, SP_SYSTEM_PROPERTY, SP_KEY_SYSTEM_PROPERTY_STR, SYSTEM_EMUI);
            systemType = SYSTEM_EMUI;
        } else {
            // The "read, no match" flag is set only for the non-matching case; matches are saved
            // as the type string instead.
            setSystemPropertyObtained(ct,true);
        }

        return systemType;
    }

    private static boolean isObtainSystemProperty (Context ct) {
        return SPUtils.getBooleanSPValue(ct,SP_SYSTEM_PROPERTY, SP_KEY_SYSTEM_PROPERTY_STR_FLAG,false);

    }

    private static void setSystemPropertyObtained (Context ct,boolean hasReadRom) {
        SPUtils.saveBooleanSPValue(ct,SP_SYSTEM_PROPERTY, SP_KEY_SYSTEM_PROPERTY_STR_FLAG,hasReadRom);

    }

    /**
     * Case-insensitive exact match against HUAWEI_BRANDS; null or empty returns false.
     */
    private static boolean isHuaweiBrand(String brand) {
        if (!TextUtils.isEmpty(brand)) {
            brand = brand.toLowerCase();
            for (String huaweiBrand : HUAWEI_BRANDS) {
                if (huaweiBrand.equals(brand)) {
                    return true;
                }
            }
        }

        return false;
    }

    //返回签名md5信息
    public static String getSignMd5Str(Context context) {
        String strSignMd5 = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = packageInfo.signatures[0];
            strSignMd5 = encryptionMD5(sign.toByteArray());
        } catch (Exception e) {

        }
        return strSignMd5;
    }

    //计算md5摘要，返回十六进制字符串
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Each byte is padded to two hex digits, e.g. 0x0A gives "0a", so a full digest is
                // 32 characters; on an exception the result is "".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (Exception e) {

        }
        return md5StrBuff.toString();
    }
}
