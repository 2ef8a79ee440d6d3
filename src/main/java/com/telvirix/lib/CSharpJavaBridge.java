/*
 * Turns typed values that arrive as strings into Lua values and delivers each to a method on a Lua
 * object on the main thread; it also relays messages to Unity. invoke reads an ordinal of
 * LuaDataType to choose a shape: a single value, a list, or a flat key-value list. It parses the
 * pipe-separated text through getSingleValue and passes the result to call, which schedules the
 * Lua method through runOnUiThread. The declaration order of both enums is the format callers
 * send, so reordering either enum changes the meaning of every message.
 */
package com.telvirix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.luaj.vm2.LuaValue;

public class CSharpJavaBridge {
    private Context _context;
    /**
     * Shared by all instances; runOnUiThread posts work here when it is called off the main
     * thread. The no-argument Handler constructor binds it to the looper of the thread that first
     * loads this class.
     */
    private static final Handler _handler = new Handler();

    public CSharpJavaBridge(Context context) {
        _context = context;
    }

    /**
     * On the main thread the task runs at once and finishes before this method returns. Otherwise
     * it is queued and this method returns immediately, so queued tasks run later, in the order
     * they were posted.
     */
    public final static void runOnUiThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            _handler.post(runnable);
        }
    }

    /**
     * Hands the three strings straight to Unity's UnitySendMessage, which names a game object, a
     * method on it and one string argument.
     */
    public static void unitySendMessage(String gameObject, String funName, String param) {
        UnityPlayer.UnitySendMessage(gameObject, funName, param);
    }

    /**
     * luaDataTypeIndex selects the shape and configIndex the element type or types. Example: "0",
     * "2", "hello" selects BASE with STRING, so the method receives the Lua string "hello". A
     * non-numeric or out-of-range index throws here, before any call is scheduled.
     */
    public void invoke(LuaValue obj, String methodName, String luaDataTypeIndex, String configIndex, String value) {
        LuaDataType luaDataType = LuaDataType.values()[Integer.parseInt(luaDataTypeIndex)];

        switch (luaDataType) {
            case BASE:
                LuaValue baseValue = getSingleValue(BaseElementType.values()[Integer.parseInt(configIndex)], value);
                // Only the NULL element type yields NIL here; it falls through to the final call,
                // so the Lua method still runs with nil.
                if (baseValue != LuaValue.NIL) {
                    call(obj, methodName, baseValue);
                    return;
                }
                break;
            case MAP:
                // For MAP, configIndex holds two ordinals joined by a pipe, key type first, such
                // as "2|1" for string keys with int values.
                LuaValue mapValues = getMapValues(configIndex, value);
                if (mapValues != LuaValue.NIL) {
                    call(obj, methodName, mapValues);
                    return;
                }
                break;
            case ARRAY:

                // For ARRAY, configIndex is one element ordinal and value holds the elements
                // joined by pipes.
                LuaValue arrayValues = getArrayValues(configIndex, value);
                if (arrayValues != LuaValue.NIL) {
                    call(obj, methodName, arrayValues);
                    return;
                }

                break;

        }

        // Reached for the NULL type or when a builder returns NIL; the Lua method is still
        // invoked, with nil as its argument.
        call(obj, methodName, LuaValue.NIL);
    }

    /**
     * Each line keeps the previous result unless its type matches, so exactly one line decides;
     * NULL yields NIL. Text that fails to parse, such as "abc" as INT, throws
     * NumberFormatException to the caller. Boolean.parseBoolean gives true only for "true" in any
     * case, so "1" or "yes" become false.
     */
    private LuaValue getSingleValue(BaseElementType baseElementType, String value) {
        LuaValue retValue = LuaValue.NIL;
        retValue = baseElementType == BaseElementType.NULL ? LuaValue.NIL : retValue;
        retValue = baseElementType == BaseElementType.INT ? LuaValue.valueOf(Integer.parseInt(value)) : retValue;
        retValue = baseElementType == BaseElementType.STRING ? LuaValue.valueOf(value) : retValue;
        retValue = baseElementType == BaseElementType.BOOLEAN ? LuaValue.valueOf(Boolean.parseBoolean(value)) : retValue;
        retValue = baseElementType == BaseElementType.DOUBLE ? LuaValue.valueOf(Double.parseDouble(value)) : retValue;
        return retValue;
    }

    private LuaValue getArrayValues(String configIndex, String value) {
        // split takes a regular expression, hence the escaped pipe. String.split drops trailing
        // empty strings, so "1|2|" yields two elements, while "" yields one empty element, which
        // does not parse as INT or DOUBLE.
        String[] values = value.split("\\|");
        LuaValue[] luaValues = new LuaValue[values.length];

        // Example: configIndex "1" with value "3|5|8" gives the Lua list {3, 5, 8}.
        BaseElementType elementType = BaseElementType.values()[Integer.parseInt(configIndex)];

        if (elementType == BaseElementType.INT)
            for (int i = 0; i < values.length; i++) {
                luaValues[i] = getSingleValue(BaseElementType.INT, values[i]);
            }

        if (elementType == BaseElementType.STRING)
            for (int i = 0; i < values.length; i++) {
                luaValues[i] = getSingleValue(BaseElementType.STRING, values[i]);
            }

        if (elementType == BaseElementType.BOOLEAN)
            for (int i = 0; i < values.length; i++) {
                luaValues[i] = getSingleValue(BaseElementType.BOOLEAN, values[i]);
            }

        if (elementType == BaseElementType.DOUBLE)
            for (int i = 0; i < values.length; i++) {
                luaValues[i] = getSingleValue(BaseElementType.DOUBLE, values[i]);
            }

        // listOf stores the values at table indices 1 through n, in input order.
        return LuaValue.listOf(luaValues);
    }

    // keys and values alternate in the resulting flat table
    private LuaValue getMapValues(String configIndex, String value) {
        String[] types = configIndex.split("\\|");
        // Only text made entirely of pipes, such as "|", splits into zero parts; that case returns
        // NIL, and the caller then passes nil.
        if (types.length <= 0) return LuaValue.NIL;

        String[] values = value.split("\\|");
        // Integer division pairs up the items; an odd count drops the last one, so "a|1|b" gives
        // count 1 and keeps only "a" and 1.
        int count = values.length / 2;
        LuaValue[] luaValues = new LuaValue[count * 2];

        // types[0] is the key ordinal and types[1] the value ordinal.
        BaseElementType keyType = BaseElementType.values()[Integer.parseInt(types[0])];
        BaseElementType valueType = BaseElementType.values()[Integer.parseInt(types[1])];

        // For pair i the key goes to index 2i and the value to 2i+1. Example: types "2|1" with
        // value "a|1|b|2" gives {"a", 1, "b", 2}.
        if (keyType == BaseElementType.INT) {
            if (valueType == BaseElementType.INT)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.INT, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.INT, values[value1]);
                }
            if (valueType == BaseElementType.STRING)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.INT, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.STRING, values[value1]);
                }
            if (valueType == BaseElementType.BOOLEAN)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.INT, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.BOOLEAN, values[value1]);
                }
            if (valueType == BaseElementType.DOUBLE)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.INT, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.DOUBLE, values[value1]);
                }
        }

        if (keyType == BaseElementType.STRING) {
            if (valueType == BaseElementType.INT)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.STRING, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.INT, values[value1]);
                }

            if (valueType == BaseElementType.STRING)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.STRING, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.STRING, values[value1]);
                }

            if (valueType == BaseElementType.BOOLEAN)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.STRING, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.BOOLEAN, values[value1]);
                }
            if (valueType == BaseElementType.DOUBLE)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.STRING, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.DOUBLE, values[value1]);
                }
        }

        if (keyType == BaseElementType.BOOLEAN) {
            if (valueType == BaseElementType.INT)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.BOOLEAN, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.INT, values[value1]);
                }
            if (valueType == BaseElementType.STRING)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.BOOLEAN, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.STRING, values[value1]);
                }

            if (valueType == BaseElementType.BOOLEAN)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.BOOLEAN, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.BOOLEAN, values[value1]);
                }
            if (valueType == BaseElementType.DOUBLE)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.BOOLEAN, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.DOUBLE, values[value1]);
                }
        }

        if (keyType == BaseElementType.DOUBLE) {
            if (valueType == BaseElementType.INT)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.DOUBLE, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.INT, values[value1]);
                }
            if (valueType == BaseElementType.STRING)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.DOUBLE, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.STRING, values[value1]);
                }

            if (valueType == BaseElementType.BOOLEAN)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.DOUBLE, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.BOOLEAN, values[value1]);
                }
            if (valueType == BaseElementType.DOUBLE)
                for (int i = 0; i < count; i++) {
                    int key = i * 2;
                    int value1 = key + 1;
                    luaValues[key] = getSingleValue(BaseElementType.DOUBLE, values[key]);
                    luaValues[value1] = getSingleValue(BaseElementType.DOUBLE, values[value1]);
                }
        }

        // The Lua side receives a list, not a keyed table, and pairs the entries itself: element 1
        // with 2, element 3 with 4, and so on.
        return LuaValue.listOf(luaValues);
    }

    // "field:method" calls method on obj[field]; a plain name uses obj[""]
    private void call(final LuaValue obj, final String methodName, final LuaValue luaValue) {
        // Printed when the call is scheduled, which may be before it runs.
        System.out.println("Call Method:" + methodName);
        // Off the main thread the call is queued, so invoke returns before the Lua method has run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String method = methodName;
                String field = "";
                if (method.contains(":")) {
                    String[] parts = methodName.split(":");
                    // A name with more than one colon, such as "a:b:c", prints a message, and no
                    // call is made.
                    if (parts.length != 2) {
                        System.out.println("methodName format error");
                        return;
                    }
                    field = parts[0];
                    method = parts[1];
                }

                try {
                    // Same as obj[field]:method(luaValue) in Lua; errors in the Lua method are
                    // printed, not rethrown.
                    obj.get(field).method(method, luaValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ordinals as sent in luaDataTypeIndex: BASE 0, ARRAY 1, MAP 2.
     */
    private enum LuaDataType {
        BASE,
        ARRAY,
        MAP
    }

    /**
     * Ordinals as sent in configIndex: NULL 0, INT 1, STRING 2, BOOLEAN 3, DOUBLE 4.
     */
    private enum BaseElementType {
        NULL,
        INT,
        STRING,
        BOOLEAN,
        DOUBLE
    }
}
