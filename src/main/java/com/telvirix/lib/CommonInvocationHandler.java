/*
 * Routes each call made on a Java dynamic proxy to one Lua function, passing the proxy, the Method
 * and the argument array, and returns the function's first result as a Java object.
 */
package com.telvirix.lib;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class CommonInvocationHandler implements InvocationHandler {
    private LuaFunction _luaFunction;

    public CommonInvocationHandler(LuaFunction luaFunction) {
        _luaFunction = luaFunction;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (_luaFunction == null) {
            return null;
        }

        Varargs results = _luaFunction.invoke(new LuaValue[]{CoerceJavaToLua.coerce(proxy), CoerceJavaToLua.coerce(method), CoerceJavaToLua.coerce(args)});
        // touserdata yields the wrapped Java object, or null when the first result is not
        // userdata, such as a Lua number or string.
        return results.touserdata(1);
    }
}
