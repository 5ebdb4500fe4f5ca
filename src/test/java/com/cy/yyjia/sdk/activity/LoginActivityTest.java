/*
 * Robolectric tests that drive the SDK login screen end to end. Each test starts from an
 * initialized game activity and opens the login activity and its dialog. It then works the
 * dialog's views by resource name through small helpers that resolve ids, type text, click and
 * switch tabs. Results are read back from three places: the server stub's recorded request
 * parameters, answers and sent codes; the session state stored through SPModel; and the game
 * activity's content and splash views. Every view helper reads the login and dialog fields, so a
 * test that works another screen points them at it and restores them afterwards.
 */
package com.cy.yyjia.sdk.activity;

import static com.cy.yyjia.TestSupport.openLogin;
import static com.cy.yyjia.TestSupport.register;
import static com.cy.yyjia.TestSupport.server;
import static com.cy.yyjia.TestSupport.setting;
import static com.cy.yyjia.TestSupport.toast;
import static com.cy.yyjia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.yyjia.TestSupport;
import com.cy.yyjia.mobilegameh5.sdk28.MainActivity;
import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.flyco.tablayout.SlidingTabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The value from uniq starts at a random 11-digit number from 13000000000 to 13899999999, so
     * it can serve as a phone number or an account name. Each uniq call increments it, so values
     * within a run do not repeat.
     */
    private static long seq = 13000000000L + new Random().nextInt(900000000);
    private MainActivity main;
    /**
     * The login activity whose resources and package manager the helpers use.
     */
    private LoginActivity login;
    /**
     * The dialog whose views every helper finds, types into and clicks; tests reassign it when
     * another dialog becomes the one under test.
     */
    private Dialog dialog;

    @Before
    public void setUp() {
        // launchInitialized returns an activity controller; only the started game activity is
        // kept.
        main = TestSupport.launchInitialized().get();
        open();
    }

    // Job 5: four titled tabs; only the selected tab has no background; the dialog made without
    // its activity (as the system remakes it) shows the same
    @Test
    public void loginDialogTabsFollowTheSelection() {
        assertTrue(dialog.isShowing());
        SlidingTabLayout tabs = v("yyjia_sdk_loginTablayout");
        String[] titles = {"quicklogin", "phonelogin", "passwordlogin", "reg"};
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            // Checking that the title text is not empty keeps the next comparison from passing on
            // two empty strings.
            assertNotEquals("", s("yyj_sdk_login_" + titles[i]));
            assertEquals(s("yyj_sdk_login_" + titles[i]), tabs.getTitleView(i).getText().toString());
        }
        // Tab 0 is the one selected when the dialog opens.
        assertBackgrounds(tabs, 0);
        page(2);
        assertBackgrounds(tabs, 2);
        assertEquals(2, ((ViewPager) v("yyjia_sdk_loginViewPage")).getCurrentItem());
        // A dialog made with the no-argument constructor and shown through the support fragment
        // manager; it is re-read from ShadowDialog because v searches the dialog field.
        new LoginDialog().show(login.getSupportFragmentManager(), "LoginDialog");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(4, ((SlidingTabLayout) v("yyjia_sdk_loginTablayout")).getChildCount());
    }

    // Job 6: refusals, a wrong password clears the session, success stores it and opens the game;
    // the next login screen prefills the user; the eye shows and hides the password
    @Test
    public void passwordLogin() {
        page(2);
        // With no account typed, the login is refused locally with the empty-name toast.
        click("btn_login");
        assertEquals(s("yyj_sdk_user_name_is_empty"), toast());
        String name = uniq();
        register(name, "pass1234");
        type("et_account", name);
        // A two-character password is refused with the password tip before any request.
        type("et_password", "12");
        click("btn_login");
        assertEquals(s("yyj_sdk_password_input_tip"), toast());
        // Stale session values are seeded so the test can see the failed login clear them.
        SPModel.setLoginStatus(login, true);
        SPModel.setSessionId(login, "stale");
        SPModel.setCookies(login, "auth=stale;&");
        type("et_password", "wrong123");
        click("btn_login");
        // The login request finishes asynchronously, so the test waits until the session id has
        // been cleared.
        waitFor(() -> SPModel.getSessionId(login).isEmpty());
        assertEquals("用户名或密码错误", toast());
        assertFalse(SPModel.getLoginStatus(login));
        assertEquals("", SPModel.getCookies(login));
        // A failed login leaves the login dialog open.
        assertTrue(dialog.isShowing());
        type("et_password", "pass1234");
        click("btn_login");
        waitFor(() -> loggedIn(main));
        assertSession(name);
        assertEquals("pass1234", SPModel.getPassword(login));
        // Logging out and opening a fresh login screen checks that the stored name and password
        // are prefilled.
        SdkManager.getInstance().logout();
        open();
        page(2);
        assertEquals(name, text("et_account"));
        assertEquals("pass1234", text("et_password"));
        EditText password = v("et_password");
        // Each tap on the eye toggles the password field between shown and hidden text.
        click("iv_seepassword");
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click("iv_seepassword");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    // Job 7: phone login with a code sent for "login"
    @Test
    public void phoneLogin() throws Exception {
        page(1);
        String phone = uniq();
        type("et_phone", phone);
        // Sending a code is asynchronous; the sent toast marks that the stub has answered.
        click("btn_send_code");
        waitFor(() -> s("yyj_sdk_login_code_sent").equals(toast()));
        // The stub records the last parameters sent to each URL; the code request carries its
        // fields under "info".
        JSONObject info = server().lastParams(HttpConstants.URL_GET_CODE).getJSONObject("info");
        assertEquals("login", info.getString("codeType"));
        assertEquals(phone, info.getString("contact"));
        // The stub keeps the code it issued for each contact, so the test can type the right one.
        type("et_code", server().lastCode(phone));
        click("btn_login");
        waitFor(() -> loggedIn(main));
        assertSession(phone);
    }

    // Job 8: quick register prefills (a password of its own for each account), needs the agreement ticked, links, then logs in
    @Test
    public void quickRegister() throws Exception {
        page(3);
        EditText account = v("et_account");
        // The quick-register page fills the account name asynchronously.
        waitFor(() -> account.length() > 0);
        String quickName = account.getText().toString();
        // The prefilled name must equal the quickName in the stub's last version answer, under
        // data.baseInfo.
        assertEquals(server().lastAnswer(HttpConstants.URL_VERSION).getJSONObject("data")
                .getJSONObject("baseInfo").getString("quickName"), quickName);
        String password = text("et_password");
        assertTrue(Utils.validatePass(password));
        LoginActivity first = login;
        Dialog firstDialog = dialog;
        // A second login screen is built and made current so that page and text read its
        // quick-register page. Its password must differ from the first screen's. The first screen
        // is then restored.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        page(3);
        assertNotEquals(password, text("et_password"));
        login = first;
        dialog = firstDialog;
        // Registering without ticking the agreement is refused with a toast.
        click("btn_register");
        assertEquals(s("yyj_sdk_please_consent_to_registration_agreement"), toast());
        click("tv_agreement");
        // Each link opens WebViewActivity with a URL ending in its page path.
        assertTrue(nextStarted(WebViewActivity.class).getStringExtra("url").endsWith("/page/agreement"));
        click("tv_privacy");
        assertTrue(nextStarted(WebViewActivity.class).getStringExtra("url").endsWith("/page/privacy"));
        click("iv_read_agreement");
        click("btn_register");
        waitFor(() -> loggedIn(main));
        // The quick registration is sent to the login URL with regType "quickreg".
        assertEquals("quickreg", server().lastParams(HttpConstants.URL_LOGIN).getJSONObject("userInfo").getString("regType"));
        assertSession(quickName);
    }

    // Job 9: platform app missing (toast); WeChat through the manifest's mediator app; platform app installed (opened)
    @Test
    public void quickLoginThroughOtherApps() throws Exception {
        // No platform app is installed yet, so app login only shows the install toast.
        click("btn_app_login");
        assertEquals("请先安装APP，再尝试快捷登录", toast());
        // setting reads the named value MEDIATOR_SDK_PACKAGE_NAME; once that package is installed,
        // the WeChat button shows.
        String mediator = setting("MEDIATOR_SDK_PACKAGE_NAME");
        install(mediator);
        assertEquals(View.VISIBLE, v("btn_wechat_login").getVisibility());
        click("btn_wechat_login");
        // WeChat login is started for a result with request code 1000, an explicit component in
        // the mediator package and way=weixin.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        assertEquals(mediator, asked.intent.getComponent().getPackageName());
        assertEquals("weixin", asked.intent.getStringExtra("way"));
        // Robolectric also records a start-for-result in the plain started-intent list, so it is
        // popped here and the later read gets the intent from the app-login click.
        shadowOf(login).getNextStartedActivity();
        String openId = uniq();
        // The mediator's answer is fed back as the result for the same intent, carrying uid,
        // openId and nickName.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", openId).putExtra("openId", openId).putExtra("nickName", "微信用户"));
        waitFor(() -> loggedIn(main));
        JSONObject user = server().lastParams(HttpConstants.URL_LOGIN).getJSONObject("userInfo");
        assertEquals("weixin", user.getString("regType"));
        assertEquals(openId, user.getString("openId"));
        assertTrue(SPModel.getLoginStatus(login));
        assertFalse(SPModel.getSessionId(login).isEmpty());
        // Once the platform app package is installed, app login opens that app's MainActivity and
        // passes this package's name.
        install(Config.APP_PACKAGE_NAME);
        click("btn_app_login");
        Intent app = shadowOf(login).getNextStartedActivity();
        assertEquals(Config.APP_PACKAGE_NAME + ".activity.MainActivity", app.getComponent().getClassName());
        assertEquals(login.getPackageName(), app.getStringExtra("packageName"));
    }

    // Job 10: forgot password: code, reset, then the new password logs in
    @Test
    public void forgotPassword() throws Exception {
        String phone = uniq();
        register(phone, "oldpass1");
        page(2);
        // Forgot-password opens a separate reset dialog; the login dialog is kept so the test can
        // return to it.
        click("tv_forgetpassword");
        Dialog loginDialog = dialog;
        // The reset dialog becomes current, so the helpers type into and click its views.
        Dialog reset = dialog = ShadowDialog.getLatestDialog();
        type("et_phone", phone);
        click("btn_send_code");
        waitFor(() -> s("yyj_sdk_login_code_sent").equals(toast()));
        // The reset flow asks for its code with codeType "lostPasswd".
        assertEquals("lostPasswd", server().lastParams(HttpConstants.URL_GET_CODE).getJSONObject("info").getString("codeType"));
        type("et_code", server().lastCode(phone));
        type("et_password", "newpass1");
        click("btn_submit");
        // The reset request is asynchronous; the reset dialog closes on success.
        waitFor(() -> !reset.isShowing());
        assertEquals(s("yyj_sdk_login_reset_success"), toast());
        // Back on the login dialog, the new password must log in.
        dialog = loginDialog;
        type("et_account", phone);
        type("et_password", "newpass1");
        click("btn_login");
        waitFor(() -> loggedIn(main));
        assertSession(phone);
    }

    // Job 11: a later launch logs in silently with the stored session (loading dialog with the name,
    // no login screen) and starts the session checks; its switch-account button logs out; an unknown
    // session falls back to login
    @Test
    public void silentRelogin() throws Exception {
        String name = uniq();
        register(name, "pass1234");
        page(2);
        type("et_account", name);
        type("et_password", "pass1234");
        click("btn_login");
        waitFor(() -> loggedIn(main));
        // The session id and the count of shown dialogs are taken before the relaunch. The session
        // is expected to change, and the loading dialog is searched only among dialogs shown after
        // this point.
        String before = SPModel.getSessionId(login);
        int shown = ShadowDialog.getShownDialogs().size();
        // A second game activity reads the stored login state and must log in without starting the
        // login screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> loggedIn(again));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertNotEquals(before, SPModel.getSessionId(again));
        assertSession(name);
        // String.valueOf turns a missing parameter set into "null", so the wait simply continues
        // until the check-login request carries the new session id.
        waitFor(() -> String.valueOf(server().lastParams(HttpConstants.URL_CHECKLOGIN)).contains(SPModel.getSessionId(again)));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The loading dialog is recognised as the new dialog that contains a tv_user_name view.
        Dialog loading = dialogs.subList(shown, dialogs.size()).stream()
                .filter(d -> d.findViewById(id("tv_user_name")) != null).findFirst().get();
        assertEquals(name, ((TextView) loading.findViewById(id("tv_user_name"))).getText().toString());
        // Switching account clears the login status and cookies, shows the splash again and starts
        // the login screen.
        loading.findViewById(id("btn_switch_account")).performClick();
        assertFalse(SPModel.getLoginStatus(again));
        assertEquals("", SPModel.getCookies(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_splash).getVisibility());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Login state is stored with a session the stub does not know, so the next launch's auth
        // request fails.
        SPModel.setLoginStatus(again, true);
        SPModel.setCookieStr(again, "[{\"name\":\"auth\",\"value\":\"nope\"}]");
        SPModel.setCookies(again, "auth=nope;&");
        SPModel.setSessionId(again, "nope");
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The failed silent login ends in the login screen being started, which the test waits
        // for.
        waitFor(() -> shadowOf(third).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        // The auth request sends the cookie value taken from the stored cookie string.
        assertEquals("nope", server().lastParams(HttpConstants.URL_AUTH).getJSONArray("cookies").getJSONObject(0).getString("value"));
        assertFalse(SPModel.getLoginStatus(third));
        assertEquals("", SPModel.getCookies(third));
        assertEquals("", SPModel.getSessionId(third));
        assertFalse(loggedIn(third));
    }

    /**
     * The login dialog is taken as the newest dialog right after openLogin, so nothing else may
     * show a dialog in between.
     */
    private void open() {
        login = openLogin(main);
        dialog = ShadowDialog.getLatestDialog();
    }

    private static String uniq() {
        return String.valueOf(seq++);
    }

    /**
     * Resolves a view id by resource name in the login activity's package.
     */
    private int id(String name) {
        return ResourceUtils.getIdById(login, name);
    }

    private String s(String name) {
        return ResourceUtils.getStringByString(login, name);
    }

    /**
     * The returned type is unchecked; a wrong type fails with a ClassCastException at the caller.
     */
    private <T extends View> T v(String name) {
        return dialog.findViewById(id(name));
    }

    private String text(String name) {
        return ((TextView) v(name)).getText().toString();
    }

    private void type(String name, String text) {
        ((EditText) v(name)).setText(text);
    }

    /**
     * The waitFor with a condition that is already true follows each click before the test goes
     * on.
     */
    private void click(String name) {
        v(name).performClick();
        waitFor(() -> true);
    }

    private void page(int i) {
        ((View) ((SlidingTabLayout) v("yyjia_sdk_loginTablayout")).getTitleView(i).getParent()).performClick();
        waitFor(() -> true);
    }

    /**
     * Logged in means the game's content frame has at least one child and the splash is gone.
     */
    private static boolean loggedIn(MainActivity m) {
        return ((ViewGroup) m.findViewById(R.id.fl_content)).getChildCount() > 0
                && m.findViewById(R.id.iv_splash).getVisibility() == View.GONE;
    }

    private static void assertBackgrounds(SlidingTabLayout tabs, int selected) {
        for (int i = 0; i < 4; i++) {
            // Only the selected tab has a null background; each other tab must have one.
            assertEquals(i == selected, ((View) tabs.getTitleView(i).getParent()).getBackground() == null);
        }
    }

    // session id = the auth cookie, cookies "auth=..;&uid=..;&", user and login status stored
    private void assertSession(String name) {
        String sid = SPModel.getSessionId(login);
        assertFalse(sid.isEmpty());
        assertFalse(SPModel.getUid(login).isEmpty());
        // For example, session id "abc" and uid "7" must give cookies "auth=abc;&uid=7;&".
        assertEquals("auth=" + sid + ";&uid=" + SPModel.getUid(login) + ";&", SPModel.getCookies(login));
        assertTrue(SPModel.getCookieStr(login).contains(sid));
        assertEquals(name, SPModel.getUserName(login));
        assertTrue(SPModel.getLoginStatus(login));
    }

    private Intent nextStarted(Class<?> activity) {
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Pops the next started intent and fails unless it targets the given activity class.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Adds the package to Robolectric's package manager, so the SDK's checks for that package
        // see it as installed.
        shadowOf(login.getPackageManager()).installPackage(info);
    }
}
