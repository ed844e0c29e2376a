/*
 * Collects static file helpers: writing and reading text and bytes, recursive deletion, size
 * formatting and limits, channel copying, a per-user collection list, a recent-login list, and
 * downloading allowed attachments into a public folder. Text records are stored as JSON arrays
 * written through writeFile(String, String, boolean) and read back through readFile(), so those
 * methods' rules (lines joined with \r\n, false for empty content) apply to the records too.
 * downLoadFile() runs the permission request, the OSS download and copyFile() in that order, and
 * copyFile() uses isInsideFolder() to keep the destination inside the target folder.
 */
package com.briretix.student.lib.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.FileCommon;
import com.briretix.student.lib.minibook.FileProcess;
import com.briretix.student.lib.minibook.FunctionUtil;
import com.briretix.student.lib.model.CommonFileEntity;
import com.briretix.student.lib.view.LoadingDialog;
import com.briretix.student.lib.view.progressDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUtil {

    /**
     * Holder class: the JVM creates the single FileUtil only when getInstance() first loads this
     * class, and class initialisation runs once.
     */
    private static class FileInstance {
        private static FileUtil fileUtil = new FileUtil();
    }

    private FileUtil() {
    }

    public static FileUtil getInstance() {
        return FileInstance.fileUtil;
    }


    /**
     * Deletes depth first: a directory's children are removed before the directory, since delete()
     * on a directory only succeeds when it is empty. A null or missing file is ignored, and the
     * results of delete() are not checked.
     */
    public static void deleteFile(File file) {  //传入文件的对象
        if (file != null && file.exists()) {     //如果该对象不为空且对象存在
            if (file.isFile()) {                  //判断是否是文件
                file.delete();                   //直接删除
                System.out.println(file.getAbsolutePath() + "[file] deleted");  //打印绝对路径
            } else {
                File[] files = file.listFiles();   //先取出该目录下所有文件
                if(files!=null){
                    for (File child : files)      //遍历
                        deleteFile(child);            //递归处理
                }
                file.delete();                          //删除空目录
                System.out.println(file.getAbsolutePath() + "[dir] deleted");
            }
        }
    }

    /**
     * 写字符串到文件
     *
     * @param path    路径
     * @param content 字符串
     * @return 是否写入成功
     */
    public static boolean writeFile(String path, String content, boolean isCover) {
        // Null or empty content returns false and leaves the file untouched. isCover is passed to
        // FileWriter as its append flag, so true adds to the end of the file and false replaces
        // it, which is how every caller in this class uses it.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        File file = new File(path);
        File parentFile = file.getParentFile();
        // Parent folders are only created when the file itself is missing; an existing file
        // already has them.
        if (!file.exists() && parentFile != null) {
            parentFile.mkdirs();
        }

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(path, isCover);
            fileWriter.write(content);
        } catch (IOException e) {
            // Write failures escape as RuntimeException, so once content is non-empty the method
            // either returns true or throws.
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            try {
                if (fileWriter != null)
                    fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 写文件
     *
     * @param bytes byte数组
     * @return 是否写入成功
     */
    public static boolean writeFile(String path , byte[] bytes) {
        // Removes any existing file first, then creates missing parent folders, and reports
        // failure through the return value rather than an exception. An empty array still produces
        // an empty file and true.
        boolean success = true;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        File parentFile = file.getParentFile();
        if(parentFile!=null){
            if (!parentFile.exists()&&!parentFile.isDirectory()) {
                parentFile.mkdirs();
            }
        }
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * 读取文件
     *
     * @param path        文件路径
     * @param charsetname 编码
     * @return 字符串
     */
    public static String readFile(String path, String charsetname) {
        File file = new File(path);
        StringBuilder fileContent = new StringBuilder("");
        // Returns null for a missing path or a directory, which callers that pass the result to
        // JSONArray must allow for.
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            InputStreamReader is = new InputStreamReader(new FileInputStream(file), charsetname);
            reader = new BufferedReader(is);
            String line = null;
            while ((line = reader.readLine()) != null) {
                // The separator is only added once something is in the buffer, so lines are joined
                // with \r\n but empty lines before the first non-empty one vanish: lines "", "a",
                // "", "b" give "a\r\n\r\nb".
                if (!fileContent.toString().equals("")) {
                    fileContent.append("\r\n");
                }
                fileContent.append(line);
            }
            return fileContent.toString();
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static class VariableSharedPrefences {
        public static String lastShowExpireClassBarTimekey = "lastShowExpireClassBarTime";
    }

    /**
     * Keeps a per-user JSON array at files/collection/<briretixUserId>.txt. Existing entries whose
     * myId, myid or _id equals the entity's myId are removed, and the entity is appended.
     */
    public void saveLocalFile(Context context, CommonFileEntity commonFileEntity, AppLike mApp) {
        File fileDir = context.getFilesDir(); //data/data/包名/files/
        File collection = new File(fileDir.getAbsolutePath() + File.separator +
                "collection" + File.separator + mApp.getBriretixUserId() + ".txt");
        // A new file starts as a one-element array holding the entity serialised as an object.
        if (!collection.exists()) {
            collection.getParentFile().mkdirs();
            try {
                collection.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String json = new Gson().toJson(commonFileEntity);
            String desString = "[" + json + "]";
            FileUtil.writeFile(collection.getAbsolutePath(), desString, false);
        } else {
            String content = FileUtil.readFile(collection.getAbsolutePath(), "UTF-8");
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Entries are reparsed from their string form because the file holds two
                    // shapes: the first entry is written as an object, while later ones are
                    // appended below as JSON strings, and toString() yields parseable JSON text
                    // for both.
                    JSONObject js = new JSONObject(jsonArray.get(i).toString());
                    if (js.optString("myId").equals(commonFileEntity.getMyId())) {
                        jsonArray = CmdsUtils.removeJson(i, jsonArray);
                    } else if (js.optString("myid").equals(commonFileEntity.getMyId())) {
                        jsonArray = CmdsUtils.removeJson(i, jsonArray);
                    } else if (js.optString("_id").equals(commonFileEntity.getMyId())) {
                        jsonArray = CmdsUtils.removeJson(i, jsonArray);
                    }
                }
                jsonArray.put(new Gson().toJson(commonFileEntity));
                FileUtil.writeFile(collection.getAbsolutePath(), jsonArray.toString(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true, after a short toast, as soon as one path names a file over 200 * 1024 * 1024 =
     * 209715200 bytes, and later paths are not checked. A null or empty list gives false, as do
     * files that do not exist, since their length is 0.
     */
    public  static boolean judgeFileSize(Context context,List<String> fileUrls) {
        if(fileUrls!=null&&fileUrls.size()!=0) {
            for(int i=0;i<fileUrls.size();i++) {
                File file = new File(fileUrls.get(i));
                long fileSize = file.length();
                long permitSize = 200*1024*1024;//200M
                if(fileSize>permitSize) {
                    ToastUtil.showShort(context, R.string.max_file_size_tip);
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }
    /**
     * Picks the largest unit the size reaches and divides by it, with two decimals from format():
     * 1536 gives 1536 / 1024 = 1.5, shown as 1.50KB, while 500 stays 500B. Sizes of 1024^4 bytes
     * and more fall through every check and yield an empty string.
     */
    public static final String getSize(long fileS) {
        final long b = 1024;
        final long k = b * 1024;
        final long m = k * 1024;
        final long g = m * 1024;
        if (fileS < b) {
            return fileS + "B";
        }
        if (fileS < k) {
            return format(fileS / (double) b) + "KB";
        }
        if (fileS < m) {
            return format(fileS / (double) k) + "MB";
        }

        if (fileS < g) {
            return format(fileS / (double) m) + "GB";
        }
        return "";
    }
    public static String format(double value) {
        // Uses the exact binary value of the double and then rounds half up to two places, so
        // 1.005 shows as 1.00, because its double is slightly below 1.005.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toString();
    }
    /**
     * Copies the whole source in one transferFrom call starting at position 0 of dest, which
     * FileOutputStream truncates first. Exceptions are swallowed and both channels are closed in
     * finally, so the method returns normally whether or not the copy worked.
     */
    public static void copyFileUsingFileChannels(File source, File dest){
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        }catch (Exception e){

        } finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }

                if (outputChannel != null) {
                    outputChannel.close();
                }
            }catch (Exception e){

            }

        }
    }

    /**
     * Keeps up to ten recently used accounts in the app cache folder as a JSON array of strings,
     * newest first.
     */
    public static class LoginAccountRecord {
        public static void saveLoginAccountRecord(Context context, String account) {
            File fileDir = context.getCacheDir();  //应用缓存/data/data/包名/cache
            File record = new File(fileDir.getAbsolutePath() + "/"
                    + "LoginAccountRec.txt");
            if (!record.exists()) {
                try {
                    record.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ArrayList<String> arrayList = readLoginAccountRecord(context);
            // Removing before inserting at index 0 moves a known account to the front instead of
            // duplicating it. Only a new account grows the list, so one removal from the end keeps
            // it at ten: with ten stored and a new account, the size goes to 11 and the oldest is
            // dropped.
            arrayList.remove(account);
            arrayList.add(0, account);
            if (arrayList.size() > 10) {
                arrayList.remove(arrayList.size() - 1);
            }
            JSONArray jsonArray = new JSONArray(arrayList);
            FileUtil.writeFile(record.getAbsolutePath(), jsonArray.toString(), false);
        }

        public static ArrayList<String> readLoginAccountRecord(Context context) {
            File fileDir = context.getCacheDir(); //data/data/包名/cache/
            File record = new File(fileDir.getAbsolutePath() + File.separator +
                    "LoginAccountRec.txt");
            if (!record.exists()) {
                return new ArrayList<>();
            }
            // Parse failures are logged and yield an empty list, so this never returns null.
            String content = FileUtil.readFile(record.getAbsolutePath(), "UTF-8");
            try {
                JSONArray jsonArray = new JSONArray(content);
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String text = jsonArray.getString(i);
                    arrayList.add(text);
                }
                return arrayList;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        /**
         * Rewrites the list without the given entry; remove(Object) drops only the first match,
         * and the save path keeps entries unique, so that removes it entirely. The file is
         * rewritten even when nothing matched.
         */
        public static void deleteLoginAccountRecord(Context context, String briretixUserId) {
            File fileDir = context.getCacheDir();  //应用缓存/data/data/包名/cache
            File record = new File(fileDir.getAbsolutePath() + "/"
                    + "LoginAccountRec.txt");
            ArrayList<String> arrayList = readLoginAccountRecord(context);
            arrayList.remove(briretixUserId);
            JSONArray jsonArray = new JSONArray(arrayList);
            FileUtil.writeFile(record.getAbsolutePath(), jsonArray.toString(), false);
        }
    }

    /**
     * Allowed only when getType() is 1 and the lower-cased name ends in one of the listed
     * suffixes. Some suffixes are listed without a leading dot, so they match any name ending in
     * those letters.
     */
    public static boolean isCanDownload(FileCommon file) {
        String name = file.getName().toLowerCase();
        boolean nameTag = name.endsWith(".pdf") || name.endsWith(".jpg") ||
                name.endsWith("png") || name.endsWith(".jpeg") || name.endsWith(".gif")
                || name.endsWith(".doc") || name.endsWith(".docx")
                || name.endsWith(".xls") || name.endsWith("xlsx") || name.endsWith(".ppt") || name.endsWith("pptx");
        boolean typeTag = file.getType()==1;
        return typeTag&&nameTag;
    }


    /**
     * Ignores files that isCanDownload() rejects and otherwise requests both storage permissions.
     * Only a full grant shows the dialog and starts the OSS download, whose success passes result
     * to copyFile() as the source path and whose error shows the mini-book error dialog. A partial
     * grant or a denial shows the permission toast.
     */
    public static void downLoadFile(Context context, FileCommon fileCommon) {
        if (isCanDownload(fileCommon)) {
            XXPermissions.with(context)
                    .permission(new String[]{
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"})
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                LoadingDialog dialog = progressDialog.getMyDialog(context, R.string.update_wait, false);
                                if(dialog!=null){
                                    dialog.show();
                                }
                                OSSHelper.downloadFile(context, fileCommon, new OSSHelper.OSSCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        if (dialog != null)
                                            dialog.dismiss();
                                        Log.e("教材下载", "" + result);
                                        FileUtil.copyFile(result, fileCommon.getName(),context);
                                    }

                                    @Override
                                    public void onError() {
                                        if (dialog != null)
                                            dialog.dismiss();
                                        Log.e("教材下载", "fail");
                                        FunctionUtil.showMiniBookDialog(context,false, R.string.updata_error, () -> {
                                        });
                                    }
                                });
                            } else {
                                ToastUtil.showShort(context, R.string.perimiss_request);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ToastUtil.showShort(context, R.string.perimiss_request);
                        }
                    });
        }
    }

    /**
     * Moves the downloaded file into the general_tlm folder on external storage: it copies the
     * file to the named destination, deletes the source and shows the downloadTip toast with the
     * relative path. A name that resolves outside the folder deletes the source and returns
     * without a toast.
     */
    private static void copyFile(String src, String name ,Context context) {
        String downLoadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.general_tlm);
        File file = new File(downLoadPath);
        if (!file.exists())
            file.mkdir();
        String desPath = downLoadPath + "/" + name;
        String normalPath = context.getResources().getString(R.string.general_tlm) + "/" + name;
        if (!isInsideFolder(file, new File(desPath))) {
            deleteFile(new File(src));
            return;
        }
        File f = new File(desPath);
        if (!f.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {

            }
        }
        FileProcess.copyFile(src, desPath);
        deleteFile(new File(src));
        ToastUtil.showLong(context, String.format(context.getResources().getString(R.string.downloadTip), normalPath));
    }

    /**
     * Same canonical-path test as in DownloadDataUtil: the base gets a trailing separator so that
     * siblings sharing a prefix fail, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
