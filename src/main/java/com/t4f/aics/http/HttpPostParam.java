/*
 * One request parameter whose value is kept as text: null becomes an empty string, and any other
 * value goes through String.valueOf, so 3 becomes "3".
 */
package com.t4f.aics.http;

/**
 * 一个请求参数
 */
public class HttpPostParam {

    private final String name;
    private final String value;

    public HttpPostParam(String name, Object value) {
        this.name = name;
        this.value = value == null ? "" : String.valueOf(value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
