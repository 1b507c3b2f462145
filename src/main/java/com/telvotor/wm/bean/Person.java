/*
 * Holds a name, address and int phone, all set by the only constructor; getAdd and setAdd read and
 * write address.
 */
package com.telvotor.wm.bean;

public class Person {
    /**
     * Package-private fields, reachable from this package without accessors.
     */
    String name;
    String address;
    int phone;

    public Person(String name, String address, int phone){
        this.name = name;
        this.address = address;
        this.phone = phone;
    }

    public String getAdd(){
        return address;
    }
    public String getName(){
        return name;
    }
    public int getPhone(){
        return phone;
    }
    public void setAdd(String address){
        this.address = address;
    }
    public void setName(String name){
        this.name = name;
    }
    public void setPhone(int phone){
        this.phone = phone;
    }
}
