/*
 * Routes all API calls through one static AsyncHttpClient that asks for JSON responses. Each verb
 * helper turns a relative path into a full URL with getAbsoluteUrl before handing it to the
 * client. The header methods change that shared client rather than a single request, so their
 * headers stay on every later request until removeAllHeaders runs. Callers therefore set the right
 * headers before they issue a request.
 */
package com.rentalia.socialnet.web;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.rentalia.socialnet.util.GlobalClass;

import cz.msebera.android.httpclient.entity.StringEntity;

public class WebReq {

    public static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // Runs once at class load, before any request can be made through the client.
        client.addHeader("Accept", "application/json");
    }

    public static void setRetryRule() {
        // Changes retry behaviour on the single shared client, so it applies to all requests made
        // afterwards.
        client.setMaxRetriesAndTimeout(3, 60000);
    }

    public static void get(Context ctx, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.get(ctx, getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(Context ctx, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.post(ctx, getAbsoluteUrl(url), params, responseHandler);
    }

    public static void delete(Context ctx, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.delete(ctx, getAbsoluteUrl(url), responseHandler);
    }

    public static void put(Context ctx, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.put(ctx, getAbsoluteUrl(url), params, responseHandler);
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        String schoolDomain = GlobalClass.getInstance().retrievePreferencesValues("school");
        String url = GlobalClass.getInstance().BASE_URL;
        // With base B, school x and API path A, a relative path p resolves to B + "x/" + A + p; a
        // null or empty school leaves out the segment.
        url += (schoolDomain != null && (!schoolDomain.equals(""))) ? schoolDomain + "/" : "";
        url += GlobalClass.getInstance().API_URL;
        url += relativeUrl;

        return url;
    }

    public static void addHeader() {
        client.addHeader("oauth-consumer-key", GlobalClass.getInstance().oauth_consumer_key);
        client.addHeader("oauth-consumer-secret", GlobalClass.getInstance().oauth_consumer_secret);
    }

    public static void addHeaderLoggedInUser() {
        client.addHeader("oauth-consumer-key", GlobalClass.getInstance().oauth_consumer_key);
        client.addHeader("oauth-consumer-secret", GlobalClass.getInstance().oauth_consumer_secret);
        // Token and secret are read from stored preferences when this method is called, so later
        // changes need another call.
        client.addHeader("oauth-token", GlobalClass.getInstance().retrievePreferencesValues("oauth_token"));
        client.addHeader("oauth-secret", GlobalClass.getInstance().retrievePreferencesValues("oauth_secret"));
    }
    /**
     * Sends the same four headers as addHeaderLoggedInUser, but uses the token and secret from the
     * caller instead of the stored preferences.
     */
    public static void addPaymentHeaderForUser(String token , String secret) {
        client.addHeader("oauth-consumer-key", GlobalClass.getInstance().oauth_consumer_key);
        client.addHeader("oauth-consumer-secret", GlobalClass.getInstance().oauth_consumer_secret);
        client.addHeader("oauth-token", token);
        client.addHeader("oauth-secret", secret);
    }




    public static void removeAllHeaders() {
        // Also drops the Accept header set at class load.
        client.removeAllHeaders();
    }

    public static void post(Context ctx, String url, StringEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
        // Sends a raw body with an explicit content type instead of form parameters.
        client.post(ctx, getAbsoluteUrl(url), entity, contentType, responseHandler);
    }
}
