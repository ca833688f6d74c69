// Stand-in for the channel SDK (cn.ewan.supersdk), which cannot be had here.
package cn.ewan.supersdk.open;

public class InitInfo {

	String appId;
	String signKey;
	String packetid;
	int debugMode;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public void setPacketid(String packetid) {
		this.packetid = packetid;
	}

	public void setDebugMode(int debugMode) {
		this.debugMode = debugMode;
	}
}
