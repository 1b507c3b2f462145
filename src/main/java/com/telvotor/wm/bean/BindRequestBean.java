/*
 * Data holder for the bind request fields name, mac, pin, sn and ciphertext, each with a getter
 * and a setter and no checks.
 */
package com.telvotor.wm.bean;

/**
 * Body of the charging-pile bind request.
 */
public class BindRequestBean {
    private String name;
    private String mac;
    private String pin;
    private String sn;
    /**
     * Any field left unset stays null.
     */
    private String ciphertext;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCiphertext() {
        return ciphertext;
    }

    public void setCiphertext(String ciphertext) {
        this.ciphertext = ciphertext;
    }
}
