/*
 * Wraps one shared Gson instance: GsonToBean maps JSON text to a class, and jsonToList parses an
 * array and maps each element.
 */
package com.cy.yyjia.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        JsonArray array = gson.fromJson(json, JsonArray.class);
        // When Gson returns null, as for empty input, the result is an empty list rather than
        // null.
        if (array != null) {
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        }
        return list;
    }
}
