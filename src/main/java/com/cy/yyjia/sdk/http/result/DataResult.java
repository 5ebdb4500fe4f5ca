package com.cy.yyjia.sdk.http.result;

import com.cy.yyjia.sdk.http.HttpResultListener;

/**
 * Gives the whole answer body; the caller reads code and data itself.
 */
public abstract class DataResult implements HttpResultListener {

    public abstract void onSuccess(String body);

    public abstract void onError(int code, String message, Exception e);

    @Override
    public void onHttpSuccess(String body) {
        // The body is passed on unparsed, even if it is not JSON. No server code is checked.
        onSuccess(body);
    }

    @Override
    public void onHttpError(Exception e) {
        // Uses the same -1 and the same fallback message as the other result classes.
        onError(-1, e.getMessage() != null ? e.getMessage() : "网络连接失败", e);
    }
}
