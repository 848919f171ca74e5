package excel.ui;

import android.view.View;

final class SyncClickListener implements View.OnClickListener {
	final AccountView owner;

	SyncClickListener(AccountView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// An empty lastUsername means no name is registered yet. The user gets an alert instead of
		// sync form 5.
		if (this.owner.host.lastUsername.equals("")) {
			this.owner.host.showAlert("请您先注册一个名字，再进行同步数据^_^", "提示信息",
					true);
			return;
		}
		this.owner.host.uiHandler.sendEmptyMessage(53);
	}
}
