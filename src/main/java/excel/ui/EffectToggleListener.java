package excel.ui;

import android.view.View;

final class EffectToggleListener implements View.OnClickListener {
		final MenuView menu;
		
		EffectToggleListener(MenuView menu) {
			this.menu = menu;
		}
		@Override
		public final void onClick(View v) {
			// Turning this flag on below VIP level (chanceValue) 6 clears shuangjiangFlag. Both can be on
			// together only from level 6.
			this.menu.activity.freePickFlag = (this.menu.activity.freePickFlag==0?1:0);
			if((this.menu.activity.freePickFlag==1)&&(this.menu.activity.chanceValue<6)){
				this.menu.activity.shuangjiangFlag = 0;
			}
			// Both images are refreshed because the other flag may have just been cleared.
			MenuView.setToggleImage(this.menu.effectToggleButton,this.menu.activity.freePickFlag,this.menu.effectOnBitmap,this.menu.effectOffBitmap);
			MenuView.setToggleImage(this.menu.musicToggleButton,this.menu.activity.shuangjiangFlag,this.menu.musicOnBitmap,this.menu.musicOffBitmap);					
		}
	}
