/*
 * Dispatches PayDialog button clicks by view ID: 3 sends a verification code, 4 submits it and 5
 * cancels.
 */
package mm.purchasesdk.ui;

import android.os.Message;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {

	final PayDialog dialog;
	
	ButtonClickListener(PayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case 3://发送验证码
			// Sending starts only if the input validates; the send runs on a SendThread while the
			// dialog starts its auto input.
			if (dialog.validateSendInput()) {
				dialog.startSending();
				new SendThread(this).start();
				dialog.startAutoInput(v);
			}
			break;
		case 4://收到验证码,提交验证码
			if (dialog.canSubmit()) {
				dialog.submit();
			}
			break;
		case 5://退出验证
			//重置倒计时剩余时间
			CountdownHandler.remaining = 0;
			dialog.dismiss();
			dialog.payResult.setResultCode(222);
			dialog.payResult.setDetail(null);
			Message msg = dialog.handler.obtainMessage();
			msg.what = 5;
			msg.obj = dialog.payResult;
			msg.sendToTarget();
			break;
		}
	}
	
}
