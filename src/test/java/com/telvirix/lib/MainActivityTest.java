/*
 * Drives MainActivity through lifecycle, memory, input and result callbacks. From the captured
 * output, it checks which calls reach the activity script and which reach UnityPlayer, whose
 * methods each print one line. printedCalls reduces each line to its call name so the sequences
 * can be compared in order. The input test also puts Lua handlers into the activity's script table
 * to show the script taking input away from the player.
 */
package com.telvirix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ScriptTestCase {

    private List<String> printedCalls(String prefix) {
        // Splitting at the first tab or '(' keeps only the name: 'UnityPlayer.start()' becomes
        // 'UnityPlayer.start', and the constructor line becomes 'UnityPlayer'. The prefix check is
        // literal, so 'Activity.' never matches Application.onActivity lines.
        return printed().lines().filter(line -> line.startsWith(prefix))
                .map(line -> line.split("[\t(]")[0]).collect(Collectors.toList());
    }

    @Test
    public void lifeReachesActivityScriptAndPlayer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The player view must be the first child of the content view.
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.windowFocusChanged(true).configurationChange(rotated).newIntent(new Intent());
        controller.pause().stop().restart().stop().destroy();

        // The script list has no entry for the configuration change or for destroy. The player
        // list does have configurationChanged and ends with quit. newIntent reaches only the
        // script, and restart leads to a second start on both sides.
        assertEquals(Arrays.asList("Activity.onCreate", "Activity.onStart", "Activity.onResume",
                "Activity.onWindowFocusChanged", "Activity.onNewIntent",
                "Activity.onPause", "Activity.onStop", "Activity.onRestart", "Activity.onStart", "Activity.onStop"),
                printedCalls("Activity."));
        assertEquals(Arrays.asList("UnityPlayer", "UnityPlayer.start", "UnityPlayer.resume",
                "UnityPlayer.windowFocusChanged", "UnityPlayer.configurationChanged", "UnityPlayer.pause",
                "UnityPlayer.stop", "UnityPlayer.start", "UnityPlayer.stop", "UnityPlayer.quit"),
                printedCalls("UnityPlayer"));
    }

    @Test
    public void onlyCriticalTrimReachesPlayerLowMemory() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Neither RUNNING_LOW nor UI_HIDDEN reaches the player; only RUNNING_CRITICAL produces one
        // lowMemory call.
        assertEquals(0, printedCalls("UnityPlayer.lowMemory").size());

        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(1, printedCalls("UnityPlayer.lowMemory").size());
    }

    @Test
    public void inputGoesToLuaHandlerWhenScriptHasOneElseToPlayer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);

        // With no Lua handlers, each event goes to injectEvent, whose true result becomes the
        // dispatch result.
        assertTrue(activity.dispatchKeyEvent(down));
        assertTrue(activity.dispatchKeyEvent(up));
        assertTrue(activity.dispatchTouchEvent(touch));
        assertEquals(3, printedCalls("UnityPlayer.injectEvent").size());

        LuaValue script = scriptTable(activity);
        script.set("onKeyDown", App.Globals.load("return function(self, keyCode, event) return keyCode == 29 end").call());
        script.set("onKeyUp", App.Globals.load("return function(self, keyCode, event) end").call());
        script.set("onTouchEvent", App.Globals.load("return function(self, event) return false end").call());
        // The buffer is cleared so the count below covers only the calls made with handlers set.
        // Each handler's result is returned as is, a missing result counts as false, and the
        // player receives none of these events.
        clearPrinted();
        assertTrue(activity.dispatchKeyEvent(down));
        assertFalse(activity.dispatchKeyEvent(up));
        assertFalse(activity.dispatchTouchEvent(touch));
        assertEquals(0, printedCalls("UnityPlayer.injectEvent").size());

        // ACTION_MULTIPLE and generic motion skip the handlers and go straight to the player.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)));
        assertTrue(activity.onGenericMotionEvent(touch));
        assertEquals(2, printedCalls("UnityPlayer.injectEvent").size());
    }

    @Test
    public void activityResultReachesActivityScript() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent request = new Intent("pick");
        Intent data = new Intent("picked");
        activity.startActivityForResult(request, 7);

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);

        // The expected line holds the request code 7, then RESULT_OK, which Android defines as -1,
        // then the returned intent.
        assertTrue(printed(), printed().contains("Activity.onActivityResult\t7\t-1\t" + data + "\n"));
    }
}
