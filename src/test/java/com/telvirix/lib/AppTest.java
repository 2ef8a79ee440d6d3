package com.telvirix.lib;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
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
}
