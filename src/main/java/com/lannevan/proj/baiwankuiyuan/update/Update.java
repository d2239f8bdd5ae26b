package com.lannevan.proj.baiwankuiyuan.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.lannevan.lib.dlp.DynamicResponse;
import com.lannevan.lib.http.HttpAsyncResponseAdapter;
import com.lannevan.lib.http.HttpGetParams;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 版本检测：向服务器请求最新版本，比安装的版本新则提示下载
 */
public class Update {
    private static final String TAG = "Update";

    /**
     * 最新版本
     */
    public static class Version {
        public int version_code;        //版本号
        public String version_name;     //版本名称
        public String download_url;     //下载地址
        public String note;             //更新说明
    }

    public static void dealUpdateVersion(final Context context) {
        HttpGetParams params = new HttpGetParams(context, Configs.HOST
                + "/client/application_version/latest"
                + "?company_code=" + Configs.COMPANY_CODE);
        ((BWKYApplication) context.getApplicationContext()).getHttpWorker().asyncGet(params, new HttpAsyncResponseAdapter() {
            @Override
            public boolean isHttpAsyncResponseInBackground() {
                // The dialog and the toasts need the UI thread.
                return false;
            }

            @Override
            public void httpAsyncResponse(String result) {
                DynamicResponse<Version> versionResponse = null;
                if (result != null) {
                    try {
                        Type type = new TypeToken<DynamicResponse<Version>>() {}.getType();
                        versionResponse = new Gson().fromJson(result, type);
                    } catch (JsonSyntaxException e) {
                        Log.e(TAG, "parseVersionJson---" + e.toString());
                    }
                }

                if (versionResponse == null) {
                    Toast.makeText(context, "亲，网络不给力，请检查~", Toast.LENGTH_SHORT).show();
                } else if (versionResponse.code != 0) {
                    Toast.makeText(context, "get versionResponse error, code:" + versionResponse.code, Toast.LENGTH_SHORT).show();
                } else if (versionResponse.data.version_code > getVersionCode(context)) {
                    showUpdateDialog(context, versionResponse.data);
                } else {
                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionCode---" + e.toString());
            return 0;
        }
    }

    private static void showUpdateDialog(final Context context, final Version version) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + version.version_name)
                .setMessage(version.note)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.download_url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
