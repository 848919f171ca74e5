/*
 * Holds the state of one purchasable item: its pay code and name, app and order IDs, image,
 * listener, and display and payment flags, all read and written through plain getters and setters.
 */
package mm.purchasesdk.billing;

import android.graphics.Bitmap;

public class OrderInfo {

	private OrderListener listener;
	
	/**
	 * enabled, flag and flagA are Boolean objects, so getEnabled returns null if null was set, and
	 * a caller that unboxes the result must expect that.
	 */
	private Boolean flagA;
	
	private Boolean flag;
	
	private int status;
	
	private Boolean enabled;
	
	private boolean visible;
	
	private boolean paid;
	
	private boolean confirm = false;
	
	private String payCode;
	
	private String payName;
	
	private String appId;
	
	private String orderId;
	
	private String imsi;
	
	/**
	 * selected is a public field that callers read and write directly instead of going through an
	 * accessor.
	 */
	public boolean selected;

	private Bitmap image;
	
	private String signature;
	
	private String extraZ = "";
	
	private String extraA = "";
	private String extraB = "";
	
	
	/**
	 * New orders start with status 1, enabled, visible, unselected and unpaid, with both Boolean
	 * flags false and an empty pay code, pay name and extra strings. The app ID, order ID, IMSI,
	 * image, signature and listener stay null until they are set.
	 */
	public OrderInfo(){
		this.status = 1;
		this.selected = false;
		this.enabled = true;
		this.visible = true;
		this.flagA = false;
		this.flag = false;
		this.extraZ = "";
		this.extraA = "";
		this.extraB = "";
		this.payCode = "";
		this.payName = "";
	}

	public int getStatus() {
		return status;
	}
	
	public Bitmap getImage() {
		return image;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setListener(OrderListener listener) {
		this.listener = listener;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public OrderListener getListener(){
		return listener;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}
	
	/**
	 * paid is false until setPaid changes it.
	 */
	public boolean isPaid(){
		return paid;
	}
	
	public String getPayCode(){
		return payCode;
	}
	
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isConfirmed(){
		return confirm;
	}
	
	public String getPayName(){
		return payName;
	}
	
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public void setPayName(String paycodeName){
		this.payName = paycodeName;
	}
	
	public String getAppId(){
		return appId;
	}
	
	public String getOrderId() {
		return orderId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setImsi(String imsi){
		this.imsi = imsi;
	}
	
	public void setSignature(String signature){
		this.signature = signature;
	}
	
}
