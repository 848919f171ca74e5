/*
 * Flips background sound, saves it under "BKSound", posts 40 when it turns on or 41 when it turns
 * off, then refreshes the music button's image.
 */
package excel.ui;

import android.view.View;

 final class SoundToggleListener implements View.OnClickListener {
		final GeneralSetupView owner;
		
		SoundToggleListener(GeneralSetupView owner) {
			this.owner = owner;
		}
		@Override
		public final void onClick(View v) {
			this.owner.game.bkSoundOn = (this.owner.game.bkSoundOn?false:true);
			this.owner.game.putBoolPref("BKSound",this.owner.game.bkSoundOn);
			if(this.owner.game.bkSoundOn){
				this.owner.game.uiHandler.sendEmptyMessage(40);	
			}else{
				this.owner.game.uiHandler.sendEmptyMessage(41);	
			}
			GeneralSetupView.showToggleState(this.owner,this.owner.musicToggleButton,this.owner.game.bkSoundOn);
		}
	}
