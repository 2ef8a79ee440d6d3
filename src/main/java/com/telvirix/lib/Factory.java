/*
 * Creates Java objects for Lua callers, either from a Class or from a class name resolved through
 * the shared Reflection, with up to two constructor arguments. It can also create a proxy whose
 * method calls go to a Lua function. Failures are printed and reported as a null result rather
 * than thrown.
 */
package com.telvirix.lib;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.luaj.vm2.LuaFunction;

public class Factory {
    private Reflection _reflection;
    private Context _context;

    public Factory(Context context, Reflection reflection) {
        _context = context;
        _reflection = reflection;
    }

    /**
     * Uses the no-argument constructor; the result is null when the class is abstract or an
     * interface, has no such constructor, or that constructor is not accessible.
     */
    public Object newObject(Class clazz) {
        Object obj = null;
        try {
            obj = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public Object newObject(Class clazz, Object argument1) {
        return newObjectWithArguments(clazz, argument1);
    }

    public Object newObject(Class clazz, Object argument1, Object argument2) {
        return newObjectWithArguments(clazz, argument1, argument2);
    }

    /**
     * Takes the first declared constructor with the same parameter count whose parameter types
     * accept each argument's runtime class. Primitive parameters never match boxed arguments,
     * since int.class.isAssignableFrom(Integer.class) is false. A null argument matches no
     * constructor.
     */
    private Object newObjectWithArguments(Class clazz, Object... arguments) {
        // A call with no arguments uses the no-argument constructor.
        if (arguments.length == 0)
            return newObject(clazz);

        Constructor[] constructors = clazz.getDeclaredConstructors();

        for (int i = 0; i < constructors.length; i++) {
            Class[] parameterTypes = constructors[i].getParameterTypes();
            try {
                if (parameterTypes.length == arguments.length) {
                    boolean rejected = false;
                    for (int j = 0; j < parameterTypes.length; j++) {
                        // Checking continues after the first mismatch; only the rejected flag
                        // decides the result.
                        if (arguments[j] == null || !parameterTypes[j].isAssignableFrom(arguments[j].getClass())) {
                            rejected = true;
                        }
                    }

                    // getConstructor finds only public constructors, so a matching non-public one
                    // throws NoSuchMethodException. That exception is printed, and the search
                    // moves on to the next constructor.
                    if (!rejected)
                        return clazz.getConstructor(parameterTypes).newInstance(arguments);
                }

            } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Null when no declared constructor accepted the arguments.
        return null;
    }

    public Object newObject(String clazzName) {
        // A name that Reflection.getClass cannot resolve ends the call with null.
        Class clazz = _reflection.getClass(clazzName);
        if (clazz == null) return null;
        return newObject(clazz);
    }

    public Object newObject(String clazzName, Object argument1) {
        Class clazz = _reflection.getClass(clazzName);
        if (clazz == null) return null;
        return newObject(clazz, argument1);
    }

    public Object newObject(String clazzName, Object argument1, Object argument2) {
        Class clazz = _reflection.getClass(clazzName);
        if (clazz == null) return null;
        return newObject(clazz, argument1, argument2);
    }

    /**
     * The class from getProxyClass must have a public constructor that takes one
     * InvocationHandler, as classes made by java.lang.reflect.Proxy do; otherwise the result is
     * null. Calls on the new object go through CommonInvocationHandler to luaFunction.
     */
    public Object newObject(String clazzName, LuaFunction luaFunction) {
        Class clazz = _reflection.getProxyClass(clazzName);
        if (clazz == null) return null;
        CommonInvocationHandler commonInvocationHandler = new CommonInvocationHandler(luaFunction);
        Constructor constructor = null;

        try {
            constructor = clazz.getConstructor(InvocationHandler.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }


        if (constructor == null) return null;

        try {
            return constructor.newInstance(commonInvocationHandler);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }
}
