/*
 * Collects name/value pairs in insertion order and writes them as an
 * application/x-www-form-urlencoded body for HttpHandler.
 */
package com.t4f.aics.http;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求体参数，POST 时以表单编码发送
 */
public class HttpParam {

    private final List<HttpPostParam> params;

    private HttpParam(List<HttpPostParam> params) {
        this.params = params;
    }

    /**
     * name=value&name=value, each part form-encoded.
     */
    String encode() throws Exception {
        StringBuilder body = new StringBuilder();
        // Example: (a, "x y") and (b, "1&2") give a=x+y&b=1%262. An empty list gives an empty
        // string, and '&' is only placed between pairs.
        for (HttpPostParam param : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    public static class Builder {
        private final List<HttpPostParam> params = new ArrayList<>();

        public Builder addParameter(String name, String value) {
            params.add(new HttpPostParam(name, value));
            return this;
        }

        /**
         * Hands over the builder's own list, so parameters added to the builder later also show up
         * in the HttpParam already built.
         */
        public HttpParam build() {
            return new HttpParam(params);
        }
    }
}
