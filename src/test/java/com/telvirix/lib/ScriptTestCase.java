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
 * Collects what the scripts print (App.Globals.STDOUT) and what reaches the player stand-in
 * (System.out) into one buffer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScriptTestCase {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void capturePrinted() {
        systemOut = System.out;
        PrintStream printed = new PrintStream(buffer, true);
        System.setOut(printed);
        App.Globals.STDOUT = printed;
    }

    @After
    public void restoreSystemOut() {
        System.setOut(systemOut);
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
