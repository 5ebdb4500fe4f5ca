package com.cy.yyjia.sdk.http;

/**
 * Answer of one request, delivered on the main thread by HttpClient.
 */
public interface HttpResultListener {
    /**
     * HttpClient.post ends each request in exactly one of these two calls.
     */
    void onHttpSuccess(String body);

    void onHttpError(Exception e);
}
