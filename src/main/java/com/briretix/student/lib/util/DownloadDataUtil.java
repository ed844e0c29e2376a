/*
 * Downloads files into a folder on external storage while a progress dialog is shown. download()
 * turns a JSON payload into name/url pairs through getList() and hands each pair to
 * downloadProcess(), which starts one thread per file. downloadPDF() instead decodes a single
 * Base64 file carried in the payload and writes it on one background thread. Both paths share the
 * dialog field and end through dismissDialgAndToask() or their own UI-thread runnables, and both
 * check with isInsideFolder() that the target stays inside the download folder before writing.
 */
package com.briretix.student.lib.util;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.briretix.student.lib.R;
import com.briretix.student.lib.view.LoadingDialog;
import com.briretix.student.lib.view.progressDialog;
import com.briretix.util.Http;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadDataUtil {

    /**
     * Holds one entry of the download list; getList() fills it with Gson, which maps the JSON keys
     * name and url onto the fields of the same names.
     */
    public class Message {
        private String name;
        private String url;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

    }

    /**
     * Shared by every path that shows or closes the progress dialog; dismissDialgAndToask() sets
     * it back to null after closing it, while the download callbacks only close it.
     */
    private LoadingDialog dialog;

    /**
     * index and length start at -1. index holds the position of the item most recently started by
     * download(). finished counts the downloads that succeeded; the success that brings it to
     * length, the last one to finish, closes the dialog.
     */
    private int index = -1;
    private int length = -1;
    private final AtomicInteger finished = new AtomicInteger();

    /**
     * Does nothing, and shows no dialog, when getList() returns null, which happens for an empty
     * item list or a payload that fails to parse. Otherwise the loop only starts the downloads,
     * each on its own thread, so this returns before any file is written.
     */
    public void download(String params, Activity activity) {
        List<Message> data = getList(params);
        if (data != null) {
            dialog = progressDialog.getMyDialog(activity, R.string.update_wait, false);
            dialog.show();
            length = data.size();
            for (Message m : data) {
                index = data.indexOf(m);
                downloadProcess(m.getName(), m.getUrl(), activity);
            }
        }
    }

    /**
     * Runs the close-and-toast work straight away on the main thread and posts it with
     * runOnUiThread from any other thread, since the dialog and the toast must be touched on the
     * UI thread. Clearing dialog lets a later call skip the dismiss.
     */
    private void dismissDialgAndToask(Activity activity, String shortTip) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                ToastUtil.showShort(activity, shortTip);
            }
        };

        if(Looper.myLooper()==Looper.getMainLooper()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Expects params as a JSON array whose first element is itself an array [fileName,
     * base64Content], e.g. [["a.pdf","<base64>"]]. Every outcome ends in dismissDialgAndToask(): a
     * failure toast for an empty outer array, an inner array shorter than two, empty decoded
     * bytes, a name that leaves the download folder, a failed write, or any thrown exception such
     * as malformed JSON or Base64.
     */
    public void downloadPDF(String params, Activity activity) {
        dialog = progressDialog.getMyDialog(activity, R.string.update_wait, false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray(params);
                    if (jsonArray.length() == 0) {
                        String shortTip = activity.getString(R.string.download_resource_failure);
                        dismissDialgAndToask(activity, shortTip);
                        return;
                    }
                    jsonArray = jsonArray.getJSONArray(0);
                    if (jsonArray.length() > 1) {
                        String fileName = jsonArray.getString(0);
                        String content = jsonArray.getString(1);
                        byte[] decode = Base64.decode(content, Base64.DEFAULT);
                        if (decode.length == 0) {
                            String shortTip = activity.getString(R.string.download_resource_failure);
                            dismissDialgAndToask(activity, shortTip);
                            return;
                        }
                        String downLoadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getResources().getString(R.string.downloadFile);
                        // The name is joined onto the folder and resolved by isInsideFolder(), so
                        // a name like ../x.pdf that would land outside the folder gets the failure
                        // toast and nothing is written.
                        if (!isInsideFolder(new File(downLoadPath), new File(downLoadPath + "/" + fileName))) {
                            String shortTip = activity.getString(R.string.download_resource_failure);
                            dismissDialgAndToask(activity, shortTip);
                            return;
                        }
                        boolean wFile = FileUtil.writeFile(downLoadPath + "/" + fileName, decode);
                        if (wFile) {
                            String resultPath = activity.getResources().getString(R.string.downloadFile) + "/" + fileName;
                            String longTip = String.format(activity.getResources().getString(R.string.downloadTip), resultPath);
                            dismissDialgAndToask(activity, longTip);
                        } else {
                            String shortTip = activity.getString(R.string.download_resource_failure);
                            dismissDialgAndToask(activity, shortTip);
                        }
                    } else {
                        String shortTip = activity.getString(R.string.download_resource_failure);
                        dismissDialgAndToask(activity, shortTip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String shortTip = activity.getString(R.string.download_resource_failure);
                    dismissDialgAndToask(activity, shortTip);
                }
            }
        }).start();
    }

    /**
     * Reads the first element of the outer JSON array as an array of objects and converts each one
     * to a Message. Returns null, not an empty list, when that array is empty or when any step
     * throws, after logging the error; download() relies on the null to skip the whole batch.
     */
    private List<Message> getList(String params) {
        List<Message> data = null;

        try {
            JSONArray jsonArray = new JSONArray(params);
            JSONArray items = jsonArray.getJSONArray(0);
            int length = items.length();
            if (length > 0) {
                data = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = items.getJSONObject(i);
                    Message message = new Gson().fromJson(jsonObject.toString(), Message.class);
                    data.add(message);
                }
            }
        } catch (Exception e) {
            Log.e("xxxx", "下载文件报错" + e.toString());
        }

        return data;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and adds a separator
     * to the base so that a sibling such as /sdcard/Download2/a does not pass for a child of
     * /sdcard/Download. The folder itself resolves to the base without the trailing separator and
     * is refused, as is any path whose resolution throws.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载
     */
    private void downloadProcess(String name, final String url, final Activity activity) {
        String downLoadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getResources().getString(R.string.downloadFile);
        File file = new File(downLoadPath);
        if (!file.exists())
            file.mkdir();
        final String savePath = downLoadPath + "/" + name;
        final String normalPath = activity.getResources().getString(R.string.downloadFile) + "/" + name;
        // A name outside the folder closes the shared dialog and skips this item without counting
        // it toward finished, while items already started keep downloading.
        if (!isInsideFolder(file, new File(savePath))) {
            dismissDialgAndToask(activity, activity.getString(R.string.download_resource_failure));
            return;
        }
        File f = new File(savePath);
        if (!f.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.toString();
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Http.downloadWithProgress(url, savePath, new Http.DownloadProgress() {
                    // An error closes the dialog but leaves the field set and does not touch
                    // finished, so once any item fails, the count never reaches length and the
                    // completion toast in success() is not shown for this batch.
                    @Override
                    public void error() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ToastUtil.showNetErrorShort(activity);
                            }
                        });
                    }

                    @Override
                    public void progress(int progress) {
                    }

                    @Override
                    public void success() {
                        // finished is atomic because the per-file threads may succeed at the same
                        // time. Only the success that makes the count equal length posts the
                        // dialog close and the toast, which names the path of whichever file
                        // finished last; with three files, the third success turns 2 into 3 and
                        // fires.
                        if (finished.incrementAndGet() == length) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    ToastUtil.showLong(activity, String.format(activity.getResources().getString(R.string.downloadTip), normalPath));
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }
}
