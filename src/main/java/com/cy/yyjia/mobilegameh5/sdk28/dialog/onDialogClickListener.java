/*
 * Implementers receive clickOk or clickCancel, without arguments, one per button.
 */
package com.cy.yyjia.mobilegameh5.sdk28.dialog;

/**
 * 隐私弹窗按钮点击回调
 */
public interface onDialogClickListener {

    void clickOk();

    void clickCancel();
}
