/*
 * Stand-in for Address of the Baidu Location Android SDK: the address of a location fix.
 */
package com.baidu.location;

public class Address {

    /** The whole address in one line. */
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
