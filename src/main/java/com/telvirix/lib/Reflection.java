/*
 * Loads classes by name through the class loader of the given context's class, and builds
 * java.lang.reflect.Proxy classes from them.
 */
package com.telvirix.lib;

import android.content.Context;

import java.lang.reflect.Proxy;

public class Reflection {
	private Context _context;

	public Reflection(Context context) {
		_context = context;
	}

	/**
	 * Initializes the class as it loads; returns null, after printing the stack trace, if the
	 * class is not found.
	 */
	public Class<?> getClass(String className) {
		Class<?> clazz = null;
		try {
			clazz = Class.forName(className, true, _context.getClass()
					.getClassLoader());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;
	}

	public Class<?> getProxyClass(String className) {
		Class<?> clazz = getClass(className);
		return Proxy.getProxyClass(clazz.getClassLoader(), clazz);
	}

	/**
	 * The named class only chooses the class loader; the proxy implements the interfaces passed
	 * in.
	 */
	public Class<?> getProxyClass(String className, Class<?>... interfaces) {
		Class<?> clazz = getClass(className);
		return Proxy.getProxyClass(clazz.getClassLoader(), interfaces);
	}

}
