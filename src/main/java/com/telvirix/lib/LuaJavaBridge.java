/*
 * Exposes helpers that Lua code can call to reach Java. They wrap Lua functions as Runnables or
 * message handlers, copy Lua tables into Java maps and lists, and copy Java lists into Lua array
 * tables. One helper runs a Lua function and returns any runtime error it raises instead of
 * letting it propagate.
 */
package com.telvirix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class LuaJavaBridge {
	private Context _context;

	public LuaJavaBridge(Context context) {
		_context = context;
	}

	public Runnable callRunnable(LuaFunction function) {
		return this.new Function(function);
	}
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the calling thread, so this must
	 * be called on a thread that has one; each message reaches the Lua function as a coerced Java
	 * object.
	 */
	public Handler getHandler(final LuaFunction luaFunction){
		return new Handler(){
			@Override
		    public void handleMessage(Message msg) {
				if(luaFunction != null)
					luaFunction.call(CoerceJavaToLua.coerce(msg));
		    }
		};
	}

	/**
	 * Keys and values are both stringified, so a numeric key 1 and a string key "1" collapse into
	 * one entry, and whichever comes later in keys() wins.
	 */
	public Map<String, String> ConvertToMap(LuaTable table) {
		LuaValue[] keys = table.keys();
		Map<String, String> mapItemInfo = new HashMap<String, String>();
		for (LuaValue key : keys) {
			LuaValue value = table.get(key);
			mapItemInfo.put(key.toString(), value.toString());
		}
		return mapItemInfo;
	}

	/**
	 * Keys are dropped and values are appended in the order table.keys() returns them, so list
	 * order follows that iteration rather than the table's indices.
	 */
	public List<String> ConvertToList(LuaTable table) {
		LuaValue[] keys = table.keys();
		List<String> listItemInfo = new ArrayList<String>();
		for (LuaValue key : keys) {
			LuaValue value = table.get(key);
			listItemInfo.add(value.toString());
		}
		return listItemInfo;
	}

	/**
	 * LuaValue.listOf fills the array part starting at index 1, so the list ["a","b"] becomes a
	 * table with [1]="a" and [2]="b".
	 */
	public <T> LuaTable ConvertToTable(List<T> list) {
		LuaValue[] values = new LuaValue[list.size()];
		for (int i = 0; i < list.size(); ++i) {
			values[i] = CoerceJavaToLua.coerce(list.get(i));
		}
		return LuaValue.listOf(values);
	}
	
	/**
	 * Returns null when the function finishes or is null; a RuntimeException thrown by the call,
	 * such as a Lua error, is returned instead of thrown.
	 */
	public <T extends Exception> T Try_Catch(LuaFunction function, Class<T> exClass){
		try{
			if(function != null)
				function.call();
			return null;
		}catch(RuntimeException e){
			return (T)e;
		}		
	}

	/**
	 * Runnable wrapper whose run() calls the Lua function with no arguments and does nothing when
	 * the function is null.
	 */
	public class Function implements Runnable {
		private LuaFunction _luaFunction;

		public Function(LuaFunction luaFunction) {
			_luaFunction = luaFunction;
		}

		@Override
		public void run() {
			if (_luaFunction != null)
				_luaFunction.call();
		}

	}

}
