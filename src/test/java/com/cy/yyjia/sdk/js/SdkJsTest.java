/*
 * Calls the game WebView's JavaScript bridge directly, as the page would, and checks the intents
 * it starts, the SPModel flags it sets and the three buttons of the logout dialog. The logged-in
 * game activity, bridge and dialog lookups and cleanup come from SdkFeaturesTest. next() pops the
 * activity's next started intent, so each assertion consumes the intent of the call just before
 * it.
 */
package com.cy.yyjia.sdk.js;

import static com.cy.yyjia.sdk.center.SdkFeaturesTest.assertLoginOpened;
import static com.cy.yyjia.sdk.center.SdkFeaturesTest.bridge;
import static com.cy.yyjia.sdk.center.SdkFeaturesTest.dialogOf;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.cy.yyjia.TestSupport;
import com.cy.yyjia.mobilegameh5.sdk28.MainActivity;
import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkFeaturesTest;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.model.SPModel;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Job 14: the SDK bridge as the game page calls it (payCompletion: on the pay page in SdkFeaturesTest)
@RunWith(RobolectricTestRunner.class)
public class SdkJsTest {
    /**
     * When this package is installed, game play, pay and transaction calls open its MainActivity
     * with type and data extras instead of viewing a URL.
     */
    private static final String APP = Config.APP_PACKAGE_NAME;
    private static final String DOWNLOAD = "https://dl.example/app.apk";
    private MainActivity main;

    @After
    public void tearDown() {
        // Cleanup is delegated to SdkFeaturesTest, whose loggedIn() set up the activity this test
        // borrows.
        new SdkFeaturesTest().cleanUp();
    }

    @Test
    public void bridgeOnTheGamePage() {
        SdkFeaturesTest.loggedIn();
        main = SdkFeaturesTest.main;
        ViewGroup content = main.findViewById(R.id.fl_content);
        // The game WebView is the last child of fl_content.
        com.tencent.smtt.sdk.WebView game = (com.tencent.smtt.sdk.WebView) content.getChildAt(content.getChildCount() - 1);
        SdkJs js = bridge(game);

        // QQ: false when nothing opens it
        shadowOf(main.getApplication()).checkActivities(true);
        assertFalse(js.openQQChart("12345"));
        assertFalse(js.joinQQGroup("k1"));
        shadowOf(main.getApplication()).checkActivities(false);
        assertTrue(js.openQQChart("12345"));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", next().getDataString());
        assertTrue(js.joinQQGroup("k1"));
        assertTrue(next().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));

        js.onAutoLoginAction(false);
        assertFalse(SPModel.getAutoLoginStatus(main));
        js.onFloatStatusAction(true);
        assertTrue(SPModel.getHideFloatBall(main));

        // Without the platform app, game play views a download portal URL, and pay and transaction
        // detail view the URL they are given.
        js.onGamePlayAction("{}", "com.other.game");
        assertTrue(view(next()).startsWith("https://www.download-portal.example/index.php?ac=app"));
        js.onPayAction(DOWNLOAD);
        assertEquals(DOWNLOAD, view(next()));
        js.openAppTransactionDetail(DOWNLOAD, "{}");
        assertEquals(DOWNLOAD, view(next()));
        // the platform app installed: its page
        PackageInfo app = new PackageInfo();
        app.packageName = APP;
        shadowOf(main.getPackageManager()).installPackage(app);
        js.onGamePlayAction("{\"g\":1}", "com.other.game");
        assertPlatform("detail", "{\"g\":1}");
        js.onPayAction(DOWNLOAD);
        assertPlatform("pay", "");
        js.openAppTransactionDetail(DOWNLOAD, "{\"t\":2}");
        assertPlatform("transactionDetail", "{\"t\":2}");

        android.webkit.WebView system = (android.webkit.WebView) game.getView();
        // Loading a blank page first shows that the change button reloads the game URL.
        system.loadUrl("about:blank");
        // The change button reloads the game, cancel keeps the login, and ok logs out, shows the
        // splash and opens login.
        logoutDialogButton(js, R.id.btn_change);
        assertEquals(SdkManager.getInstance().getGameUrl(), shadowOf(system).getLastLoadedUrl());
        logoutDialogButton(js, R.id.btn_cancel);
        assertTrue(SPModel.getLoginStatus(main));
        logoutDialogButton(js, R.id.btn_ok);
        assertFalse(SPModel.getLoginStatus(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_splash).getVisibility());
        assertLoginOpened();
        // logout and switchAccount open login without a dialog.
        js.logout();
        assertLoginOpened();
        js.switchAccount();
        assertLoginOpened();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(main, WebViewActivity.class).putExtra("url", DOWNLOAD)).setup().get();
        bridge(page.findViewById(R.id.web_view)).webBack();
        assertTrue(page.isFinishing());
        // webBack finishes a WebViewActivity, while on the game page TestSupport.exits reports
        // false.
        assertFalse(TestSupport.exits(js::webBack));
    }

    private void logoutDialogButton(SdkJs js, int button) {
        js.onAccountLogoutAction();
        Dialog dialog = dialogOf(LogoutDialog.class);
        dialog.findViewById(button).performClick();
        // Every button must close the dialog.
        assertFalse(dialog.isShowing());
    }

    private void assertPlatform(String type, String data) {
        Intent intent = next();
        // The component flattens as package/class, e.g. APP/APP.activity.MainActivity.
        assertEquals(APP + "/" + APP + ".activity.MainActivity", intent.getComponent().flattenToString());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(data, intent.getStringExtra("data"));
    }

    private static String view(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }
}
