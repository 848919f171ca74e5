/*
 * Builds the main menu: the constructor adds this view to the activity's canvasLayout, lays out
 * eleven ImageButtons from scaled design offsets, and wires each one to its own listener class,
 * which reaches back through this class's package-visible fields. launchGame and setToggleImage
 * are helpers shared by those listeners, and the launching flag lets launchGame act only once.
 * onDraw paints only the backdrop, banner and optional heart, and only while screenState2 is 4 and
 * a background bitmap exists.
 */
package excel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.umeng.a.a_2;

public final class MenuView extends View  {
	ExcelSGS activity;
	private float designWidth = 480,designHeight = 320;
	private float offsetY = 0;
	private float offsetX = 0;
	private float buttonWidth2 = 0,buttonHeight2 = 0;
	ImageButton playButton = null;
	ImageButton rankButton = null;
	ImageButton shopButton = null;
	ImageButton helpButton = null;
	ImageButton aboutButton = null;
	ImageButton feedbackButton = null;
	ImageButton settingsButton = null;
	ImageButton exitButton = null;
	ImageButton panelButton = null;
	ImageButton musicToggleButton = null;
	ImageButton effectToggleButton = null;
	Bitmap bannerBitmap,musicOnBitmap,musicOffBitmap,effectOnBitmap,effectOffBitmap;
	Uri uri = null;
    Intent intent = null;
    /**
     * Set by launchGame on its first call; while it is true, later calls do nothing.
     */
    boolean launching = false;
    /**
     * Banner size in design units, scaled in the constructor.
     */
    private float bannerWidth = 346,bannerHeight = 126;
    Paint heartPaint;
	public MenuView(Context context,ExcelSGS activity) {
		super(context);
		this.activity = activity;
		this.activity.canvasLayout.addView(this);
		this.activity.shouldResetFight = false;
		this.scaleX = this.activity.widthScale;
		this.scaleY = this.activity.heightScale;
		// Unlike AboutView, the layout size here is the activity's screen size rather than
		// 480×320.
		this.designWidth = this.activity.screenWidth;
		this.designHeight = this.activity.screenHeight;
		this.offsetY = this.activity.originY;
		this.offsetX = this.activity.originX;
		//collision width and height
		this.buttonWidth = 96*this.scaleX;
		this.buttonHeight = 38*this.scaleY;
		this.buttonWidth2 = 182*this.scaleX;
		this.buttonHeight2 = 54*this.scaleY;
		// With a VIP level above 0 or a holiday code, the shop and help buttons sit side by side.
		// Otherwise shop is centred and help is placed at -screenWidth, fully off-screen; for
		// example, x -800 on an 800-wide screen.
		if(this.activity.chanceValue>0||this.activity.holidayCode!=0){
			this.startX = this.activity.originX+120*this.scaleX;
			this.secondX = this.activity.originX+221*this.scaleX;
		}else{
			this.startX = this.activity.originX+(this.activity.screenWidth/2)-this.buttonWidth/2;
			this.secondX = -this.activity.screenWidth;
		}
		this.row1Y2 = this.activity.originY+100*this.scaleY;  
		this.secondY = this.activity.originY+84*this.scaleY;
		this.column1X = this.activity.originX+90*this.scaleX;
		// With scale 1 and origin 0: shop at y 100, play and rank at 144 (100 + 38 + 6), about and
		// feedback at 188, settings and exit at 232. Columns are x 90 and 294, and the third row
		// moves 30 inward to 120 and 264.
		this.row1Y = this.row1Y2+this.buttonHeight+6*this.scaleY;
		this.column2X=this.activity.originX+294*this.scaleX;
		this.column2X2 = this.column2X;
		this.column1X2 = this.column1X;
		this.row2Y = this.row1Y;
		this.row2Y2=this.row2Y+this.buttonHeight+6*this.scaleY;
		this.rightRow2Y = this.row2Y2;
		this.column1X3 = this.column1X+30*this.scaleX;
		this.row3Y = this.row2Y2+this.buttonHeight+6*this.scaleY;   
		this.column2X3 =this.column2X-30*this.scaleX;
		this.row3Y2 = this.row3Y;
		this.iconHeight = 68*this.scaleY;
		this.iconWidth = 49*this.scaleX;
		this.iconWidth2 = iconWidth;
		this.iconHeight2 = iconHeight;
		// With scale 1 and origin 0 on an 800-wide screen, the first toggle spans x 359–408 and
		// the second 392–441; both have their top at 156, so they are centred on y 190.
		this.iconX = this.offsetX+this.designWidth/2-iconWidth+8*this.scaleX;
		this.iconY = this.offsetY+190*this.scaleY-iconHeight/2;
		this.iconX2 = this.offsetX+this.designWidth/2-8*this.scaleX;
		this.iconY2 = this.iconY;
		this.labelX = this.offsetX+160*this.scaleX;
		this.labelY = this.offsetY+2*this.scaleY;
		this.bannerWidth *= this.scaleX;
		this.bannerHeight *= this.scaleY;
		this.panelX = this.offsetX;
		// The bottom panel is 43 scaled units tall, spans the full width and sits flush with the
		// bottom of the layout.
		this.panelY = this.offsetY+this.designHeight-43*this.scaleY;
		this.bannerBitmap = this.activity.loadResourceBitmap(R.drawable.vlongmod, this.bannerWidth, this.bannerHeight);
		this.musicOnBitmap = this.activity.loadResourceBitmap(R.drawable.bmodesj1, this.iconWidth, this.iconHeight);
		this.musicOffBitmap = this.activity.loadResourceBitmap(R.drawable.bmodesj2, this.iconWidth, this.iconHeight);
		this.effectOnBitmap = this.activity.loadResourceBitmap(R.drawable.bmodedj1, this.iconWidth2, this.iconHeight2);
		this.effectOffBitmap = this.activity.loadResourceBitmap(R.drawable.bmodedj2, this.iconWidth2, this.iconHeight2);
		this.heartPaint = new Paint();
		this.heartPaint.setAntiAlias(true);
		this.heartPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.heartPaint.setTextAlign(Paint.Align.CENTER);
		this.heartPaint.setTextSize(38*this.activity.minScale);
		this.heartPaint.setColor(Color.RED);
		// Shop and help use the startX and secondX chosen above; help is larger (182×54) and
		// starts 16 units higher than shop.
		this.shopButton = this.activity.addButtonWithBackground(R.drawable.bmodekof, this.buttonWidth, this.buttonHeight, this.startX, this.row1Y2);
		this.helpButton = this.activity.addButtonWithBackground(R.drawable.bmodekof2, this.buttonWidth2, this.buttonHeight2, this.secondX, this.secondY);
		this.playButton = this.activity.addButtonWithBackground(R.drawable.bmode1v1, this.buttonWidth, this.buttonHeight, this.column1X, this.row1Y);
		this.rankButton = this.activity.addButtonWithBackground(R.drawable.bmode3v3, this.buttonWidth, this.buttonHeight, this.column2X, this.row2Y);
		this.aboutButton = this.activity.addButtonWithBackground(R.drawable.bmodep5, this.buttonWidth, this.buttonHeight, this.column1X2, this.row2Y2);
		this.feedbackButton = this.activity.addButtonWithBackground(R.drawable.bmodep8, this.buttonWidth, this.buttonHeight, this.column2X2, this.rightRow2Y);
		this.settingsButton = this.activity.addButtonWithBackground(R.drawable.bmodeccz, this.buttonWidth, this.buttonHeight, this.column1X3, this.row3Y);
		this.exitButton = this.activity.addButtonWithBackground(R.drawable.bmodehulg, this.buttonWidth, this.buttonHeight, this.column2X3, this.row3Y2);
		// The toggles get no background resource; their image comes only from setToggleImage.
		this.musicToggleButton = this.activity.addButton(this.iconWidth, this.iconHeight, this.iconX, this.iconY);
		this.effectToggleButton = this.activity.addButton(this.iconWidth2, this.iconHeight2, this.iconX2, this.iconY2);
		this.panelButton = this.activity.addButtonWithBackground(R.drawable.vmygame, this.designWidth, 43*this.scaleY, this.panelX, this.panelY);
		//toggle buttons show only their bitmap
		this.musicToggleButton.getBackground().setAlpha(0);
		this.effectToggleButton.getBackground().setAlpha(0);
		// The initial images reflect the current flags; the toggle listeners redraw both images
		// after each tap, because one flag can clear the other.
		setToggleImage(this.musicToggleButton, this.activity.shuangjiangFlag, this.musicOnBitmap, this.musicOffBitmap);
		setToggleImage(this.effectToggleButton, this.activity.freePickFlag, this.effectOnBitmap, this.effectOffBitmap);
		this.shopButton.setOnClickListener(new ShopButtonListener(this));
		this.helpButton.setOnClickListener(new HelpButtonListener(this));
		this.playButton.setOnClickListener(new PlayButtonListener(this));
		this.rankButton.setOnClickListener(new RankButtonListener(this));
		this.settingsButton.setOnClickListener(new SettingsButtonListener(this));
		this.exitButton.setOnClickListener(new ExitButtonListener(this));
		this.aboutButton.setOnClickListener(new AboutButtonListener(this));
		this.feedbackButton.setOnClickListener(new FeedbackButtonListener(this));
		this.panelButton.setOnClickListener(new PanelButtonListener(this));
		this.musicToggleButton.setOnClickListener(new MusicToggleListener(this));
		this.effectToggleButton.setOnClickListener(new EffectToggleListener(this));
	}

	// Starts the selected mode once; later taps are ignored.
    static void launchGame(MenuView menu, int mode, String eventId) {
    	if(!menu.launching){
    		menu.launching = true;
    		menu.activity.fightState = mode;
    		a_2.a(menu.activity, eventId);
    		menu.activity.uiHandler.sendEmptyMessage(13);
    	}
    }

    /**
     * Any state other than 1 shows the off bitmap, so 0 and unexpected values look the same.
     */
    static void setToggleImage(ImageButton button, int state,Bitmap on,Bitmap off) { 
		if(state == 1){
			button.setImageBitmap(on);
		}else{
			button.setImageBitmap(off);
		}
    }
    
 	/**
 	 * Declared after the constructor, but their zero initializers run before its body, so the
 	 * constructor's values are kept.
 	 */
 	private float startX = 0,secondX = 0,secondY = 0,buttonWidth = 0,buttonHeight = 0;
	private float row1Y = 0,row2Y = 0,row3Y = 0,row1Y2 = 0,row2Y2 = 0,row3Y2 = 0,rightRow2Y = 0;
	private float column1X = 0,column2X = 0,column1X2 = 0,column2X2 = 0,column1X3 = 0,column2X3 = 0;
	private float labelX = 0,labelY = 0,iconX = 0,iconY = 0,iconWidth = 0,iconHeight = 0,iconX2 = 0,iconY2 = 0,iconWidth2 = 0,iconHeight2 = 0;
	private float panelX = 0,panelY = 0;
	private float scaleX = 1,scaleY = 1;

	@Override      
    public final void onDraw(Canvas canvas) {
		// Clears to black on every pass, even when the state check below skips everything else;
		// AboutView instead draws nothing outside its state.
		canvas.drawColor(Color.BLACK);
		if(this.activity.backgroundBitmap!=null&&this.activity.screenState2==4){
			canvas.drawBitmap(this.activity.backgroundBitmap,this.offsetX,this.offsetY,null);
			canvas.drawBitmap(this.activity.ornamentBitmap, this.activity.frameX, this.activity.frameY, null);
			if(this.activity.nightMode){
				int nightColor = (int)(0x51006699);	
				canvas.drawColor(nightColor);
			}
			//banner
			canvas.drawBitmap(this.bannerBitmap,this.labelX,this.labelY, null);
			// On this holiday code, a heart is drawn 25 units above the bottom panel. It is centred
			// horizontally on half the screen width, using the same baseline formula as AboutView.
			if(this.activity.holidayCode==1224){
				float aShow = this.activity.screenWidth/2;
				float bShow = this.panelY-25*this.scaleY;
				FontMetrics fm = this.heartPaint.getFontMetrics();         
				float baseline = bShow+(fm.descent - fm.ascent) / 2 - fm.descent;
				canvas.drawText("♥",aShow, baseline, this.heartPaint);
			}
		}
    }
   
}
