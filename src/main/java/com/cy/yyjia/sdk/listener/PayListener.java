/*
 * Payment outcome callback; only onSuccess carries values, both as strings.
 */
package com.cy.yyjia.sdk.listener;

public interface PayListener {
    void onSuccess(String qfOrder, String money);

    void onCancel();

    void onError();
}
