package com.cy.yyjia.mobilegameh5.sdk28;

import static com.cy.yyjia.TestSupport.exits;
import static com.cy.yyjia.TestSupport.server;
import static com.cy.yyjia.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.yyjia.TestSupport;
import com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle1;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.model.SPModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Counter appended to registered names so each login in one run uses a fresh user.
     */
    private static int users;

    /**
     * Nothing stores consent here, so the style-1 privacy dialog appears; the idle runs what the
     * launch posted.
     */
    private MainActivity firstLaunch() {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void tick() {
        // Advancing the clock one second runs delayed posts, such as the permission request that
        // follows a tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String[] requested(MainActivity main) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Fails the test if the request came with any code other than 10002.
        assertEquals(10002, request.requestCode);
        return request.requestedPermissions;
    }

    /** True when the latest screen started is cls. */
    private static boolean opened(MainActivity main, Class<?> cls) {
        // peek leaves the intent queued, so later checks can still take it.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName());
    }

    /** Answers the pending permission request as the system does (through the request's result). */
    private static void answer(MainActivity main, String permission, int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting first makes later permission checks agree with the answer delivered below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Robolectric sends permission requests as an activity started for result;
        // getNextStartedActivityForResult takes that pending request, and the result carries the
        // names and grant codes.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static ClickableSpan[] links(Dialog dialog) {
        // The links are the ClickableSpans inside the privacy text.
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tvPrivacyContent)).getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    /**
     * Depth-first search that returns the first system WebView found under view, or null when none
     * exists.
     */
    private static WebView systemWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Job 1: splash layout; a second launcher instance that is not task root closes, and only itself
    @Test
    public void launch() {
        MainActivity main = firstLaunch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_splash).getVisibility());
        assertNotNull(main.findViewById(R.id.fl_content));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, launcher);
        // A launcher intent on an activity that is not task root takes the close branch.
        shadowOf(second.get()).setIsTaskRoot(false);
        // exits being false shows the duplicate finishes rather than ending the process.
        assertFalse(exits(second::create));
        assertTrue(second.get().isFinishing());
        // The finished duplicate never set its layout, so the splash view is absent.
        assertNull(second.get().findViewById(R.id.iv_splash));
    }

    // Jobs 2, 3, 4: style-1 dialog links, OK stores consent, storage then phone-state tips and requests, init, login
    @Test
    public void consentPermissionsInit() {
        MainActivity main = firstLaunch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Set<String> urls = new HashSet<>();
        for (ClickableSpan link : links(dialog)) {
            // onClick ignores its view argument here, so null is enough.
            link.onClick(null);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class, shadowOf(intent).getIntentClass());
            urls.add(intent.getStringExtra("url"));
        }
        // Four distinct URLs means no two links share a page.
        assertEquals(4, urls.size());

        click(dialog, R.id.btn_ok);
        assertFalse(dialog.isShowing());
        assertTrue(SPModel.getIsAgree(main));
        View tip = main.findViewById(R.id.llTipContent);
        TextView title = main.findViewById(R.id.tvTitle);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(title.getText().toString().contains("储存"));
        // The request only goes out after the tick, after the tip is shown.
        tick();
        assertArrayEquals(new String[]{STORAGE}, requested(main));

        answer(main, STORAGE, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(title.getText().toString().contains("设备信息"));
        tick();
        assertArrayEquals(new String[]{PHONE}, requested(main));

        answer(main, PHONE, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.GONE, tip.getVisibility());
        waitFor(() -> opened(main, LoginActivity.class));
        // lastParams being set proves init reached the server.
        assertNotNull(server().lastParams(HttpConstants.URL_VERSION));
    }

    // Job 2: cancel opens style 2 (two links); its cancel exits, its OK goes on; Job 3: a denial exits
    @Test
    public void consentRefusedAndPermissionDenied() {
        MainActivity main = firstLaunch();
        click(ShadowDialog.getLatestDialog(), R.id.btn_cancel);
        Dialog style2 = ShadowDialog.getLatestDialog();
        assertTrue(style2.isShowing());
        assertEquals(2, links(style2).length);
        // The exit is caught, so the test survives the refusal.
        assertTrue(exits(() -> click(style2, R.id.btn_cancel)));
        assertFalse(SPModel.getIsAgree(main));
        // A dialog built with a null listener must still close on cancel without throwing.
        privacyDialogStyle1 noListener = new privacyDialogStyle1(main, null);
        noListener.show();
        click(noListener, R.id.btn_cancel);
        assertFalse(noListener.isShowing());

        // the exit was caught, so the same dialog can still be accepted
        click(style2, R.id.btn_ok);
        assertTrue(SPModel.getIsAgree(main));
        tick();
        assertArrayEquals(new String[]{STORAGE}, requested(main));
        // Denying storage ends the app instead of asking for the phone-state permission.
        assertTrue(exits(() -> answer(main, STORAGE, PackageManager.PERMISSION_DENIED)));
    }

    // Jobs 2, 4: a later launch shows no dialog; init sends the game id, fills ConfigInfo, opens login
    @Test
    public void laterLaunchInitializes() throws Exception {
        MainActivity main = TestSupport.launchInitialized().get();
        // Consent stored by launchInitialized means no privacy dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(TestSupport.setting("GAME_ID"),
                server().lastParams(HttpConstants.URL_VERSION).getJSONObject("gameInfo").getString("gameId"));
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        assertFalse(config.getLoginTypeList().isEmpty());
        assertEquals("1", config.getCheckloginTime());
        assertTrue(opened(main, LoginActivity.class));
    }

    // Job 4: an error answer to init toasts and reaches InitListener.onError (MainActivity's toast)
    @Test
    public void initErrorToasts() {
        // HttpConstants takes Config.API_URL when first used, so init sets it first
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication());
        String url = HttpConstants.URL_VERSION;
        HttpConstants.URL_VERSION = Config.API_URL + "api/none";
        try {
            TestSupport.grantPermissions();
            SPModel.setIsAgree(RuntimeEnvironment.getApplication(), true);
            MainActivity main = firstLaunch();
            waitFor(() -> ShadowToast.getLatestToast() != null
                    && ShadowToast.getLatestToast().getDuration() == Toast.LENGTH_LONG);
            assertEquals("接口不存在", ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowToast.showedCustomToast("接口不存在", R.id.text));
            // No login screen opens after a failed init.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // The URL is static and shared by later tests, so it is restored whatever happens.
            HttpConstants.URL_VERSION = url;
        }
    }

    private MainActivity loggedIn() {
        return logIn(TestSupport.launchInitialized().get());
    }

    /** Logs in through the login screen's password tab with a user registered through the server. */
    private MainActivity logIn(MainActivity main) {
        // Gives names like "main42170": nanoTime modulo 100000 plus the counter, which keeps two
        // logins apart even if the time digits repeat.
        String name = "main" + System.nanoTime() % 100000 + users++;
        TestSupport.register(name, "abc123");
        TestSupport.openLogin(main);
        // The login screen shows itself as a dialog, so its fields are reached through the latest
        // dialog.
        Dialog login = ShadowDialog.getLatestDialog();
        ((android.support.v4.view.ViewPager) login.findViewById(R.id.yyjia_sdk_loginViewPage)).setCurrentItem(2);
        ((TextView) login.findViewById(R.id.et_account)).setText(name);
        ((TextView) login.findViewById(R.id.et_password)).setText("abc123");
        click(login, R.id.btn_login);
        // The splash hiding is the sign that login finished and the game view loaded.
        waitFor(() -> main.findViewById(R.id.iv_splash).getVisibility() == View.GONE);
        return main;
    }

    // Jobs 12, 13: game WebView with game URL, cookies, SDK bridge; weixin pay goes out; back key
    @Test
    public void gameViewAndBackKey() throws Exception {
        MainActivity main = loggedIn();
        WebView web = systemWebView(main.findViewById(R.id.fl_content));
        ShadowWebView shadow = shadowOf(web);
        String gameUrl = SdkManager.getInstance().getGameUrl();
        // The game URL carries the manifest's game id as its id parameter.
        assertTrue(gameUrl.contains("&id=" + TestSupport.setting("GAME_ID")));
        assertEquals(gameUrl, shadow.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(gameUrl).contains("auth="));
        assertNotNull(shadow.getJavascriptInterface("SDK"));

        String pay = "weixin://wap/pay?prepayid=1";
        // true means the WebView does not load the weixin link, and the activity starts an intent
        // for it instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, pay));
        assertEquals(Uri.parse(pay), shadowOf(main).getNextStartedActivity().getData());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history available, back navigates inside the game page.
        shadow.setCanGoBack(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        // With no history, the first back only shows the exit toast; the second back within the
        // window ends the app.
        assertFalse(exits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_exit_app)));
        assertTrue(exits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
    }

    // Job 15: logout clears the session, shows the splash and opens the login screen again; the next
    // login replaces the game view
    @Test
    public void logout() {
        MainActivity main = loggedIn();
        // Drains every queued started screen, so opened() below sees only what logout starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop the screens started so far
        }
        SdkManager.getInstance().logout();
        assertEquals("", SPModel.getSessionId(main));
        assertFalse(SPModel.getLoginStatus(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_splash).getVisibility());
        assertTrue(opened(main, LoginActivity.class));
        logIn(main);
        // One child means the second login replaced the old game view instead of adding another.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fl_content)).getChildCount());
    }
}
