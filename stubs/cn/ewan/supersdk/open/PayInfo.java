// Stand-in for the channel SDK (cn.ewan.supersdk), which cannot be had here.
package cn.ewan.supersdk.open;

public class PayInfo {

	int price;
	String productName;
	String serverId;
	String customInfo;
	int productNumber;

	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setCutsomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setProductNumber(int productNumber) {
		this.productNumber = productNumber;
	}
}
