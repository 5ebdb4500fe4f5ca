/*
 * Init callbacks set through SdkListener.setInitListener; only onError carries text.
 */
package com.cy.yyjia.sdk.listener;

public interface InitListener {
    void onSuccess();

    void onError(String msg);

    void showAgreementDialog();

    /**
     * 权限说明：1 设备信息，2 储存，3 隐藏
     */
    void showPermissionView(int permissionIndex);
}
