/*
 * Activity that hosts a UnityPlayer as its whole content view and relays Android lifecycle,
 * memory, configuration, focus and input events to it. The player is created during onCreate, and
 * onDestroy quits it. Each relay checks the player for null, so a callback that arrives while no
 * player exists is ignored, and input callbacks then report the event as unhandled.
 */
package com.telvirix.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivityEx extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and before the setContentView call in recreate().
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		recreate();
	}

	/**
	 * Overrides Activity.recreate(). Instead of restarting the activity, it builds a new
	 * UnityPlayer, makes it the content view and gives it focus.
	 */
	public void recreate() {
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	protected void onNewIntent(Intent intent) {
		// Replace the stored intent with the newly received one.
		setIntent(intent);
	}

	protected void onDestroy() {
		if (mUnityPlayer != null)
			mUnityPlayer.quit();

		super.onDestroy();
	}

	// Pause Unity
	protected void onPause() {
		super.onPause();

		if (mUnityPlayer != null)
			mUnityPlayer.pause();
	}

	// Resume Unity
	protected void onResume() {
		super.onResume();

		if (mUnityPlayer != null)
			mUnityPlayer.resume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mUnityPlayer != null)
			mUnityPlayer.start();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mUnityPlayer != null)
			mUnityPlayer.stop();
	}

	// Low Memory Unity
	public void onLowMemory() {
		super.onLowMemory();

		if (mUnityPlayer != null)
			mUnityPlayer.lowMemory();
	}

	// Trim Memory Unity
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		// Only the critical running level is reported to Unity; other trim levels reach just the
		// superclass.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			if (mUnityPlayer != null)
				mUnityPlayer.lowMemory();
		}
	}

	// Notify Unity of the configuration change.
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (mUnityPlayer != null)
			mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (mUnityPlayer != null)
			mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Inject ACTION_MULTIPLE key events straight into UnityPlayer.
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity and are reported unhandled when no player
		// exists; other actions take the normal dispatch, which reaches onKeyDown and onKeyUp
		// below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			if (mUnityPlayer != null)
				return mUnityPlayer.injectEvent(event);
			else
				return false;
		else
			return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to
	// UnityPlayer
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		else
			return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		else
			return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		else
			return false;
	}

	/**
	 * Returns false when there is no player, leaving the event unhandled.
	 */
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		else
			return false;
	}

}
