package excel.ui;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;
import java.util.Calendar;
import java.util.HashMap;
import excel.skill.CardRegistry;
import excel.skill.GameState;

/**
 * Battle screen drawn on a SurfaceView that also receives gesture, surface and touch callbacks.
 * All layout, paints and bitmaps are set up in initLayout from the game's scale factors.
 */
public final class BattleView extends SurfaceView
	implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener{

	/**
	 * Must be set before initLayout, which reads and writes it.
	 */
	public GameState state;
	public ExcelSGS game;
	 Toast toast;
	 Bitmap littleZhuaBitmap;
	 Bitmap p1QuBitmap;
	 Bitmap bigIconBitmap;
	 Bitmap squareIcon;
	 Bitmap heartBitmap;
	 Bitmap blackPeachBitmap;
	 Bitmap defaultBitmap;
	 Bitmap activeMarkBitmap;
	 Bitmap secondMarkBitmap;
	 Bitmap lordMarkBitmap;
	 Bitmap thirdMarkBitmap;
	 Bitmap attackBitmap;
	 Bitmap bitmapRage;
	 Bitmap bitmapFrameActive;
	 Bitmap bitmapFrameIdle;
	 Bitmap tokenBitmap;
	 Bitmap bitmapWind;
	 Bitmap bitmapFog;
	 Bitmap captureBitmap;
	 Bitmap fortuneIcon;
	 Bitmap background;
	 /**
	  * Card name to tile bitmap, filled in initLayout.
	  */
	 HashMap bitmapCache;
	 float cardWidth;
	 float cardHeight;
	 Bitmap bitmapPanel;
	 Bitmap bitmapPlayerFrame;
	 Bitmap bitmapWise;
	 Bitmap bitmapHelpOverlay;
	 Bitmap bitmapWriteInfo;
	 Bitmap bitmapHideTile;
	 Bitmap cancelButtonBmp;
	 Bitmap eatCardBitmap;
	 Bitmap bitmapBgLoaded;
	 Bitmap bitmapMarkB;
	 Bitmap actionIcons;
	 Bitmap mBitmap1;
	 Bitmap bitmapMarkC;
	 Bitmap slot3Marker;
	 Bitmap slot4TopMarker;
	 Bitmap slot2TopMarker;
	 Bitmap bitmapIcon;
	 Bitmap bitmapDefault;
	 Bitmap slot2BottomMarker;
	 Bitmap background2;
	 Bitmap bitmapLoyalBadge;
	 Bitmap bitmapTraitorBadge;
	 Bitmap bitmapRebelBadge;
	 Bitmap bitmapUnknownBadge;
	 Bitmap mIcon1;
	 Bitmap mIcon2;
	 /**
	  * Field initializers run after the View constructor, so getContext() is already available
	  * here. This field must stay declared above volume, which reads it.
	  */
	 AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
	private Paint accentLabelPaint;
	private Paint boldTextPaint;
	private Paint shaderPaint;
	private Paint gradientPaint;
	private Paint textPaint;
	private Paint clockPaint;
	private Paint dazePaint;
	private Paint paintRageCount;
	private Paint paintStatusMark;
	private Paint borderPaint;
	private Paint portraitPaint;
	private Paint framePaint;
	private Paint greenPaint;
	private Paint paintRepairText;
	private Paint dimPaint;
	private Paint shadowPaint;
	private Paint bigRedPaint;
	private Paint yellowLeftPaint;
	private Paint yellowRightPaint;
	private Paint whiteBoldPaint;
	private Calendar clock;
	private boolean active;
	private int stepCount;
	private Shader gradientShader;
	private Paint strokePaint;
	private Paint textPaint2;
	private Paint fillPaint;
	private Paint subtitlePaint;
	private Paint paintNumber;
	private Paint blackLeftPaint;
	private Paint fillPaint2;
	private Paint subLabelPaint;
	private Paint accentPaint;
	private Paint smallWhitePaint;
	private Paint paintIndexText;
	private Paint promptPaint;
	private Paint paintTitle;
	private Paint countPaint;
	private Paint infoPaint;
	private Paint linePaint;
	private Paint blackPaint;
	private Paint labelPaint;
	private Paint redSmallPaint;
	private Paint labelPaint2;
	private Paint largeTextPaint;
	private Paint smallTextPaint2;
	 /**
	  * Music volume is read once, when the view is built, and is not refreshed afterward.
	  */
	 float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	private float seat1Bottom;
	private float seat2Left;
	private float seat2Top;
	private float seat2Right;
	private float seat2Bottom;
	private float seat3Left;
	private float seat3Top;
	private float seat3Right;
	private float seat3Bottom;
	private float seat4Left;
	private float seat4Top;
	private float seat4Right;
	private float seat4Bottom;
	private float seat5Left;
	private float seat5Top;
	private float seat5Right;
	private float seat5Bottom;
	private float seat6Left;
	private float seat6Top;
	private float seat6Right;
	private float seat6Bottom;
	private float seat7Left;
	private float seat7Top;
	private float seat7Right;
	private float seat7Bottom;
	private float seat8Left;
	private float promptWidth; //场景宽
	private float bottomY2;  //场景高
	private float promptTop;  //场景左上角y
	private float promptLeft;  //场景左上角x
	private float bigTextSize;
	private float smallTextSize;
	private float iconRadius;
	private float textOffset;
	private float lineStep;
	private float markerSize;
	private float iconOffset; //图标纵向缩放
	private float scaleX; //图标横向缩放
	private float iconScale; // 图标缩放
	private float rowHeight; //行高
	private float cellWidth; //列宽
	private float unitSize;
	private float cardHeight2;  //AI牌高
	private float cardWidth2;
	private float cardScaledWidth;
	private float seat1Left;
	private float seat1Top;
	private float seat1Right;
	private float arrow1X;
	private float arrow1Y;
	private float arrow2X;
	private float arrow2Y;
	private float outline0X;
	private float outline0Y;
	private float outline1X;
	private float outline1Y;
	private float outline2X;
	private float outline2Y;
	private float border0X;
	private float border0Y;
	private float border1X;
	private float border1Y;
	private float border2X;
	private float border2Y;
	private float dotInnerX;
	private float zoneOneLeft;
	private float zoneOneTop;
	private float zoneOneRight;
	private float zoneOneBottom;
	private float zoneSixLeft;
	private float zoneSixTop;
	private float zoneSixRight;
	private float zoneSixBottom;
	private float zoneSevenLeft;
	private float seat8Top;
	private float seat8Right;
	private float seat8Bottom;
	private float dotX;
	private float dotY;
	private float dotLeftX;
	private float labelX;
	private float labelY;
	private float markerX;
	private float leftPanelX;
	private float handleOffset;
	private float skillTop;
	private float skillMiddleY;
	private float skillHeight;
	private float frameLeft;
	private float frameRight;
	private float frameTop;
	private float frameBottom;
	private float tip0X; //提示小三角左上角x
	private float tip0Y; //提示小三角左上角y
	private float tip1X;
	private float tip1Y;
	private float tip2X;
	private float tip2Y;
	private float arrow0X;
	private float arrow0Y;
	private float largeDialogTop;
	private float largeDialogRight;
	private float largeDialogBottom;
	private float gridLeft;
	private float gridRight;
	private float gridTop;
	private float gridBottom;
	private float gridCellWidth;
	private float gridCellHeight;
	private float centerButtonLeft;
	private float centerButtonRight;
	private float centerButtonTop;
	private float centerButtonBottom;
	private float cornerButtonLeft;
	private float cornerButtonRight;
	private float cornerButtonTop;
	private float cornerButtonBottom;
	private float leftButtonLeft;
	private float leftButtonTop;
	private float leftButtonRight;
	private float leftButtonBottom;
	private float rightButtonLeft;
	private float rightButtonTop;
	private float rightButtonRight;
	private float rightButtonBottom;
	private float upperButtonLeft;
	private float zoneSevenTop;
	private float zoneSevenRight;
	private float zoneSevenBottom;
	private float zoneTwoLeft;
	private float zoneTwoTop;
	private float zoneTwoRight;
	private float zoneTwoBottom;
	private float zoneEightLeft;
	private float zoneEightTop;
	private float zoneEightRight;
	private float zoneEightBottom;
	private float dialogLeft;
	private float dialogTop;
	private float dialogRight;
	private float dialogBottom;
	private float centerBoxLeft;
	private float centerBoxTop;
	private float centerBoxRight;
	private float centerBoxBottom;
	private float centerBoxHalfWidth;
	 /**
	  * Holds 92 * iconScale after initLayout and is a divisor there.
	  */
	 int lastAction;

	/**
	 * Computes every position, paint and bitmap of the battle view from the game's scale factors
	 * and view size. game and state must be set before the call. The fields multiplied in place
	 * below hold unscaled sizes on entry, so a second call would scale them twice, and the paths
	 * would gain extra subpaths.
	 */
	private void initLayout()
	{
	     String info;
		// A positive holiday code picks the event message. Zero or a negative code shows the
		// long-press usage tip.
		if(this.game.holidayCode > 0)
      		info = "感谢有你，E杀三周年纪念活动期间，\r\n" + 
						        "联网进入E杀，所有武将免积分体验^_^";
		else
			info = "温馨提示:\r\n" + 
			                "长按头像/手牌，或选将/选牌时长按选项，可查看武将/卡牌说明";
		toast = Toast.makeText(getContext(), info, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		
		// On first run the help screen replaces the toast, and the flag is cleared so later calls
		// show the toast. The toast is built in both cases.
		if(game.firstRun)
		{
				showHelp();
				game.firstRun = false;
		}
		else
			toast.show();
		
		this.state.selectionActive = false;
		// There are three separate scales. iconScale is applied to both axes of cards and icons,
		// so their aspect ratio is the same on every screen. scaleX and iconOffset stretch the
		// layout along each axis.
		this.iconOffset = this.game.heightScale;
		this.scaleX = this.game.widthScale;
		this.iconScale = this.game.minScale;
		this.promptWidth = game.viewWidth;
		this.bottomY2 = game.viewHeight;
		// Each of these fields is multiplied exactly once here. Vertical measures take the height
		// scale and the column width takes the width scale.
		this.rowHeight *= this.iconOffset;
		this.cellWidth *= this.scaleX;
		this.unitSize *= this.iconScale;
		this.cellWidth2  *=  this.iconOffset;
		this.bigTextSize *= this.iconOffset;
		this.smallTextSize *= this.iconOffset;
		this.iconRadius *= this.iconOffset;
		this.textOffset *= this.iconOffset;
		this.lineStep *= this.iconOffset;
		this.markerSize *= this.iconOffset;
		// The scene origin is the view's top-left corner, and positions below are relative to it.
		this.promptTop =  0.0F;
		this.promptLeft =  0.0F;
		// At iconScale 1.5 the seat panels are 135 wide and 150 tall, and the bottom panel is 114
		// tall. From here on cardScaledWidth is used as a height.
		this.cardHeight2 =  100.0F * this.iconScale;
		this.cardWidth2 =  90.0F * this.iconScale;
		this.cardScaledWidth = 76.0F * this.iconScale;
		// These sizes are truncated to whole pixels.
		this.lastAction = (int) (92.0F * this.iconScale);
		this.slotHeight = (int)  (82.0F * this.iconScale);
		this.iconHeight = (int)  (25.0F * this.iconScale);
		// At scale 1 the three values are 92, 82 and 25, so this is 25 * 82 / 92, about 22.
		// lastAction is the divisor, so 92 * iconScale must stay at 1 or more, or the cast above
		// truncates it to 0.
		this.scrollOffset = this.iconHeight * this.slotHeight / this.lastAction;
		// Seat placement by index: 1 is the bottom panel, 2 is the right middle and 8 the left
		// middle. 7, 6, 5, 4 and 3 run left to right along the top row, with 5 centered and 4 and
		// 6 halfway between their neighbours. All outer edges keep a 5 * iconScale margin.
		this.seat1Left = 5.0F *this.iconScale;
		this.seat2Left =  promptWidth - 5.0F *this.iconScale - this.cardWidth2 ;
		this.seat3Left = seat2Left; 
		this.seat5Left = promptWidth/2.0F - this.cardWidth2/2.0F ;
		this.seat7Left = this.seat1Left;
		this.seat4Left = (seat2Left + seat5Left)/2.0F;
		this.seat6Left = (seat7Left + seat5Left)/2.0F;
		this.seat8Left = seat7Left;
		this.seat1Top = this.bottomY2 - 5.0F * this.iconScale - this.cardScaledWidth ;
		 // This is the vertical space left between the top row and the bottom panel. Example: view
		 // height 320 at scale 1 gives 320 - 15 - 100 - 76 - 6 = 123.
		 float middleHeight = this.bottomY2 - 15.0F * this.iconScale - this.cardHeight2
		    		- this.cardScaledWidth - 6.0F * this.iconScale;
		 // With middleHeight 123 at scale 1, seat2Top = 110 + 50 - 50 = 110, so seats 2 and 8 are
		 // centered at y 160.
		 this.seat2Top = 110.0F * this.iconScale + 50.0F * middleHeight /123.0F - this.cardHeight2/2.0F;
		 this.seat3Top = 5.0F * this.iconScale;
		 this.seat4Top = this.seat3Top;
		 this.seat5Top = this.seat3Top;
		 this.seat6Top = this.seat3Top;
		 this.seat7Top = this.seat3Top;
		 this.seat8Top = seat2Top;
		 // Seat 1 spans the full width between the two margins.
		 this.seat1Right = promptWidth - 5.0F * this.iconScale;
		 this.seat1Bottom = this.seat1Top + this.cardScaledWidth;
		 this.seat2Right = seat2Left + this.cardWidth2;
		 this.seat2Bottom = seat2Top + this.cardHeight2;
		 this.seat3Right = seat3Left + this.cardWidth2;
		 this.seat3Bottom = seat3Top + this.cardHeight2;
		 this.seat4Right = seat4Left + this.cardWidth2;
		 // Seats 3 to 7 share one bottom edge, and seat 8 takes seat 2's vertical extent.
		 this.seat4Bottom = seat3Bottom;
		 this.seat5Right = seat5Left + this.cardWidth2;
		 this.seat5Bottom = seat3Bottom;
		 this.seat6Right = seat6Left + this.cardWidth2;
		 this.seat6Bottom = seat3Bottom;
		 this.seat7Right = seat7Left + this.cardWidth2;
		 this.seat7Bottom = seat3Bottom;
		 this.seat8Right = seat8Left + this.cardWidth2;
		 this.seat8Bottom = seat2Bottom;
		 // These points sit just inside the table area: a fifth of a cell right of seat 7, a fifth
		 // of a row below the top row, and a fifth of a cell left of seat 2. The dialog, clip and
		 // triangle geometry below is placed from them.
		 this.dotX=seat7Right+this.cellWidth/5.0F;
		 this.dotY=seat5Bottom+this.rowHeight/5.0F;
		 this.dotLeftX=seat2Left-this.cellWidth/5.0F;
		 this.dotInnerX = dotX + this.cellWidth/6.0F;
		 // Button size scales each axis separately, so buttons stretch with the screen.
		 float buttonWidth = 40.0F * this.scaleX;
		 float buttonHeight = 32.0F *  this.iconOffset;
		 // 按钮行的纵向中心
		 float buttonCenterY = 110.0F * this.iconScale + 0.9065041F * middleHeight;
		 this.labelX = promptLeft + 296.5F * this.scaleX;
		 this.labelY = seat2Top + 45.0F * this.iconOffset;
		 // Buttons are laid out leftward from seat2Left with 5 * iconScale gaps: the right button
		 // first, then the left one. The upper button sits directly above the right one, 2 *
		 // iconOffset higher.
		 this.rightButtonLeft = seat2Left - 5.0F * this.iconScale - buttonWidth;
		 this.leftButtonLeft = rightButtonLeft - 5.0F * this.iconScale - buttonWidth;
		 this.upperButtonLeft = rightButtonLeft;
		 this.rightButtonRight = buttonWidth + rightButtonLeft;
		 this.leftButtonRight = buttonWidth + leftButtonLeft;
		 this.upperButtonRight = rightButtonRight;
		 // With middleHeight 123 at scale 1, buttonCenterY is 110 + 0.9065041 * 123 = 221.5, so a
		 // 32-high button spans 205.5 to 237.5.
		 this.leftButtonTop = buttonCenterY - buttonHeight/2.0F;
		 this.rightButtonTop = leftButtonTop;
		 this.leftButtonBottom = buttonHeight + leftButtonTop;
		 this.rightButtonBottom = leftButtonBottom;
		 this.upperButtonBottom = leftButtonTop - 2.0F * this.iconOffset;
		 this.upperButtonTop = upperButtonBottom - buttonHeight;
		 this.centerButtonLeft = promptLeft + 360.0F * this.scaleX;
		 this.centerButtonRight = buttonWidth + centerButtonLeft;
		 this.centerButtonTop = promptTop + 280.0F * this.iconOffset;
		 this.centerButtonBottom = buttonHeight + centerButtonTop;
		 // The corner button ends 30 scaled units before the right edge and shares the center
		 // button's row.
		 this.cornerButtonRight = promptLeft + promptWidth - 30.0F * this.scaleX;
		 this.cornerButtonLeft = cornerButtonRight - buttonWidth;
		 this.cornerButtonTop = centerButtonTop;
		 this.cornerButtonBottom = centerButtonBottom;
		 // The extra button continues leftward, but its gap scales with width rather than with
		 // iconScale.
		 this.extraButtonLeft = leftButtonLeft - buttonWidth - 5.0F * this.scaleX;
		 this.extraButtonTop = leftButtonTop;
		 this.extraButtonRight = buttonWidth + extraButtonLeft;
		 this.extraButtonBottom = leftButtonBottom;
		 // All small buttons are centered on the button row. Lock and pause sit at the left
		 // margin, help starts at seat2Left, and capture ends flush with seat2Right.
		 float smallButtonWidth = 43.0F * this.iconScale;
		 float smallButtonHeight = 20.0F * this.iconOffset;
		 this.lockLeft = seat1Left;
		 this.lockTop = buttonCenterY - smallButtonHeight/2.0F;
		 this.lockRight = smallButtonWidth + lockLeft;
		 this.lockBottom = smallButtonHeight + lockTop;
		 this.pauseLeft = lockRight + 4.0F * this.iconScale;
		 this.pauseTop = lockTop;
		 this.pauseRight = smallButtonWidth + pauseLeft;
		 this.pauseBottom = lockBottom;
		 this.helpLeft = seat2Left;
		 this.helpTop = lockTop;
		 this.helpRight = smallButtonWidth + helpLeft;
		 this.helpBottom = lockBottom;
		 this.captureHeight = smallButtonHeight;
		 this.captureWidth = 30.0F * this.iconScale;
		 this.captureLeft = this.seat2Right - this.captureWidth;
		 this.captureTop = buttonCenterY - this.captureHeight/2.0F;
		 // 调试用的布局信息，结果未使用
		 new StringBuilder("W = ")				
		 .append(this.promptWidth)
		 .append(" H = ").append(this.bottomY2).toString();
		 new StringBuilder("fWBili = ").append(this.scaleX)
		 .append(" fHBili = ").append(this.iconOffset)
		 .append(" fMBili = ").append(this.iconScale).toString();
		 new StringBuilder("AIWidth = ").append(this.cardWidth2/this.scaleX)
		 .append(" AIHeight = ").append(this.cardHeight2/this.iconOffset).toString();
		 new StringBuilder("MEWidth = ").append(this.cardScaledWidth)
		 .append(" MEHeight2 = ").append(this.cardScaledWidth/this.iconOffset).toString();
		 new StringBuilder("f1Y1 = ").append(this.seat1Top/this.iconOffset)
		 .append(" f1Y2 = ").append(this.seat1Bottom/this.iconOffset).toString();
		 new StringBuilder("f2Y1 = ").append(this.seat2Top/this.iconOffset)
		 .append(" f2Y2 = ").append(this.seat2Bottom/this.iconOffset).toString();
		 new StringBuilder("f3Y1 = ").append(this.seat3Top/this.iconOffset)
		 .append(" f3Y2 = ").append(this.seat3Bottom/this.iconOffset).toString();
		 new StringBuilder("fMH = ").append(middleHeight/this.iconOffset)
		 .append(" fBHM = ").append(buttonCenterY/this.iconOffset).toString();
		 new StringBuilder("f1YT = ").append(this.seat1Top - 6.0F * this.iconOffset).toString();
		 new StringBuilder("2 * fHBili = ").append(2.0F * this.iconOffset)
		 .append("  fHBili * 2 = ").append(2.0F * this.iconOffset).toString();
		markerX = this.seat2Left ;
		leftPanelX = this.markerX + 25.0F * this.iconScale;
		handleOffset=this.leftPanelX+25.0F*this.iconScale;
		// Example at scale 1: seat 1 is 76 tall and skillTop is 40 below its top. That leaves 36,
		// so each of the two skill rows is 18 high and skillMiddleY divides them.
		this.skillTop = this.seat1Top + 40.0F *  this .iconScale;
		this.skillHeight = (this.seat1Bottom - this.skillTop)/2.0F;
		this.skillMiddleY = this.skillTop + this.skillHeight;

    	// Zones are centered on the view's horizontal midpoint and sized in whole or half columns.
    	// zoneOne is 9 columns wide, starting 4.5 columns left of center. The double constants
    	// force double arithmetic, hence the casts back to float.
    	this.zoneOneLeft=(float) (game.viewLeft + game.viewWidth/2.0F - 4.5*this.cellWidth );
    	this.zoneOneRight= zoneOneLeft + 9.0F*this .cellWidth ;
    	this.zoneOneTop = (float) (promptTop + 3.5*this.rowHeight );
    	this.zoneOneBottom= (float) (zoneOneTop + 4.5*this.rowHeight );
    	
    	this.zoneSixLeft = game.viewLeft + game.viewWidth/2.0F - 6.0F*this.cellWidth;
		this.zoneSixRight = game.viewLeft + game.viewWidth/2.0F + 6.0F*this.cellWidth;
		this.zoneSixTop = promptTop + 2.0F*this.rowHeight;
		this.zoneSixBottom = promptTop + 8.0F*this.rowHeight;
		
		zoneSevenLeft = game.viewLeft + game.viewWidth/2.0F - 4.0F*this.cellWidth;
		this.zoneSevenRight= zoneSevenLeft + 8.0F*this.cellWidth;
		this.zoneSevenTop = (float) (promptTop + 4.5*this.rowHeight); 
		this.zoneSevenBottom = (float) (zoneSevenTop + 1.5*this.rowHeight);
		
		this.zoneTwoLeft = game.viewLeft + game.viewWidth/2.0F - 4.0F*this.cellWidth;
		this.zoneTwoRight = zoneTwoLeft + 8.0F*this.cellWidth;
		this.zoneTwoTop = (float) (promptTop + 3.5*this.rowHeight);
		this.zoneTwoBottom = (float) (zoneTwoTop + 4.8*this.rowHeight);
		
		this.zoneEightLeft=game.viewLeft + game.viewWidth/2.0F - 4.0F*this.cellWidth;
		this.zoneEightRight =  zoneEightLeft + 8.0F*this.cellWidth;
		this.zoneEightTop = promptTop + 5.0F*this.rowHeight;
		this.zoneEightBottom = (float) (zoneEightTop + 2.4*this.rowHeight);
		
		// The clip box is one cell wide, ending at dotLeftX, and one row tall, starting at dotY.
		// The lower box repeats it 2 * iconOffset below.
		this.clipLeft = dotLeftX - this.cellWidth;
		this.clipTop = dotY;  
		this.clipRight = clipLeft + this.cellWidth;
		this.clipBottom =  clipTop +rowHeight;
		this.lowerClipLeft = clipLeft;
		this.lowerClipTop = clipBottom + 2.0F * this.iconOffset;
		this.lowerClipRight = clipRight;
		this.lowerClipBottom = lowerClipTop + rowHeight;
		// This builds four triangles, each one column wide and one row tall, stacked downward from
		// dotY with quarter-row gaps. Tip and arrow point up, with the apex on top and the base
		// one row lower. Outline and border point down. The apex x, dotLeftX - 4.5 cells, lies
		// midway between the base corners at 5 and 4 cells.
		this.tip0X = dotLeftX - this.cellWidth/2.0F - 4.0F*this.cellWidth;
		this.tip0Y = clipTop;
		this.tip1X = dotLeftX - 5.0F*this.cellWidth;
		this.tip1Y = tip0Y + this.rowHeight;
		this.tip2X = dotLeftX - 4.0F*this.cellWidth;
		this.tip2Y  = this.tip1Y;
		this.arrow0X = this.tip0X;
		this.arrow0Y = this.tip2Y + this.rowHeight/4.0F;
		this.arrow1X = this.tip1X;
		this.arrow1Y = this.arrow0Y + this.rowHeight;
		this.arrow2X = this.tip2X;
		this.arrow2Y = this.arrow1Y;
		this.outline0X = this.tip1X;
		this.outline0Y = this.arrow2Y + this.rowHeight/4.0F;
		this.outline1X = this.tip2X;
		this.outline1Y = this.outline0Y;
		this.outline2X = this.tip0X;
		this.outline2Y = this.outline0Y + this.rowHeight;
		this.border0X = this.tip1X;
		this.border0Y = this.outline2Y + this.rowHeight/4.0F;
		this.border1X = this.tip2X;
		this.border1Y = this.border0Y;
		this.border2X = this.tip0X;
		this.border2Y = this.border0Y + this.rowHeight;
		this.dialogLeft = (float) (game.viewLeft + game.viewWidth/2.0F - 4.5*this.cellWidth);
		this.dialogTop = dotY - 20.0F * this.iconOffset;
		this.dialogRight = (float) (dialogLeft + 9.0*this.cellWidth);
		this.dialogBottom = (float) (dialogTop + 3.8*this.rowHeight);
		// Both box dimensions scale with width, so the box stays 120 by 40, a 3:1 ratio, on any
		// screen.
		this.centerBoxHalfWidth = 60.0F * this.scaleX;
		this.centerBoxHeight = 40.0F * this.scaleX;
		this.centerBoxLeft = promptWidth/2.0F - centerBoxHalfWidth;
		this.centerBoxTop = bottomY2/2.0F - centerBoxHeight/2.0F;
		this.centerBoxRight = promptWidth/2.0F + centerBoxHalfWidth;
		this.centerBoxBottom = bottomY2/2.0F + centerBoxHeight/2.0F;
		this.noticeLeft = game.viewLeft + game.viewWidth/2.0F - 4.0F*this.cellWidth;
		this.noticeTop = dialogTop;
		this.noticeRight = noticeLeft + 8.0F*this.cellWidth;
		this.noticeBottom = (float) (noticeTop + 3.6*this.rowHeight);
		this.largeDialogLeft = (float) (game.viewLeft + game.viewWidth/2.0F - 6.5*this.cellWidth);
		this.largeDialogTop = (float) (dotY - 0.5*this.rowHeight);
		this.largeDialogRight = largeDialogLeft + 11.0F*this.cellWidth;
		this.largeDialogBottom = largeDialogTop + 4.0F*this.rowHeight;
		// The frame covers the middle two thirds of the width. Its 6-pixel vertical margins and
		// its text insets are fixed pixels, not scaled.
		this.frameLeft = game.viewLeft + game.viewWidth/6.0F;
		this.frameRight = game.viewLeft + 5.0F*game.viewWidth/6.0F;
		this.frameTop = 6.0F + promptTop;
		this.frameBottom = promptTop + bottomY2 - 6.0F;
		this.frameTextX = 3.0F + frameLeft;
		this.frameTextY = frameTop + rowHeight - 4.0F;
		this.gridLeft = promptLeft + 10.0F * this.scaleX;
		this.gridTop = promptTop + 45.0F * this.iconOffset;
		this.gridRight = promptLeft + promptWidth - 10.0F * this.scaleX;
		this.gridBottom = promptTop + bottomY2 - 45.0F * this.iconOffset;
		// 九列网格
		this.gridCellWidth = (gridRight - gridLeft - 10.0F * this.scaleX)/9.0F;
		// The height keeps the seat panel's 100:90 ratio, so a 50-wide cell is about 55.6 tall.
		this.gridCellHeight = this.cardHeight2 * gridCellWidth / this.cardWidth2;
		// Card tiles are 50 by 70.4 scaled units. The card background bitmap and every cache entry
		// below use this size, so it must be set before they load.
		this.cardWidth = 50.0F * this.iconScale;
		this.cardHeight = (float) (70.4 * this.iconScale);
        // seatPath gets a single segment from seat 1's top-left to seat 5's top-left, and close
        // only adds the return stroke. None of the paths is reset here; points are appended.
        this.seatPath.moveTo(seat1Left, seat1Top);
        this.seatPath.lineTo(seat5Left, seat5Top);
        this.seatPath.close();
        // Path points come from the tip, arrow, outline and border fields, so those must be
        // computed first.
        this.tipPath.moveTo(tip0X, tip0Y);
        this.tipPath.lineTo(this.tip1X, this.tip1Y);
        this.tipPath.lineTo(this.tip2X,this.tip2Y);
        this.tipPath.close();
        this.arrowPath.moveTo(this.arrow0X, this.arrow0Y);
        this.arrowPath.lineTo(this.arrow1X, this.arrow1Y);
        this.arrowPath.lineTo(this.arrow2X, this.arrow2Y);
        this.arrowPath.close();
        this.outlinePath.moveTo(this.outline0X, this.outline0Y);
        this.outlinePath.lineTo(this.outline1X, this.outline1Y);
        this.outlinePath.lineTo(this.outline2X, this.outline2Y);
        this.outlinePath.close();
        this.borderPath.moveTo(this.border0X, this.border0Y);
        this.borderPath.lineTo(this.border1X, this.border1Y);
        this.borderPath.lineTo(this.border2X, this.border2Y);
        this.borderPath.close();

    	// Seat arrays are indexed by seat number 1 to 8, and slot 0 is not written here.
    	this.markerXs[1] = seat1Left;
    	this.markerXs[2] = seat2Left;
    	this.markerXs[3] = seat3Left;
    	this.markerXs[4] = seat4Left;
    	this.markerXs[5] = seat5Left;
    	this.markerXs[6] = seat6Left;
    	this.markerXs[7] = seat7Left;
    	this.markerXs[8] = seat8Left;
    	this.markerYs[1] = seat1Top;
    	this.markerYs[2] = seat2Top;
    	this.markerYs[3] = seat3Top;
    	this.markerYs[4] = seat4Top;
    	this.markerYs[5] = seat5Top;
    	this.markerYs[6] = seat6Top;
    	this.markerYs[7] = seat7Top;
    	this.markerYs[8] = seat8Top;
    	
    	// The first highlight extends 6 * iconOffset above seat 1. The int casts truncate, so each
    	// rectangle can fall up to a pixel short of its float edges.
    	this.highlightRect1 = new Rect((int)seat1Left, (int)(seat1Top - 6.0F * this.iconOffset), (int)seat1Right, (int)(seat1Bottom));
    	this.highlightRect2 = new Rect((int)seat2Left, (int)seat2Top, (int)seat2Right, (int)(seat2Bottom));
    	this.highlightRect3 = new Rect((int)seat3Left, (int)seat3Top, (int)(seat3Right), (int)(seat3Bottom));
    	this.highlightRect4 = new Rect((int)seat4Left, (int)seat4Top, (int)(seat4Right), (int)seat4Bottom);
    	this.highlightRect5 = new Rect((int)seat5Left, (int)seat5Top, (int)(seat5Right), (int)(seat5Bottom));
    	this.highlightRect6 = new Rect((int)seat6Left, (int)seat6Top, (int)(seat6Right), (int)(seat6Bottom));
    	this.highlightRect7 = new Rect((int)seat7Left, (int)seat7Top, (int)(seat7Right), (int)(seat7Bottom));
    	this.highlightRect8 = new Rect((int)seat8Left, (int)seat8Top, (int)(seat8Right), (int)(seat8Bottom));
    	
    	// Seat 1's rectangle starts 382 scaled units in from its left edge, so it covers only the
    	// right part of the bottom panel.
    	this.seatRects[1] = new Rect((int)(seat1Left + 382.0F * this.scaleX), (int)seat1Top, (int)seat1Right, (int)seat1Bottom);
    	this.seatRects[2] = new Rect((int)seat2Left, (int)seat2Top, (int)seat2Right, (int)(seat2Bottom));
    	this.seatRects[3] = new Rect((int)seat3Left, (int)seat3Top, (int)(seat3Right), (int)(seat3Bottom));
    	this.seatRects[4] = new Rect((int)seat4Left, (int)seat4Top, (int)(seat4Right), (int)seat4Bottom);
    	this.seatRects[5] = new Rect((int)seat5Left, (int)seat5Top, (int)(seat5Right), (int)(seat5Bottom));
    	this.seatRects[6] = new Rect((int)seat6Left, (int)seat6Top, (int)(seat6Right), (int)(seat6Bottom));
    	this.seatRects[7] = new Rect((int)seat7Left, (int)seat7Top, (int)(seat7Right), (int)(seat7Bottom));
    	this.seatRects[8] = new Rect((int)seat8Left, (int)seat8Top, (int)(seat8Right), (int)(seat8Bottom));
    	
    	// Hit areas are the 55 by 60 scaled corner at the bottom-right of each seat.
    	this.seatHitRects[1] = new Rect((int)(seat1Right - 55.0F * this.scaleX), (int)(seat1Bottom - 60.0F*  this .iconOffset), (int)(seat1Right), (int)(seat1Bottom));
    	this.seatHitRects[2] = new Rect((int)(seat2Right - 55.0F * this.scaleX), (int)(seat2Bottom - 60.0F *  this .iconOffset), (int)seat2Right, (int)(seat2Bottom));
    	this.seatHitRects[3] = new Rect((int)(seat3Right - 55.0F * this.scaleX), (int)(seat3Bottom - 60.0F *  this .iconOffset), (int)(seat3Right), (int)(seat3Bottom));
    	this.seatHitRects[4] = new Rect((int)(seat4Right - 55.0F * this.scaleX), (int)(seat4Bottom - 60.0F *  this .iconOffset), (int)(seat4Right), (int)(seat4Bottom));
    	this.seatHitRects[5] = new Rect((int)(seat5Right - 55.0F * this.scaleX), (int)(seat5Bottom - 60.0F *  this .iconOffset), (int)(seat5Right), (int)(seat5Bottom));
    	this.seatHitRects[6] = new Rect((int)(seat6Right - 55.0F * this.scaleX), (int)(seat6Bottom - 60.0F *  this .iconOffset), (int)(seat6Right), (int)(seat6Bottom));
    	this.seatHitRects[7] = new Rect((int)(seat7Right - 55.0F * this.scaleX), (int)(seat7Bottom - 60.0F *  this .iconOffset), (int)(seat7Right), (int)(seat7Bottom));
    	this.seatHitRects[8] = new Rect((int)(seat8Right - 55.0F * this.scaleX), (int)(seat8Bottom - 60.0F *  this .iconOffset), (int)(seat8Right), (int)(seat8Bottom));
    	
    	this.zoneOneRect = 	new Rect((int)zoneOneLeft ,(int)zoneOneTop, (int)zoneOneRight, (int)zoneOneBottom );
    	
    	this.linePaint = new Paint();
    	this.linePaint.setAntiAlias(true);
    	// setFlags replaces the whole flag set with anti-aliasing alone, so any flag-backed
    	// setting such as fake bold must be applied after it. Every paint below keeps that order.
    	this.linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	this.linePaint.setStrokeWidth(1.0F);
    	this.linePaint.setStyle(Paint.Style.STROKE);
    	this.linePaint.setColor(0xff990000);
    	
    	this.fillPaint2 = new Paint();
    	this.fillPaint2.setAntiAlias(true);
    	this.fillPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
    	this.fillPaint2.setStyle(Paint.Style.FILL);
    	this.fillPaint2.setColor(0xffff0000);
    	
    	this.shadowPaint = new Paint();
    	this.shadowPaint.setAntiAlias(true);
    	this.shadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	this.shadowPaint.setStyle(Paint.Style.FILL);
    	// Alpha 0x88 is 136 of 255, black at about 53 percent opacity.
    	this.shadowPaint.setColor(0x88000000);
    	
    	this.dimPaint = new Paint();
    	// Alpha 0xB0 is 176 of 255, about 69 percent. No color is set, so the paint keeps the
    	// default black.
    	this.dimPaint.setAlpha(0xB0);
    	
		
    	this.infoPaint = new Paint();
    	// introShown picks one of two color schemes. The other scheme draws yellow text with a
    	// black shadow of radius 3, offset 3 pixels right and down.
    	if(game.introShown)
    		this.infoPaint.setColor(0xff000000);
    	else{
    		this.infoPaint.setColor(0xffffff00);
    		this.infoPaint.setShadowLayer(3.0F, 3.0F, 3.0F, 0xff000000);
    	}
    	this.infoPaint.setAntiAlias(true);
    	this.infoPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	this.infoPaint.setTextAlign(Paint.Align.LEFT);
    	this.infoPaint.setTextSize(this.iconRadius);
		
    	this.subLabelPaint = new Paint();
    	this.subLabelPaint.setColor(0xff000000);
    	this.subLabelPaint.setAntiAlias(true);
    	this.subLabelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	this.subLabelPaint.setTextAlign(Paint.Align.CENTER);
    	this.subLabelPaint.setTextSize(this.textOffset);
    	
    	this.accentPaint = new Paint();
    	this.accentPaint.setAntiAlias(true);
    	this.accentPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	this.accentPaint.setTextAlign(Paint.Align.CENTER);
    	this.accentPaint.setTextSize(this.bigTextSize);
    	this.accentPaint.setColor(0xff000000);
		
    	this.blackLeftPaint = new Paint();
    	this.blackLeftPaint.setAntiAlias(true);
    	this.blackLeftPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	this.blackLeftPaint.setTextAlign(Paint.Align.LEFT);
    	this.blackLeftPaint.setTextSize(this.bigTextSize);
    	this.blackLeftPaint.setColor(0xff000000);
		
    	this.paintNumber = new Paint();
    	this.paintNumber.setAntiAlias(true);
    	this.paintNumber.setFlags(Paint.ANTI_ALIAS_FLAG);
    	this.paintNumber.setTextAlign(Paint.Align.CENTER);
    	this.paintNumber.setTextSize(this.textOffset);
    	this.paintNumber.setFakeBoldText(false);
    	// This condition is the reverse of the others: the paint is black without the intro and
    	// white with it.
    	if(!game.introShown)
    		this.paintNumber.setColor(0xff000000);
    	else
    		this.paintNumber.setColor(0xffffffff);  
		
    	this.strokePaint = new Paint();
    	this.strokePaint.setAntiAlias(true);
    	this.strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	this.strokePaint.setTextAlign(Paint.Align.LEFT);
    	this.strokePaint.setTextSize((float)(11.5*this.scaleX));
    	this.strokePaint.setColor(0xffffff00);
    	
    	this.subtitlePaint = new Paint();
    	this.subtitlePaint.setAntiAlias(true);
    	this.subtitlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	this.subtitlePaint.setTextAlign(Paint.Align.CENTER);
    	this.subtitlePaint.setTextSize(this.smallTextSize);
    	this.subtitlePaint.setFakeBoldText(false);
    	this.subtitlePaint.setColor(0xffff0000);
    	 	
    	this.paintIndexText = new Paint();
    	this.paintIndexText.setAntiAlias(true);
    	this.paintIndexText.setFlags(Paint.ANTI_ALIAS_FLAG);
    	this.paintIndexText.setTextAlign(Paint.Align.CENTER);
    	this.paintIndexText.setFakeBoldText(false);
    	this.paintIndexText.setTextSize(this.smallTextSize);
    	this.paintIndexText.setColor(0xffffff00);
    			
    	 this.paintTitle = new Paint();
    	 if(this.game.introShown){
    	 this.paintTitle.setColor(0xffff0000);
    	}
    	 else{
    		 this.paintTitle.setColor(0xffffffff);
    		 this.paintTitle.setShadowLayer(3.0F, 3.0F, 3.0F, 0xff000000);
    	 }
    	 this.paintTitle.setAntiAlias(true);
    	 this.paintTitle.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.paintTitle.setTextAlign(Paint.Align.CENTER);
    	 this.paintTitle.setTextSize(this.textOffset);
    	 
    	 this.textPaint = new Paint();
    	 this.textPaint.setColor(0xff0000ff);
    	 this.textPaint.setAntiAlias(true);
    	 this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.textPaint.setTextAlign(Paint.Align.CENTER);
    	 this.textPaint.setFakeBoldText(false);
    	 this.textPaint.setTextSize(this.textOffset);
    	 
    	 this.promptPaint = new Paint();
    	 // Integer addition gives 0xffff0000 + 0x0000ffff = 0xffffffff, opaque white. There is no
    	 // carry because the two halves do not overlap.
    	 this.promptPaint.setColor(0xffff0000 + 0xffff);
    	 this.promptPaint.setAntiAlias(true);
    	 this.promptPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.promptPaint.setTextAlign(Paint.Align.CENTER);
    	 this.promptPaint.setFakeBoldText(true);
    	 this.promptPaint.setTextSize(this.textOffset);

    	 this.bigRedPaint = new Paint();
    	 this.bigRedPaint.setColor(0xffff0000);
    	 this.bigRedPaint.setAntiAlias(true);
    	 this.bigRedPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.bigRedPaint.setTextAlign(Paint.Align.CENTER);
    	 this.bigRedPaint.setFakeBoldText(true);
    	 this.bigRedPaint.setTextSize(60.0F * this.scaleX);
    	 
    	 this.whiteBoldPaint = new Paint();
    	 this.whiteBoldPaint.setColor(0xffffffff);
    	 this.whiteBoldPaint.setAntiAlias(true);
    	 this.whiteBoldPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.whiteBoldPaint.setTextAlign(Paint.Align.CENTER);
    	 this.whiteBoldPaint.setFakeBoldText(true);
    	 this.whiteBoldPaint.setTextSize(24.0F * this.scaleX);
    	 
    	 this.yellowLeftPaint = new Paint();
    	 this.yellowLeftPaint.setColor(0xffffff00);
    	 this.yellowLeftPaint.setAntiAlias(true);
    	 this.yellowLeftPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.yellowLeftPaint.setTextAlign(Paint.Align.LEFT);
    	 this.yellowLeftPaint.setTextSize(16.0F * this.scaleX);
    	
    	 this.yellowRightPaint = new Paint();
    	 this.yellowRightPaint.setColor(0xffffff00);
    	 this.yellowRightPaint.setAntiAlias(true);
    	 this.yellowRightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.yellowRightPaint.setTextAlign(Paint.Align.RIGHT);
    	 this.yellowRightPaint.setTextSize(16.0F * this.scaleX);
    	 
    	 this.countPaint = new Paint();
    	 this.countPaint.setColor(0xffff0000);
    	 this.countPaint.setAntiAlias(true);
    	 this.countPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.countPaint.setTextAlign(Paint.Align.CENTER);
    	 this.countPaint.setFakeBoldText(true);
    	 this.countPaint.setTextSize(this.textOffset);
    	 
    	 this.blackPaint = new Paint();
    	 this.blackPaint.setColor(0xff000000);
    	 this.blackPaint.setAntiAlias(true);
    	 this.blackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.blackPaint.setTextAlign(Paint.Align.CENTER);
    	 this.blackPaint.setTextSize(this.smallTextSize);
    	 
    	 this.accentLabelPaint = new Paint();
    	 if(this.game.introShown)
    		 this.accentLabelPaint.setColor(0xff560000);
    	 else
    		 this.accentLabelPaint.setColor(0xffffffff);
    	 this.accentLabelPaint.setAntiAlias(true);
    	 this.accentLabelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.accentLabelPaint.setTextAlign(Paint.Align.CENTER);
    	 this.accentLabelPaint.setTextSize(this.textOffset);
    	 
    	 this.boldTextPaint = new Paint();
    	 this.boldTextPaint.setColor(0xff00ff00);
    	 this.boldTextPaint.setAntiAlias(true);
    	 this.boldTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.boldTextPaint.setTextAlign(Paint.Align.CENTER);
    	 this.boldTextPaint.setFakeBoldText(false);
    	 this.boldTextPaint.setTextSize(this.smallTextSize);
    	 
    	 this.smallWhitePaint = new Paint();
    	 this.smallWhitePaint.setColor(0xffffffff);
    	 this.smallWhitePaint.setAntiAlias(true);
    	 this.smallWhitePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.smallWhitePaint.setTextAlign(Paint.Align.CENTER);
    	 this.smallWhitePaint.setFakeBoldText(false);
    	 this.smallWhitePaint.setTextSize(12.0F*this .iconScale);
    	 
    	 this.dazePaint = new Paint();
    	 this.dazePaint.setColor(0xffc71585);
    	 this.dazePaint.setAntiAlias(true);
    	 this.dazePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.dazePaint.setTextAlign(Paint.Align.CENTER);
    	 this.dazePaint.setFakeBoldText(false);
    	 this.dazePaint.setTextSize(this.smallTextSize);
    	 
    	 this.paintRageCount = new Paint();
    	 this.paintRageCount.setColor(0xff00ff00);
    	 this.paintRageCount.setAntiAlias(true);
    	 this.paintRageCount.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.paintRageCount.setTextAlign(Paint.Align.CENTER);
    	 this.paintRageCount.setFakeBoldText(false);
    	 this.paintRageCount.setTextSize(this.smallTextSize);
    	
    	 this.paintStatusMark = new Paint();
    	 this.paintStatusMark.setColor(0xffffffff);
    	 this.paintStatusMark.setAntiAlias(true);
    	 this.paintStatusMark.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.paintStatusMark.setTextAlign(Paint.Align.CENTER);
    	 this.paintStatusMark.setFakeBoldText(false);
     	 this.paintStatusMark.setTextSize(this.smallTextSize);
    	 
    	 this.shaderPaint = new Paint();
    	 this.shaderPaint.setColor(0xff00ff00);
    	 this.shaderPaint.setAntiAlias(true);
    	 this.shaderPaint.setStrokeWidth(2.0F);
    	 this.shaderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.shaderPaint.setStyle(Paint.Style.FILL);
    	 
    	 this.gradientPaint = new Paint();
    	 this.gradientPaint.setColor(0xff00ff00);
    	 this.gradientPaint.setAntiAlias(true);
    	 this.gradientPaint.setStrokeWidth(2.0F);
    	 this.gradientPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.gradientPaint.setStyle(Paint.Style.FILL);
    	 
    	 this.clockPaint = new Paint();
    	 if(this.game.introShown)
    	 this.clockPaint.setColor(0xff990000);
    	 else
    	 this.clockPaint.setColor(0xffffff00);	 
    	 this.clockPaint.setAntiAlias(true);
    	 this.clockPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.clockPaint.setTextAlign(Paint.Align.CENTER);
    	 this.clockPaint.setTextSize(this.smallTextSize);

    	 this.portraitPaint = new Paint();
    	 this.portraitPaint.setColor(0xff0000ff);
    	 this.portraitPaint.setAntiAlias(true);
    	 this.portraitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.portraitPaint.setTextAlign(Paint.Align.CENTER);
    	 this.portraitPaint.setTextSize(this.markerSize);
    	 
    	 this.framePaint = new Paint();
    	 this.framePaint.setColor(0xff0000ff);
    	 this.framePaint.setAntiAlias(true);
    	 this.framePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.framePaint.setTextAlign(Paint.Align.CENTER);
    	 this.framePaint.setTextSize(this.smallTextSize);
    	 
    	 this.greenPaint = new Paint();
    	 this.greenPaint.setColor(0xff0000ff);
    	 this.greenPaint.setAntiAlias(true);
    	 this.greenPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.greenPaint.setTextAlign(Paint.Align.CENTER);
    	 // The second setColor wins, so this paint draws green.
    	 this.greenPaint.setColor(0xff00ff00);
    	 this.greenPaint.setTextSize(this.lineStep);

    	 // With null positions the four colors are spread evenly along the diagonal from (0,0) to
    	 // (100,100) in unscaled pixels, and REPEAT tiles the gradient beyond it. Only shaderPaint
    	 // gets the shader, which replaces its solid color.
    	 this.gradientShader = new LinearGradient(0,0, 100, 100, new int[] { 0xffff0000,
				0xff00ff00, 0xff0000ff, 0xffffff00 }, null,
				Shader.TileMode.REPEAT);    
    	 this.shaderPaint.setShader(gradientShader);	 
    	 
    	 this.labelPaint = new Paint();
    	 this.labelPaint.setColor(0xffff0000);
    	 this.labelPaint.setAntiAlias(true);
    	 this.labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.labelPaint.setTextAlign(Paint.Align.CENTER);
    	 this.labelPaint.setTextSize(this.textOffset);	
    	 
    	 this.redSmallPaint = new Paint();
    	 this.redSmallPaint.setColor(0xffff0000);
    	 this.redSmallPaint.setAntiAlias(true);
    	 this.redSmallPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.redSmallPaint.setTextAlign(Paint.Align.CENTER);
    	 this.redSmallPaint.setTextSize(this.iconRadius);
    	 
    	 this.labelPaint2 = new Paint();
    	 this.labelPaint2.setColor(0xffffffff);
    	 this.labelPaint2.setAntiAlias(true);
    	 this.labelPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.labelPaint2.setTextAlign(Paint.Align.CENTER);
    	 this.labelPaint2.setTextSize(this.iconRadius);
    	 
    	 this.largeTextPaint = new Paint();
    	 boolean intro=this.game.introShown;
    	 this.largeTextPaint.setColor(0xffffffff);
    	 this.largeTextPaint.setAntiAlias(true);
    	 this.largeTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.largeTextPaint.setTextAlign(Paint.Align.CENTER);
    	 this.largeTextPaint.setFakeBoldText(false);
    	 this.largeTextPaint.setTextSize(this.smallTextSize);
    	 
    	 this.smallTextPaint2 = new Paint();
    	 boolean intro2=this.game.introShown;
    	 this.smallTextPaint2.setColor(0xffffffff);
    	 this.smallTextPaint2.setAntiAlias(true);
    	 this.smallTextPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.smallTextPaint2.setTextAlign(Paint.Align.CENTER);
    	 this.smallTextPaint2.setFakeBoldText(false);
    	 this.smallTextPaint2.setTextSize(this.bigTextSize);
    	 
    	 this.textPaint2 = new Paint();
    	 this.textPaint2.setColor(0xff000000);
    	 this.textPaint2.setAntiAlias(true);
    	 this.textPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.textPaint2.setTextAlign(Paint.Align.LEFT);
    	 this.textPaint2.setTextSize(this.smallTextSize);
    	
         this.fillPaint = new Paint();
         this.fillPaint.setColor(0xff000000);
         this.fillPaint.setAntiAlias(true);
         this.fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
         this.fillPaint.setTextAlign(Paint.Align.CENTER);
         this.fillPaint.setTextSize(this.textOffset);
         
         this.borderPaint = new Paint();
         this.borderPaint.setColor(0x66000000);
         this.borderPaint.setAntiAlias(true);
         this.borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
         this.borderPaint.setTextAlign(Paint.Align.CENTER);
    	 // Text size is a fixed 15 pixels and does not follow the scale.
    	 this.borderPaint.setTextSize(15.0F);
         this.borderPaint.setStyle(Paint.Style.FILL);  	 
         
         this.paintRepairText = new Paint();
    	 this.paintRepairText.setColor(0xffffff00);
    	 this.paintRepairText.setAntiAlias(true);
    	 this.paintRepairText.setFlags(Paint.ANTI_ALIAS_FLAG);
    	 this.paintRepairText.setTextAlign(Paint.Align.CENTER);
    	 this.paintRepairText.setTextSize(this.iconRadius);
    	
         // Bitmaps are loaded at their final on-screen sizes, so this must run after the scale
         // factors and sizes above are set.
         this.littleZhuaBitmap = this.game.loadScaledBitmap("vlittlezhua.png", 25.0F * this .iconScale, 22.0F  * this .iconScale);
         this.p1QuBitmap = this.game.loadScaledBitmap("vp1qu.png", 112.0F * this .iconScale, 88.0F  * this .iconScale);
    	 this.bitmapPanel = this.game.loadScaledBitmap("vaiqu.png", this.cardWidth2, this.cardHeight2);
    	 // Each image is sized like buttonWidth by buttonHeight, so it fills its button rectangle
    	 // exactly.
    	 this.bitmapHelpOverlay = this.loadFramedBitmap("bok.png", true, 40.0F * this.scaleX, 32.0F * this.iconOffset);
    	 this.bitmapWriteInfo = this.loadFramedBitmap("bcancel.png", true, 40.0F * this.scaleX, 32.0F * this.iconOffset);
    	 this.bitmapHideTile = this.loadFramedBitmap("bend.png", true, 40.0F * this.scaleX, 32.0F * this.iconOffset);
    	 this.cancelButtonBmp = this.loadFramedBitmap("bok2.png", false, 40.0F * this.scaleX, 32.0F * this.iconOffset);
    	 this.eatCardBitmap = this.loadFramedBitmap("bcancel2.png", false, 40.0F * this.scaleX, 32.0F * this.iconOffset);
    	 this.bitmapBgLoaded = this.loadFramedBitmap("bend2.png", false, 40.0F * this.scaleX, 32.0F * this.iconOffset);
    	 // Width matches the small buttons. Height uses iconScale, while the small button
    	 // rectangles use iconOffset.
    	 this.mBitmap1 = this.loadFramedBitmap("bok.png", true, 43.0F * this.iconScale, 20.0F * this.iconScale);
    	 this.actionIcons = this.loadFramedBitmap("bok.png", true, 43.0F * this.iconScale, 20.0F * this.iconScale);
    	 this.bitmapMarkB = this.loadFramedBitmap("bcancel.png", true, 43.0F * this.iconScale, 20.0F * this.iconScale);
    	 // The first three span both skill rows and the rest span one row.
    	 this.bitmapMarkC = this.game.loadScaledBitmap("vjineng.png", 25.0F * this .iconScale, 2.0F *  this .skillHeight);
    	 this.bitmapDefault = this.game.loadScaledBitmap("vjineng.png", 25.0F * this .iconScale, 2.0F *  this .skillHeight);
    	 this.slot2BottomMarker = this.game.loadScaledBitmap("vjineng.png", 25.0F * this .iconScale, 2.0F *  this .skillHeight);
    	 this.slot3Marker = this.game.loadScaledBitmap("vjineng.png", 25.0F * this .iconScale, this .skillHeight);
    	 this.slot4TopMarker = this.game.loadScaledBitmap("vjineng.png", 25.0F * this .iconScale, this .skillHeight);
    	 this.slot2TopMarker = this.game.loadScaledBitmap("vjineng.png", 25.0F * this .iconScale, this .skillHeight);
    	 this.bitmapIcon = this.game.loadScaledBitmap("vjineng.png", 25.0F * this .iconScale, this .skillHeight);
    	 // All role badges share the same 18 by 23.8 size and the same label paint.
    	 this.background2 = this.loadBitmapTile("主", "vzhu.png", 18.0F * this.iconScale, 23.8F * this.iconScale, greenPaint);
     	 this.bitmapLoyalBadge = this.loadBitmapTile("忠", "vzhong.png", 18.0F * this.iconScale, 23.8F * this.iconScale, greenPaint);
     	 this.bitmapTraitorBadge = this.loadBitmapTile("内", "vnei.png", 18.0F * this.iconScale, 23.8F * this.iconScale, greenPaint);
     	 this.bitmapRebelBadge = this.loadBitmapTile("反", "vfan.png", 18.0F * this.iconScale, 23.8F * this.iconScale, greenPaint);
     	 this.bitmapUnknownBadge = this.loadBitmapTile("？", "vwei.png", 18.0F * this.iconScale, 23.8F * this.iconScale, greenPaint);
    	 this.mIcon1 = this.loadIcon(1, "vtili.png", 12.0F * this.iconScale, 11.0F * this.iconScale);
    	 this.mIcon2 = this.loadIcon(2, "vtili2.png", 12.0F * this.iconScale, 11.0F * this.iconScale);
    	 this.bigIconBitmap = this.loadIcon(3, "vtili3.png", 20.0F * this.iconScale, 28.0F * this.iconScale);
    	 this.heartBitmap = this.game.loadScaledResource(2130837596, 14.0F * this .iconScale, 14.0F * this .iconScale);
    	 this.blackPeachBitmap = this.game.loadScaledResource(2130837595, 14.0F * this .iconScale, 14.0F * this .iconScale);
    	 this.squareIcon = this.game.loadScaledResource(2130837594, 14.0F * this .iconScale, 14.0F * this .iconScale);
    	 this.defaultBitmap = this.game.loadScaledResource(2130837606, 14.0F * this .iconScale, 14.0F * this .iconScale);
    	 // These four use the bottom panel's height.
    	 this.activeMarkBitmap = this.game.loadScaledResource(2130837614, this .cardWidth2, this .cardScaledWidth);
    	 this.secondMarkBitmap = this.game.loadScaledResource(2130837617, this .cardWidth2, this .cardScaledWidth);
    	 this.lordMarkBitmap = this.game.loadScaledResource(2130837616, this .cardWidth2, this .cardScaledWidth);
    	 this.thirdMarkBitmap = this.game.loadScaledResource(2130837615, this .cardWidth2, this .cardScaledWidth);
    	 // The same four resources are loaded again at the seat panels' height.
    	 this.attackBitmap = this.game.loadScaledResource(2130837614, this .cardWidth2, this .cardHeight2);
    	 this.bitmapRage = this.game.loadScaledResource(2130837617, this .cardWidth2, this .cardHeight2);
    	 this.bitmapFrameActive = this.game.loadScaledResource(2130837616, this .cardWidth2, this .cardHeight2);
    	 this.bitmapFrameIdle = this.game.loadScaledResource(2130837615, this .cardWidth2, this .cardHeight2);
    	 
    	 this.captureBitmap = this.loadBitmapTile("截", "bcappic.png", captureWidth, captureHeight, labelPaint2);
    	 this.fortuneIcon = this.game.loadScaledBitmap("vzongzi.png", 38.0F * this.iconScale, 38.0F * this.iconScale);
    	 this.background = this.game.loadScaledResource(2130837569, 50.0F * this.iconScale, (float) (70.4*this.iconScale));
    	 
    	 // One resource is loaded at two sizes, seat panel and bottom panel.
    	 this.bitmapPlayerFrame = this.game.loadScaledResource(2130837593, this.cardWidth2, cardHeight2);
    	 this.bitmapWise = this.game.loadScaledResource(2130837593, this.cardWidth2, this .cardScaledWidth);
    	 this.tokenBitmap = this.game.loadScaledResource(2130837519, 60.0F * this.iconScale, 48.0F * this.iconScale);
    	 this.bitmapWind = this.game.loadScaledResource(2130837562, 220.0F * this.scaleX, 72.0F * this.iconOffset);
    	 this.bitmapFog = this.game.loadScaledResource(2130837561, 220.0F * this.scaleX, 72.0F * this.iconOffset);
    	 // Maps each card name to its tile bitmap.
    	 this.bitmapCache = new HashMap<>();
    	 
    	 // Covers registry slots 1 through 49 inclusive and skips slot 0. cardSlots needs at least
    	 // 50 entries, with those slots non-null. Entries are keyed by name, so a repeated name
    	 // keeps the later tile.
    	 for (int index = 1; index <= 49; ++index)
    	 {
	    	 this.bitmapCache.put(CardRegistry.cardSlots[index].name, this
				 .loadTileBitmap(CardRegistry.cardSlots[index].name, CardRegistry.cardSlots[index].imageName, 
						this.cardWidth,
						this.cardHeight));
    	 }
    }
}
