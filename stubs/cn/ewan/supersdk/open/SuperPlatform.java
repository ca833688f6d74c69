// Stand-in for the channel SDK (cn.ewan.supersdk), which cannot be had here. Accounts are numbered
// on this device, billing never charges (every order answers unpaid), and sharing uses the system's
// share sheet.
package cn.ewan.supersdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.ewan.supersdk.channel.open.LogUtil;

public class SuperPlatform {

	private static final String TAG = "SuperPlatform";
	private static final int SHARE_REQUEST = 0x5e5;

	protected static SuperPlatform instance;

	private int accounts;
	private String tpUid;
	private SuperLoginListener loginListener;
	private SuperShareListener shareListener;
	private SensorEventListener shakeListener;

	public static SuperPlatform getInstance() {
		if (instance == null) {
			instance = new SuperPlatform();
		}
		return instance;
	}

	public void init(Activity activity, InitInfo initInfo, SuperInitListener listener) {
		LogUtil.e(TAG, "init appId=" + initInfo.appId + " packetid=" + initInfo.packetid);
		listener.onSuccess();
	}

	public String getTpUid() {
		return tpUid;
	}

	public boolean isHasPlatform() {
		return true;
	}

	public boolean isHasSwitchAccount() {
		return true;
	}

	public boolean isHasThirdNearbyUser() {
		return true;
	}

	public void login(Activity activity, SuperLoginListener listener) {
		loginListener = listener;
		signIn();
		listener.onLoginSuccess(new SuperLogin());
	}

	public void switchAccount(Activity activity) {
		signIn();
		loginListener.onSwitchAccountSuccess(new SuperLogin());
	}

	private void signIn() {
		tpUid = String.valueOf(++accounts);
		LogUtil.e(TAG, "signed in " + tpUid);
	}

	/** The user centre: the signed-in account, and sign-out, after which the game must sign in again. */
	public void enterPlatform(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("用户中心").setMessage("帐号：" + tpUid)
				.setPositiveButton("注销", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tpUid = null;
						loginListener.onNoticeGameToSwitchAccount();
					}
				}).show();
	}

	/** This channel has no exit dialog of its own, so the game shows its own. */
	public void logout(Activity activity, SuperLogoutListener listener) {
		listener.onGamePopExitDialog();
	}

	public void pay(Activity activity, PayInfo payInfo, SuperPayListener listener) {
		LogUtil.e(TAG, "pay price=" + payInfo.price + " product=" + payInfo.productName + " count=" + payInfo.productNumber
				+ " server=" + payInfo.serverId + " custom=" + payInfo.customInfo);
		listener.onFail("unpaid: this channel's billing is a stand-in");
	}

	public void collectData(Activity activity, CollectInfo info) {
		LogUtil.e(TAG, "collect type=" + info.type + " server=" + info.serverId + " " + info.serverName + " role=" + info.roleId
				+ " " + info.roleName + " level=" + info.roleLevel + " " + info.extra);
	}

	public void enterShareBoardView(Activity activity, int type, String content, SuperShareListener listener) {
		shareListener = listener;
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivityForResult(Intent.createChooser(send, null), SHARE_REQUEST);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHARE_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				shareListener.onSuccess();
			} else {
				shareListener.onCancel();
			}
		}
	}

	public void registerShareShake(final Activity activity, final int type, final String content, final SuperShareListener listener) {
		unregisterShareShake(activity);
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shakeListener = new SensorEventListener() {
			private long quietUntil;

			@Override
			public void onSensorChanged(SensorEvent event) {
				float x = event.values[0], y = event.values[1], z = event.values[2];
				// A shake is more than twice gravity; one shake shares once a second at most.
				float twice = 2 * SensorManager.GRAVITY_EARTH;
				if (x * x + y * y + z * z > twice * twice && event.timestamp >= quietUntil) {
					quietUntil = event.timestamp + 1000000000L;
					enterShareBoardView(activity, type, content, listener);
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		sensors.registerListener(shakeListener, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	public void unregisterShareShake(Activity activity) {
		((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shakeListener);
		shakeListener = null;
	}

	public void entryThirdNearbyUser(Activity activity, final SuperNearbyUserListener listener) {
		new AlertDialog.Builder(activity).setTitle("附近用户").setMessage("附近暂无用户").setPositiveButton("关闭", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onCloseView();
					}
				}).show();
	}

	public void onCreate(Activity activity) {
		LogUtil.e(TAG, "onCreate");
	}

	public void onStart(Activity activity) {
		LogUtil.e(TAG, "onStart");
	}

	public void onResume(Activity activity) {
		LogUtil.e(TAG, "onResume");
	}

	public void onPause(Activity activity) {
		LogUtil.e(TAG, "onPause");
	}

	public void onStop(Activity activity) {
		LogUtil.e(TAG, "onStop");
	}

	public void onRestart(Activity activity) {
		LogUtil.e(TAG, "onRestart");
	}

	public void onDestroy(Activity activity) {
		LogUtil.e(TAG, "onDestroy");
	}

	public void onNewIntent(Activity activity, Intent intent) {
		LogUtil.e(TAG, "onNewIntent");
	}
}
