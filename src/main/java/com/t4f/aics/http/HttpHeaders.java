/*
 * Holds request headers as a map from name to a list of values; HttpHandler adds each value as its
 * own request property.
 */
package com.t4f.aics.http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求协议头
 */
public class HttpHeaders {

    final Map<String, List<String>> headers;

    private HttpHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public static class Builder {
        private final Map<String, List<String>> headers = new HashMap<>();

        public Builder header(Map<String, List<String>> headers) {
            // putAll merges by name, so a later map replaces the earlier list for the same name
            // instead of appending to it.
            this.headers.putAll(headers);
            return this;
        }

        public HttpHeaders build() {
            return new HttpHeaders(headers);
        }
    }
}
