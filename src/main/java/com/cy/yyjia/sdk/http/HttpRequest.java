/*
 * Collects form fields in a HashMap. getParams returns the live map itself, so later put calls
 * still change it, and a repeated key keeps only the last value.
 */
package com.cy.yyjia.sdk.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields of one POST request.
 */
public class HttpRequest {
    private final Map<String, String> mParams = new HashMap<>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
