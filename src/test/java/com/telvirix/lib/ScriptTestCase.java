package com.telvirix.lib;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaValue;
import org.robolectric.RobolectricTestRunner;

/**
 * Collects what the scripts print (App.Globals.STDOUT), what reaches the player stand-in
 * (System.out) and the stack traces that the code prints (System.err) into one buffer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScriptTestCase {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private PrintStream systemOut;
    private PrintStream systemErr;

    @Before
    public void capturePrinted() {
        systemOut = System.out;
        systemErr = System.err;
        PrintStream printed = new PrintStream(buffer, true);
        System.setOut(printed);
        System.setErr(printed);
        App.Globals.STDOUT = printed;
    }

    @After
    public void restoreSystemOut() {
        System.setOut(systemOut);
        System.setErr(systemErr);
        App.Globals.STDOUT = systemOut;
    }

    protected String printed() {
        return buffer.toString();
    }

    protected void clearPrinted() {
        buffer.reset();
    }

    /** The table that App or MainActivity got from its script. */
    protected static LuaValue scriptTable(Object owner) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField("_luaValue");
        field.setAccessible(true);
        return (LuaValue) field.get(owner);
    }
}
