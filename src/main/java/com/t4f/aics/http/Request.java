/*
 * Describes one call for HttpHandler. The Builder fixes the URL, the method and the form
 * parameters; headers are added afterwards with setHeader. The method defaults to GET, and
 * whichever of get() or post() is called last decides it.
 */
package com.t4f.aics.http;

/**
 * 一次请求：地址、方法、参数和协议头
 */
public class Request {

    final String url;
    final String method;
    final HttpParam param;
    HttpHeaders headers;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.param = builder.param;
    }

    /**
     * headers stays null until this is called, and HttpHandler then sends no extra headers.
     */
    public void setHeader(HttpHeaders headers) {
        this.headers = headers;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private HttpParam param;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder parameter(HttpParam param) {
            this.param = param;
            return this;
        }

        public Builder get() {
            method = "GET";
            return this;
        }

        public Builder post() {
            method = "POST";
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
