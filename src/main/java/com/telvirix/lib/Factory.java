package com.telvirix.lib;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.luaj.vm2.LuaFunction;

/**
 * Builds Java objects for Lua from a Class or a class name; failures are printed and give null
 * instead of throwing.
 */
public class Factory {
    private Reflection _reflection;
    private Context _context;

    public Factory(Context context, Reflection reflection) {
        _context = context;
        _reflection = reflection;
    }

    /**
     * Needs an accessible no-argument constructor; otherwise returns null.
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

    public Object newObject(Class clazz, Object object01) {
        return newObject1(clazz, object01);
    }

    public Object newObject(Class clazz, Object object01, Object object02) {
        return newObject1(clazz, object01, object02);
    }

    /**
     * Takes the first declared constructor with the same parameter count whose parameter types
     * accept each argument's runtime class. Primitive parameters never match boxed arguments,
     * since int.class.isAssignableFrom(Integer.class) is false. A null argument matches no
     * constructor.
     */
    private Object newObject1(Class clazz, Object... objectArr) {
        if (objectArr.length == 0)
            return newObject(clazz);

        Constructor[] constructors = clazz.getDeclaredConstructors();

        for (int i = 0; i < constructors.length; i++) {
            Class[] parameterTypes = constructors[i].getParameterTypes();
            try {
                if (parameterTypes.length == objectArr.length) {
                    // canUse is set when any parameter rejects its argument, so a constructor is
                    // used only while it stays false.
                    Boolean canUse = false;
                    for (int j = 0; j < parameterTypes.length; j++) {
                        if (objectArr[j] == null || !parameterTypes[j].isAssignableFrom(objectArr[j].getClass())) {
                            canUse = true;
                        }
                    }

                    // getConstructor only finds public constructors; a non-public match throws
                    // NoSuchMethodException, which is printed, and the search goes on.
                    if (!canUse)
                        return clazz.getConstructor(parameterTypes).newInstance(objectArr);
                }

            } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public Object newObject(String clazzName) {
        Class clazz = _reflection.getClass(clazzName);
        if (clazz == null) return null;
        return newObject(clazz);
    }

    public Object newObject(String clazzName, Object object01) {
        Class clazz = _reflection.getClass(clazzName);
        if (clazz == null) return null;
        return newObject(clazz, object01);
    }

    public Object newObject(String clazzName, Object object01, Object object02) {
        Class clazz = _reflection.getClass(clazzName);
        if (clazz == null) return null;
        return newObject(clazz, object01, object02);
    }

    /**
     * Returns an instance whose every method goes to luaFunction; the class from getProxyClass
     * must have a public constructor taking an InvocationHandler.
     */
    public Object newObject(String clazzName, LuaFunction luaFunction) {
        Class clazz = _reflection.getProxyClass(clazzName);
        if (clazz == null) return null;
        CommonInvocationHandler commonInvocationHandler = new CommonInvocationHandler(luaFunction);
        Constructor constructor = null;

        try {
            constructor = clazz.getConstructor(new Class[]{InvocationHandler.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }


        if (constructor == null) return null;

        try {
            return constructor.newInstance(new Object[]{commonInvocationHandler});
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }
}
