// Stand-in for the channel SDK (cn.ewan.supersdk), which cannot be had here.
package cn.ewan.supersdk.open;

public interface SuperLoginListener {

	void onLoginSuccess(SuperLogin loginInfo);

	void onSwitchAccountSuccess(SuperLogin loginInfo);

	void onLoginFail(String info);

	void onLoginCancel();

	void onNoticeGameToSwitchAccount();
}
