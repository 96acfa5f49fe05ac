/*
 * Shows a loading dialog, downloads a JSON configuration and, on success, stores it in the shared
 * Utils.configBean and hands over to WebActivity. onCreate starts the request, and the two
 * callbacks in getData decide what follows. An error shows a toast and closes the screen. A
 * response with a non-empty main URL opens WebActivity and closes this one; any other response
 * leaves the dialog showing. onDestroy closes the dialog if it is still up.
 */
package com.norronor.givemefiveok.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xutil.common.logger.Logger;
import com.norronor.givemefiveok.R;
import com.norronor.givemefiveok.bean.ConfigBean;
import com.norronor.givemefiveok.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MainActivity extends AppCompatActivity {

    /**
     * Kept so the anonymous callbacks can use this activity for the Toast and the Intent.
     */
    private Context mContext;

    MiniLoadingDialog miniLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        miniLoadingDialog = WidgetUtils.getMiniLoadingDialog(this);
        miniLoadingDialog.show();
        getData();
    }
    private void getData() {
        OkHttpUtils.get()
                .url("https://config-host.example/weiliao/az.html")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.d("onError:" + e.toString());
                        Log.i("TAG", "onError: ");
                        Toast.makeText(mContext, "无法获取数据\n请检查网络后重试！", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response|" + id + "|:" + response);
                        // Later screens read this shared bean, so it must be set before
                        // WebActivity starts. getUrl must not return null for the check below.
                        Utils.configBean = new Gson().fromJson(response, ConfigBean.class);
                        Logger.d("Utils.configBean = " + Utils.configBean.toString());
                        if (!Utils.configBean.getUrl().isEmpty() ){
                            Intent intent = new Intent(mContext, WebActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is still showing when no response has moved on, so it is dismissed here
        // rather than left attached to a destroyed activity.
        if (miniLoadingDialog.isShowing()) {
            miniLoadingDialog.dismiss();
        }
    }
}
