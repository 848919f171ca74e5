package excel.ui;

import android.view.View;

final class ModeClickListener implements View.OnClickListener {
				final AccountView owner;
				final GeneralSetupView setup;
				
				ModeClickListener(AccountView owner) {
					this.owner = owner;
					this.setup = null;
				}
				// The settings screen's AI等待 button.
				ModeClickListener(GeneralSetupView setup) {
					this.owner = null;
					this.setup = setup;
				}
				@Override
				public final void onClick(View v) {
					// AI等待 cycles 0, 500, 800 and 1200 ms.
					if (setup != null) {
						int wait = setup.game.aiWaitSeconds;
						if (wait == 0) {
							wait = 500;
						} else if (wait == 500) {
							wait = 800;
						} else if (wait == 800) {
							wait = 1200;
						} else {
							wait = 0;
						}
						setup.game.aiWaitSeconds = wait;
						setup.game.putIntPref("iAiWait", wait);
						setup.updateSpeedButton();
						return;
					}
					// In form mode 2 a tap only posts message 59. Every other mode goes to
					// showConfirmDialog.
					if(owner.formMode==2){
						owner.host.uiHandler.sendEmptyMessage(59);						
					}else{
						AccountView.showConfirmDialog(owner);
					}
				}
			}
