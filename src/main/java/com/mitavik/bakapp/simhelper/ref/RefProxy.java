/*
 * Forwards every call made on a dynamic proxy of one interface to the method of the same name and
 * parameter types on an implementation class, run against a stored target object. createProxy
 * fills the three fields and builds the proxy. Each later call on that proxy arrives in invoke,
 * which looks the method up on implClass. Exceptions thrown inside the implementation come back
 * out of the proxy unwrapped.
 */
package com.mitavik.bakapp.simhelper.ref;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public class RefProxy implements InvocationHandler {

    protected Object target = null;
    protected Class<?> implClass = null;
    protected Class<?> interfaceClass = null;

    /**
     * Calling this again on the same handler overwrites the fields. The proxy implements only
     * interfaceClass and is defined in that interface's class loader.
     */
    protected Object createProxy(Class<?> interfaceClass, Class<?> implClass, Object target) {
        this.target = target;
        this.interfaceClass = interfaceClass;
        this.implClass = implClass;
        return Proxy.newProxyInstance(this.interfaceClass.getClassLoader(), new Class[] {this.interfaceClass}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {

        Method impleMethod = null;
        try {
            // Methods declared directly on implClass, including private ones, are tried first.
            // getMethod is the fallback, for public methods inherited from superclasses.
            impleMethod = implClass.getDeclaredMethod(method.getName(), method.getParameterTypes());
        } catch (Exception e) {
            try {
                impleMethod = implClass.getMethod(method.getName(), method.getParameterTypes());
            } catch (Exception e1) {
                throw new Exception("proxy error." + e.toString());
            }
        }

        if (impleMethod != null) {
            // Lets private or package-private implementation methods be invoked reflectively.
            impleMethod.setAccessible(true);
            try {
                if (Modifier.isStatic(method.getModifiers())) {
                    return impleMethod.invoke(null, args);
                } else {
                    // Instance calls run on the target given to createProxy, not on the proxy
                    // object.
                    return impleMethod.invoke(target, args);
                }
            } catch (InvocationTargetException e) {
                // Callers of the proxy see the implementation's own exception or error; any other
                // throwable leaves the InvocationTargetException as it is.
                Throwable cause = e.getCause();
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw e;
            }
        } else {
            throw new Exception("proxy error.");
        }
    }

}
