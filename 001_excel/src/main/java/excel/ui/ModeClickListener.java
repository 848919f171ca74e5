package excel.ui;

import android.view.View;

final class ModeClickListener implements View.OnClickListener {
				final AccountView owner;
				
				ModeClickListener(AccountView owner) {
					this.owner = owner;
				}
				@Override
				public final void onClick(View v) {
					// In form mode 2 a tap only posts message 59. Every other mode goes to
					// handleModeClick.
					if(owner.formMode==2){
						owner.host.uiHandler.sendEmptyMessage(59);						
					}else{
						AccountView.handleModeClick(owner);
					}
				}
			}
