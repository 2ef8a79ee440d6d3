/*
 * Hosts the Unity player activity and hands its lifecycle, input and activity-result callbacks to
 * a Lua object. onCreate installs the activity as the Lua resource finder, so scripts load from
 * the app's assets, then runs scripts/Activity.lua and keeps the value it returns. Later callbacks
 * look up a function of the same name on that object and call it with the object as self;
 * functions the script does not define are skipped. Input callbacks fall back to the parent's
 * Unity handling when the Lua handler is absent, and Lua errors are printed rather than thrown.
 */
package com.telvirix.lib;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.ResourceFinder;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class MainActivity extends UnityPlayerActivityEx implements
		ResourceFinder {
	private LuaValue _luaValue;

	/**
	 * Opens the requested path from the APK assets and returns null, after printing the stack
	 * trace, when the asset cannot be opened.
	 */
	@Override
	public InputStream findResource(String filename) {
		try {
			AssetManager assetManager = getAssets();
			return assetManager.open(filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before loadfile, since the globals resolve script paths through this finder.
		App.Globals.finder = this;

		try {
			// The chunk's return value becomes the target of every callback; if loading fails,
			// _luaValue stays null and all later Lua callbacks are skipped.
			_luaValue = App.Globals.loadfile("scripts/Activity.lua").call();
			_luaValue.method("onCreate",
					CoerceJavaToLua.coerce(savedInstanceState),
					CoerceJavaToLua.coerce(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CallLua("onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		CallLua("onPause");
	}

	@Override
	protected void onStart() {
		super.onStart();
		CallLua("onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		CallLua("onStop");
	}

	@Override
	protected void onResume() {
		super.onResume();
		CallLua("onResume");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Setting the intent before calling Lua makes getIntent() return the new intent inside the
		// Lua handler.
		this.setIntent(intent);
		CallLua("onNewIntent", intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Lua runs before the parent forwards the focus change to Unity.
		CallLua("onWindowFocusChanged", hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * method() passes _luaValue as self ahead of the coerced argument; the isnil check skips
	 * callbacks the script does not define.
	 */
	private <T> void CallLua(String method, T value) {
		if (_luaValue != null && !_luaValue.get(method).isnil()) {
			try {
				_luaValue.method(method, CoerceJavaToLua.coerce(value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private <T, U> void CallLua(String method, T value1, U value2) {
		if (_luaValue != null && !_luaValue.get(method).isnil()) {
			try {
				_luaValue.method(method, CoerceJavaToLua.coerce(value1),
						CoerceJavaToLua.coerce(value2));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void CallLua(String method) {
		if (_luaValue != null && !_luaValue.get(method).isnil()) {
			try {
				_luaValue.method(method);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Stays true if the Lua handler throws, so the event counts as consumed; a Lua result
		// counts as handled unless it is nil or false.
		boolean isHook = true;
		if (_luaValue != null && !_luaValue.get("onKeyUp").isnil()) {
			try {
				isHook = _luaValue
						.method("onKeyUp", CoerceJavaToLua.coerce(keyCode),
								CoerceJavaToLua.coerce(event)).toboolean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without a Lua handler, the parent injects the key into Unity.
			isHook = super.onKeyUp(keyCode, event);
		}
		return isHook;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHook = true;
		if (_luaValue != null && !_luaValue.get("onKeyDown").isnil()) {
			try {
				isHook = _luaValue
						.method("onKeyDown", CoerceJavaToLua.coerce(keyCode),
								CoerceJavaToLua.coerce(event)).toboolean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			isHook = super.onKeyDown(keyCode, event);
		}
		return isHook;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHook = true;
		if (_luaValue != null && !_luaValue.get("onTouchEvent").isnil()) {
			try {
				isHook = _luaValue.method("onTouchEvent",
						CoerceJavaToLua.coerce(event)).toboolean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			isHook = super.onTouchEvent(event);
		}
		return isHook;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (_luaValue != null && !_luaValue.get("onActivityResult").isnil()) {
			try {
				// Putting _luaValue first supplies the same self argument that method() would
				// pass.
				LuaValue[] args = { _luaValue,
						CoerceJavaToLua.coerce(requestCode),
						CoerceJavaToLua.coerce(resultCode),
						CoerceJavaToLua.coerce(data) };
				_luaValue.get("onActivityResult").invoke(args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards the call to the CSharpJavaBridge object stored in the Lua globals under that name,
	 * together with the Lua activity object; that global must hold the bridge as userdata.
	 */
	public void invoke(String method, String luaDataTypeIndex, String configIndex, String value) {
		System.out.println("Invoke:" + method + " " + luaDataTypeIndex + " " + configIndex + " " + value);
		CSharpJavaBridge bridge = (CSharpJavaBridge)App.Globals.get("CSharpJavaBridge").touserdata();
		bridge.invoke(_luaValue, method, luaDataTypeIndex, configIndex, value);
	}
}
