/*
 * Builds one shared Lua environment when the application starts, exposes Java helper objects to it
 * as globals, then runs an asset script and keeps the value that script returns. That value
 * receives the application's own onCreate and every activity lifecycle event as Lua method calls.
 * Lifecycle forwarding does nothing until the script has loaded and returned a value, because
 * CallLua skips calls while _luaValue is null. Script errors are printed and do not stop the app.
 */
package com.telvirix.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so the whole process shares this single Lua state, and names set on it in onCreate
     * are visible to any Lua code it runs.
     */
    public static Globals Globals = JsePlatform.standardGlobals();
    /**
     * Value returned by the application script; it stays null if loading or running the script
     * throws.
     */
    private LuaValue _luaValue;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);

        // The same Reflection instance is passed to Factory below, so Lua and Factory resolve
        // classes through one object.
        Reflection reflection = new Reflection(this);
        Globals.set("Reflection", CoerceJavaToLua.coerce(reflection));

        Globals.set("LuaJavaBridge", CoerceJavaToLua.coerce(new LuaJavaBridge(this)));

        FileUtils fileUtils = new FileUtils(this);
        Globals.set("FileUtils", CoerceJavaToLua.coerce(fileUtils));
        Globals.set("CSharpJavaBridge", CoerceJavaToLua.coerce(new CSharpJavaBridge(this)));

        Factory factory = new Factory(this, reflection);
        Globals.set("Factory", CoerceJavaToLua.coerce(factory));

        try {
            _luaValue = Globals.load(fileUtils.getStringFromAsset("scripts/Application.lua")).call();
            // Called as a Lua method, so the script's value is passed as self and the application
            // as the first argument.
            _luaValue.method("onCreate", CoerceJavaToLua.coerce(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onActivityStopped(Activity activity) {
        CallLua(activity, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        CallLua(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        CallLua(activity, "onActivityDestroyed");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        CallLua(activity, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        CallLua(activity, "onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        CallLua(activity, "onActivityResumed");
    }

    /**
     * Forwards one event as value:functionName(activity). It does nothing while no script value is
     * set or when the value has no entry under that name, so a script can define only the handlers
     * it needs. Errors raised by the Lua handler are printed.
     */
    private void CallLua(Activity activity, String functionName) {
        if (_luaValue == null) return;
        if (_luaValue.get(functionName).isnil()) return;

        try {
            _luaValue.method(functionName, CoerceJavaToLua.coerce(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        CallLua(activity, "onActivityPaused");
    }
}
