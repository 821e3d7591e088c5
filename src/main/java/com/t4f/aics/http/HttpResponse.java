/*
 * The result of one call. HttpHandler returns it for any status it reads, so callers use
 * isSuccess, which accepts 200 to 299.
 */
package com.t4f.aics.http;

/**
 * 请求结果：状态码和响应体
 */
public class HttpResponse {

    private final int code;
    private final String body;

    HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }
}
