/*
 * Turns a JSONObject into a request body for AsyncHttpClient posts, the way saveBirthday in
 * BirthdayActivity uses it.
 */
package com.fenrebex.easymemory.utils;

import org.json.JSONObject;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

public class JsonUtil {
    /**
     * The object as a UTF-8 JSON request body.
     */
    public static HttpEntity Json2Entity(JSONObject jsonObject) {
        return new StringEntity(jsonObject.toString(), ContentType.APPLICATION_JSON);
    }
}
