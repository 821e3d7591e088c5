/*
 * Sends one HTTP request over HttpURLConnection and returns the status code and the body read as
 * UTF-8. A Builder sets the connect and read timeouts. newCall stores the Request and returns the
 * same handler, so request() must come after newCall, and a later newCall replaces the stored
 * request. Only POST sends a body, as form-encoded parameters; every other method sends only the
 * URL and headers.
 */
package com.t4f.aics.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 在 HttpURLConnection 上执行请求
 */
public class HttpHandler {

    private final int connectTimeout;
    private final int readTimeout;
    /**
     * Set only by newCall. request() reads it without a check, so it must be set first.
     */
    private Request request;

    private HttpHandler(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public HttpHandler newCall(Request request) {
        this.request = request;
        return this;
    }

    /**
     * Runs the call. The body of a status that isn't 2xx is read from the error stream.
     */
    public HttpResponse request() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(request.method);
            if (request.headers != null) {
                for (Map.Entry<String, List<String>> header : request.headers.headers.entrySet()) {
                    for (String value : header.getValue()) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            // A POST with a null param still sends the form content type, with an empty body.
            if ("POST".equals(request.method)) {
                byte[] body = request.param == null ? new byte[0] : request.param.encode().getBytes(StandardCharsets.UTF_8);
                // getOutputStream refuses to open unless doOutput is set first.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // getErrorStream can return null, for example when the reply has no body; the null
            // check below then leaves the body empty.
            InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    // Copies in 4 KB chunks until read stops returning bytes; read returns -1 at
                    // the end of the stream.
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            return new HttpResponse(code, body.toString("UTF-8"));
        } finally {
            // Runs on both return and exception. Only I/O failures throw out of request(); a 4xx
            // or 5xx status still comes back as an HttpResponse.
            connection.disconnect();
        }
    }

    /**
     * Timeouts left unset stay 0, which HttpURLConnection treats as no timeout.
     */
    public static class Builder {
        private int connectTimeout;
        private int readTimeout;

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpHandler build() {
            return new HttpHandler(this);
        }
    }
}
