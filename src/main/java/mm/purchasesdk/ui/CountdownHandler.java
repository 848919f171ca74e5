/*
 * Drives a countdown shown on a button. Each 30001 message shows the remaining seconds and
 * decrements the static counter, while a 30002 message or a negative counter restores the default
 * text and notifies an owning PayDialog. Because remaining is static, all instances and
 * ButtonClickListener share and reset one counter.
 */
package mm.purchasesdk.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * 倒计时处理器
 */
public class CountdownHandler extends Handler {

	/**剩余时间*/
	public static int remaining = 0;//总秒数
	
	private Button button;
	
	private Object owner;
	
	private final String defaultText = "\u83b7\u53d6\u6388\u6743\u7801";
	
	public CountdownHandler(int sum,Object owner) {
		// The constructor overwrites the shared counter with sum.
		CountdownHandler.remaining = sum;
		this.owner = owner;
	}
	
	/**
	 * 设置倒计时时间显示。
	 */
	protected void showCountdown(int remaining, Button button) {
		button.setText(remaining + "s");
	}
	
	/**
	 * The button must be set before any message arrives, since every branch of handleMessage uses
	 * it.
	 */
	public void setButton(Button button) {
		this.button = button;
	}
	
	/**
	 * 重置按钮状态。
	 */
	protected void resetButton(Button b) {		
		PayDialog dialog;
		if (owner instanceof PayDialog) {
			dialog = (PayDialog)owner;
			dialog.onCountdownTimeout();
		}
		b.setText(defaultText);
	}
	
	/**
	 * 消息处理。
	 */
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		int msgType = msg.what;
		
		// This check comes before the switch, so once remaining is negative any message resets the
		// button. Starting at 2, three messages show 2s, 1s and 0s, and the fourth resets it.
		if(remaining<0){
			resetButton(button);
			return;
		}
		switch (msgType) {
		case 30001: // 倒计时的进度通知
			showCountdown(remaining, button);
			remaining--;
			break;
		case 30002: // 倒计时完成
			resetButton(button);
			break;
		}
	}
}
