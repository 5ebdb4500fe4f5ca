/*
 * Two-outcome callback for exiting, registered via setExitGameListener.
 */
package com.cy.yyjia.sdk.listener;

public interface ExitGameListener {
    void onSuccess();

    void onCancel();
}
