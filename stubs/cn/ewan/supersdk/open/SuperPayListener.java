// Stand-in for the channel SDK (cn.ewan.supersdk), which cannot be had here.
package cn.ewan.supersdk.open;

public interface SuperPayListener {

	void onComplete();

	void onCancel();

	void onFail(String message);
}
