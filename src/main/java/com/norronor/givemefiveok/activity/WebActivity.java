package com.norronor.givemefiveok.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.google.gson.Gson;
import com.just.agentweb.WebViewClient;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateParser;
import com.xuexiang.xutil.common.logger.Logger;
import com.norronor.givemefiveok.R;
import com.norronor.givemefiveok.base.BaseAgentWebActivity;
import com.norronor.givemefiveok.bean.UpdateEntityDTO;
import com.norronor.givemefiveok.utils.Utils;

public class WebActivity extends BaseAgentWebActivity  {
    /**
     * The result code that SwitchActivity returns once a line is picked.
     */
    public static final int RESULT_SWITCH = 1;

    private BottomNavigationBar bottomNavigationBar;

    /**
     * Set by a main-page error and cleared only when autoSwitchUrl actually switches, so an error
     * that arrives while back history exists leaves it set until a later switch happens.
     */
    private boolean switchUrlFlag = false;
    private int switchAmount = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        //判断是否显示导航栏
        initNavigationBar();

        // The update check runs only while the config is in date. Otherwise the non-cancelable
        // dialog leaves one button, which finishes this screen.
        if(Utils.isAvable(Utils.configBean.getEndTime())){
            checkUpdate(Utils.configBean.getUpdateEntity());
        }else {
            new MaterialDialog.Builder(this)
                    .iconRes(R.mipmap.ic_launcher)
                    .title("提示")
                    .content("APP已到期，请联系客服！")
                    .positiveText("确定")
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            WebActivity.this.finish();
                        }
                    })
                    .show();
        }

    }

    private void initNavigationBar() {
        bottomNavigationBar = findViewById(R.id.web_bottom_navigation_bar);
        // Hiding only removes the bar from the layout; the items and the listener below are still
        // set up.
        if (Utils.configBean.isIsHide()){
            bottomNavigationBar.setVisibility(View.GONE);
        }
        //初始化导航栏
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.icon_nagigation_home, getResources().getString(R.string.title_nagigation_home)))
                .addItem(new BottomNavigationItem(R.drawable.icon_nagigation_go_back, getResources().getString(R.string.title_nagigation_go_back)))
                .addItem(new BottomNavigationItem(R.drawable.icon_nagigation_go_forward, getResources().getString(R.string.title_nagigation_go_forword)))
                .addItem(new BottomNavigationItem(R.drawable.icon_nagigation_refresh, getResources().getString(R.string.title_nagigation_refresh)))
                .addItem(new BottomNavigationItem(R.drawable.icon_nagigation_clean, getResources().getString(R.string.title_nagigation_clean)))
                .addItem(new BottomNavigationItem(R.drawable.icon_nagigation_switch, getResources().getString(R.string.title_nagigation_switch)))
                .setFirstSelectedPosition(0)
                .setBarBackgroundColor(R.color.navigation_background)
                .setActiveColor(R.color.navigation_active)
                .setMode(BottomNavigationBar.MODE_FIXED).setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_DEFAULT)
                .initialise();
        // Positions 0 to 5 follow the addItem order above. onTabSelected fires only when the tab
        // changes, so onTabReselected repeats the same actions; pressing Refresh twice in a row,
        // for example, still reloads both times.
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                switch (position){
                    case 0:
                        //加载默认首页
                        mAgentWeb.getUrlLoader().loadUrl(Utils.URL_CURRENT);
                        break;
                    case 1:
                        //加载返回上一个页面
                        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                            mAgentWeb.getWebCreator().getWebView().goBack();
                        }
                        break;
                    case 2:
                        //加载前进下一个页面
                        if (mAgentWeb.getWebCreator().getWebView().canGoForward()) {
                            mAgentWeb.getWebCreator().getWebView().goForward();
                        }
                        break;
                    case 3:
                        //重载页面
                        mAgentWeb.getWebCreator().getWebView().reload();
                        break;
                    case 4:
                        //清除缓存
                        mAgentWeb.getWebCreator().getWebView().clearCache(true);
                        Toast.makeText(WebActivity.this, "缓存已清理!", Toast.LENGTH_LONG).show();
                        break;
                    case 5:
                        //跳转线路切换页面
                        Intent intent = new Intent(WebActivity.this, SwitchActivity.class);
                        // Request code 1 is never checked, because onActivityResult goes by the
                        // result code only.
                        startActivityForResult(intent,1);
                        break;
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                switch (position) {
                    case 0:
                        //加载默认首页
                        mAgentWeb.getUrlLoader().loadUrl(Utils.URL_CURRENT);
                        break;
                    case 1:
                        //加载返回上一个页面
                        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                            mAgentWeb.getWebCreator().getWebView().goBack();
                        }
                        break;
                    case 2:
                        //加载前进下一个页面
                        if (mAgentWeb.getWebCreator().getWebView().canGoForward()) {
                            mAgentWeb.getWebCreator().getWebView().goForward();
                        }
                        break;
                    case 3:
                        //重载页面
                        mAgentWeb.getWebCreator().getWebView().reload();
                        break;
                    case 4:
                        //清除缓存
                        mAgentWeb.getWebCreator().getWebView().clearCache(true);
                        Toast.makeText(WebActivity.this, "缓存已清理!", Toast.LENGTH_LONG).show();
                        break;
                    case 5:
                        //跳转线路切换页面
                        Intent intent = new Intent(WebActivity.this, SwitchActivity.class);
                        startActivityForResult(intent,1);
                        break;
                }
            }
        });
    }

    @Override
    protected String getUrl() {
        // The first load always resets the shared URL and CURRENT_LINE to line 1.
        Utils.URL_CURRENT = Utils.configBean.getUrl();
        Utils.CURRENT_LINE = 1;
        return Utils.URL_CURRENT;
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return findViewById(R.id.container);
    }

    @Override
    protected int getIndicatorColor() {
        // Supplies red as the progress indicator colour.
        return Color.parseColor("#ff0000");
    }

    @Override
    protected int getIndicatorHeight() {
        return 3;
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.d("shouldOverrideUrlLoading:" + request.getUrl().toString());
                // Each payType entry is a URL prefix, and the first entry that matches sends the
                // link outside the web view. An empty list lets every URL fall through to the base
                // client, and getPayType must not be null.
                for (int i = 0; i < Utils.configBean.getPayType().size(); i++){
                    Logger.d("payType = " + Utils.configBean.getPayType().get(i));
                    if (request.getUrl().toString().startsWith(Utils.configBean.getPayType().get(i))) {
                        try {
                            // URI_INTENT_SCHEME reads intent: URIs as full Intents. Clearing the
                            // component and selector drops any target the URI named, so the system
                            // picks the handling app from the action, data and BROWSABLE category.
                            Intent aliAPPIntent = Intent.parseUri(request.getUrl().toString(),Intent.URI_INTENT_SCHEME);
                            aliAPPIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            aliAPPIntent.setComponent(null);
                            aliAPPIntent.setSelector(null);
                            startActivity(aliAPPIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returns true even when parsing or starting failed (a bad URI or no app
                        // installed), so the web view never loads the payment URL itself.
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("shouldOverrideUrlLoading old:" + url);
                for (int i = 0; i < Utils.configBean.getPayType().size(); i++) {
                    Logger.d("payType = " + Utils.configBean.getPayType().get(i));
                    if (url.startsWith(Utils.configBean.getPayType().get(i))) {
                        try {
                            Intent aliAPPIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            aliAPPIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            aliAPPIntent.setComponent(null);
                            aliAPPIntent.setSelector(null);
                            startActivity(aliAPPIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page with a certificate error instead of
                // proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main page counts; an image or script that fails leaves the line.
                if (!request.isForMainFrame()) {
                    return;
                }
                //当前线路加载出错时自动切换线路
                if (switchAmount <= 3){
                    switchUrlFlag = true;
                }
                // autoSwitchUrl only acts while there is no back history.
                autoSwitchUrl();
            }
        };
    }

    /**
     * 返回键交由AgentWeb处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key goes to AgentWeb first; only when it does not consume the key does the default
        // handling run, which for Back closes the activity.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void checkUpdate(UpdateEntityDTO updateEntity) {
        Logger.d("updateEntity" + updateEntity.getUpdateStatus());
        // The DTO is turned into JSON and parsed back by DefaultUpdateParser, so its field names
        // must match what that parser reads. A parse error is caught and printed, and no update
        // runs. updateEntity must not be null.
        Gson gson = new Gson();
        Logger.d("UpdateConfig:" + gson.toJson(updateEntity));

        try {
            XUpdate.newBuild(this)
                    .build().update(
                            new DefaultUpdateParser().parseJson(gson.toJson(updateEntity))
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Any result other than RESULT_SWITCH, including a canceled SwitchActivity, leaves the
        // page as it is.
        switch (resultCode){
            case RESULT_SWITCH:
                mAgentWeb.getUrlLoader().loadUrl(Utils.URL_CURRENT);
                break;
            default:break;
        }
    }

    private void autoSwitchUrl() {
        Logger.d("autoSwitchUrl-> switchUrlFlag = " + switchUrlFlag);
        Logger.d("autoSwitchUrl-> CURRENT_LINE = " + Utils.CURRENT_LINE);
        Logger.d("autoSwitchUrl-> URL_CURRENT = " + Utils.URL_CURRENT);
        // 切换网页
        if (switchUrlFlag && !mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            if (Utils.CURRENT_LINE ==1) {
                Utils.URL_CURRENT = Utils.configBean.getUrl2();
                Utils.CURRENT_LINE = 2;
                switchAmount ++;
            } else if (Utils.CURRENT_LINE == 2) {
                Utils.URL_CURRENT = Utils.configBean.getUrl3();
                Utils.CURRENT_LINE = 3;
                switchAmount ++;
            } else if (Utils.CURRENT_LINE == 3) {
                Utils.URL_CURRENT = Utils.configBean.getUrl();
                Utils.CURRENT_LINE = 1;
                switchAmount ++;
            }
            // Loads the new line, then clears the flag so the next main-page error must arm it
            // again.
            mAgentWeb.getUrlLoader().loadUrl(Utils.URL_CURRENT);
            switchUrlFlag = false;
            Toast.makeText(WebActivity.this, "当前线路加载缓慢，正在切换线路...", Toast.LENGTH_SHORT).show();

            Logger.d("====================================================================");
            Logger.d("autoSwitchUrl-> switchUrlFlag after = " + switchUrlFlag);
            Logger.d("autoSwitchUrl-> CURRENT_LINE after = " + Utils.CURRENT_LINE);
            Logger.d("autoSwitchUrl-> URL_CURRENT after = " + Utils.URL_CURRENT);
        }
    }
}
