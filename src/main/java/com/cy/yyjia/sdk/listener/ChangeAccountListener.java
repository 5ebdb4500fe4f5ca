/*
 * Single-method callback, registered through SdkListener.setSwitchAccountListener.
 */
package com.cy.yyjia.sdk.listener;

public interface ChangeAccountListener {
    void changeSmallAccount();
}
