/*
 * Starts MainActivity under Robolectric and checks, through the output ScriptTestCase captures,
 * that App registers its helper objects in App.Globals and that the application and activity
 * scripts receive each event. The scripts print one tab-separated line per event, with the event
 * name first and the Android object last, and every assertion matches against those lines.
 */
package com.telvirix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

// Lazy, so that App.onCreate runs after the output is captured.
@LazyApplication(LazyLoad.ON)
public class AppTest extends ScriptTestCase {

    @Test
    public void startRegistersHelpersAndRunsBothScripts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(App.Globals.get("FileUtils").touserdata() instanceof FileUtils);
        assertTrue(App.Globals.get("Reflection").touserdata() instanceof Reflection);
        assertTrue(App.Globals.get("LuaJavaBridge").touserdata() instanceof LuaJavaBridge);
        assertTrue(App.Globals.get("CSharpJavaBridge").touserdata() instanceof CSharpJavaBridge);
        assertTrue(App.Globals.get("Factory").touserdata() instanceof Factory);
        assertTrue(printed(), printed().contains("Application.onCreate\t" + activity.getApplication() + "\n"));
        assertTrue(printed(), printed().contains("Activity.onCreate\tnil\t" + activity + "\n"));
    }

    @Test
    public void everyActivityEventReachesApplicationScriptInOrder() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().destroy();

        String activity = "\t" + controller.get();
        // Only lines beginning with Application.onActivity are compared, and the list must match
        // exactly, so a missing, extra or reordered callback fails the test.
        assertEquals(Arrays.asList("Application.onActivityCreated" + activity, "Application.onActivityStarted" + activity,
                "Application.onActivityResumed" + activity, "Application.onActivityPaused" + activity,
                "Application.onActivityStopped" + activity, "Application.onActivityDestroyed" + activity),
                printed().lines().filter(line -> line.startsWith("Application.onActivity")).collect(Collectors.toList()));
    }

    @Test
    public void missingFunctionIsSkippedAndLuaErrorOnlyPrinted() throws Exception {
        // create alone loads the scripts but stops before start, so the application table can be
        // changed before the start and resume callbacks are dispatched.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        LuaValue application = scriptTable(controller.get().getApplication());
        application.set("onActivityStarted", LuaValue.NIL);
        application.set("onActivityResumed", App.Globals.load("error('resume failed')"));

        controller.start().resume().pause();

        // The absence of 'attempt to call' shows the nil onActivityStarted entry was skipped
        // rather than called. The printed error and the later paused line show that a failing Lua
        // callback is only reported, and the next event still arrives.
        assertFalse(printed(), printed().contains("attempt to call"));
        assertTrue(printed(), printed().contains("resume failed"));
        assertTrue(printed(), printed().contains("Application.onActivityPaused\t" + controller.get()));
    }
}
