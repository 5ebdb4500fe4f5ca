/*
 * Login outcome callback set by setLoginListener; only onError carries text.
 */
package com.cy.yyjia.sdk.listener;

public interface LoginListener {
    void onSuccess();

    void onError(String msg);

    void onCancel();
}
