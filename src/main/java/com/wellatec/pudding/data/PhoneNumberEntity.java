package com.wellatec.pudding.data;

import java.io.Serializable;

/**
 * What a user enters to register, bind a phone or reset a password by phone: the number, the
 * SMS security code, and for registering the password and nickname.
 */
public class PhoneNumberEntity implements Serializable {

    private String phoneNumber;
    private String securityCode;
    private String password;
    private String nick;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
