/*
 * One-method callback with no data, registered via setChangePasswordListener.
 */
package com.cy.yyjia.sdk.listener;

public interface ChangePasswordListener {
    void onSuccess();
}
