package com.a.a.net.request;

/**
 * HTTP 请求方法; toString is the method's name.
 */
public enum HttpMethod {
    /**
     * The names are used as method strings, so GET gives "GET".
     */
    GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH
}
