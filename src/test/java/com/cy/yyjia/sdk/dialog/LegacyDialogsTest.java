/*
 * Robolectric tests drive the SDK's older login dialog, its register and reset dialogs and the
 * portrait web dialog. They find views by resource name, click and type into them, then idle the
 * main looper so posted work runs. Results are checked through SPModel preferences, toasts,
 * started intents and the parameters the test server last received. setUp opens the login activity
 * over an initialized game activity and installs a login listener that counts successes in
 * loggedIn, which tests wait on. The helpers all work against host: v resolves ids through
 * ResourceUtils, click idles after clicking, and bak, open and shown show or find dialogs after
 * idling.
 */
package com.cy.yyjia.sdk.dialog;

import static com.cy.yyjia.TestSupport.register;
import static com.cy.yyjia.TestSupport.server;
import static com.cy.yyjia.TestSupport.setting;
import static com.cy.yyjia.TestSupport.toast;
import static com.cy.yyjia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.TestSupport;
import com.cy.yyjia.mobilegameh5.sdk28.MainActivity;
import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LegacyDialogsTest {
    /**
     * Random user names and phone numbers keep a registration from reusing an account already on
     * the test server.
     */
    private static final Random RND = new Random();
    private MainActivity main;
    private LoginActivity host;
    /**
     * Incremented only by the onSuccess of the listener set in setUp; tests wait for it to reach 1
     * after a login or quick register.
     */
    private int loggedIn;

    @Before
    public void setUp() {
        // main is the game activity; host is the login activity on which every dialog in these
        // tests is shown and whose preferences are read.
        main = TestSupport.launchInitialized().get();
        host = TestSupport.openLogin(main);
        // Only onSuccess is counted; errors and cancels are ignored, so a refused login shows up
        // as loggedIn staying 0.
        SdkManager.getInstance().setLoginListener(new LoginListener() {
            public void onSuccess() {
                loggedIn++;
            }

            public void onError(String msg) {
            }

            public void onCancel() {
            }
        });
    }

    // Job 25: account list (SpinnerListAdapter): remembered users, delete one, clear record
    @Test
    public void legacyAccountList() {
        // Two remembered users with userb2 as the last-used name, so the login dialog fills its
        // account field with userb2.
        SPModel.setLoginUser(host, "usera1", "pass11");
        SPModel.setLoginUser(host, "userb2", "pass22");
        SPModel.setUserName(host, "userb2");
        SPModel.setThirdLogin(host, false);
        LoginDialogBak d = bak();
        ListView lv = v(d, "lv_account_list");
        assertEquals("userb2", text(d, "et_account"));
        click(d, "iv_account_list");
        assertEquals(View.VISIBLE, lv.getVisibility());
        // Three rows: the two remembered users plus the clear-record row appended last.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals(str("yyj_sdk_clear_record"), lv.getAdapter().getItem(2));
        // delete the current account: gone from the list and from the fields
        lv.getAdapter().getView(0, null, lv).findViewById(id("iv_delete")).performClick();
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("usera1", lv.getAdapter().getItem(0));
        assertEquals("", text(d, "et_account"));
        assertEquals("", SPModel.getUserName(host));
        // clear record (last item) forgets all
        lv.performItemClick(null, 1, 1);
        assertEquals(0, lv.getAdapter().getCount());
        assertTrue(SPModel.getLoginUserList(host).isEmpty());
        // The list hides itself once no remembered users are left.
        assertEquals(View.GONE, lv.getVisibility());
    }

    // Job 25: login refused by the server toasts and clears; picking a remembered user logs in
    @Test
    public void legacyLogin() {
        String name = name();
        // The user exists on the server and is remembered locally with the correct password, while
        // the field is then typed with a wrong one.
        register(name, "pass123");
        SPModel.setLoginUser(host, name, "pass123");
        LoginDialogBak d = bak();
        type(d, "et_account", name);
        type(d, "et_password", "wrong12");
        click(d, "btn_login");
        waitFor(() -> toast() != null);
        assertFalse(SPModel.getLoginStatus(host));
        assertEquals(0, loggedIn);
        ((ListView) v(d, "lv_account_list")).performItemClick(null, 0, 0);
        waitFor(() -> loggedIn == 1);
        assertEquals(name, server().lastParams(HttpConstants.URL_LOGIN).optJSONObject("userInfo").optString("userName"));
        assertTrue(SPModel.getLoginStatus(host));
        assertFalse(SPModel.getSessionId(host).isEmpty());
        assertEquals(name, SPModel.getUserName(host));
        assertFalse(d.isAdded());
    }

    // Job 25: forgot password, register now, one-click register, WeChat, auto-login, show password
    @Test
    public void legacyControls() {
        LoginDialogBak d = bak();
        ImageView auto = v(d, "iv_auto_login");
        // Auto login starts on, so the first click turns it off and swaps the icon to the
        // unchecked drawable; the second turns it back on.
        click(d, "iv_auto_login");
        assertFalse(SPModel.getAutoLoginStatus(host));
        assertEquals(ResourceUtils.getIdByDrawable(host, "yyj_sdk_ic_uncheck"), shadowOf(auto.getDrawable()).getCreatedFromResId());
        click(d, "iv_auto_login");
        assertTrue(SPModel.getAutoLoginStatus(host));
        EditText pw = v(d, "et_password");
        click(d, "iv_show_password");
        // The show-password toggle switches between the visible-password and the password input
        // variations.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pw.getInputType());
        click(d, "iv_show_password");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getInputType());
        // WeChat through the installed mediator app of the manifest, answer for request 1000
        String mediator = setting("MEDIATOR_SDK_PACKAGE_NAME");
        // The mediator package named by the manifest setting is installed in the shadow package
        // manager; the WeChat click must then start that package's MainActivity for result with
        // request code 1000 and way=weixin.
        PackageInfo pi = new PackageInfo();
        pi.packageName = mediator;
        shadowOf(host.getPackageManager()).installPackage(pi);
        assertEquals(View.VISIBLE, v(d, "ll_wx_login").getVisibility());
        click(d, "ll_wx_login");
        ShadowActivity.IntentForResult wx = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1000, wx.requestCode);
        assertEquals(mediator + ".MainActivity", wx.intent.getComponent().getClassName());
        assertEquals("weixin", wx.intent.getStringExtra("way"));

        // Each link is clicked on a newly shown login dialog; shown() then finds an added dialog
        // of the expected class.
        click(bak(), "tv_forget_password");
        assertNotNull(shown(ResetPasswordDialog.class));
        click(bak(), "tv_register_now");
        assertNotNull(shown(TelRegisterDialog.class)); // init lists account and phone
        LoginDialogBak last = bak();
        // The tourist login closes the login dialog and opens the one-click register dialog; the
        // name it shows must be the one sent with the quick-register request.
        click(last, "ll_tourist_login");
        assertFalse(last.isAdded());
        OneRegisterDialog one = shown(OneRegisterDialog.class);
        String user = text(one, "tv_account");
        click(one, "btn_enter_game");
        waitFor(() -> loggedIn == 1);
        assertEquals(user, server().lastParams(HttpConstants.URL_QUICKREG).optJSONObject("userInfo").optString("userName"));
        assertEquals(user, SPModel.getUserName(host));
        assertTrue(SPModel.getLoginStatus(host));
    }

    // Job 26: account register checks, agreement link, save the panel, register, switch to phone
    @Test
    public void commonRegister() {
        CommonRegisterDialog d = open(new CommonRegisterDialog());
        String name = name();
        // Checks run in this order: account format, password length, agreement, then matching
        // passwords. Each call below gets past one more of them, e.g. a valid name and abc123
        // fails only on the unticked agreement.
        refused(d, "1badname", "abc123", "abc123", "yyj_sdk_common_account_input_tip");
        refused(d, name, "12", "12", "yyj_sdk_password_input_tip");
        refused(d, name, "abc123", "abc123", "yyj_sdk_please_consent_to_registration_agreement");
        click(d, "iv_read_agreement");
        refused(d, name, "abc123", "abc124", "yyj_sdk_password_different");
        click(d, "tv_agreement");
        // The agreement link opens WebViewActivity with the configured agreement URL in the url
        // extra.
        Intent link = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(SdkManager.getInstance().getConfigInfo().getAgreement(), link.getStringExtra("url"));
        click(d, "btn_save_screen");
        assertEquals(str("yyj_sdk_save_screen_success"), toast());
        // Saving the panel writes an image into the public Pictures directory; the first file
        // there must be non-empty.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertTrue(saved != null && saved.length > 0 && saved[0].length() > 0);
        // Name and abc123 are still in the fields from the last refused call, so fixing the repeat
        // field makes the form valid.
        type(d, "et_repeat_password", "abc123");
        click(d, "btn_enter_game");
        waitFor(() -> str("yyj_sdk_register_success").equals(toast()));
        assertEquals(name, server().lastParams(HttpConstants.URL_REGISTER).optJSONObject("userInfo").optString("userName"));
        // A successful registration starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(open(new CommonRegisterDialog()), "tv_change_tel_register");
        assertNotNull(shown(TelRegisterDialog.class));
    }

    // Job 27: phone register with the code the server sent; the app sends and stores the new user
    @Test
    public void telRegister() throws Exception {
        TelRegisterDialog d = open(new TelRegisterDialog());
        // 139 followed by 10000000 to 99999999 gives an 11-digit number, e.g. 13912345678.
        String phone = "139" + (10000000 + RND.nextInt(90000000));
        type(d, "et_phone", phone);
        click(d, "tv_get_code");
        waitFor(() -> toast() != null);
        // Clears the get-code toast so the following waitFor only sees the toast of the register
        // attempt.
        ShadowToast.reset();
        // The wrong code 000000 is refused, so no user name is stored.
        type(d, "et_code", "000000");
        type(d, "et_password", "abc123");
        click(d, "btn_register");
        waitFor(() -> toast() != null);
        assertEquals("", SPModel.getUserName(host));
        // lastCode gives the code the test server issued for this phone.
        type(d, "et_code", server().lastCode(phone));
        click(d, "btn_register");
        waitFor(() -> str("yyj_sdk_register_success").equals(toast()));
        assertEquals(phone, SPModel.getUserName(host));
        assertEquals("abc123", SPModel.getPassword(host));
        JSONObject sent = server().lastParams(HttpConstants.URL_REGISTER).getJSONObject("userInfo");
        // Joining the four fields lets a single assertion show every mismatch at once.
        assertEquals(String.join(" ", phone, "abc123", "phone", server().lastCode(phone)), String.join(" ",
                sent.getString("userName"), sent.getString("password"), sent.getString("regType"), sent.getString("code")));
    }

    // Job 28: portrait web dialog loads its URL, tab colours, a single key press, an op=logout URL logs out
    @Test
    public void portraitWebDialog() {
        // Marks the game activity as logged in so the logout URL has a login to clear.
        SPModel.setLoginStatus(main, true);
        // A one-element array lets the lambda count calls.
        int[] passwordChanged = new int[1];
        // the game sets this listener; the op=logout page reports through it
        SdkManager.getInstance().setChangePasswordListener(() -> passwordChanged[0]++);
        String url = Config.API_URL + "page/agreement?a=1";
        WebViewPortraitDialog d = new WebViewPortraitDialog(main, url);
        d.showDialog(main);
        idle();
        // The Tencent WebView wraps a system WebView here, whose shadow records loads, back
        // navigation and the WebViewClient.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) v(d, "web_view")).getView();
        // The dialog appends Globals.URL_CHANNEL to the URL it is given.
        assertEquals(url + Globals.URL_CHANNEL, shadowOf(web).getLastLoadedUrl());
        TextView tab = v(d, "tv_webview_youxi");
        tab.performClick();
        assertEquals(main.getColor(R.color.yyj_sdk_webview_text_selected), tab.getCurrentTextColor());
        assertEquals(main.getColor(R.color.white), ((TextView) v(d, "tv_webview_wode")).getCurrentTextColor());
        // one key press is no double press: the page goes back on the second
        shadowOf(web).setCanGoBack(true);
        Dialog window = d.getDialog();
        // Only the ACTION_DOWN of the second press is sent, so goBack is counted on key down.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Calling the WebViewClient directly stands for the page navigating to a URL carrying
        // op=logout. After idling, the login is cleared, the change-password listener has run
        // once, the dialog is removed and LoginActivity is started.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&op=logout");
        idle();
        assertFalse(SPModel.getLoginStatus(main));
        assertEquals(1, passwordChanged[0]);
        assertFalse(d.isAdded());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * All three fields are overwritten on each call while the agreement tick persists between
     * calls; the toast must equal the named string resource exactly.
     */
    private void refused(CommonRegisterDialog d, String name, String pw, String repeat, String tip) {
        type(d, "et_account", name);
        type(d, "et_password", pw);
        type(d, "et_repeat_password", repeat);
        click(d, "btn_enter_game");
        assertEquals(str(tip), toast());
    }

    // shows a register dialog, which is as wide as its layout (320dp), not as its narrowest line
    private <T extends BaseDialog> T open(T d) {
        d.showDialog(host);
        idle();
        // The width is in pixels, so at density 2.0 the view must be at least 640 pixels wide.
        assertTrue(d.getView().getWidth() >= 320 * host.getResources().getDisplayMetrics().density);
        return d;
    }

    private LoginDialogBak bak() {
        LoginDialogBak d = new LoginDialogBak(host); // its constructor shows it
        // Idling runs the pending show so the dialog's view exists for v().
        idle();
        return d;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(Class<T> type) {
        idle();
        for (Fragment f : host.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return (T) f;
            }
        }
        return null;
    }

    private static String name() {
        // t plus a number from 100000000 to 999999999, e.g. t123456789, always ten characters.
        return "t" + (100000000 + RND.nextInt(900000000));
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as fragment commits and UI updates posted
        // by a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int id(String name) {
        // Ids are looked up by name at runtime through ResourceUtils, not through R constants.
        return ResourceUtils.getIdById(host, name);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V v(Fragment f, String name) {
        // The unchecked cast fails with ClassCastException at the caller's assignment if the view
        // is of another type.
        return (V) f.getView().findViewById(id(name));
    }

    private void click(Fragment f, String name) {
        // Idling after each click makes its posted effects visible to the next assertion.
        v(f, name).performClick();
        idle();
    }

    private void type(Fragment f, String name, String text) {
        ((EditText) v(f, name)).setText(text);
    }

    private String text(Fragment f, String name) {
        return ((TextView) v(f, name)).getText().toString();
    }

    private String str(String name) {
        return ResourceUtils.getStringByString(host, name);
    }
}
