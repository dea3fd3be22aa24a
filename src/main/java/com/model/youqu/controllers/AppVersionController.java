/*
 * Opens an update download URL in whatever app handles ACTION_VIEW, and asks the server whether a
 * newer app version exists, showing an update dialog when one does. checkAppVersion parses the
 * response into CheckVersionResult, and a dialog appears only for state 0 with hasNew set on an
 * activity that is not finishing. A forced update gives a non-cancelable dialog with a single
 * button that starts the download and finishes the activity. Otherwise the dialog shows the update
 * message with update and cancel buttons.
 */
package com.model.youqu.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.model.youqu.R;
import com.model.youqu.models.AppVersionInfo;
import com.model.youqu.models.CheckVersionResult;
import com.model.youqu.utils.FastJsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import module.okhttp3.Call;

public class AppVersionController {
    public static void toDownload(Context context,String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // If no app can handle the URI, startActivity throws; the catch below only logs it, so
            // a failed launch is silent.
            context.startActivity(intent);
            // The fade transition is applied only when the context is an Activity; any other
            // context just launches the intent.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkAppVersion(final Activity activity){
        RequestController.checkAppVersion(new StringCallback() {
            // A network failure is ignored: no dialog and no retry.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                CheckVersionResult checkVersionResult = FastJsonUtil.fromJson(response,CheckVersionResult.class);
                if(checkVersionResult.getState()==0){
                    final AppVersionInfo appVersionInfo=checkVersionResult.getData();
                    // No dialog is built for an activity that is already finishing.
                    if(!activity.isFinishing()&& appVersionInfo.getHasNew()){
                        boolean isForcedUpdate=appVersionInfo.getIsForcedUpdate();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // Cancelable is the inverse of forced, so a back press or an outside tap
                        // can dismiss only the optional dialog.
                        builder.setCancelable(!isForcedUpdate);
                        String title=isForcedUpdate?"当前版本不可用":"发现新版本";
                        builder.setTitle(title);

                        if(isForcedUpdate){
                            builder.setPositiveButton("更新版本", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(activity,"正在开始下载...", Toast.LENGTH_SHORT).show();
                                    AppVersionController.toDownload(activity,appVersionInfo.getUrl());
                                    // Finishing after the download starts gives the user no way to
                                    // keep using this screen on the outdated version.
                                    activity.finish();
                                }
                            });
                        }else {
                            builder.setMessage(appVersionInfo.getUpdateMessage());
                            builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(activity,"正在开始下载...", Toast.LENGTH_SHORT).show();
                                    AppVersionController.toDownload(activity,appVersionInfo.getUrl());
                                }
                            });
                            builder.setNegativeButton("取消",null);
                        }
                        builder.show();
                    }
                }
            }
        });
    }
}
