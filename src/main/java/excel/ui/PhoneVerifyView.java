/*
 * Builds and draws a panel with two pages. The info page shows points and feature text; the verify
 * page takes an 11-digit phone number, requests a code and submits it. The constructor works out
 * every position from the game's scale and origin, creates the child widgets through the game's
 * add helpers, renders one tab bitmap per page and attaches a listener to each of the eight
 * buttons. showInfo and showVerify swap the text, the tab image and the field visibility, and they
 * set state, which onDraw reads to show the code countdown. requestVerifyCode and submitVerifyCode
 * check the input, copy it into game fields and post message 57 or 58 to the game's UI handler.
 */
package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

/**
 * The constructor adds this view to game.canvasLayout and at once reads the game's scales, origin,
 * paid flag and flags, so all of those must be set before the view is built.
 */
public final class PhoneVerifyView extends View {
	public PhoneVerifyView(Context context, ExcelSGS sgs) {
		super(context);
		tvInfo = null;
		etCode = null;
		tvCodeLabel = null;
		etPhone = null;
		tvPhoneLabel = null;
		tvCountdown = null;
		imgTab = null;
		btnPoints = null;
		btnDownload = null;
		btnRecommend = null;
		btnMoreGame = null;
		btnGetCode = null;
		btnConfirm = null;
		btnCancel = null;
		btnClose = null;
		verifyHtml = "";
		infoHtml = "";
		mode = 0;
		state = 0;
		// The layout is designed for a 480 by 320 base; each coordinate below is a base value
		// times scaleX or scaleY.
		baseWidth = 480.0F;
		baseHeight = 320.0F;
		originX = 0.0F;
		originY = 0.0F;
		scaleX = 1.0F;
		scaleY = 1.0F;
		textSize = 16.0F;
		bannerX = 0.0F;
		bannerY = 0.0F;
		bannerW = 346F;
		bannerH = 125F;
		btnMoreGameX = 0.0F;
		btnMoreGameY = 0.0F;
		btnMoreGameW = 0.0F;
		btnMoreGameH = 0.0F;
		tabX = 0.0F;
		tabY = 0.0F;
		tabW = 0.0F;
		tabH = 0.0F;
		iconW = 0.0F;
		iconH = 0.0F;
		leftX = 0.0F;
		topY = 0.0F;
		secondY = 0.0F;
		thirdY = 0.0F;
		panelX = 0.0F;
		panelY = 0.0F;
		panelW = 0.0F;
		panelH = 0.0F;
		menuX = 0.0F;
		menuY = 0.0F;
		phoneX = 0.0F;
		phoneY = 0.0F;
		paintPanel = null;
		paintHighlight = null;
		paintBorder = null;
		paintTitle = null;
		paintHeader = null;
		paintBody = null;
		paintButton = null;
		game = sgs;
		game.canvasLayout.addView(this);
		// Built once here, so a later change to game.mmEndDate does not appear until a new view is
		// created.
		verifyHtml = (new StringBuilder(
				"<FONT color=white>输入手机号，获取验证码，免费领取30M流量！流量领取当日生效，当月有效。<br>本活动由E杀与广州移动联合推出，仅限</font><FONT color=yellow>广州移动用户</font><FONT color=white>参加，每个用户限参加一次。更多优惠请关注广州移动官方微信(cmccgz)。"))
				.append("[截止日期：").append(game.mmEndDate).append("]</font>")
				.toString();
		infoHtml = "<FONT color=white>";
		if (game.paidUser) {
			infoHtml = (new StringBuilder(String.valueOf(infoHtml)))
					.append(
							"*、感谢有你，三周年纪念活动期间，所有武将全放开体验！<br>*、请勿限制E杀权限，以免您的权限无法正常识别，影响体验。<br>1、捐助E杀：可以开启E杀更丰富的功能，捐助至少奖励5次点将<br>2、高级功能：VIP1可以开启所有武将、炼狱KOF模式等，VIP2可以开启新将双将、无尽炼狱KOF等模式，VIP3可永久体验特别武将以及即将发布的其他高级功能，更多积分，更多精彩！还有机会成为超级VIP！<br>3、欢迎光临官网http://www.gamesite.example获取更多信息，下载安装官网版本，会有更多惊喜哦！")
					.toString();
		} else {
			infoHtml = (new StringBuilder(String.valueOf(infoHtml)))
					.append(
							"*、感谢有你，三周年纪念活动期间，所有武将免积分体验！<br>*、请勿限制E杀权限，禁止E杀广告，以免积分无法获取。<br>1、免费积分：免费下载推荐应用，可以获得积分<br>2、快速积分：免费下载精品应用，可获得高额积分(注：如果不下载，请准确点击关闭按钮)<br>3、捐助E杀：捐助E杀，与积分一样可以开启E杀更丰富的功能，捐助至少奖励5次点将<br>4、高级功能：每100积分可以多点将1次/天，200积分/捐助2元可以开启所有武将、炼狱KOF模式等，500积分/捐助5元可以开启新将双将、无尽炼狱KOF等模式，更多积分，更多精彩！还有机会成为超级VIP！<br>5、欢迎光临官网http://www.gamesite.example获取更多信息")
					.toString();
		}
		infoHtml = (new StringBuilder(String.valueOf(infoHtml))).append(
				"</font>").toString();
		scaleX = game.widthScale;
		scaleY = game.heightScale;
		// Text size scales by width only; for example, at widthScale 1.5 the title text is 16 ×
		// 1.5 = 24.
		textSize *= scaleX;
		baseWidth *= scaleX;
		baseHeight *= scaleY;
		originX = game.originX;
		originY = game.originY;
		iconW = 110F * scaleX;
		iconH = 35F * scaleY;
		// Horizontal positions add originY and vertical positions add originX. onDraw draws the
		// background at (originY, originX), so the panel and the background stay aligned.
		leftX = originY + 40F * scaleX;
		topY = originX + 100F * scaleY;
		// Rows in the left column are 38 base units apart; at scaleY 2, topY = originX + 200,
		// secondY = topY + 76 and thirdY = secondY + 76.
		secondY = topY + 38F * scaleY;
		thirdY = secondY + 38F * scaleY;
		panelX = originY + 168F * scaleX;
		panelY = originX + 98F * scaleY;
		panelW = 282F * scaleX;
		panelH = 202F * scaleY;
		bannerX = originY + 160F * scaleX;
		bannerY = originX + 2.0F * scaleY;
		bannerW *= scaleX;
		bannerH *= scaleY;
		btnMoreGameW = 105F * scaleX;
		btnMoreGameH = 105F * scaleY;
		// Centres the more-game button under the icon column; at scale 1, X = (originY + 40) + 55
		// − 52.5 = originY + 42.5.
		btnMoreGameX = leftX + iconW / 2.0F - btnMoreGameW / 2.0F;
		btnMoreGameY = thirdY + 35F * scaleY;
		// phoneY is the top of the get-code row. phoneX, 40 units lower, is used as the vertical
		// position of the confirm and cancel buttons.
		phoneY = thirdY + 53F * scaleY;
		phoneX = phoneY + 40F * scaleY;
		// Both values are horizontal: menuX places the get-code button and the countdown, and
		// menuY places the confirm button, with cancel 75 units to its right.
		menuX = originY + 365F * scaleX;
		menuY = originY + 310F * scaleX;
		// tabY holds the tab's left edge, equal to panelX, and tabX holds its top, 8 units above
		// panelY.
		tabY = originY + 168F * scaleX;
		tabX = originX + 90F * scaleY;
		tabW = 282F * scaleX;
		tabH = 28F * scaleY;
		paintPanel = new Paint();
		paintPanel.setAntiAlias(true);
		paintPanel.setFlags(1);
		paintPanel.setStyle(android.graphics.Paint.Style.FILL);
		// Alpha 0x61 is 97 of 255, so the panel fill is black at about 38% opacity.
		paintPanel.setColor(0x61000000);
		paintHighlight = new Paint();
		paintHighlight.setAntiAlias(true);
		paintHighlight.setFlags(1);
		paintHighlight.setStyle(android.graphics.Paint.Style.FILL);
		paintHighlight.setColor(0x61ffffff);
		paintBorder = new Paint();
		paintBorder.setAntiAlias(true);
		paintBorder.setFlags(1);
		paintBorder.setStrokeWidth(1.0F);
		paintBorder.setStyle(android.graphics.Paint.Style.STROKE);
		paintBorder.setColor(0xff990000);
		paintTitle = new Paint();
		paintTitle.setAntiAlias(true);
		paintTitle.setFlags(1);
		paintTitle.setTextAlign(android.graphics.Paint.Align.CENTER);
		paintTitle.setTextSize(textSize);
		// -256 is 0xFFFFFF00, which is opaque yellow; all the text paints use it.
		paintTitle.setColor(-256);
		paintTitle.setFakeBoldText(false);
		paintBody = new Paint();
		paintBody.setAntiAlias(true);
		paintBody.setFlags(1);
		paintBody.setTextAlign(android.graphics.Paint.Align.LEFT);
		paintBody.setTextSize(14F * scaleX);
		paintBody.setColor(-256);
		paintBody.setFakeBoldText(false);
		paintHeader = new Paint();
		paintHeader.setAntiAlias(true);
		paintHeader.setFlags(1);
		paintHeader.setTextAlign(android.graphics.Paint.Align.LEFT);
		paintHeader.setTextSize(20F * scaleX);
		paintHeader.setColor(-256);
		paintHeader.setFakeBoldText(false);
		paintButton = new Paint();
		paintButton.setAntiAlias(true);
		paintButton.setFlags(1);
		paintButton.setTextAlign(android.graphics.Paint.Align.CENTER);
		paintButton.setTextSize(22F * scaleX);
		paintButton.setColor(-256);
		paintButton.setFakeBoldText(false);
		// The bitmaps are requested at their scaled sizes, so onDraw and buildTab draw them
		// without scaling again.
		bmpBanner = game.loadResourceBitmap(R.drawable.vlonghome, bannerW, bannerH);
		bmpPoints = game.loadResourceBitmap(R.drawable.vmyjifen, iconW, iconH);
		bmpIcon = game.loadResourceBitmap(R.drawable.vjifensm, iconW, iconH);
		mode = game.moreGameCount;
		// A moreGameCount of 9 picks a random value from 0 to 4, so any of the five images can
		// appear; any value other than 1 to 4 falls to image 00.
		if (game.moreGameCount == 9) {
			mode = (new Random()).nextInt(5);
		}
		int resId;
		switch (mode) {
		case 1:
			resId = R.drawable.vmoregame01;
			break;

		case 2:
			resId = R.drawable.vmoregame02;
			break;

		case 3:
			resId = R.drawable.vmoregame03;
			break;

		case 4:
			resId = R.drawable.vmoregame04;
			break;

		default:
			resId = R.drawable.vmoregame00;
			break;
		}
		if (game.versionChanged && game.gzmmFlag == 1) {
			mode = 4;
			resId = R.drawable.vmoregame04;
		}
		btnPoints = game.addButtonWithBackground(R.drawable.bjifenmfjf, iconW, iconH,
				leftX, topY);
		btnDownload = game.addButtonWithBackground(R.drawable.bjifenqjf, iconW, iconH,
				leftX, thirdY);
		if (game.paidUser) {
			btnRecommend = game.addButtonWithBackground(R.drawable.bjifenjz, iconW,
					iconH, leftX, topY + 15F * scaleY);
			btnMoreGame = game.addButtonWithBackground(resId, btnMoreGameW,
					btnMoreGameH, btnMoreGameX, thirdY);
		} else {
			btnRecommend = game.addButtonWithBackground(R.drawable.bjifenjz, iconW,
					iconH, leftX, secondY);
			btnMoreGame = game.addButtonWithBackground(resId, btnMoreGameW,
					btnMoreGameH, btnMoreGameX, btnMoreGameY);
		}
		// Both tab bitmaps are rendered once, so the VIP level or point total they show is the
		// value at construction time.
		bmpTabInfo = buildTab(0);
		bmpTabVerify = buildTab(1);
		imgTab = game.addImageView(tabW, tabH, tabY, tabX);
		// The text area starts 20 units below panelY, under the divider line that onDraw draws at
		// that height.
		tvInfo = game.addScrollText(panelW, panelH - 20F * scaleY, panelX,
				panelY + 20F * scaleY);
		btnGetCode = game.addButtonWithBackground(R.drawable.bjifenvcode, 90F * scaleX,
				iconH, menuX, phoneY);
		btnConfirm = game.addButtonWithBackground(R.drawable.bjifensub, 70F * scaleX,
				iconH, menuY, phoneX);
		btnCancel = game.addButtonWithBackground(R.drawable.bjifenshare, 70F * scaleX,
				iconH, menuY + 75F * scaleX, phoneX);
		btnClose = game.addButtonWithBackground(R.drawable.bjifenclose, iconH, iconH,
				originY + 430F * scaleX, originX + 88F * scaleY);
		// At scale 1, the phone label sits at y 233 with its edit at 230 (codeFieldY), and the
		// code label sits at 273 with its edit at 270 (phoneEditY).
		float labelWidth = 100F * scaleX;
		float labelHeight = 28F * scaleY;
		float fieldX = 170F * scaleX;
		float fieldY = 233F * scaleY;
		float phoneEditWidth = 120F * scaleX;
		float editHeight = 38F * scaleY;
		float codeFieldX = fieldX + 50F * scaleX;
		float codeFieldY = fieldY - 3F * scaleY;
		float codeLabelY = fieldY + 40F * scaleY;
		float codeEditWidth = 80F * scaleX;
		float phoneEditY = codeFieldY + 40F * scaleY;
		tvCodeLabel = game.addTextView(-256, labelWidth, labelHeight, fieldX,
				codeLabelY);
		etCode = game.addEditText(codeEditWidth, editHeight, codeFieldX,
				phoneEditY);
		tvPhoneLabel = game.addTextView(-256, labelWidth, labelHeight, fieldX,
				fieldY);
		etPhone = game.addEditText(phoneEditWidth, editHeight, codeFieldX,
				codeFieldY);
		tvCountdown = game.addTextView(-256, labelHeight, labelHeight, menuX
				- labelHeight + 3F * scaleX, phoneY + 3F * scaleY);
		tvCodeLabel.setText("验证码:");
		tvPhoneLabel.setText("手机号:");
		etPhone.setText("");
		tvCountdown.setText("");
		if (game.paidUser) {
			// Visibility 4 is View.INVISIBLE: the widget is hidden but keeps its place in the
			// layout. Visibility 0 is VISIBLE.
			btnPoints.setVisibility(4);
			btnDownload.setVisibility(4);
		}
		if (game.versionChanged && game.gzmmFlag == 1) {
			showVerify();
		} else {
			showInfo();
		}
		// Listeners are attached last, once every widget and both pages exist, because each
		// listener holds this view and uses its fields when clicked.
		btnPoints.setOnClickListener(new OffersWebViewClient(this));
		btnMoreGame.setOnClickListener(new MoreGameClickListener(this));
		btnRecommend.setOnClickListener(new RecommendClickListener(this));
		btnDownload.setOnClickListener(new DownloadClickListener(this));
		btnGetCode.setOnClickListener(new GetCodeClickListener(this));
		btnConfirm.setOnClickListener(new ConfirmClickListener(this));
		btnCancel.setOnClickListener(new CancelClickListener(this));
		btnClose.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Draws a tab header into a new ARGB bitmap of tabW by tabH, with both sides truncated to int.
	 * Index 0 draws the icon and then either the VIP level or the point total; index 1 draws the
	 * verify caption; any other index leaves the bitmap transparent. createBitmap throws if either
	 * side truncates to 0.
	 */
	private Bitmap buildTab(int index) {
		Bitmap bitmap = Bitmap.createBitmap((int) tabW, (int) tabH,
				android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		switch (index) {
		case 0:
			// Centres the icon vertically: at scale 1, 14 − 17.5 = −3.5, so the 35-unit icon runs
			// past the 28-unit tab at both the top and the bottom.
			canvas.drawBitmap(bmpIcon, 10F * scaleX, tabH / 2.0F - iconH / 2.0F,
					null);
			if (game.paidUser) {
				drawCenteredText((new StringBuilder("我的权限:VIP"))
						.append(game.chanceValue).toString(), 220F * scaleX,
						tabH / 2.0F, canvas, paintTitle);
			} else {
				canvas.drawBitmap(bmpPoints, 110F * scaleX, tabH / 2.0F
						- iconH / 2.0F, null);
				drawCenteredText((new StringBuilder(":")).append(
						game.pointsTotal).toString(), 220F * scaleX,
						tabH / 2.0F, canvas, paintTitle);
			}
			break;

		case 1:
			drawCenteredText("玩E杀，送流量", tabW / 2.0F, tabH / 2.0F, canvas,
					paintTitle);
			break;

		default:
			break;
		}
		canvas.save(31);
		return bitmap;
	}

	/**
	 * Hides the verify widgets. Setting state to 0 makes onDraw take its else branch, which
	 * re-enables the get-code button and stops the redraw loop.
	 */
	final void showInfo() {
		tvInfo.setText(Html.fromHtml(infoHtml));
		imgTab.setImageBitmap(bmpTabInfo);
		tvCodeLabel.setVisibility(4);
		tvPhoneLabel.setVisibility(4);
		etCode.setVisibility(4);
		etPhone.setVisibility(4);
		btnGetCode.setVisibility(4);
		btnConfirm.setVisibility(4);
		btnCancel.setVisibility(4);
		btnClose.setVisibility(4);
		state = 0;
	}

	/**
	 * Puts the text's vertical centre at y: with ascent −15 and descent 4, the height is 19 and
	 * the baseline is y + 9.5 − 4 = y + 5.5.
	 */
	private static void drawCenteredText(String text, float x, float y,
			Canvas canvas, Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float baseline = fontMetrics.descent - fontMetrics.ascent;
		baseline = (baseline / 2.0F + y) - fontMetrics.descent;
		canvas.drawText(text, x, baseline, paint);
	}

	/**
	 * Setting state to 1 lets onDraw show and refresh the countdown while game.countdownSeconds is
	 * positive.
	 */
	final void showVerify() {
		tvInfo.setText(Html.fromHtml(verifyHtml));
		imgTab.setImageBitmap(bmpTabVerify);
		tvCodeLabel.setVisibility(0);
		tvPhoneLabel.setVisibility(0);
		etCode.setVisibility(0);
		etPhone.setVisibility(0);
		btnGetCode.setVisibility(0);
		btnConfirm.setVisibility(0);
		btnCancel.setVisibility(0);
		btnClose.setVisibility(0);
		state = 1;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// -16777216 is 0xFF000000, which is opaque black. Until the background bitmap exists, only
		// this black fill is drawn.
		canvas.drawColor(-16777216);
		if (game.backgroundBitmap == null) {
			return;
		}
		canvas.drawBitmap(game.backgroundBitmap, originY, originX, null);
		canvas.drawBitmap(game.ornamentBitmap, game.frameX, game.frameY, null);
		canvas.drawBitmap(bmpBanner, bannerX, bannerY, null);
		// The night tint is applied before the panel is drawn, so the panel and the divider line
		// are not tinted.
		if (game.nightMode) {
			canvas.drawColor(0x51006699);
		}
		// The rounded box reaches 8 scaled units beyond the panel on every side; its corner radius
		// of 20 is not scaled.
		canvas.drawRoundRect(new RectF(panelX - 8F * scaleX, panelY - 8F
				* scaleY, panelX + panelW + 8F * scaleX, panelY + panelH + 8F
				* scaleY), 20F, 20F, paintPanel);
		canvas.drawLine(panelX, panelY + 20F * scaleY, panelX + panelW, panelY
				+ 20F * scaleY, paintBorder);
		// The countdown task changes just the field, so the view redraws itself while it counts
		// (GetCodeClickListener starts the first redraw).
		if (state == 1 && game.countdownSeconds > 0) {
			btnGetCode.setEnabled(false);
			tvCountdown.setText((new StringBuilder(
					String.valueOf(game.countdownSeconds))).toString());
			// Redrawing every 500 ms means the number shown lags the once-per-second decrement by
			// at most half a second.
			postInvalidateDelayed(500L);
		} else {
			// No further redraw is posted here, so the polling loop ends once the count reaches 0
			// or the info page is shown.
			btnGetCode.setEnabled(true);
			tvCountdown.setText("");
		}
	}

	// Validates the entered phone number and hands it to the game handler.
	static void requestVerifyCode(PhoneVerifyView view) {
		String phone = view.etPhone.getText().toString().trim();
		// Only the length is checked after trimming, so eleven characters with spaces around them
		// pass.
		if (phone.length() != 11) {
			view.game.showToast("请输入11位的手机号码");
			return;
		}
		// requestParam must be set before the message is posted so that the handler reads the new
		// number.
		view.game.requestParam = phone;
		view.game.uiHandler.sendEmptyMessage(57);
	}

	// Validates the phone number and code and hands both to the game handler.
	static void submitVerifyCode(PhoneVerifyView view) {
		String phone = view.etPhone.getText().toString().trim();
		String code = view.etCode.getText().toString().trim();
		if (phone.length() != 11) {
			view.game.showToast("请输入11位的手机号码");
			return;
		}
		// The phone is checked first, so if both inputs are wrong only the phone toast appears.
		if (code.length() < 4) {
			view.game.showToast("您输入的验证码不对");
			return;
		}
		view.game.orderParam = code;
		view.game.requestParam = phone;
		view.game.uiHandler.sendEmptyMessage(58);
	}

	ExcelSGS game;
	TextView tvInfo;
	EditText etCode;
	TextView tvCodeLabel;
	EditText etPhone;
	TextView tvPhoneLabel;
	TextView tvCountdown;
	ImageView imgTab;
	ImageButton btnPoints;
	ImageButton btnDownload;
	ImageButton btnRecommend;
	ImageButton btnMoreGame;
	ImageButton btnGetCode;
	ImageButton btnConfirm;
	ImageButton btnCancel;
	ImageButton btnClose;
	Bitmap bmpBanner;
	Bitmap bmpPoints;
	Bitmap bmpIcon;
	Bitmap bmpTabInfo;
	Bitmap bmpTabVerify;
	private String verifyHtml;
	private String infoHtml;
	/**
	 * Holds the more-game image choice, 0 to 4; MoreGameClickListener reads it, and a value of 4
	 * makes its click open the verify page.
	 */
	int mode;
	/**
	 * Holds 0 on the info page and 1 on the verify page; onDraw reads it to decide whether to show
	 * the countdown.
	 */
	private int state;
	private float baseWidth;
	private float baseHeight;
	private float originX;
	private float originY;
	private float scaleX;
	private float scaleY;
	private float textSize;
	private float bannerX;
	private float bannerY;
	private float bannerW;
	private float bannerH;
	private float btnMoreGameX;
	private float btnMoreGameY;
	private float btnMoreGameW;
	private float btnMoreGameH;
	private float tabX;
	private float tabY;
	private float tabW;
	private float tabH;
	private float iconW;
	private float iconH;
	private float leftX;
	private float topY;
	private float secondY;
	private float thirdY;
	private float panelX;
	private float panelY;
	private float panelW;
	private float panelH;
	private float menuX;
	private float menuY;
	private float phoneX;
	private float phoneY;
	Paint paintPanel;
	Paint paintHighlight;
	Paint paintBorder;
	Paint paintTitle;
	Paint paintHeader;
	Paint paintBody;
	Paint paintButton;

}
