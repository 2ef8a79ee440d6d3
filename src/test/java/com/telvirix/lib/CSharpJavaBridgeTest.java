/*
 * Checks how CSharpJavaBridge.invoke turns a type index, a config index and a '|'-separated string
 * into Lua values, then calls a named method on a Lua receiver. Each test gets a fresh receiver
 * whose unity:take counts its calls and keeps the last value. The later tests reach the bridge
 * through MainActivity, UnityPlayer and the main looper.
 */
package com.telvirix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;

public class CSharpJavaBridgeTest extends ScriptTestCase {
    private CSharpJavaBridge bridge;
    private LuaValue receiver;

    @Before
    public void loadReceiver() {
        bridge = (CSharpJavaBridge) App.Globals.get("CSharpJavaBridge").touserdata();
        receiver = App.Globals.load("local unity = { calls = 0 }\n"
                + "function unity:take(value) self.calls = self.calls + 1; self.value = value end\n"
                + "return { unity = unity }").call();
    }

    /**
     * 'unity:take' is resolved inside receiver, and the value is read back from receiver.unity
     * after the call, so this returns exactly what arrived.
     */
    private LuaValue take(String typeIndex, String configIndex, String value) {
        bridge.invoke(receiver, "unity:take", typeIndex, configIndex, value);
        return receiver.get("unity").get("value");
    }

    @Test
    public void baseValuesArriveAsLuaValues() {
        // With type index 0, the config index picks the base type: 1 gives an integer, 2 a string,
        // 3 a boolean and 4 a double. Config 0 gives nil, yet the call count of 5 below shows the
        // method still ran for it.
        assertEquals(LuaValue.valueOf(42), take("0", "1", "42"));
        assertEquals(LuaValue.valueOf("hi"), take("0", "2", "hi"));
        assertEquals(LuaValue.TRUE, take("0", "3", "TRUE"));
        assertEquals(LuaValue.valueOf(2.5), take("0", "4", "2.5"));
        assertTrue(take("0", "0", "ignored").isnil());
        assertEquals(5, receiver.get("unity").get("calls").toint());
    }

    @Test
    public void arrayArrivesAsListAndMapAsFlatPairList() {
        LuaValue array = take("1", "1", "1|2|3");
        assertEquals(3, array.length());
        assertEquals(LuaValue.valueOf(3), array.get(3));

        // For type 2, the config '2|1' supplies the key and value types. 'a|1|b|2' arrives as a
        // flat list a, 1, b, 2 rather than a keyed table, and the unpaired trailing key in 'a|1|b'
        // is dropped, giving length 2.
        LuaValue map = take("2", "2|1", "a|1|b|2");
        assertEquals(4, map.length());
        assertEquals(LuaValue.valueOf("a"), map.get(1));
        assertEquals(LuaValue.valueOf(1), map.get(2));
        assertEquals(LuaValue.valueOf("b"), map.get(3));
        assertEquals(LuaValue.valueOf(2), map.get(4));
        assertEquals(2, take("2", "2|1", "a|1|b").length());
    }

    @Test
    public void badNumberThrowsBeforeAnythingIsCalled() {
        // Parsing fails on 'x' before unity:take is reached, so the call count stays 0.
        assertThrows(NumberFormatException.class, () -> take("1", "1", "1|x"));
        assertEquals(0, receiver.get("unity").get("calls").toint());
    }

    @Test
    public void unityCallThroughMainActivityReachesActivityScript() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        scriptTable(activity).set("unity", receiver.get("unity"));

        activity.invoke("unity:take", "0", "2", "from unity");

        assertEquals(LuaValue.valueOf("from unity"), receiver.get("unity").get("value"));
    }

    @Test
    public void unitySendMessageFromLuaReachesPlayer() {
        App.Globals.load("CSharpJavaBridge:unitySendMessage('Player', 'Jump', 'high')").call();

        assertTrue(printed(), printed().contains("UnityPlayer.UnitySendMessage(Player, Jump, high)\n"));
    }

    @Test
    public void runOnUiThreadFromAnotherThreadWaitsForMainLooper() throws InterruptedException {
        AtomicBoolean ran = new AtomicBoolean();
        Thread worker = new Thread(() -> CSharpJavaBridge.runOnUiThread(() -> ran.set(true)));
        worker.start();
        worker.join();
        // runOnUiThread returned on the worker thread without running the task; the task runs only
        // once the main looper is idled.
        assertFalse(ran.get());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());
    }
}
