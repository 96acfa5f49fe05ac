/*
 * Splash screen that fetches the same JSON configuration as MainActivity before anything else
 * runs. onCreateActivity first checks the network. Without one, a non-cancelable dialog offers
 * only a button that closes the screen. With one, getData downloads the config, stores it in
 * Utils.configBean and calls startSplash. When the splash ends, onSplashFinished opens WebActivity
 * and finishes.
 */
package com.norronor.givemefiveok.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.xuexiang.xui.widget.activity.BaseSplashActivity;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.common.logger.Logger;
import com.norronor.givemefiveok.R;
import com.norronor.givemefiveok.bean.ConfigBean;
import com.norronor.givemefiveok.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SplashActivity extends BaseSplashActivity {

    public static final String KEY_ENABLE_ALPHA_ANIM = "key_enable_alpha_anim";

    public static final String KEY_IS_DISPLAY = "key_is_display";

    /**
     * 加载对话框
     */
    private MiniLoadingDialog miniLoadingDialog;
    private Context mContext;

    @Override
    protected void onCreateActivity() {
        getIntent().getBooleanExtra(KEY_ENABLE_ALPHA_ANIM, true);
        mContext = this;
        // The network check happens before any request, so an offline start shows the dialog at
        // once.
        if (Utils.isNetworkAvailable(this)){
            getData();
        } else {
            new MaterialDialog.Builder(this)
                    .iconRes(R.mipmap.ic_launcher)
                    .title("提示")
                    .content("无法获取数据\n请检查网络后重试！")
                    .positiveText("确定")
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The dialog is not cancelable, so this button is the only way out,
                            // and it leaves the app without a config.
                            SplashActivity.this.finish();
                        }
                    })
                    .show();
        }

    }

    @Override
    protected void onSplashFinished() {
        // Reached only after the config was stored, so WebActivity finds Utils.configBean already
        // set.
        startActivity(new Intent(this, WebActivity.class));
        finish();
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
                        // On a network or HTTP failure the screen shows a toast and closes, and
                        // nothing else starts.
                        Toast.makeText(mContext, "无法获取数据\n请检查网络后重试！", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response|" + id + "|:" + response);
                        // Unlike MainActivity, this path checks no URL: any parsed config goes
                        // straight on to the splash, and the config must be stored before
                        // startSplash.
                        Utils.configBean = new Gson().fromJson(response, ConfigBean.class);
                        Logger.d("Utils.configBean = " + Utils.configBean.toString());
                        //启动闪屏
                        startSplash(false);
                    }
                });
    }

    @Override
    protected long getSplashDurationMillis() {
        // Returned to BaseSplashActivity as the splash length in milliseconds, here half a second.
        return 500;
    }
}
