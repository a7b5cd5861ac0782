/*
 * Immutable status code and body text returned by HttpClientHelper. For error statuses, the body
 * holds the error stream contents.
 */
package com.zaldavan.sdk.cservice.base.http;

public class HttpResponse {
    private final int responseCode;
    private final String body;

    public HttpResponse(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBody() {
        return body;
    }
}
