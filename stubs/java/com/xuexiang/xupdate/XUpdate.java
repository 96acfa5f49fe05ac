// Stand-in for XUpdate (not served here): offers an update newer than the app's versionCode in a dialog.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xuexiang.xupdate.entity.UpdateEntity;

public class XUpdate {

    private final Context context;

    private XUpdate(Context context) {
        this.context = context;
    }

    public static XUpdate newBuild(Context context) {
        return new XUpdate(context);
    }

    public XUpdate build() {
        return this;
    }

    public void update(UpdateEntity entity) throws Exception {
        int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        if (!entity.hasUpdate || entity.versionCode <= current) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(entity.versionName)
                .setMessage(entity.updateContent)
                .setCancelable(!entity.isForce)
                .setPositiveButton("升级", null)
                .show();
        // A forced update keeps its dialog open after the download starts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // This stub hands the link to a viewer, whereas XUpdate downloads and installs the APK
            // itself.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.downloadUrl)));
            if (!entity.isForce) {
                dialog.dismiss();
            }
        });
    }
}
