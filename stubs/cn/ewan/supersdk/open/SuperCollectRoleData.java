// Stand-in for the channel SDK (cn.ewan.supersdk), which cannot be had here.
package cn.ewan.supersdk.open;

public class SuperCollectRoleData {

	/** The two kinds of role report; each kind's number is the type that CollectInfo takes. */
	public static final int createRole = 1;
	public static final int loginRole = 2;

	public static int getCollectRoleDataType(int kind) {
		return kind;
	}
}
