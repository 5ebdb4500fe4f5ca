/*
 * Robolectric tests of the SdkManager facade and SdkCenter after a real quick-register login.
 * loggedIn launches the game, registers, waits until the first session check reaches the server
 * stub and records SdkCenter's polling timer. cleanUp cancels every recorded timer and resets the
 * stub's check answer after each test. The static main field is the game activity that dialogOf,
 * assertLoginOpened and str read, so each test sets it first. poll sets the stub's next check
 * answer, runs a check at once and waits for the toast that answer produces.
 */
package com.cy.yyjia.sdk.center;

import static com.cy.yyjia.TestSupport.server;
import static com.cy.yyjia.TestSupport.toast;
import static com.cy.yyjia.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.*;

import com.cy.yyjia.TestSupport;
import com.cy.yyjia.mobilegameh5.sdk28.MainActivity;
import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.*;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.dialog.*;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

// Jobs 16-24, 29 through the SdkManager facade after a real login; helpers shared with SdkJsTest
@RunWith(RobolectricTestRunner.class)
public class SdkFeaturesTest {
    /**
     * The current game activity; each test sets it by launching or through loggedIn, and
     * recreation replaces it.
     */
    public static MainActivity main;
    /**
     * The quick-register name from the last loggedIn; tests also use it to build unique ids and
     * phone numbers.
     */
    private static String user;
    /**
     * Polling timers taken from SdkCenter, kept so cleanUp can cancel them.
     */
    private static final List<Timer> timers = new ArrayList<>();
    private final SdkManager sdk = SdkManager.getInstance();

    // Jobs 29, 23: after a login the facade reads give the session's values; test() shows them
    @Test
    public void facadeReadsAndDebugDialogAfterLogin() {
        loggedIn();
        String uid = SPModel.getUid(main);
        assertFalse(uid.isEmpty());
        assertEquals(uid, sdk.getUid());
        assertEquals(user, sdk.getUserName());
        // The session id must be longer than 8 characters and appear in the cookies as
        // "auth=<id>;&".
        assertTrue(sdk.getSessionId().length() > 8 && sdk.getCookies(main).contains("auth=" + sdk.getSessionId() + ";&"));
        assertEquals(1001, sdk.getGameId());
        assertEquals(HttpConstants.URL_GET_GAME_URL + "&id=1001", sdk.getGameUrl());
        assertEquals("yes", sdk.getConfigInfo().getBindAuthentication());
        // A newly registered user is not yet verified.
        assertFalse(sdk.isAuthentication());
        sdk.test();
        Dialog debug = dialogOf(DebugDialog.class);
        // endsWith is used because the label's text ends with the value.
        assertTrue(((TextView) debug.findViewById(R.id.tv_uid)).getText().toString().endsWith(uid));
        assertTrue(((TextView) debug.findViewById(R.id.tv_user_name)).getText().toString().endsWith(user));
    }

    // Jobs 16, 23: before a login the real-name and debug calls only ask to log in
    @Test
    public void realNameAndDebugNeedLogin() {
        // The game is launched without logging in.
        main = TestSupport.launchInitialized().get();
        sdk.test();
        assertEquals(str("yyj_sdk_login_first"), toast());
        // Toasts are reset so the next read can only come from realNameAuthentication.
        ShadowToast.reset();
        sdk.realNameAuthentication();
        assertEquals(str("yyj_sdk_login_first"), toast());
        assertNull(dialogOf(RealNameDialog.class));
    }

    // Job 16: an unverified user sees the real-name dialog; submit verifies and stores the data
    @Test
    public void realNameDialogVerifiesAndStores() throws Exception {
        loggedIn();
        // The login flow already shows a real-name dialog to this unverified user; closing it
        // ensures dialogOf finds the one opened by the explicit call.
        dialogOf(RealNameDialog.class).dismiss();
        sdk.realNameAuthentication();
        Dialog dialog = dialogOf(RealNameDialog.class);
        // Submitting with empty fields only prompts for the name.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(str("yyj_sdk_input_name"), toast());
        String id = "11010119900307123X";
        ((TextView) dialog.findViewById(R.id.et_user_name)).setText("张三");
        ((TextView) dialog.findViewById(R.id.et_id_num)).setText(id);
        dialog.findViewById(R.id.btn_submit).performClick();
        // Verification is asynchronous; the facade reports success once it has stored the result.
        waitFor(() -> sdk.isAuthentication());
        assertEquals("张三", sdk.getRealName());
        assertEquals(id, sdk.getIDCard());
        // The stored age must match the age in the stub's ID-card answer.
        assertEquals(server().lastAnswer(HttpConstants.URL_ID_CARD).getJSONObject("data").getString("age"), sdk.getAge());
        assertEquals(str("yyj_sdk_verify_successful"), toast());
        assertFalse(dialog.isShowing());
    }

    // Jobs 17, 18: each polling answer; the bind-phone dialog it opens binds a phone
    @Test
    public void sessionPollingAndBindPhone() {
        loggedIn();
        poll("tips", "T3提示");
        poll("idcord", "T3实名");
        // An "idcord" answer opens the real-name dialog.
        assertNotNull(dialogOf(RealNameDialog.class));
        poll("phone", "T3绑定");
        Dialog bind = dialogOf(BindPhoneDialog.class);
        // 11 digits from "1390", the last 6 characters of the name and "9"; a name ending in
        // "123456" gives "13901234569". This needs a name of at least 6 characters.
        String phone = "1390" + user.substring(user.length() - 6) + "9";
        ((TextView) bind.findViewById(R.id.et_phone)).setText(phone);
        bind.findViewById(R.id.btn_send_code).performClick();
        // The code is sent asynchronously; the stub records it once the request arrives.
        waitFor(() -> server().lastCode(phone) != null);
        ((TextView) bind.findViewById(R.id.et_code)).setText(server().lastCode(phone));
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor(() -> SPModel.isBindingPhone(main, user));
        assertEquals(str("yyj_sdk_bind_phone_success"), toast());
        JSONObject info = server().lastParams(HttpConstants.URL_BINDING_PHONE).optJSONObject("info");
        // Concatenating uid+phone and uid+to checks both fields in one assertion.
        assertEquals(SPModel.getUid(main) + phone, info.optString("uid") + info.optString("to"));

        assertTrue(SdkCenter.getInstance().isInit);
        poll("close", "T3关闭");
        // A "close" answer resets SdkCenter's init flag.
        assertFalse(SdkCenter.getInstance().isInit);
        // Earlier started intents are cleared so assertLoginOpened sees only the one opened by the
        // logout answer.
        shadowOf(main).clearNextStartedActivities();
        poll("logout", "T3下线");
        assertFalse(SPModel.getLoginStatus(main));
        assertLoginOpened();
        // a session the server no longer knows: code 1184 with the server's message
        SPModel.setCookieStr(main, "[{\"name\":\"auth\",\"value\":\"gone\"}]");
        poll("ok", "登录已失效，请重新登录");
        assertLoginOpened();
    }

    // Job 19: the coupon popup after login shows its picture and opens its page
    @Test
    public void couponPopupOpensItsPage() {
        loggedIn();
        // The coupon popup appears asynchronously after login, and its picture loads later.
        waitFor(() -> coupon() != null);
        CouponTipDialog coupon = coupon();
        ImageView picture = coupon.findViewById(R.id.iv_coupon);
        waitFor(() -> picture.getDrawable() != null);
        picture.performClick();
        assertFalse(coupon.isShowing());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The expected URL replaces "game/" and everything after it with "page/coupon";
        // ".../game/x" becomes ".../page/coupon".
        assertEquals(HttpConstants.URL_GET_GAME_URL.replaceAll("game/.*", "page/coupon"), page.getStringExtra("url"));
    }

    // Jobs 20, 21: pay opens the pay page (session cookie, SDK bridge whose result reaches the game); role upload
    @Test
    public void payAndUploadRole() throws Exception {
        loggedIn();
        sdk.pay("s1", "r1", "g1", "钻石", "6", "cp" + user, "ext");
        Intent intent = shadowOf(main).getNextStartedActivity();
        PayInfo p = (PayInfo) intent.getSerializableExtra("PAY_INFO");
        // All seven pay fields are joined with spaces so one comparison checks their order and
        // values.
        assertEquals("s1 r1 g1 钻石 6 cp" + user + " ext", String.join(" ", p.getServer(), p.getRole(),
                p.getGoodsId(), p.getGoodsName(), p.getMoney(), p.getCpOrderId(), p.getExt()));
        // The pay activity is built from the intent that pay started.
        SdkPayActivity pay = Robolectric.buildActivity(SdkPayActivity.class, intent).setup().get();
        // The pay page's cookie must carry the current session id.
        assertTrue(CookieManager.getInstance().getCookie(HttpConstants.URL_PAY).contains("auth=" + sdk.getSessionId()));
        SdkJs js = bridge(pay.findViewById(R.id.web_view));
        // A one-element array lets the anonymous listener append to a value the test reads
        // afterwards.
        String[] result = {""};
        sdk.setPayListener(new PayListener() {
            public void onSuccess(String status, String order) {
                result[0] += status + order;
            }

            public void onCancel() {
            }

            public void onError() {
                result[0] += "error";
            }
        });
        // A failed payment toasts the server's message and calls onError; a successful one toasts
        // success and calls onSuccess with status and order. Together they leave "error" +
        // "success" + "o2".
        js.payCompletion("fail", "o1", "余额不足");
        assertEquals("余额不足", toast());
        js.payCompletion("success", "o2", "");
        assertEquals(str("yyj_sdk_pay_success"), toast());
        assertEquals("errorsuccesso2", result[0]);

        String roleId = "role_" + user;
        sdk.uploadRole(roleId, "剑客", "12", "一区");
        // The upload is asynchronous; String.valueOf lets the wait continue while nothing is
        // recorded yet.
        waitFor(() -> String.valueOf(server().lastParams(HttpConstants.URL_GET_ROLE)).contains(roleId));
        JSONObject role = server().lastParams(HttpConstants.URL_GET_ROLE).getJSONObject("info");
        assertEquals(SPModel.getUid(main) + " " + roleId + " 剑客 12 一区", String.join(" ", role.getString("uid"),
                role.getString("roleId"), role.getString("roleName"), role.getString("roleLevel"), role.getString("server")));

        // deleting a sub-account names it
        HttpModel.subsidiaryAccount(main, "delete", "a7", SPModel.getUid(main), "", new CodeMsgResult() {
            public void onSuccess(String msg) {
            }

            public void onError(int code, String msg, Exception e) {
            }
        });
        waitFor(() -> server().lastParams(HttpConstants.URL_GET_ACCOUNT_INFO) != null);
        assertEquals("a7", server().lastParams(HttpConstants.URL_GET_ACCOUNT_INFO).getJSONObject("info").optString("id"));
    }

    // Job 22: the exit dialog's OK closes it, also after the system remakes the activity; exit game
    // reaches the listener; exitGame resets init
    @Test
    public void exitDialogAndExitGame() {
        // The controller is kept so the activity can be recreated later.
        ActivityController<MainActivity> game = TestSupport.launchInitialized();
        main = game.get();
        sdk.exitDialog();
        Dialog ok = dialogOf(ExitDialog.class);
        ok.findViewById(R.id.btn_ok).performClick();
        assertFalse(ok.isShowing());
        // Closing with OK leaves the SDK initialized; only exitGame resets it.
        assertTrue(SdkCenter.getInstance().isInit);
        sdk.exitGame(main);
        assertFalse(SdkCenter.getInstance().isInit);
        sdk.exitDialog();
        Dialog dialog = dialogOf(ExitDialog.class);
        // The click runs inside TestSupport.exits, and the assertion needs it to report an exit.
        assertTrue(TestSupport.exits(() -> dialog.findViewById(R.id.btn_exit_game).performClick()));
        assertFalse(dialog.isShowing());
        sdk.exitDialog();
        // The dialog is shown before recreation, so the restored dialog fragment must sit on the
        // new activity and still close on OK.
        main = game.recreate().get();
        Dialog restored = dialogOf(ExitDialog.class);
        restored.findViewById(R.id.btn_ok).performClick();
        assertFalse(restored.isShowing());
    }

    // Job 24: SDK agreement dialog: link opens the agreement (also after the system remakes the
    // activity), decline exits, agree stores consent and goes on to login
    @Test
    public void sdkAgreementDialog() {
        ActivityController<MainActivity> game = TestSupport.launchInitialized();
        main = game.get();
        shadowOf(main).clearNextStartedActivities();
        // Consent is cleared so the dialog starts from a user who has not agreed.
        SPModel.setIsAgree(main, false);
        SdkCenter.getInstance().showAgreementDialog();
        Dialog dialog = dialogOf(AgreementDialog.class);
        dialog.findViewById(R.id.tv_agreement).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(HttpConstants.URL_GET_GAME_URL.replaceAll("game/.*", "page/agreement"), link.getStringExtra("url"));
        // Declining exits and leaves consent unset.
        assertTrue(TestSupport.exits(() -> dialog.findViewById(R.id.tv_no).performClick()));
        assertFalse(SPModel.getIsAgree(main));
        SdkCenter.getInstance().showAgreementDialog();
        dialogOf(AgreementDialog.class).findViewById(R.id.tv_agree).performClick();
        assertTrue(SPModel.getIsAgree(main));
        assertLoginOpened();

        SPModel.setIsAgree(main, false);
        SdkCenter.getInstance().showAgreementDialog();
        // Recreating while the dialog shows checks that the restored dialog's link opens the same
        // titled page.
        main = game.recreate().get();
        dialogOf(AgreementDialog.class).findViewById(R.id.tv_agreement).performClick();
        assertEquals(link.getStringExtra("title"), shadowOf(main).getNextStartedActivity().getStringExtra("title"));
    }

    // launches the game and logs in through the login screen's quick register page; runs the after-login
    // steps, whose session check reaches the server
    public static void loggedIn() {
        main = TestSupport.launchInitialized().get();
        TestSupport.openLogin(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        com.flyco.tablayout.SlidingTabLayout tabs = dialog.findViewById(R.id.yyjia_sdk_loginTablayout);
        ((View) tabs.getTitleView(3).getParent()).performClick();
        TextView name = dialog.findViewById(R.id.et_account);
        // The account name is filled asynchronously and becomes the user for the test.
        waitFor(() -> name.length() > 0);
        user = name.getText().toString();
        // The agreement must be ticked or registration is refused.
        dialog.findViewById(R.id.iv_read_agreement).performClick();
        dialog.findViewById(R.id.btn_register).performClick();
        waitFor(() -> SPModel.getLoginStatus(main));
        // Advances the main looper's clock by 2 seconds so that delayed after-login steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The login is complete for these tests only once the session check has carried the
        // current session id.
        waitFor(() -> String.valueOf(server().lastParams(HttpConstants.URL_CHECKLOGIN)).contains(SPModel.getSessionId(main)));
        keepTimer();
    }

    // the polling timers started here are stopped after each test (plumbing, not asserted)
    private static void keepTimer() {
        // Reads SdkCenter's private mTimer field by reflection. The same timer may be added more
        // than once, and Timer.cancel allows repeated calls.
        timers.add(org.robolectric.util.ReflectionHelpers.getField(SdkCenter.getInstance(), "mTimer"));
    }

    @After
    public void cleanUp() {
        timers.forEach(Timer::cancel);
        timers.clear();
        // The stub's check answer is set back to "ok" with no tips, so the next test starts from a
        // normal answer.
        server().setCheckStatus("ok", "");
    }

    // sets the next poll's answer, polls at once and waits for its toast
    private static void poll(String status, String tips) {
        server().setCheckStatus(status, tips);
        // Toasts are reset so the wait matches only the toast from this check.
        ShadowToast.reset();
        SdkCenter.getInstance().checkLogin();
        // A check may replace SdkCenter's timer, so the current one is recorded again.
        keepTimer();
        waitFor(() -> tips.equals(toast()));
    }

    public static void assertLoginOpened() {
        // Waits until some activity has been started, then requires it to be the login screen.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // the showing dialog of the newest SDK dialog fragment of that type on the game activity
    public static Dialog dialogOf(Class<? extends DialogFragment> type) {
        // Idling the main looper lets pending fragment transactions finish before the fragment
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog found = null;
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            Dialog dialog = ((DialogFragment) fragment).getDialog();
            if (type.isInstance(fragment) && dialog != null && dialog.isShowing()) {
                // Later matches overwrite earlier ones, so the last showing match in the fragment
                // list wins; the result is null if none matches.
                found = dialog;
            }
        }
        return found;
    }

    // the SDK bridge on an X5 WebView (its system WebView under Robolectric)
    public static SdkJs bridge(View x5) {
        // The X5 WebView's getView gives the underlying system WebView, from which Robolectric
        // returns the interface registered as "SDK".
        return (SdkJs) shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) x5).getView()).getJavascriptInterface("SDK");
    }

    private static CouponTipDialog coupon() {
        return (CouponTipDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CouponTipDialog && d.isShowing()).findFirst().orElse(null);
    }

    private static String str(String name) {
        // Resolves a string resource by name in the game activity's package.
        return ResourceUtils.getStringByString(main, name);
    }
}
