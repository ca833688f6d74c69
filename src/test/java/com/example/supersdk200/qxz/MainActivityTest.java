/*
 * Robolectric tests that start MainActivity and drive it against SuperPlatform, checking what the
 * user sees: toasts, which layout is visible, dialogs and started intents. They also check the
 * lines SuperPlatform logs under its tag. Before each test a fresh Channel becomes the static
 * instance that getInstance returns. A test that needs another answer replaces it with an
 * anonymous subclass, and it must do so before start(). Work the activity posts to the main
 * looper, such as dialog clicks and delayed loading, runs only when a test calls waitSeconds.
 */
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
		/**
		 * The anonymous subclasses inherit this constructor, so the last Channel built is the one
		 * getInstance hands out.
		 */
		Channel() {
			instance = this;
		}
	}

	/**
	 * Set by start(); every helper below reads it, so start() must run before any of them.
	 */
	private MainActivity activity;

	@Before
	public void freshChannel() {
		// Drops the instance left by the previous test, along with the account counter, listeners
		// and shake listener that SuperPlatform keeps per instance.
		new Channel();
	}

	private MainActivity start() {
		// setup() takes the activity through create, start and resume, so SDK init has answered
		// before this returns.
		return activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private boolean shows(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void waitSeconds(int seconds) {
		// Advances the paused main looper by the given time and runs the tasks that fall due. With
		// 0 it runs only work already posted, such as button and dismiss handlers of dialogs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String sdkLog() {
		StringBuilder log = new StringBuilder();
		// Only messages logged under the SuperPlatform tag. Each one ends in a newline, which the
		// regex in lifecycleReachesTheSdk and the two-line match in
		// roleReportsReachTheSdkWithTheirTypes rely on.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SuperPlatform")) {
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private String message() {
		return ((TextView) activity.findViewById(R.id.dialogTv)).getText().toString();
	}

	@Test
	public void startShowsTheLoginButtonAlone() {
		start();
		assertTrue(ShadowToast.showedToast("初始化成功！"));
		// The packetid the activity puts in InitInfo shows up in SuperPlatform's init log line.
		assertTrue(sdkLog().contains("packetid=909607"));
		assertTrue(shows(R.id.loginBtn));
		assertFalse(shows(R.id.progressBarLayout) || shows(R.id.mainContentLayout));
	}

	@Test
	public void initFailureHidesAllParts() {
		new Channel() {
			@Override
			public void init(Activity activity, InitInfo initInfo, SuperInitListener listener) {
				// Fails synchronously, inside start(), so the toast is already there when start()
				// returns.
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

	@Test
	public void signInLoadsThenShowsTheContent() {
		start();
		click(R.id.loginBtn);
		assertEquals("模拟加载数据角色中，请稍候...", message());
		assertTrue(shows(R.id.progressBarLayout));
		assertFalse(shows(R.id.loginBtn) || shows(R.id.mainContentLayout));
		// Idles well past the loading delay, so the content layout must be shown by then.
		waitSeconds(5);
		assertTrue(shows(R.id.mainContentLayout));
		assertFalse(shows(R.id.loginBtn) || shows(R.id.progressBarLayout));
	}

	@Test
	public void signInFailureAndCancelStayAtLogin() {
		new Channel() {
			@Override
			public void login(Activity activity, SuperLoginListener listener) {
				listener.onLoginFail("denied");
				// Both outcomes fire from one login call, so a single click checks both toasts and
				// shows the progress layout never appears.
				listener.onLoginCancel();
			}
		};
		start();
		click(R.id.loginBtn);
		assertTrue(ShadowToast.showedToast("登入失败\n\nmsg = denied"));
		assertTrue(ShadowToast.showedToast("取消登入"));
		assertFalse(shows(R.id.progressBarLayout));
	}

	@Test
	public void switchAccountReloadsTheRoles() {
		start();
		click(R.id.loginBtn);
		waitSeconds(5);
		// SuperPlatform.switchAccount answers through the listener that login() saved, so a login
		// has to come first.
		click(R.id.switchaccountBtn);
		assertEquals("模拟重新加载数据角色中，请稍候...", message());
		assertFalse(shows(R.id.mainContentLayout));
		waitSeconds(5);
		assertTrue(shows(R.id.mainContentLayout));
	}

	@Test
	public void signOutInTheUserCentreReturnsToLogin() {
		start();
		click(R.id.loginBtn);
		waitSeconds(5);
		click(R.id.entryplatformBtn);
		// The sign-out button clears the account and calls onNoticeGameToSwitchAccount. Its
		// handler runs only once the looper is idled.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitSeconds(0);
		assertTrue(ShadowToast.showedToast("游戏弹出登入页面"));
		assertTrue(shows(R.id.loginBtn));
		assertFalse(shows(R.id.progressBarLayout) || shows(R.id.mainContentLayout));
	}

	@Test
	public void featuresTheChannelLacksAreMarkedUnavailable() {
		new Channel() {
			@Override
			public boolean isHasPlatform() {
				return false;
			}

			@Override
			public boolean isHasSwitchAccount() {
				return false;
			}

			@Override
			public boolean isHasThirdNearbyUser() {
				return false;
			}
		};
		start();
		// Each missing feature must grey its button to opaque 0xff888888, append the unavailable
		// suffix and turn off clicks.
		for (int id : new int[] { R.id.entryplatformBtn, R.id.switchaccountBtn, R.id.nearbyUserBtn }) {
			Button button = activity.findViewById(id);
			assertTrue(button.getText().toString().endsWith("(不可用状态)"));
			assertEquals(0xff888888, button.getCurrentTextColor());
			assertFalse(button.isClickable());
		}
	}

	@Test
	public void exitButtonAndBackKeyAskWithTheGamesDialog() {
		start();
		click(R.id.exitBtn);
		AlertDialog fromButton = dialog();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key must build its own exit dialog, not reuse the one the button showed.
		assertFalse(fromButton == dialog());
		for (AlertDialog dialog : new AlertDialog[] { fromButton, dialog() }) {
			assertEquals("CP自带退出框", shadowOf(dialog).getTitle());
			assertFalse(shadowOf(dialog).isCancelable());
			// The neutral button only closes the dialog; the activity must still be running at the
			// end.
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			waitSeconds(0);
			assertFalse(dialog.isShowing());
		}
		assertFalse(activity.isFinishing());
	}

	/**
	 * The exit path must call finish and start the home intent before System.exit. The security
	 * manager turns that exit into the SecurityException, so the two checks after it still see
	 * what happened first.
	 */
	private void assertLeavesToTheHomeScreen(ThrowingRunnable exitStep) {
		assertThrows(SecurityException.class, exitStep);
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	@SuppressWarnings("removal")
	public void confirmedExitOrGameExitFinishesAndLeavesToTheHomeScreen() {
		// Allowing every permission lets the finally block remove this manager again. This needs a
		// JVM that still lets a security manager be installed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			start();
			click(R.id.exitBtn);
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The positive button's handler runs when the looper is idled, so the exit is thrown
			// from waitSeconds.
			assertLeavesToTheHomeScreen(() -> waitSeconds(0));
			// A channel whose logout answers onGameExit directly, so exitBtn exits with no dialog.
			// The second start() replaces the activity field.
			new Channel() {
				@Override
				public void logout(Activity activity, SuperLogoutListener listener) {
					listener.onGameExit();
				}
			};
			start();
			assertLeavesToTheHomeScreen(() -> click(R.id.exitBtn));
		} finally {
			// Restores normal exit handling so other tests in the same JVM are unaffected.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void payOrdersTenItemsAPriceUnitAndAnswersUnpaid() {
		start();
		((EditText) activity.findViewById(R.id.priceEt)).setText("6");
		click(R.id.payBtn);
		// Price 6 orders 6 × 10 = 60 items. The default pay always calls onFail, hence the failure
		// toast.
		assertTrue(sdkLog().contains("pay price=6 product=元宝 count=60 server=1 custom=20130412191122-002-002"));
		assertTrue(ShadowToast.showedToast("支付失败！"));
	}

	@Test
	public void emptyNegativeOrOversizedPriceOrdersNothing() {
		start();
		// Empty input, a negative price and 99999999999, which is past the int limit of
		// 2147483647. The toast is reset each round so every check sees only its own attempt.
		for (String price : new String[] { "", "-1", "99999999999" }) {
			ShadowToast.reset();
			((EditText) activity.findViewById(R.id.priceEt)).setText(price);
			click(R.id.payBtn);
			assertTrue(ShadowToast.showedToast("支付金额有误！"));
		}
		// The rejections come before pay, so no pay line was ever logged.
		assertFalse(sdkLog().contains("pay "));
	}

	@Test
	public void paidOrderShowsSuccess() {
		new Channel() {
			@Override
			public void pay(Activity activity, PayInfo payInfo, SuperPayListener listener) {
				listener.onComplete();
			}
		};
		start();
		((EditText) activity.findViewById(R.id.priceEt)).setText("1");
		click(R.id.payBtn);
		assertTrue(ShadowToast.showedToast("支付成功！"));
	}

	@Test
	public void roleReportsReachTheSdkWithTheirTypes() {
		start();
		click(R.id.collectGameCreateRoleDataBtn);
		click(R.id.collectGameRoleEntryDataBtn);
		// Types 1 and 2 are the createRole and loginRole numbers. Matching both lines in one
		// string also checks their order.
		assertTrue(sdkLog().contains("collect type=1 server=1 益玩测试服 role=12000 superSdkDemo测试 level=1 create role\n"
				+ "collect type=2 server=1 益玩测试服 role=12000 superSdkDemo测试 level=119 "));
	}

	private Intent nextShare() {
		// Removes the intent it returns, so each call checks one share. The text travels inside
		// the chooser's wrapped intent.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("1234567890", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		return chooser;
	}

	@Test
	public void shareBoardAnswersSuccessAndCancel() {
		start();
		click(R.id.shareBtn);
		// The result reaches SuperPlatform.onActivityResult under the share request code.
		// RESULT_OK gives onSuccess; any other code gives onCancel.
		shadowOf(activity).receiveResult(nextShare(), Activity.RESULT_OK, null);
		assertTrue(ShadowToast.showedToast("分享成功"));
		click(R.id.shareBtn);
		shadowOf(activity).receiveResult(nextShare(), Activity.RESULT_CANCELED, null);
		assertTrue(ShadowToast.showedToast("取消分享!"));
	}

	@Test
	public void shakeSharesOnlyWhileRegistered() {
		start();
		SensorManager sensors = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
		// Added before the register click, because registerShareShake looks up the default
		// accelerometer at registration.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		click(R.id.registerYaoUserBtn);
		// 25² + 9.8² = 721.04 is above (2 × 9.80665)² ≈ 384.7, and timestamp 0 is not before
		// quietUntil 0, so this event shares once.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 25, 0, 9.8f }).build());
		nextShare();
		click(R.id.unregisterYaoUserBtn);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 25, 0, 9.8f }).setTimestamp(5000000000L).build());
		// Null because nextShare already took the first share.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void closingNearbyUsersIsToasted() {
		start();
		click(R.id.nearbyUserBtn);
		assertTrue(dialog().isShowing());
		dialog().dismiss();
		// The dismiss listener that calls onCloseView is posted to the looper, so the toast
		// appears only after idling.
		waitSeconds(0);
		assertTrue(ShadowToast.showedToast("附近用户界面关闭！"));
	}
}
