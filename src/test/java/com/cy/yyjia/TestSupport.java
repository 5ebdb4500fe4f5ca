package com.cy.yyjia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.yyjia.mobilegameh5.sdk28.MainActivity;
import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/** Shared test plumbing: the server stand-in at the manifest's BASE_HOST_NAME, waiting for answers, exits. */
public final class TestSupport {
    private static PlatformServer server;

    private TestSupport() {
    }

    /** The server stand-in, started once on the port of the manifest's BASE_HOST_NAME setting. */
    public static synchronized PlatformServer server() {
        // Static, so there is one server per JVM, and synchronized keeps parallel callers from
        // starting two. Uri.getPort is -1 when the setting's URL has no explicit port.
        if (server == null) {
            server = PlatformServer.start(Uri.parse(setting("BASE_HOST_NAME")).getPort());
        }
        return server;
    }

    /** A setting of the manifest (application meta-data), as text. */
    public static String setting(String key) {
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A missing key gives the text "null", not an exception.
            return String.valueOf(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a user through the server (one-click register), and waits for it. */
    public static void register(String name, String password) {
        // An array, so the anonymous callback can set it.
        boolean[] done = {false};
        HttpModel.QuickReg(RuntimeEnvironment.getApplication(), name, password, new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                done[0] = true;
            }

            @Override
            public void onError(int code, String message, Exception e) {
                // Any error answer fails the test.
                throw new AssertionError(message);
            }
        });
        waitFor(() -> done[0]);
    }

    /** Text of the latest toast (ToastUtils' custom view, or a plain one); null when none. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Toasts without a view fall back to the text Robolectric recorded.
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Runs the main looper until the condition holds (answers come from HttpClient's thread). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs callbacks posted to the main thread, before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Thrown instead of ending the JVM when the code calls System.exit. */
    public static class ExitException extends SecurityException {
    }

    /** True when the action called System.exit (caught, so the JVM lives on). */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // checkExit turns System.exit into ExitException. The empty checkPermission lets every
        // other check pass while this manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitException();
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            action.run();
            return false;
        } catch (ExitException e) {
            return true;
        } finally {
            // Restored even when the action throws something else, so later tests run under the
            // previous manager.
            System.setSecurityManager(before);
        }
    }

    /** MainActivity on a later launch (consent stored, permissions held) after init has answered. */
    public static ActivityController<MainActivity> launchInitialized() {
        // The server starts first so init's request has somewhere to go. Consent and permissions
        // are set beforehand, which skips the dialog and the requests.
        server();
        grantPermissions();
        SPModel.setIsAgree(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Returns once init has started the next screen.
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        return controller;
    }

    /** The login screen MainActivity opened after init. */
    public static LoginActivity openLogin(MainActivity main) {
        // Consumes that intent, so later getNextStartedActivity calls see newer ones.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }
}
