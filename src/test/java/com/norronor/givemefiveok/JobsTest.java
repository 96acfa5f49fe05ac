package com.norronor.givemefiveok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.Gson;
import com.norronor.givemefiveok.activity.MainActivity;
import com.norronor.givemefiveok.activity.SplashActivity;
import com.norronor.givemefiveok.activity.SwitchActivity;
import com.norronor.givemefiveok.activity.WebActivity;
import com.norronor.givemefiveok.bean.ConfigBean;
import com.norronor.givemefiveok.bean.UpdateEntityDTO;
import com.norronor.givemefiveok.utils.Utils;
import com.xuexiang.xui.widget.button.SmoothCheckBox;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xui.widget.grouplist.XUICommonListItemView;
import com.xuexiang.xui.widget.grouplist.XUIGroupListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** One test for each thing the app does, then the rules they rest on. Every config has expired. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The three lines must equal url, url2 and url3 in the shipped config, since the tests compare
     * what the app loads against them.
     */
    private static final String LINE1 = "https://line1.example/";
    private static final String LINE2 = "https://line2.example/";
    private static final String LINE3 = "https://line3.example/";
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and its own
     * queue of responses.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The shipped config text, used both as a server response and parsed directly by web().
     */
    private String shipped;

    @Before
    public void setUp() throws Exception {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        shipped = new String(Files.readAllBytes(Paths.get("stubs/config-host/weiliao/az.html")), "UTF-8");
        // Port 0 lets the system pick a free port; RunApp.clientFor reads the real one from the
        // server.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // From here on, any request made through OkHttpUtils keeps its path but goes to this
        // server.
        OkHttpUtils.initClient(RunApp.clientFor(server));
        // Both statics are set back to their start values so a config or line chosen in one test
        // does not carry into the next.
        Utils.configBean = null;
        Utils.CURRENT_LINE = 1;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The config must be in Utils.configBean before setup() runs, because WebActivity reads it
     * while it is created and resumed.
     */
    private WebActivity web(String config) {
        Utils.configBean = new Gson().fromJson(config, ConfigBean.class);
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    /**
     * Collects every view of the given type under root, depth first with root checked first.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        return RunApp.views(root, type, new ArrayList<>());
    }

    /**
     * The WebView sits in a frame that AgentWeb adds to the container, so it is found by type
     * rather than by id.
     */
    private static WebView webView(WebActivity web) {
        return views(web.findViewById(R.id.container), WebView.class).get(0);
    }

    /**
     * A dynamic proxy stands in for the request: getUrl gives the parsed URL, isForMainFrame is
     * true unless the URL ends in ".png", and any other boolean method answers false. So LINE1 +
     * "logo.png" acts as a page's image and LINE1 as the page itself.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(JobsTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url)
                        : method.getName().equals("isForMainFrame") && !url.endsWith(".png"));
    }

    /**
     * A fixed host-lookup failure, passed to onReceivedError to make the app treat a line as
     * unreachable.
     */
    private static final WebResourceError ERROR = new WebResourceError() {
        @Override
        public int getErrorCode() {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        @Override
        public CharSequence getDescription() {
            return "host not found";
        }
    };

    /**
     * Runs the tasks already queued on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The button's click listener and the dismissal are posted to the main looper, so idle() runs
     * them before the caller checks what they did.
     */
    private static void clickPositive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Checks the most recent AlertDialog, whichever screen showed it, and returns it for clicking.
     */
    private static AlertDialog assertDialog(String title, String message, boolean cancelable) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle());
        assertEquals(message, shadowOf(dialog).getMessage());
        assertEquals(cancelable, shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void splashFetchesConfigThenOpensWebAfter500ms() throws Exception {
        // The server answers the splash screen's request with the shipped config.
        server.enqueue(new MockResponse().setBody(shipped));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The request finishes on an OkHttp thread, so the looper is run in real time, at most 5
        // s, until the config has been stored.
        RunApp.runLooper(5000, () -> Utils.configBean != null);
        assertEquals(LINE1, Utils.configBean.getUrl());
        // The config alone starts nothing; WebActivity opens only once the looper clock has moved
        // 500 ms more.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(WebActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedRequestsToastAndClose() throws Exception {
        // The splash screen gets a 500 reply, and the request count of 1 shows it does not ask
        // again.
        server.enqueue(new MockResponse().setResponseCode(500));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The condition is never true, so the looper runs the whole second to let the failure
        // arrive.
        RunApp.runLooper(1000, () -> false);
        assertEquals(1, server.getRequestCount());
        // With the server down, MainActivity's request fails at connection level rather than with
        // a status code.
        server.shutdown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RunApp.runLooper(1000, () -> false);
        for (Activity activity : new Activity[]{splash, main}) {
            assertNull(shadowOf(activity).peekNextStartedActivity());
            assertTrue(activity.isFinishing());
        }
        // Only the latest toast is checked, so this shows the message of the last failure.
        assertEquals("无法获取数据\n请检查网络后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashWithoutNetworkAsksToCloseWithoutRequest() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes Utils.isNetworkAvailable false, which the splash screen checks
        // before it makes any request.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = assertDialog("提示", "无法获取数据\n请检查网络后重试！", false);
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        clickPositive(dialog);
        assertTrue(splash.isFinishing());
        // A count of 0 shows that the check comes before the request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void mainEntryOpensWebOnlyForNonEmptyUrl() throws Exception {
        // Responses are served in queue order: the first MainActivity gets an empty url, the
        // second gets the shipped config.
        server.enqueue(new MockResponse().setBody("{\"url\":\"\"}"));
        server.enqueue(new MockResponse().setBody(shipped));
        MainActivity stays = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read right after setup, this is the loading dialog that MainActivity shows while it
        // waits.
        Dialog loading = ShadowDialog.getLatestDialog();
        RunApp.runLooper(5000, () -> Utils.configBean != null);
        // With an empty url, MainActivity keeps its loading dialog up, starts nothing and stays
        // open.
        assertTrue(loading instanceof MiniLoadingDialog && loading.isShowing());
        assertNull(shadowOf(stays).peekNextStartedActivity());
        assertFalse(stays.isFinishing());

        // Cleared so that the wait below ends only when the second request has stored its config.
        Utils.configBean = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        loading = ShadowDialog.getLatestDialog();
        RunApp.runLooper(5000, () -> Utils.configBean != null);
        assertEquals(WebActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // Destroying the finished activity is what closes its loading dialog.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void webScreenLoadsLineOneWithIndicatorAndSixTabs() {
        WebActivity web = web(shipped);
        WebView view = webView(web);
        // WebActivity loads the first line and records it as the current line.
        assertEquals(LINE1, shadowOf(view).getLastLoadedUrl());
        assertEquals(LINE1, Utils.URL_CURRENT);
        assertTrue(shadowOf(view).getWebViewClient() instanceof com.just.agentweb.WebViewClient);
        ProgressBar indicator = views(web.findViewById(R.id.container), ProgressBar.class).get(0);
        // In the AgentWeb stub the indicator's layout height is the height WebActivity asks for,
        // so 3 here is that value in pixels.
        assertEquals(3, indicator.getLayoutParams().height);
        assertEquals(Color.RED, indicator.getProgressTintList().getDefaultColor());
        BottomNavigationBar bar = web.findViewById(R.id.web_bottom_navigation_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        List<String> titles = new ArrayList<>();
        for (TextView text : views(bar, TextView.class)) {
            // TextViews with no text are skipped so that only tab titles are compared.
            if (text.getText().length() > 0) {
                titles.add(text.getText().toString());
            }
        }
        assertEquals(List.of("首页", "后退", "前进", "刷新", "清除缓存", "切换线路"), titles);
        int icons = 0;
        for (ImageView icon : views(bar, ImageView.class)) {
            icons += icon.getDrawable() != null ? 1 : 0;
        }
        assertEquals(6, icons);
    }

    @Test
    public void hiddenBarIsGoneButStillWired() {
        // The replace depends on the shipped file spelling the key as "isHide": false with one
        // space; with other spacing the config stays shown and the GONE check fails.
        WebActivity web = web(shipped.replace("\"isHide\": false", "\"isHide\": true"));
        BottomNavigationBar bar = web.findViewById(R.id.web_bottom_navigation_bar);
        assertEquals(View.GONE, bar.getVisibility());
        // Selecting a tab in code still runs its action, so the hidden bar keeps its listener.
        bar.selectTab(3);
        assertEquals(1, shadowOf(webView(web)).getReloadInvocations());
    }

    @Test
    public void expiredConfigShowsDialogThatClosesWeb() {
        // The shipped endTime has passed, so building WebActivity alone brings up the expiry
        // dialog.
        WebActivity web = web(shipped);
        clickPositive(assertDialog("提示", "APP已到期，请联系客服！", false));
        assertTrue(web.isFinishing());
    }

    @Test
    public void expiryCheckRule() {
        // A date in the past and text that cannot be parsed both give false.
        assertFalse(Utils.isAvable("2024-01-01 00:00:00"));
        assertTrue(Utils.isAvable("2999-01-01 00:00:00"));
        assertFalse(Utils.isAvable("next year"));
    }

    @Test
    public void updateCheckOffersOnlyNewerVersions() throws Exception {
        WebActivity web = web(shipped);
        // checkUpdate is private, so it is reached by reflection.
        Method checkUpdate = WebActivity.class.getDeclaredMethod("checkUpdate", UpdateEntityDTO.class);
        checkUpdate.setAccessible(true);
        checkUpdate.invoke(web, Utils.configBean.getUpdateEntity());
        // The shipped update entity gives a cancelable dialog with its version name as title and
        // its change text as message; OK opens the download URL as the intent's data.
        clickPositive(assertDialog("1.1", "修复已知问题", true));
        assertEquals(Uri.parse("https://line1.example/app.apk"), shadowOf(web).getNextStartedActivity().getData());

        checkUpdate.invoke(web, update("\"UpdateStatus\":2,\"VersionCode\":3"));
        // UpdateStatus 2 gives a dialog that cannot be cancelled.
        AlertDialog forced = assertDialog("1.2", "", false);
        checkUpdate.invoke(web, update("\"UpdateStatus\":1,\"VersionCode\":1"));
        checkUpdate.invoke(web, update("\"UpdateStatus\":1"));
        // VersionCode 1 and a missing VersionCode show no dialog, so the latest one is still the
        // forced one.
        assertEquals(forced, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static UpdateEntityDTO update(String fields) {
        // The fields given come first, so they must not be empty or the JSON starts with a comma.
        return new Gson().fromJson("{" + fields + ",\"VersionName\":\"1.2\",\"DownloadUrl\":\"u\"}", UpdateEntityDTO.class);
    }

    @Test
    public void bottomBarTabsDriveWebView() {
        WebActivity web = web(shipped);
        ShadowWebView view = shadowOf(webView(web));
        BottomNavigationBar bar = web.findViewById(R.id.web_bottom_navigation_bar);
        // Tab 0 loads whatever URL_CURRENT holds when it is chosen, here set directly to the
        // second line.
        Utils.URL_CURRENT = LINE2;
        bar.selectTab(0);
        assertEquals(LINE2, view.getLastLoadedUrl());
        // Two history entries give the shadow WebView somewhere to go back to.
        view.pushEntryToHistory("a");
        view.pushEntryToHistory("b");
        bar.selectTab(1);
        assertEquals(1, view.getGoBackInvocations());
        bar.selectTab(2);
        assertEquals(1, view.getGoForwardInvocations());
        bar.selectTab(3);
        assertEquals(1, view.getReloadInvocations());
        bar.selectTab(4);
        assertTrue(view.wasClearCacheCalled());
        assertEquals("缓存已清理!", ShadowToast.getTextOfLatestToast());
        bar.selectTab(5);
        // Tab 5 opens SwitchActivity for a result, which WebActivity later receives.
        assertEquals(SwitchActivity.class.getName(), shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void switchActivityPicksLineAndWebLoadsIt() {
        WebActivity web = web(shipped);
        ((BottomNavigationBar) web.findViewById(R.id.web_bottom_navigation_bar)).selectTab(5);
        // The intent that tab 5 started is reused to build SwitchActivity, so it gets the same
        // extras.
        Intent intent = shadowOf(web).getNextStartedActivity();
        SwitchActivity switcher = Robolectric.buildActivity(SwitchActivity.class, intent).setup().get();
        XUIGroupListView list = switcher.findViewById(R.id.groupLisView);
        assertEquals("请选择需要切换的线路", ((TextView) list.getChildAt(0)).getText());
        List<XUICommonListItemView> rows = views(list, XUICommonListItemView.class);
        List<SmoothCheckBox> boxes = views(list, SmoothCheckBox.class);
        for (int i = 0; i < 3; i++) {
            assertEquals("线路" + (i + 1), rows.get(i).getText());
            assertEquals(rows.get(i), boxes.get(i).getParent());
            // Only the row of CURRENT_LINE, 1 after setUp, starts checked.
            assertEquals(i == 0, boxes.get(i).isChecked());
        }
        // Clicking a box sets the current line and unchecks the others, so one line is chosen at a
        // time.
        boxes.get(2).performClick();
        assertEquals(LINE3, Utils.URL_CURRENT);
        assertEquals(3, Utils.CURRENT_LINE);
        assertFalse(boxes.get(0).isChecked());
        // Clicking a row works the same as clicking its box.
        rows.get(1).performClick();
        assertEquals(LINE2, Utils.URL_CURRENT);
        assertEquals(2, Utils.CURRENT_LINE);
        assertFalse(boxes.get(2).isChecked());
        switcher.findViewById(R.id.switchConfirm).performClick();
        assertTrue(switcher.isFinishing());
        // Confirm returns result code 1 with the chosen URL under CURRENT_URL.
        assertEquals(1, shadowOf(switcher).getResultCode());
        assertEquals(LINE2, shadowOf(switcher).getResultIntent().getStringExtra("CURRENT_URL"));
        // Passing that result back to WebActivity makes it load the chosen line.
        shadowOf(web).receiveResult(intent, 1, shadowOf(switcher).getResultIntent());
        assertEquals(LINE2, shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void payLinksAreHandedOffAsBrowsableIntents() {
        WebActivity web = web(shipped);
        // Gson fills the list as a mutable ArrayList, so a prefix can be added; with "intent:"
        // added, intent URLs count as pay links.
        Utils.configBean.getPayType().add("intent:");
        WebView view = webView(web);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The intent URL is parsed into its data, its component and selector are removed and
        // BROWSABLE is added before it is started.
        assertTrue(client.shouldOverrideUrlLoading(view, request("intent://pay#Intent;scheme=weixin;component=com.other/.Pay;SEL;action=x;end")));
        Intent pay = shadowOf(web).getNextStartedActivity();
        assertEquals(Uri.parse("weixin://pay"), pay.getData());
        assertTrue(pay.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(pay.getComponent());
        assertNull(pay.getSelector());
        assertTrue(client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp"));
        assertEquals(Uri.parse("alipays://platformapi/startapp"), shadowOf(web).getNextStartedActivity().getData());
        // An intent URL with no data is still kept from the WebView, but nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(view, "intent:#Intent;i.n=abc;end"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // A normal page is not a pay link, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(view, request(LINE2 + "page")));
    }

    @Test
    public void certificateErrorsCancelTheLoad() {
        WebActivity web = web(shipped);
        boolean[] cancelled = {false};
        // The handler only records cancel(), and no SslError is passed, so the test sees only
        // whether the app cancels the load.
        shadowOf(webView(web)).getWebViewClient().onReceivedSslError(webView(web), new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void loadErrorSwitchesToNextLine() {
        WebActivity web = web(shipped);
        WebView view = webView(web);
        // An error on an image is not for the main frame, so the line stays 1.
        shadowOf(view).getWebViewClient().onReceivedError(view, request(LINE1 + "logo.png"), ERROR);
        assertEquals(1, Utils.CURRENT_LINE);
        // An error on the page itself loads the next line, records it and shows a toast.
        shadowOf(view).getWebViewClient().onReceivedError(view, request(LINE1), ERROR);
        assertEquals(LINE2, shadowOf(view).getLastLoadedUrl());
        assertEquals(LINE2, Utils.URL_CURRENT);
        assertEquals(2, Utils.CURRENT_LINE);
        assertEquals("当前线路加载缓慢，正在切换线路...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fallbackWrapsToLineOneStopsAfterThreeSwitchesAndWaitsForNoHistory() {
        WebActivity web = web(shipped);
        WebView view = webView(web);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // While the WebView has history, an error does not switch lines.
        shadowOf(view).setCanGoBack(true);
        client.onReceivedError(view, request(LINE1), ERROR);
        assertEquals(1, Utils.CURRENT_LINE);
        shadowOf(view).setCanGoBack(false);
        Utils.CURRENT_LINE = 3;
        client.onReceivedError(view, request(LINE3), ERROR);
        assertEquals(LINE1, shadowOf(view).getLastLoadedUrl());
        assertEquals(1, Utils.CURRENT_LINE);
        client.onReceivedError(view, request(LINE1), ERROR);
        client.onReceivedError(view, request(LINE2), ERROR);
        assertEquals(3, Utils.CURRENT_LINE);
        client.onReceivedError(view, request(LINE3), ERROR);
        assertEquals(LINE3, shadowOf(view).getLastLoadedUrl());
        assertEquals(3, Utils.CURRENT_LINE);
    }

    @Test
    public void backKeyGoesBackInHistoryThenCloses() {
        WebActivity web = web(shipped);
        ShadowWebView view = shadowOf(webView(web));
        view.pushEntryToHistory("a");
        view.pushEntryToHistory("b");
        // Back is sent as down and up; the first goes back in the WebView's history through
        // AgentWeb.handleKeyEvent.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, view.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // After one step back the shadow WebView has no history left, so the second back closes
        // the screen.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }
}
