/*
 * Checks the LuaJavaBridge helpers as called from Lua: converting between tables and Java
 * collections, and wrapping Lua functions as a Runnable or a Handler. It also checks Try_Catch,
 * which runs a function and returns the raised exception or nil.
 */
package com.telvirix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

public class LuaJavaBridgeTest extends ScriptTestCase {

    @Test
    public void tablesConvertToJavaCollectionsAndBack() {
        Varargs converted = App.Globals.load("local map = LuaJavaBridge:ConvertToMap({ a = 1, [2] = true })\n"
                + "local list = LuaJavaBridge:ConvertToList({ 'x', 'y' })\n"
                + "return map, list, LuaJavaBridge:ConvertToTable(list)").invoke();

        // ConvertToMap turns both keys and values into strings. The value 1 becomes "1", and the
        // key 2 with value true becomes "2" mapped to "true".
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("2", "true");
        assertEquals(map, converted.touserdata(1));
        assertEquals(Arrays.asList("x", "y"), converted.touserdata(2));
        assertEquals(2, converted.arg(3).length());
        assertEquals(LuaValue.valueOf("y"), converted.arg(3).get(2));
    }

    @Test
    public void luaFunctionsRunAsRunnableAndHandler() {
        Varargs made = App.Globals.load("local got = {}\n"
                + "local runnable = LuaJavaBridge:callRunnable(function() got.ran = true end)\n"
                + "local handler = LuaJavaBridge:getHandler(function(msg) got.what = msg.what end)\n"
                + "return runnable, handler, got").invoke();

        ((Runnable) made.touserdata(1)).run();
        ((Handler) made.touserdata(2)).sendEmptyMessage(5);
        // The handler's message is delivered only once the main looper is idled, so the what field
        // is read after this step.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LuaValue.TRUE, made.arg(3).get("ran"));
        assertEquals(LuaValue.valueOf(5), made.arg(3).get("what"));
    }

    @Test
    public void tryCatchReturnsLuaErrorAndNilWhenFunctionEnds() {
        Varargs caught = App.Globals.load("local ex = Reflection:getClass('java.lang.RuntimeException')\n"
                + "local failed = LuaJavaBridge:Try_Catch(function() error('broken') end, ex)\n"
                + "return failed, LuaJavaBridge:Try_Catch(function() end, ex)").invoke();

        // The Lua error surfaces as a RuntimeException whose message contains the text passed to
        // error.
        assertTrue(((RuntimeException) caught.touserdata(1)).getMessage().contains("broken"));
        assertTrue(caught.arg(2).isnil());
    }
}
