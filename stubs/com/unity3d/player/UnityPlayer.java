/*
 * A plain stand-in for the Unity engine's player view, not the engine itself. It holds only the
 * members this project calls; each prints one line naming the call and its arguments, so a run
 * shows what reached the engine.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
		System.out.println("UnityPlayer(" + context + ")");
	}

	public static void UnitySendMessage(String gameObject, String methodName, String param) {
		System.out.println("UnityPlayer.UnitySendMessage(" + gameObject + ", " + methodName + ", " + param + ")");
	}

	public void quit() {
		System.out.println("UnityPlayer.quit()");
	}

	public void pause() {
		System.out.println("UnityPlayer.pause()");
	}

	public void resume() {
		System.out.println("UnityPlayer.resume()");
	}

	public void start() {
		System.out.println("UnityPlayer.start()");
	}

	public void stop() {
		System.out.println("UnityPlayer.stop()");
	}

	public void lowMemory() {
		System.out.println("UnityPlayer.lowMemory()");
	}

	public void configurationChanged(Configuration newConfig) {
		System.out.println("UnityPlayer.configurationChanged(" + newConfig + ")");
	}

	public void windowFocusChanged(boolean hasFocus) {
		System.out.println("UnityPlayer.windowFocusChanged(" + hasFocus + ")");
	}

	public boolean injectEvent(KeyEvent event) {
		System.out.println("UnityPlayer.injectEvent(" + event + ")");
		return true;
	}

	public boolean injectEvent(MotionEvent event) {
		System.out.println("UnityPlayer.injectEvent(" + event + ")");
		return true;
	}
}
