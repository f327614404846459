// Stand-in for OkGo's Response: the body of a successful answer, none on failure.
package com.lzy.okgo.model;

/**
 * Holds only the body, null on failure; OkGo's Response also carries the status code and
 * exception.
 */
public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
