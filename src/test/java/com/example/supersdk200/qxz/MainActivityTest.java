package com.example.supersdk200.qxz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.ewan.supersdk.open.InitInfo;
import cn.ewan.supersdk.open.PayInfo;
import cn.ewan.supersdk.open.SuperInitListener;
import cn.ewan.supersdk.open.SuperLoginListener;
import cn.ewan.supersdk.open.SuperLogoutListener;
import cn.ewan.supersdk.open.SuperPayListener;
import cn.ewan.supersdk.open.SuperPlatform;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** A channel set in place of the stand-in's instance; tests override what it answers. */
	static class Channel extends SuperPlatform {
		Channel() {
			instance = this;
		}
	}

	private MainActivity activity;

	@Before
	public void freshChannel() {
		new Channel();
	}

	private MainActivity start() {
		return activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private boolean shows(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void waitSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String sdkLog() {
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SuperPlatform")) {
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	@Test
	public void startShowsTheLoginButtonAlone() {
		start();
		assertTrue(ShadowToast.showedToast("初始化成功！"));
		assertTrue(sdkLog().contains("packetid=909607"));
		assertTrue(shows(R.id.loginBtn));
		assertFalse(shows(R.id.progressBarLayout) || shows(R.id.mainContentLayout));
	}

	@Test
	public void initFailureHidesAllParts() {
		new Channel() {
			@Override
			public void init(Activity activity, InitInfo initInfo, SuperInitListener listener) {
				listener.onFail("down");
			}
		};
		start();
		assertTrue(ShadowToast.showedToast("初始化失败！"));
		assertFalse(shows(R.id.loginBtn) || shows(R.id.progressBarLayout) || shows(R.id.mainContentLayout));
	}

	@Test
	public void lifecycleReachesTheSdk() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.newIntent(new Intent()).pause().stop().restart().destroy();
		assertEquals("onCreate onStart onResume onNewIntent onPause onStop onRestart onStart onDestroy",
				sdkLog().replaceAll("(?m)^(?!on).*\n", "").trim().replace('\n', ' '));
	}

}
