/*
 * Checks Factory:newObject from Lua. Given a Class or a class name plus arguments, it builds an
 * instance. Given an interface name and a Lua function, it returns a proxy whose calls go to that
 * function. The assertions expect nil, not an error, whenever no object can be made.
 */
package com.telvirix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

public class FactoryTest extends ScriptTestCase {

    @Test
    public void newObjectTakesFirstPublicConstructorThatAcceptsTheArguments() {
        Varargs made = App.Globals.load("return Factory:newObject(Reflection:getClass('java.util.ArrayList')),\n"
                + "  Factory:newObject('java.lang.StringBuilder', 'abc'),\n"
                + "  Factory:newObject('java.util.AbstractMap$SimpleEntry', 'key', 'value'),\n"
                + "  Factory:newObject('java.lang.StringBuilder', true),\n"
                + "  Factory:newObject('com.telvirix.lib.NoSuchClass'),\n"
                + "  Reflection:getClass('com.telvirix.lib.NoSuchClass'),\n"
                + "  Factory:newObject('java.util.AbstractMap$SimpleEntry', 'key', nil)").invoke();

        assertEquals(new ArrayList<>(), made.touserdata(1));
        assertEquals("abc", made.touserdata(2).toString());
        assertEquals(new AbstractMap.SimpleEntry<>("key", "value"), made.touserdata(3));
        // nil comes back when no constructor takes the arguments (a boolean for StringBuilder) and
        // when the class is unknown. It also comes back when an argument is nil, even though
        // SimpleEntry itself accepts a null value.
        assertTrue(made.arg(4).isnil());
        assertTrue(made.arg(5).isnil());
        assertTrue(made.arg(6).isnil());
        assertTrue(made.arg(7).isnil());
    }

    @Test
    public void luaFunctionProxyReturnsWhatTheFunctionReturns() throws Exception {
        Varargs made = App.Globals.load("local got = {}\n"
                + "local callable = Factory:newObject('java.util.concurrent.Callable', function(proxy, method, args)\n"
                + "  got.proxy, got.method, got.args = proxy, method, args\n"
                + "  return Factory:newObject('java.lang.StringBuilder', 'abc')\n"
                + "end)\n"
                + "return callable, got").invoke();
        Callable<?> callable = (Callable<?>) made.touserdata(1);

        assertEquals("abc", callable.call().toString());
        LuaValue got = made.arg(2);
        assertSame(callable, got.get("proxy").touserdata());
        assertEquals(Callable.class.getMethod("call"), (Method) got.get("method").touserdata());
        // The function receives the proxy, the Callable.call Method and nil args, since call has
        // no parameters. The object the function returns becomes call's result.
        assertTrue(got.get("args").isnil());
    }
}
