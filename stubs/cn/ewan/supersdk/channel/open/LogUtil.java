// Stand-in for the channel SDK (cn.ewan.supersdk), which cannot be had here.
package cn.ewan.supersdk.channel.open;

import android.util.Log;

public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
