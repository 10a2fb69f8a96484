/*
 * Unchecked exception that carries a numeric code and a message. Since super() gets no text,
 * getMessage() returns null, and the message can be read only through getMsg().
 */
package com.mimeza.carptree.business.network.okhttp;

public final class ApiException extends RuntimeException {

    private final long code;

    private final String msg;

    public ApiException(long code, String msg) {
        super();
        this.code = code;
        this.msg = msg;
    }

    final public long getCode() {
        return code;
    }

    final public String getMsg() {
        return msg;
    }
}
