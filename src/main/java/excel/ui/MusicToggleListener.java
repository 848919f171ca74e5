package excel.ui;

import android.view.View;

    final class MusicToggleListener implements View.OnClickListener {
		final MenuView menu;
		
		MusicToggleListener(MenuView menu) {
			this.menu = menu;
		}
		@Override
		public final void onClick(View v) {
			// Turning this flag on below VIP level (chanceValue) 6 clears freePickFlag. Both can be on
			// together only from level 6.
			this.menu.activity.shuangjiangFlag = (this.menu.activity.shuangjiangFlag==0?1:0);
			if((this.menu.activity.shuangjiangFlag==1)&&(this.menu.activity.chanceValue<6)){
				this.menu.activity.freePickFlag = 0;
			}
			// Both images are refreshed because the other flag may have just been cleared.
			MenuView.setToggleImage(this.menu.musicToggleButton,this.menu.activity.shuangjiangFlag,this.menu.musicOnBitmap,this.menu.musicOffBitmap);
			MenuView.setToggleImage(this.menu.effectToggleButton,this.menu.activity.freePickFlag,this.menu.effectOnBitmap,this.menu.effectOffBitmap);
		}
	}
