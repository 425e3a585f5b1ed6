/*
 * Immutable value pair: both fields are set once by the constructor and only read afterwards, and
 * neither is checked, so null passes through.
 */
package com.brasavia.closer.module.member;

/**
 * The phone number and password a login is made with.
 */
public class Member {

    private final String tel;
    private final String password;

    public Member(String tel, String password) {
        this.tel = tel;
        this.password = password;
    }

    public String getTel() {
        return tel;
    }

    public String getPassword() {
        return password;
    }
}
