/*
 * Compares the server's version with the installed one and, if newer, offers an update dialog.
 * Choosing update downloads the APK with OkHttp behind a progress dialog, writes it to a fixed
 * path, and hands it to the system installer through a FileProvider uri. Network work runs on
 * OkHttp's thread, and every UI step is posted back with runOnUiThread.
 */
package com.norderia.qmpatient.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.VersionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本检测与更新
 */
public class CheckVersion {

    /**
     * 服务器版本较新时弹框提示更新，返回true；否则返回false
     */
    public static boolean checkVersion(final VersionBean versionBean, final Activity activity) {
        // Returns false with no dialog when the server version is equal or older.
        if (!isNewer(versionBean.data.version, ActivityManagerUtil.getVersionName(activity))) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionBean.data.version)
                .setMessage(versionBean.data.desc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(versionBean.data.url, activity);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
        return true;
    }

    /**
     * 逐段比较版本号，如 1.0.1 比 1.0.0 新
     */
    private static boolean isNewer(String server, String local) {
        String[] s = server.split("\\.");
        String[] l = local.split("\\.");
        // Missing segments count as 0. Example: server "1.0.1" against local "1.0" reaches index 2
        // with 1 against 0 and returns true; "1.0" against "1.0.0" never differs and returns
        // false.
        for (int i = 0; i < Math.max(s.length, l.length); i++) {
            // A segment that is not a plain integer makes parseInt throw NumberFormatException,
            // which this method does not catch.
            int a = i < s.length ? Integer.parseInt(s[i]) : 0;
            int b = i < l.length ? Integer.parseInt(l[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    /**
     * 下载安装包到APK_ADDRESS，完成后请求系统安装
     */
    private static void download(String url, final Activity activity) {
        final ProgressDialog progressDialog = UIutil.getProgressDialog(activity);
        progressDialog.setMessage("正在下载...");
        progressDialog.show();
        // A fresh client is built here rather than the one given to OkHttpUtils in App, so its
        // timeouts are OkHttp's defaults.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        UIutil.showToast(activity, "下载失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final File file = new File(UrlGlobal.APK_ADDRESS + UrlGlobal.APK_NAME);
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException(response.message());
                    }
                    // Creates the target directory first so opening the stream does not fail on a
                    // missing folder.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(response.body().bytes());
                    out.close();
                } catch (IOException e) {
                    // Reusing onFailure sends write errors and non-success responses through the
                    // same dismiss-and-toast path.
                    onFailure(call, e);
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority must match a provider declared for this package, or
                        // getUriForFile throws IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // The read grant lets the installer open the content uri.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }
}
