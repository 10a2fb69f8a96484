/*
 * A plain bean with the single code field; it stays null until setCode is called.
 */
package com.mimeza.carptree.business.network.okhttp.request;

/**
 * Body of /user/wxLogin: the authorization code that the WeChat SDK returns after the user agrees.
 */
public class LoginRequest {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
