/*
 * Draws a scaled about screen with five menu bitmaps, two link icons, a third icon, a version
 * panel and a one-line message strip, and turns touch-downs on those areas into actions on the
 * owning ExcelSGS. The constructor turns a 480×320 design layout into screen coordinates once,
 * from the activity's scale factors and origin, so those must be set before the view is built.
 * onDraw reads live activity state on every pass, such as screen state, night mode, host info and
 * a count. onTouchEvent tests taps against the same precomputed rectangles, and the first menu tap
 * sets navigating, after which every later tap is ignored.
 */
package excel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Random;

public final class AboutView extends View {
	ExcelSGS activity;
	/**
	 * Design size in unscaled units; the constructor multiplies both by the scales, so afterwards
	 * they hold the on-screen size of the layout.
	 */
	private float designWidth = 480,designHeight = 320;
	private float offsetY = 0;
	private float offsetX = 0;	
	Paint overlayPaint;
    private float buttonX = 0,button1Y= 0,button2Y = 0,button3Y = 0,button4Y = 0,button5Y = 0;
    private float scaleX = 1,scaleY = 1;
    /**
     * Starts at 20 design units; the constructor scales it, and onDraw uses it as the first
     * version line's vertical centre below offsetY.
     */
    private float textOffsetY = 20;
    private float buttonWidth = 0,buttonHeight = 0;
    private float textSize=14;
    private float messageY = 0;
    Paint titlePaint,accentPaint,leftTextPaint;
    Bitmap menuBitmap1,menuBitmap2,menuBitmap3,menuBitmap4,menuBitmap5,iconBitmap1,iconBitmap2,iconBitmap3,iconBitmap4;
    float centerY = 0,titleY = 0,logoWidth = 100,logoHeight = 100,iconHeight = 0,iconWidth = 0,iconRowY = 0,icon1X = 0,icon2X = 0,icon3X = 0,icon3Y = 0;
    Uri uri = null;
    Intent launchIntent = null;
    Rect bounds = null;
	
	public AboutView(Context context,ExcelSGS activity) {
		super(context);
		this.activity = activity;
		this.scaleX = this.activity.widthScale;
		this.scaleY = this.activity.heightScale;
		this.textOffsetY*=this.scaleY;
		this.textSize*=this.scaleX;
		
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTextSize(textSize);
		titlePaint.setColor(Color.YELLOW);
		accentPaint = new Paint();
		accentPaint.setAntiAlias(true);
		accentPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		accentPaint.setTextAlign(Paint.Align.CENTER);
		accentPaint.setTextSize(18*this.scaleX);
		accentPaint.setColor(Color.GREEN);
		leftTextPaint = new Paint();
		leftTextPaint.setAntiAlias(true);
		leftTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		leftTextPaint.setTextAlign(Paint.Align.LEFT);
		leftTextPaint.setTextSize(textSize);
		leftTextPaint.setColor(Color.YELLOW);
		leftTextPaint.setFakeBoldText(false);
		overlayPaint = new Paint();
		overlayPaint.setAntiAlias(true);
		overlayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		overlayPaint.setColor(0x55000000);
		this.designWidth *= this.scaleX;
		this.designHeight *= this.scaleY;
		this.offsetY = this.activity.originY;
		this.offsetX = this.activity.originX;
		
		// Buttons are spaced 38 scaled units apart but are only 35 tall, which leaves a 3-unit
		// gap; with scaleY 1 and offsetY 0 their tops are 100, 138, 176, 214 and 252.
		button1Y = this.offsetY + 100*this.scaleY;
		buttonX = this.offsetX + 40*this.scaleX;
		//collision width and height
		buttonWidth = 110*this.scaleX;
		buttonHeight =35*this.scaleY;
		button2Y = button1Y + 38*this.scaleY;
		button3Y = button2Y + 38*this.scaleY;
		button4Y = button3Y + 38*this.scaleY;
		button5Y= button4Y + 38*this.scaleY;
		messageY = this.offsetY + 300*this.scaleY;
		centerY = this.offsetX + (this.designWidth/2);
		titleY = this.offsetY + (this.designHeight/6);
		logoWidth *= this.scaleX;
		logoHeight *= this.scaleY;
		iconHeight = 36*this.scaleY;
		iconWidth = 36*this.scaleX;
		// With scaleY 1 and offsetY 0, the icon row top is 320·7/8 − 5 = 275, and icon3Y (set
		// below) is 275 − 54 − 5 = 216, so the 54-tall third icon ends 5 units above the row.
		iconRowY =  this.offsetY+(7*this.designHeight/8) - 5*this.scaleY;
		// The second icon is right-aligned with a 10-unit margin, the first sits 5 units to its
		// left, and the third shares the second's x.
		icon2X = this.offsetX + this.designWidth - 10*this.scaleX - iconWidth;
		icon1X = icon2X - 5*this.scaleX - iconWidth;
		icon3X  = this.offsetX + this.designWidth - 10*this.scaleX - iconWidth;
		icon3Y = iconRowY-1.5f*iconHeight-5*this.scaleY;
	
		
		// The menu bitmaps are loaded at the button hit size, so what is drawn matches the area
		// onTouchEvent tests.
		menuBitmap1 = this.activity.loadResourceBitmap(R.drawable.bmenustart, buttonWidth, buttonHeight);
		menuBitmap3= this.activity.loadResourceBitmap(R.drawable.bmenusetting, buttonWidth, buttonHeight);
		menuBitmap2= this.activity.loadResourceBitmap(R.drawable.bmenuhelp, buttonWidth, buttonHeight);
		menuBitmap4= this.activity.loadResourceBitmap(R.drawable.bmenudc, buttonWidth, buttonHeight);
		menuBitmap5= this.activity.loadResourceBitmap(R.drawable.bmenuhome, buttonWidth, buttonHeight);
		iconBitmap1= this.activity.loadResourceBitmap(R.drawable.bweibo, iconWidth, iconHeight);
		iconBitmap2= this.activity.loadResourceBitmap(R.drawable.bmafengwoo, iconWidth, iconHeight);
		// Both variants of the third icon are loaded 1.5 icons tall at the same size; onDraw picks
		// one of them each frame.
		iconBitmap3= this.activity.loadResourceBitmap(R.drawable.bjuanzhu1, iconWidth, 1.5f*iconHeight);
		iconBitmap4= this.activity.loadResourceBitmap(R.drawable.bjuanzhu2, iconWidth, 1.5f*iconHeight);
		
		toast = Toast.makeText(this.getContext(), "示例团队感谢您的支持！", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		this.navigating = false;
		
		weiboIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://weibo.cn/demoteam"));	
		websiteIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.demoteam.example"));
		
		Random random = new Random();
		// messages is declared further down, but Java runs field initializers before this body, so
		// messages.length is already valid here; nextInt yields an index from 0 to length − 1.
		messageIndex = random.nextInt(messages.length);
	}
	
	Intent weiboIntent,websiteIntent;
	/**
	 * Puts the text's vertical centre on y: for ascent −16 and descent 4 the baseline is y + 20/2
	 * − 4 = y + 6. Horizontal placement follows the paint's alignment, so with leftTextPaint the
	 * text starts at x instead of being centred on it.
	 */
	private static void drawCenteredText(String text, float x, float y,Canvas c,Paint p){           
        FontMetrics fm = p.getFontMetrics();         
        float baseline = y+(fm.descent - fm.ascent) / 2 - fm.descent;       
        c.drawText(text,x,baseline,p);      
	}
	String[] messages = {"官方网站:http://www.demoteam.example","新浪微博:Excel杀官方微博","交流Ｑ群:100000000","官方微信:demoteam","联系邮箱:contact@demoteam.example","赞助账号:donate@demoteam.example(支付宝)","^_^示例团队感谢您的支持^_^"};
	int messageIndex = 0;
	Toast toast;
	private boolean navigating;
	@Override      
    public final void onDraw(Canvas canvas) {   
		// Draws only in screen state 1 (ExcelSGS keeps it in screenState2), and nothing at all
		// until the background bitmap is loaded.
		if(this.activity.screenState2!=1)return;
		if(this.activity.backgroundBitmap!=null){
			canvas.drawColor(Color.BLACK);
			this.bounds = new Rect((int)offsetX,(int)offsetY,(int)(offsetX+designWidth),(int)(offsetY+designHeight));
			canvas.drawBitmap(this.activity.backgroundBitmap,offsetX,offsetY,null);
			// The ornament is drawn at the activity's frame position, not at this view's offset.
			canvas.drawBitmap(this.activity.ornamentBitmap, this.activity.frameX, this.activity.frameY, null);
			if(this.activity.nightMode){
				int nightColor = (int)(0x51006699);	
				canvas.drawColor(nightColor);
			}
			// Slot order differs from the field numbers: menuBitmap3 fills the second slot,
			// menuBitmap2 the third, menuBitmap5 the fourth and menuBitmap4 the fifth.
			canvas.drawBitmap(this.menuBitmap1, buttonX, button1Y, null);
			canvas.drawBitmap(this.menuBitmap3, buttonX, button2Y, null);
			canvas.drawBitmap(this.menuBitmap2, buttonX, button3Y, null);
			canvas.drawBitmap(this.menuBitmap5, buttonX, button4Y, null);
			canvas.drawBitmap(this.menuBitmap4, buttonX, button5Y, null);
			canvas.drawBitmap(this.iconBitmap1, icon1X, iconRowY, null);
			canvas.drawBitmap(this.iconBitmap2, icon2X, iconRowY, null);
			// A count above 1 picks iconBitmap4, otherwise iconBitmap3; both are drawn at the same
			// position.
			if(this.activity.juanzhuCountValue>1){
				canvas.drawBitmap(this.iconBitmap4, icon3X, icon3Y, null);
			}else{
				canvas.drawBitmap(this.iconBitmap3, icon3X, icon3Y, null);
			}
			// Translucent backing for the version panel, reaching from 30 scaled units left of
			// three quarters of the width to the right edge, and from 10 to 50 units below the
			// top.
			Rect r = new Rect((int)(this.offsetX+this.designWidth*3/4-30*this.scaleX),(int)(this.offsetY+10*this.scaleY),(int)(this.offsetX+this.designWidth),(int)(this.offsetY+50*this.scaleY));
			canvas.drawRect(r,this.overlayPaint);
			drawCenteredText("版本编号:"+this.activity.getString(R.string.app_version), this.offsetX+(this.designWidth*3/4-20*this.scaleX), this.offsetY+textOffsetY, canvas, this.leftTextPaint);
			drawCenteredText("更新日期:"+this.activity.getString(R.string.app_date), this.offsetX+(this.designWidth*3/4-20*this.scaleX), this.offsetY+textOffsetY+(20*this.scaleY), canvas, this.leftTextPaint);
			// The message strip backing is 300 scaled units wide and 20 tall, centred on the
			// screen's horizontal centre and on messageY.
			r = new Rect((int) (this.activity.originX+this.activity.screenWidth/2-150*this.scaleX), (int) (this.messageY-10*this.scaleY), (int)(this.activity.originX+this.activity.screenWidth/2+150*this.scaleX), (int) (this.messageY+10*this.scaleY));
			canvas.drawRect(r,this.overlayPaint);
			// A non-empty hostInfoShow replaces the randomly chosen message.
			if(this.activity.hostInfoShow==""&&this.messageIndex<this.messages.length){
				drawCenteredText(messages[this.messageIndex],this.activity.originX+this.activity.screenWidth/2, this.messageY, canvas, titlePaint);
			}else{
				drawCenteredText(this.activity.hostInfoShow,this.activity.originX+this.activity.screenWidth/2, this.messageY, canvas, titlePaint);
			}
			
		}
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Only ACTION_DOWN is acted on; every event still reaches super so the View's default
		// handling runs.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(!this.navigating){
				// Inside the button column a tap either picks the row whose vertical range holds y
				// or, in a 3-unit gap, nothing; either way it returns here and never reaches the
				// message or icon tests. Rows 1–5 post 12, 15, 16, 17 and 14; the first row uses
				// strict bounds, the others inclusive ones.
				if(x>this.buttonX&&x<this.buttonX+this.buttonWidth){   
					if(y>this.button1Y&&y<this.button1Y+this.buttonHeight){
						this.navigating = true;
						this.activity.uiHandler.sendEmptyMessage(12);						
					}else if(y>=this.button5Y&&y<=this.button5Y+buttonHeight){
						this.navigating = true;
						this.activity.uiHandler.sendEmptyMessage(14);	
					}else if(y>=this.button2Y&&y<=this.button2Y+buttonHeight){
						this.navigating = true;
						this.activity.uiHandler.sendEmptyMessage(15);	
					}else if(y>=this.button3Y&&y<=this.button3Y+buttonHeight){
						this.navigating = true;
						this.activity.uiHandler.sendEmptyMessage(16);
					}else if(y>=this.button4Y&&y<=this.button4Y+buttonHeight){
						this.navigating = true;
						this.activity.uiHandler.sendEmptyMessage(17);						
					}
					return super.onTouchEvent(event);  
				}
				// The hit area spans 100 scaled units either side of the screen centre, narrower
				// than the 150 drawn, and the strip's full 20-unit height.
				if(x>this.activity.originX+this.activity.screenWidth/2-100*this.scaleX&&x<this.activity.originX+this.activity.screenWidth/2+100*this.scaleX&&y>this.messageY-10*this.scaleY&&y<this.messageY+10*this.scaleY){
					// Joins every message with CRLF into one alert text, whichever message is on
					// screen.
					String info = messages[0];
					for(int i=1;i<messages.length;i++){
						info = info+"\r\n"+messages[i];
					}
					this.activity.showAlert(info,"关于我们",true);
				}else if(x>this.icon1X&&x<this.icon1X+this.iconWidth&&y>this.iconRowY&&y<this.iconRowY+this.iconHeight){
					// The icon taps do not set navigating, so they can fire again on later taps;
					// the third icon's hit area uses its 1.5× height.
					this.activity.startActivity(this.weiboIntent);
				}else if(x>this.icon2X&&x<this.icon2X+this.iconWidth&&y>this.iconRowY&&y<this.iconRowY+this.iconHeight){
					this.activity.startActivity(this.websiteIntent);
				}else if(x>this.icon3X&&x<this.icon3X+this.iconWidth&&y>this.icon3Y&&y<this.icon3Y+1.5f*this.iconHeight){
					this.activity.showDonationDialog();
				}
			}
		}
		return super.onTouchEvent(event);  		
	}

}
