/*
 * Logout outcome callback set via setLogoutListener; no method carries data.
 */
package com.cy.yyjia.sdk.listener;

public interface LogoutListener {
    void onSuccess();

    void onCancel();

    void onError();
}
