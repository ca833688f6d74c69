/*
 * Single-screen demo that drives the SuperPlatform SDK singleton through its whole flow. onCreate
 * forwards the lifecycle event, binds every button in init, then calls initSdk, whose success
 * callback reveals the login button. A login or account switch shows a progress panel, which swaps
 * to the main content panel five seconds later. That panel's buttons trigger pay, role-data
 * collection, share, shake registration and exit. Every other lifecycle callback is forwarded to
 * the SDK after the superclass call, and all view changes and toasts go through runOnUiThread so
 * SDK callbacks can call them from any thread.
 */
package com.example.supersdk200.qxz;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ewan.supersdk.channel.open.LogUtil;
import cn.ewan.supersdk.open.CollectInfo;
import cn.ewan.supersdk.open.InitInfo;
import cn.ewan.supersdk.open.PayInfo;
import cn.ewan.supersdk.open.SuperCollectRoleData;
import cn.ewan.supersdk.open.SuperInitListener;
import cn.ewan.supersdk.open.SuperLogin;
import cn.ewan.supersdk.open.SuperLoginListener;
import cn.ewan.supersdk.open.SuperLogoutListener;
import cn.ewan.supersdk.open.SuperNearbyUserListener;
import cn.ewan.supersdk.open.SuperPayListener;
import cn.ewan.supersdk.open.SuperPlatform;
import cn.ewan.supersdk.open.SuperShareListener;

public class MainActivity extends Activity {

	/**
	 * Together with loginBtn, these three views make up the screen's three states, which are
	 * switched as a unit by hideAllViews, showLoginViews and showContentViews.
	 */
	private LinearLayout progressBarLayout;
	private LinearLayout mainContentLayout;
	private TextView dialogTv;
	private Button loginBtn;
	private Button switchaccountBtn;
	private Button entryplatformBtn;
	private EditText priceEt;
	private Button payBtn;
	private Button collectGameCreateRoleDataBtn;
	private Button collectGameRoleEntryDataBtn;
	private Button shareBtn;
	private Button nearbyUserBtn;
	private Button registerYaoUserBtn;
	private Button unregisterYaoUserBtn;
	private Button exitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Logs getTpUid before and after the SDK receives onCreate, so the two lines show whether
		// that call changes the value; the +"" turns it into a String whatever its type.
		LogUtil.e("test===before",SuperPlatform.getInstance().getTpUid()+"");
		// 渠道生命周期接口方法──super_platform_impl
		SuperPlatform.getInstance().onCreate(this);
		LogUtil.e("test===after",SuperPlatform.getInstance().getTpUid()+"");
		// init must run before initSdk, because the init callbacks call showLoginViews or
		// hideAllViews, and those touch fields that init assigns.
		init();
		initSdk();
	}

	/**
	 * msg is final so the posted Runnable can capture it; the toast is shown on the UI thread
	 * whichever thread calls this.
	 */
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Builds the InitInfo and hands it to the SDK. Success leaves only the login button visible.
	 * Failure hides every view group, so the screen offers no further controls.
	 */
	private void initSdk() {
		InitInfo initInfo = new InitInfo();
		initInfo.setAppId("YOUR_APP_ID");
		initInfo.setSignKey("YOUR_SIGN_KEY");
		initInfo.setPacketid("909607");
		initInfo.setDebugMode(0);
		SuperPlatform.getInstance().init(this, initInfo, new SuperInitListener() {
			@Override
			public void onSuccess() {
				showToast("初始化成功！");
				showLoginViews();
			}

			@Override
			public void onFail(String message) {
				showToast("初始化失败！");
				hideAllViews();
			}
		});
	}

	/**
	 * Binds views and attaches click listeners. Optional SDK features are queried once here: when
	 * one is unsupported, its button gets no listener, a suffix on its label, gray text and
	 * setClickable(false).
	 */
	private void init() {
		progressBarLayout = findViewById(R.id.progressBarLayout);
		mainContentLayout = findViewById(R.id.mainContentLayout);
		dialogTv = findViewById(R.id.dialogTv);

		loginBtn = findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用登入接口
				SuperPlatform.getInstance().login(MainActivity.this, new SuperLoginListener() {

					@Override
					public void onSwitchAccountSuccess(SuperLogin loginInfo) {
						// 切换帐号成功........需要 先要释放旧的帐号角色信息,然后，再加载新的数据角色数据.............
						showToast("切换帐号成功\n先释放旧角色，再重新加载游戏角色！");
						// true selects the "reload" wording in showContentViews. Both paths then
						// switch to the content panel after the same delay.
						showContentViews(true);
					}

					@Override
					public void onLoginSuccess(SuperLogin loginInfo) {
						// 需要加载新的数据角色,模拟游戏玩家已有的数据角色加载
						showToast("登入成功\n加载数据角色！");
						showContentViews(false);

					}

					@Override
					public void onLoginFail(String info) {
						showToast("登入失败\n\nmsg = " + info);
					}

					@Override
					public void onLoginCancel() {
						showToast("取消登入");
					}

					@Override
					public void onNoticeGameToSwitchAccount() {
						// 收到通知后，需要弹出登录界面，等登录成功之后，才能继续进入游戏.
						// 当前页面只是模拟,故显示登入界面.
						
						showToast("游戏弹出登入页面");
						// Hides the content panel again, so the player must log in before the game
						// buttons reappear.
						showLoginViews();
					}
				});
			}
		});

		entryplatformBtn = findViewById(R.id.entryplatformBtn);
		boolean hasPlatform = SuperPlatform.getInstance().isHasPlatform();
		// When the feature is absent, the button keeps no listener, so a tap does nothing even if
		// the click flag changes later.
		if (hasPlatform) {
			entryplatformBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 调用进入平台接口
					SuperPlatform.getInstance().enterPlatform(MainActivity.this);
				}
			});
		} else {
			entryplatformBtn.setText(entryplatformBtn.getText().toString() + "(不可用状态)");
			entryplatformBtn.setTextColor(Color.GRAY);
			entryplatformBtn.setClickable(false);
		}

		switchaccountBtn = findViewById(R.id.switchaccountBtn);
		boolean hasSwitchAccount = SuperPlatform.getInstance().isHasSwitchAccount();
		if (hasSwitchAccount) {
			switchaccountBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SuperPlatform.getInstance().switchAccount(MainActivity.this);
				}
			});
		} else {
			switchaccountBtn.setText(switchaccountBtn.getText().toString() + "(不可用状态)");
			switchaccountBtn.setTextColor(Color.GRAY);
			switchaccountBtn.setClickable(false);
		}

		priceEt = findViewById(R.id.priceEt);

		payBtn = findViewById(R.id.payBtn);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String priceStr = priceEt.getText().toString();
				// Empty input is rejected before parsing. toString never yields null here, so the
				// null test does not change the outcome.
				if (priceStr == null || priceStr.equals("") || priceStr.length() <= 0) {
					showToast("支付金额有误！");
					return;
				}

				// Anything that is not a whole number within int range becomes -1 and shares the
				// negative-value rejection. For example, "12" gives 12, while "1.5", "abc" and
				// "-5" all show the error toast. "0" passes.
				int price;
				try {
					price = Integer.parseInt(priceStr);
				} catch (NumberFormatException e) {
					price = -1; // not a whole number within int range: rejected below
				}
				if (price < 0) {
					showToast("支付金额有误！");
					return;
				}

				PayInfo payInfo = new PayInfo();
				payInfo.setPrice(price);
				payInfo.setProductName("元宝");// test product
				payInfo.setServerId("1");// test serverid
				payInfo.setCutsomInfo("20130412191122-002-002");// test
				// The product count is ten times the price, so a price of 6 orders 60 units.
				payInfo.setProductNumber(price * 10);
				SuperPlatform.getInstance().pay(MainActivity.this, payInfo, new SuperPayListener() {
					@Override
					public void onComplete() {
						Log.d("test", "支付成功！");
						showToast("支付成功！");
					}

					@Override
					public void onCancel() {
						Log.d("test", "支付取消！");
						showToast("支付取消！");
					}

					@Override
					public void onFail(String message) {
						Log.d("test", "支付失败！");
						showToast("支付失败！");
					}
				});

			}
		});

		collectGameCreateRoleDataBtn = findViewById(R.id.collectGameCreateRoleDataBtn);
		collectGameRoleEntryDataBtn = findViewById(R.id.collectGameRoleEntryDataBtn);

		collectGameCreateRoleDataBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built from the same server and role values as the role-entry button below. Only
				// the data type and the integer argument (1 here, 119 there) differ.
				CollectInfo collectInfo = new CollectInfo(SuperCollectRoleData.getCollectRoleDataType(SuperCollectRoleData.createRole), "1",
						"益玩测试服", "12000", "superSdkDemo测试", 1, "create role");
				SuperPlatform.getInstance().collectData(MainActivity.this, collectInfo);
			}
		});

		collectGameRoleEntryDataBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectInfo collectInfo = new CollectInfo(SuperCollectRoleData.getCollectRoleDataType(SuperCollectRoleData.loginRole), "1", "益玩测试服",
						"12000", "superSdkDemo测试", 119, "create role");
				SuperPlatform.getInstance().collectData(MainActivity.this, collectInfo);

			}
		});

		shareBtn = findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the SDK share board. The listener only reports the outcome through a
				// toast.
				SuperPlatform.getInstance().enterShareBoardView(MainActivity.this, 1, "1234567890", new SuperShareListener() {
					@Override
					public void onSuccess() {
						showToast("分享成功");
					}

					@Override
					public void onFail(String message) {
						showToast("分享失败!");
					}

					@Override
					public void onCancel() {
						showToast("取消分享!");
					}
				});
			}
		});

		nearbyUserBtn = findViewById(R.id.nearbyUserBtn);

		boolean isSupportThirdNearbyUser = SuperPlatform.getInstance().isHasThirdNearbyUser();
		if (isSupportThirdNearbyUser) {
			nearbyUserBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SuperPlatform.getInstance().entryThirdNearbyUser(MainActivity.this, new SuperNearbyUserListener() {
						@Override
						public void onCloseView() {
							showToast("附近用户界面关闭！");
						}
					});
				}
			});
		} else {
			nearbyUserBtn.setText(nearbyUserBtn.getText().toString() + "(不可用状态)");
			nearbyUserBtn.setTextColor(Color.GRAY);
			nearbyUserBtn.setClickable(false);
		}

		registerYaoUserBtn = findViewById(R.id.registerYaoUserBtn);
		unregisterYaoUserBtn = findViewById(R.id.unregisterYaoUserBtn);

		registerYaoUserBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same share listener messages as the share button. unregisterYaoUserBtn
				// undoes this registration.
				SuperPlatform.getInstance().registerShareShake(MainActivity.this, 1, "1234567890", new SuperShareListener() {
					@Override
					public void onSuccess() {
						showToast("分享成功");
					}

					@Override
					public void onFail(String message) {
						showToast("分享失败!");
					}

					@Override
					public void onCancel() {
						showToast("取消分享!");
					}
				});
			}
		});
		unregisterYaoUserBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 取消注册Shake事件
				 */
				SuperPlatform.getInstance().unregisterShareShake(MainActivity.this);
			}
		});

		exitBtn = findViewById(R.id.exitBtn);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the same path as the back key, letting the SDK choose how exit happens.
				onBackPressedCancel();
			}
		});
	}

	/**
	 * Lets the SDK decide the exit flow. onGamePopExitDialog asks the game to show its own
	 * confirmation, while onGameExit finishes and exits at once without asking.
	 */
	public void onBackPressedCancel() {
		SuperPlatform.getInstance().logout(this, new SuperLogoutListener() {

			@Override
			public void onGamePopExitDialog() {
				// setCancelable(false) means the back key or an outside tap cannot close the
				// dialog. Only its two buttons can: confirm finishes and exits, while cancel just
				// dismisses it.
				Dialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle("CP自带退出框").setCancelable(false).setMessage("您确定要退出游戏吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MainActivity.this.finish();
								dialog.dismiss();
								exit();
							}
						}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				dialog.show();
			}

			@Override
			public void onGameExit() {
				MainActivity.this.finish();
				exit();
			}
		});
	}

	/**
	 * Above API 7 (ECLAIR_MR1), this brings the home screen forward and then ends the process with
	 * System.exit(0). On API 7 or lower, it asks ActivityManager to restart the package instead.
	 */
	private void exit() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			// NEW_TASK lets the launcher start as its own task from this activity's context.
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			System.exit(0);
		} else {// android2.1
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
	}

	private void logout() {
		onBackPressedCancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press goes to logout. Returning true marks it handled,
		// while repeat events from a held key fall through to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			logout();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Used when SDK init fails and leaves the screen with no visible controls.
	 */
	private void hideAllViews() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginBtn.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.GONE);
				mainContentLayout.setVisibility(View.GONE);
			}
		});

	}

	private void showLoginViews() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginBtn.setVisibility(View.VISIBLE);
				progressBarLayout.setVisibility(View.GONE);
				mainContentLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Shows the progress panel with wording chosen by isSwitchAccount, then reveals the content
	 * panel after a fixed delay.
	 */
	private void showContentViews(final boolean isSwitchAccount) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginBtn.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.VISIBLE);
				mainContentLayout.setVisibility(View.GONE);
				if (isSwitchAccount) {
					dialogTv.setText("模拟重新加载数据角色中，请稍候...");
				} else {
					dialogTv.setText("模拟加载数据角色中，请稍候...");
				}

				// Created inside run(), so the Handler binds to the UI thread's Looper. Its
				// callback runs there after 5 * 1000 = 5000 ms. Each call posts its own delayed
				// message.
				Handler handler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						loginBtn.setVisibility(View.GONE);
						progressBarLayout.setVisibility(View.GONE);
						mainContentLayout.setVisibility(View.VISIBLE);
						// Returning false lets the Handler's own handleMessage also run after this
						// callback.
						return false;
					}
				});
				handler.sendEmptyMessageDelayed(0, 5 * 1000);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 渠道生命周期接口方法──super_platform_impl
		SuperPlatform.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		SuperPlatform.getInstance().onNewIntent(this, newIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 渠道生命周期接口方法──super_platform_impl
		SuperPlatform.getInstance().onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 渠道生命周期接口方法──super_platform_impl
		Log.d("MainActivity", "MainActivity------------------onActivityResult");
		SuperPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 渠道生命周期接口方法──super_platform_impl
		SuperPlatform.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 渠道生命周期接口方法──super_platform_impl
		SuperPlatform.getInstance().onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 渠道生命周期接口方法──super_platform_impl
		SuperPlatform.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 渠道生命周期接口方法──super_platform_impl
		SuperPlatform.getInstance().onStop(this);
	}

	/**
	 * Only delegates to the superclass, because onKeyDown already handles a back key's first press
	 * and returns true.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
