/*
 * Holds a Class given at construction plus a protected target; prepare does nothing.
 */
package com.mitavik.bakapp;

public class SuperInvoker {
    private Class<?> mClass =null;
    protected Object target = null;
    public SuperInvoker(Class<?> mClass) {
        this.mClass = mClass;
    }

    protected void prepare(){}

}
