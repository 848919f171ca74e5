/*
 * Builds a scaled settings panel: five left-hand menu buttons, a round "?" icon, and several
 * content areas that share one screen region. These areas are a settings grid, an expansion grid,
 * a custom-character form, and a scrolling text box for news or HTML text. The constructor
 * computes every position from design units multiplied by the game's width and height scales and
 * shifted by its origin. It paints label bitmaps once, creates controls through the game's add*
 * helpers, seeds them from the game's fields, attaches click listeners, and ends with showPage(1).
 * showPage switches which control group is visible through the three set*ControlsVisibility
 * methods, the update methods re-pick a button image from a game value, and onDraw paints only the
 * backdrop behind the child controls.
 */
package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import excel.skill.CardRegistry;

public final class GeneralSetupView extends View {
	/**
	 * These page numbers are used as case labels in showPage, so they must stay final with
	 * constant initializers or the switch will not compile; the expansion grid has no named
	 * constant and is selected by the literal 5.
	 */
	private final int pageMain = 1; // 功能设置页
	private final int pageStats = 2; // 最新消息页
	private final int pageHelp = 3; // HTML 说明页
	private final int pageNotice = 4; // 武将DIY页
	private int currentPage = 0;
	private final int defaultPage = 0;
	/**
	 * Passed to showPage at the end of the constructor, so the panel opens with the pageMain
	 * control group visible and every other group hidden.
	 */
	private final int initialPage = 1; // 初始显示的页面
	final String permissionWarning = "您的权限不够，无法开启武将DIY功能";
	final String diyDescription = "原生Excel杀不包含武将图片和音频，您可以自己DIY素材/或到官网下载安装素材包，体验更完美的E杀！";
	final String diyDescriptionCopy = "原生Excel杀不包含武将图片和音频，您可以自己DIY素材/或到官网下载安装素材包，体验更完美的E杀！";
	/**
	 * Shared game object: every layout value, initial toggle state, DIY field text and news text
	 * in this view is read from it, and the helpers that create the child controls live on it.
	 */
	ExcelSGS game;
	/** 面板背景图像 */
	Bitmap backgroundBitmap = null;
	/** 左对齐的文字画笔 */
	Paint textPaint = null;
	/**
	 * Multipliers from game.widthScale and heightScale, applied to every design-unit coordinate
	 * and size so the layout fits the screen.
	 */
	private float scaleX;
	private float scaleY;
	/**
	 * Origin from game.originX/originY, added to absolute positions so the whole panel shifts
	 * together.
	 */
	private float offsetX;
	private float offsetY;
	/** 竖直间距参数 */
	private float lineHeight, lineSpacing;
	/** 按钮与标签的定位参数 */
	private float rowY0, rowY1, rowY2, rowY3, rowY4, rowY5, leftX, buttonSize, buttonSizeY, rowBase, columnBase,
			centerX, column1X, column2X, columnButton1, column1ButtonRight, columnButton2, column2ButtonRight;
	// 左侧菜单按钮
	ImageButton helpButton = null;
	ImageButton closeButton = null;
	ImageButton settingsTabButton = null;
	ImageButton statsTabButton = null;
	ImageButton gameInfoButton = null;
	/** “?” 图标按钮 */
	ImageButton helpIconButton = null;
	Paint fillPaint = null; // 按钮背景填充画笔
	Paint labelPaint = null; // 按钮文字画笔（居中）

	// 信息文本框
	TextView infoTextView = null;

	/** 半透明覆盖层画笔 */
	Paint overlayPaint = null;
	/** 功能设置页的标签图 */
	ImageView settingsPageView = null;
	// 功能设置页开关
	ImageButton musicToggleButton = null; // 背景音乐
	ImageButton soundToggleButton = null; // 动作音效
	ImageButton windExpansionButton = null; // 夜间模式
	ImageButton fireExpansionButton = null; // 自动标反
	ImageButton forestExpansionButton = null; // 左右双将
	ImageButton godGeneralButton = null; // 简洁开关
	ImageButton simpleModeButton = null; // AI等待
	ImageButton limitCountButton = null; // 玩家等待
	ImageButton zzCountButton = null; // 粽子数量
	ImageButton identityButton = null; // 限定身份

	/** 扩展设置页的标签图 */
	ImageView expansionPageView = null;
	// 扩展设置页开关
	ImageButton backgroundMusicButton = null; // 风扩展
	ImageButton actionSoundButton = null; // 火扩展
	ImageButton aiWaitButton = null; // 林扩展
	ImageButton playerWaitButton = null; // 山扩展
	ImageButton diyExpansionButton = null; // 神将开关
	ImageButton eliteSwitchButton = null; // ＳＰ开关
	ImageButton soldierCountButton = null; // 神魔将
	ImageButton shenjiangButton = null; // Ｅ鸣惊人
	ImageButton oldSwitchButton = null; // 一将成名
	ImageButton nightModeButton = null; // 军争包
	ImageButton autoMarkButton = null; // 蚂蚁包
	ImageButton limitIdentityButton = null; // 未命名一
	ImageButton twoGeneralsToggleButton = null; // 未命名二

	// 武将DIY页控件
	ImageView characterPageView = null;
	/** 武将名称输入框 */
	EditText nicknameEdit = null;
	/** 武将性别输入框 */
	EditText genderEdit = null;
	/** 武将势力输入框 */
	EditText kingdomEdit = null;
	/** 武将体力输入框 */
	EditText strengthEdit = null;
	/** 武将技能1输入框 */
	EditText skill1Edit = null;
	/** 武将技能2输入框 */
	EditText skill2Edit = null;
	/** 武将技能3输入框 */
	EditText skill3Edit = null;
	/** 武将技能4输入框 */
	EditText skill4Edit = null;
	/** 确认按钮 */
	ImageButton confirmButton = null;
	/** 随机按钮 */
	ImageButton randomButton = null;
	ImageButton skillSetButton = null; // 武将出战开关

	// 面板背景图的坐标与尺寸
	float backgroundX = 0;
	float backgroundY = 0;
	/**
	 * Design-unit sizes that the constructor multiplies in place by the scale factors; after
	 * construction they hold screen pixels, for example 346 × 1.5 = 519.
	 */
	float backgroundWidth = 346; // 默认宽度
	float backgroundHeight = 125; // 默认高度

	/**
	 * Layout values derived in the constructor from the identity and zz-count button positions;
	 * the shown methods after the constructor do not read them.
	 */
	float zzCountButtonX = 0, zzCountButtonY = 0, buttonWidth = 0, buttonHeight = 0;

	float identityButtonX = 0, identityButtonY = 0, identityButtonWidth = 0, identityButtonHeight = 0;

	float zzCountLabelX = 0, zzCountLabelY = 0, zzCountLabelWidth = 0, zzCountLabelHeight = 0;

	float identityLabelX = 0, identityLabelY = 0;

	float toggleWidth = 0, toggleHeight = 0;

	float cardX = 0, cardY = 0, cardWidth = 0, cardHeight = 0, cardRight = 0;

	float rowY = 0, rowWidth = 0, rowHeight = 0;

	float skillX = 0, skillRight = 0, skillWidth = 0, skillHeight = 0;

	float nameX = 0, nameRight = 0, nameWidth = 0, nameHeight = 0;

	// 信息文本框区域
	float infoX = 0, infoY = 0, infoWidth = 0, infoHeight = 0;

	/**
	 * Of this group, only chooseWidth and chooseHeight are used here, as the size of the tab label
	 * bitmaps.
	 */
	float editX = 0, editY = 0, editWidth = 0, editHeight = 0, editRight = 0, editTop = 0, editWidthB = 0,
			editHeightB = 0, chooseX = 0, chooseY = 0, chooseWidth = 0, chooseHeight = 0;

	Bitmap settingsPageBitmap = null;
	Bitmap expansionPageBitmap = null;
	Bitmap helpIconBitmap = null; // “?” 按钮图像
	Bitmap confirmBitmap = null;
	Bitmap randomBitmap = null;
	Bitmap onBitmap = null;
	Bitmap offBitmap = null;
	Bitmap zeroBitmap = null;
	Bitmap halfBitmap = null;
	Bitmap eightBitmap = null;
	Bitmap oneTwoBitmap = null;
	Bitmap fifteenBitmap = null;
	Bitmap twentyFiveBitmap = null;
	Bitmap ninetyNineBitmap = null;
	Bitmap settingsTabBitmap = null;
	Bitmap settingsTabPressedBitmap = null;
	Bitmap expansionTabBitmap = null;
	Bitmap expansionTabPressedBitmap = null;
	Bitmap zzCountNoneBitmap = null;
	Bitmap zzCountOneBitmap = null;
	Bitmap zzCountTwoBitmap = null;
	Bitmap identityRandomBitmap = null; // 随机
	Bitmap identityLordBitmap = null; // 主公
	Bitmap identityLoyalBitmap = null; // 忠臣
	Bitmap identityRebelBitmap = null; // 反贼
	Bitmap identityTraitorBitmap = null; // 内奸

	// 构造函数
	@SuppressWarnings("deprecation")
	public GeneralSetupView(Context context, ExcelSGS game) {
		super(context);
		this.game = game;
		// 加入画布布局
		game.canvasLayout.addView(this);
		if (this.game.chanceValue <= 0) {
			this.game.shenjiang = false;
		}

		// 设置伸缩比例
		scaleX = this.game.widthScale;
		scaleY = this.game.heightScale;
		lineHeight = 26 * scaleY;
		lineSpacing = 27 * scaleY;
		offsetY = this.game.originY;
		offsetX = this.game.originX;
		// 面板背景图区域
		backgroundX = offsetX + 160 * scaleX;
		backgroundY = offsetY + 2 * scaleY;
		backgroundWidth = backgroundWidth * scaleX;
		backgroundHeight = backgroundHeight * scaleY;
		// 左侧菜单按钮
		leftX = offsetX + 40 * scaleX;
		buttonSize = 110 * scaleX;
		buttonSizeY = 35 * scaleY;
		// The five menu rows are 38 design units apart, so rowY5 = offsetY + (100 + 4 × 38) ×
		// scaleY = offsetY + 252 × scaleY; rowY0 sits above them for the "?" icon.
		rowY1 = offsetY + 100 * scaleY; // 第1行
		rowY2 = rowY1 + 38 * scaleY; // 第2行
		rowY3 = rowY2 + 38 * scaleY; // 第3行
		rowY4 = rowY3 + 38 * scaleY; // 第4行
		rowY5 = rowY4 + 38 * scaleY; // 第5行
		rowY0 = offsetY + 50 * scaleY;
		rowBase = offsetY + 90 * scaleY;
		// 两列开关按钮横坐标
		columnButton1 = offsetX + 152 * scaleX; // 第1列
		column1ButtonRight = columnButton1 + 74 * scaleX; // 第1列末
		columnButton2 = offsetX + 312 * scaleX; // 第2列
		column2ButtonRight = columnButton2 + 74 * scaleX; // 第2列末
		columnBase = columnButton1;
		column1X = column1ButtonRight + 10 * scaleX;
		column2X = column2ButtonRight + 10 * scaleX;
		centerX = offsetX + 180 * scaleX;

		// 信息文本框区域
		infoX = offsetX + 155 * scaleX;
		infoY = offsetY + 85 * scaleY;
		infoWidth = 305 * scaleX;
		infoHeight = 215 * scaleY;

		zzCountButtonX = offsetX + 175 * scaleX;
		zzCountButtonY = offsetY + 130 * scaleY;
		buttonWidth = 80 * scaleX;
		buttonHeight = 30 * scaleY;

		identityButtonX = offsetX + 230 * scaleX;
		identityButtonY = offsetY + 125 * scaleY;
		identityButtonWidth = 215 * scaleX;
		identityButtonHeight = 40 * scaleY;

		// The label, card, row, name and skill values below are chained from the identity and
		// zz-count button values, partly with unscaled pixel offsets (+2, +5), so moving the
		// identity button moves all of them.
		identityLabelX = identityButtonX;
		identityLabelY = identityButtonY + identityButtonHeight + 2;
		toggleWidth = 80 * scaleX;
		toggleHeight = identityButtonHeight;

		zzCountLabelX = zzCountButtonX;
		zzCountLabelY = identityLabelY + 5 * scaleY;
		zzCountLabelWidth = buttonWidth;
		zzCountLabelHeight = buttonHeight;

		cardX = identityLabelX + toggleWidth + 5;
		cardY = zzCountLabelY;
		cardWidth = buttonWidth;
		cardHeight = buttonHeight;
		cardRight = cardX + 50 * scaleX;

		rowY = identityLabelY;
		rowWidth = toggleWidth;
		rowHeight = identityButtonHeight;

		nameX = identityButtonX;
		nameRight = identityLabelY + toggleHeight + 2;
		nameWidth = identityButtonWidth;
		nameHeight = identityButtonHeight;

		skillX = zzCountButtonX;
		skillRight = nameRight + 5 * scaleY;
		skillWidth = buttonWidth;
		skillHeight = buttonHeight;

		editX = offsetX + 240 * scaleX;
		editY = offsetY + 260 * scaleY;
		editWidth = 50 * scaleX;
		editHeight = 30 * scaleY;

		editRight = editX + 90 * scaleX;
		editTop = editY;
		editWidthB = editWidth;
		editHeightB = editHeight;

		chooseX = offsetX + 300 * scaleX;
		chooseY = offsetY + 260 * scaleY;
		chooseWidth = 75 * scaleX;
		chooseHeight = 35 * scaleY;

		// 半透明覆盖层画笔
		overlayPaint = new Paint();
		overlayPaint.setAntiAlias(true);
		overlayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		overlayPaint.setStyle(Paint.Style.FILL);
		overlayPaint.setColor(0x61000000);
		// 标签文字画笔
		textPaint = new Paint();
		textPaint.setAntiAlias(true); // 抗锯齿
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Align.LEFT); // 左对齐
		textPaint.setTextSize(17 * scaleX);
		textPaint.setColor(Color.WHITE);

		// fillPaint is shared: the help icon and every createLabelBitmap call change its colour,
		// so its colour after construction is whatever the last label used.
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.RED);

		// Centre-aligned, so with this paint the x argument of drawCenteredText is the horizontal
		// centre; used for the icon "?" and all button labels.
		labelPaint = new Paint();
		labelPaint.setColor(Color.WHITE);
		labelPaint.setAntiAlias(true);
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Align.CENTER);
		labelPaint.setFakeBoldText(false);
		labelPaint.setTextSize(18 * scaleY);
		backgroundBitmap = this.game.loadResourceBitmap(R.drawable.vlongset, backgroundWidth, backgroundHeight);

		// The text view is inset 8 × scaleX on the left and right and 5 × scaleY on the top and
		// bottom of the info area, which is why 16 and 10 are subtracted from the size.
		infoTextView = this.game.addScrollText(infoWidth - 16 * scaleX, infoHeight - 10 * scaleY, infoX + 8 * scaleX,
				infoY + 5 * scaleY);
		infoTextView.setTextColor(Color.WHITE);

		// 左侧菜单按钮
		helpButton = this.game.addButtonWithBackground(R.drawable.bsettingset, buttonSize, buttonSizeY, leftX, rowY1);
		closeButton = this.game.addButtonWithBackground(R.drawable.bsettingextend, buttonSize, buttonSizeY, leftX, rowY2);
		settingsTabButton = this.game.addButtonWithBackground(R.drawable.bsettingnews, buttonSize, buttonSizeY, leftX, rowY3);
		statsTabButton = this.game.addButtonWithBackground(R.drawable.bsettingver, buttonSize, buttonSizeY, leftX, rowY4);
		gameInfoButton = this.game.addButtonWithBackground(R.drawable.bsettingdiy, buttonSize, buttonSizeY, leftX, rowY5);

		float helpIconWidth = buttonSizeY;
		float helpIconHeight = buttonSizeY;
		// The icon is a square buttonSizeY wide; with scaleY 1.5 that is 52.5 → 52 pixels, the
		// integer division gives centre 26, and the radius is 26 − 4 × 1.5 = 20.
		Bitmap helpIcon = Bitmap.createBitmap((int) helpIconWidth, (int) helpIconHeight, Bitmap.Config.ARGB_8888);
		Canvas helpIconCanvas = new Canvas(helpIcon);
		fillPaint.setColor(0xFF990000);
		helpIconCanvas.drawCircle((int) helpIconWidth / 2, (int) helpIconHeight / 2,
				(int) helpIconHeight / 2 - 4 * scaleY, fillPaint);
		// Draws "?" with labelPaint, so it is centred both ways on the circle.
		drawCenteredText("?", helpIconWidth / 2, helpIconHeight / 2, helpIconCanvas, labelPaint);
		helpIconCanvas.save(Canvas.ALL_SAVE_FLAG);
		helpIconBitmap = helpIcon;

		helpIconButton = this.game.addImageButton(helpIconBitmap, helpIconBitmap, true, (int) buttonSizeY,
				(int) buttonSizeY, centerX, rowY0);

		// 按版本和等级决定是否显示该按钮
		if ((this.game.holidayCode != 1224) && this.game.chanceValue < 4) {
			gameInfoButton.setVisibility(View.INVISIBLE);
		} else if ((this.game.holidayCode == 1224 && this.game.chanceValue < 3) || (this.game.cheatFlag != 0)) {
			gameInfoButton.setVisibility(View.INVISIBLE);
		}

		// 设置按钮的点击事件处理方法
		helpButton.setOnClickListener(new HelpButtonListener(this));
		closeButton.setOnClickListener(new CloseButtonListener(this));
		settingsTabButton.setOnClickListener(new SettingsTabListener(this));
		statsTabButton.setOnClickListener(new StatsTabListener(this));
		gameInfoButton.setOnClickListener(new GameInfoListener(this));
		helpIconButton.setOnClickListener(new HelpIconListener(this));

		// The three page bitmaps share this size and are shown through image views of the same
		// size, so the painted labels are not rescaled.
		float pageWidth = 308 * scaleX;
		float pageHeight = 220 * scaleY;
		Bitmap settingsPage = Bitmap.createBitmap((int) pageWidth, (int) pageHeight, Bitmap.Config.ARGB_8888);
		Canvas settingsPageCanvas = new Canvas(settingsPage);

		// 第一列标签绘制
		float settingsColumnX = 10 * scaleX;
		float settingsColumn2X = 170 * scaleX;
		// Because drawCenteredText treats y as the vertical centre, row k's label is centred at
		// 0.7 × lineHeight + k × lineSpacing; with scaleY 1 that is 18.2 + 27k pixels from the
		// page top.
		float settingsTopBase = lineHeight * 0.70f;
		drawCenteredText("背景音乐", settingsColumnX, settingsTopBase, settingsPageCanvas, textPaint);
		drawCenteredText("动作音效", settingsColumnX, settingsTopBase + lineSpacing * 1, settingsPageCanvas, textPaint);
		drawCenteredText("AI等待", settingsColumnX, settingsTopBase + lineSpacing * 2, settingsPageCanvas, textPaint);
		drawCenteredText("玩家等待", settingsColumnX, settingsTopBase + lineSpacing * 3, settingsPageCanvas, textPaint);
		drawCenteredText("夜间模式", settingsColumnX, settingsTopBase + lineSpacing * 4, settingsPageCanvas, textPaint);
		drawCenteredText("自动标反", settingsColumnX, settingsTopBase + lineSpacing * 5, settingsPageCanvas, textPaint);
		drawCenteredText("粽子数量", settingsColumnX, settingsTopBase + lineSpacing * 6, settingsPageCanvas, textPaint);
		// 第二列标签绘制
		drawCenteredText("限定身份", settingsColumn2X, settingsTopBase + lineSpacing * 2, settingsPageCanvas, textPaint);
		drawCenteredText("左右双将", settingsColumn2X, settingsTopBase + lineSpacing * 0, settingsPageCanvas, textPaint);
		drawCenteredText("简洁开关", settingsColumn2X, settingsTopBase + lineSpacing * 1, settingsPageCanvas, textPaint);

		settingsPageCanvas.save(Canvas.ALL_SAVE_FLAG);
		settingsPageBitmap = settingsPage;

		Bitmap expansionPage = Bitmap.createBitmap((int) pageWidth, (int) pageHeight, Bitmap.Config.ARGB_8888);
		Canvas expansionPageCanvas = new Canvas(expansionPage);

		// 第一列标签绘制
		float expansionColumnX = 10 * scaleX;
		float expansionColumn2X = 170 * scaleX;
		float expansionTopBase = lineHeight * 0.70f;
		drawCenteredText("风扩展", expansionColumnX, expansionTopBase + lineSpacing * 0, expansionPageCanvas, textPaint);
		drawCenteredText("火扩展", expansionColumnX, expansionTopBase + lineSpacing * 1, expansionPageCanvas, textPaint);
		drawCenteredText("林扩展", expansionColumnX, expansionTopBase + lineSpacing * 2, expansionPageCanvas, textPaint);
		drawCenteredText("山扩展", expansionColumnX, expansionTopBase + lineSpacing * 3, expansionPageCanvas, textPaint);
		drawCenteredText("神将开关", expansionColumnX, expansionTopBase + lineSpacing * 4, expansionPageCanvas, textPaint);
		drawCenteredText("ＳＰ开关", expansionColumnX, expansionTopBase + lineSpacing * 5, expansionPageCanvas, textPaint);
		drawCenteredText("神魔将", expansionColumnX, expansionTopBase + lineSpacing * 6, expansionPageCanvas, textPaint);

		// 第二列标签绘制
		drawCenteredText("Ｅ鸣惊人", expansionColumn2X, expansionTopBase + lineSpacing * 0, expansionPageCanvas,
				textPaint);
		drawCenteredText("一将成名", expansionColumn2X, expansionTopBase + lineSpacing * 1, expansionPageCanvas,
				textPaint);
		drawCenteredText("军争包", expansionColumn2X, expansionTopBase + lineSpacing * 2, expansionPageCanvas, textPaint);
		drawCenteredText("蚂蚁包", expansionColumn2X, expansionTopBase + lineSpacing * 3, expansionPageCanvas, textPaint);
		drawCenteredText("未命名一", expansionColumn2X, expansionTopBase + lineSpacing * 4, expansionPageCanvas, textPaint);
		drawCenteredText("未命名二", expansionColumn2X, expansionTopBase + lineSpacing * 5, expansionPageCanvas, textPaint);

		expansionPageCanvas.save(Canvas.ALL_SAVE_FLAG);
		expansionPageBitmap = expansionPage;

		settingsPageView = this.game.addImageView(pageWidth, pageHeight, columnBase, rowBase - 5 * scaleY);
		settingsPageView.setImageBitmap(settingsPageBitmap);
		expansionPageView = this.game.addImageView(pageWidth, pageHeight, columnBase, rowBase - 6 * scaleY);
		expansionPageView.setImageBitmap(expansionPageBitmap);

		float toggleButtonWidth = 52 * scaleX;
		// Adds 3 unscaled pixels to rowBase for the toggles and the DIY page placed after this
		// point; characterPageView therefore sits at (rowBase + 3) − 5 × scaleY.
		rowBase += 3;
		float toggleButtonHeight = 24 * scaleY;
		// The two variants of each tab label differ only in the inner fill colour chosen by
		// createLabelBitmap's active flag.
		settingsTabBitmap = createLabelBitmap("功能设置", true, chooseWidth, chooseHeight);
		settingsTabPressedBitmap = createLabelBitmap("功能设置", false, chooseWidth, chooseHeight);
		expansionTabBitmap = createLabelBitmap("扩展设置", true, chooseWidth, chooseHeight);
		expansionTabPressedBitmap = createLabelBitmap("扩展设置", false, chooseWidth, chooseHeight);

		// 开关与选项图像
		onBitmap = createLabelBitmap("开", true, toggleButtonWidth, toggleButtonHeight);
		offBitmap = createLabelBitmap("关", true, toggleButtonWidth, toggleButtonHeight);
		zeroBitmap = createLabelBitmap("0 ->", true, toggleButtonWidth, toggleButtonHeight);
		halfBitmap = createLabelBitmap("0.5 ->", true, toggleButtonWidth, toggleButtonHeight);
		eightBitmap = createLabelBitmap("0.8 ->", true, toggleButtonWidth, toggleButtonHeight);
		oneTwoBitmap = createLabelBitmap("<- 1.2", true, toggleButtonWidth, toggleButtonHeight);
		fifteenBitmap = createLabelBitmap("15 ->", true, toggleButtonWidth, toggleButtonHeight);
		twentyFiveBitmap = createLabelBitmap("25 ->", true, toggleButtonWidth, toggleButtonHeight);
		ninetyNineBitmap = createLabelBitmap("<- 99", true, toggleButtonWidth, toggleButtonHeight);
		zzCountNoneBitmap = createLabelBitmap("没有", true, toggleButtonWidth, toggleButtonHeight);
		zzCountOneBitmap = createLabelBitmap("一个", true, toggleButtonWidth, toggleButtonHeight);
		zzCountTwoBitmap = createLabelBitmap("两个", true, toggleButtonWidth, toggleButtonHeight);

		// 身份选项图像
		identityRandomBitmap = createLabelBitmap("随机", true, toggleButtonWidth, toggleButtonHeight);
		identityLordBitmap = createLabelBitmap("主公", true, toggleButtonWidth, toggleButtonHeight);
		identityLoyalBitmap = createLabelBitmap("忠臣", true, toggleButtonWidth, toggleButtonHeight);
		identityRebelBitmap = createLabelBitmap("反贼", true, toggleButtonWidth, toggleButtonHeight);
		identityTraitorBitmap = createLabelBitmap("内奸", true, toggleButtonWidth, toggleButtonHeight);

		// 根据现有数据显示开关当前状态
		musicToggleButton = this.game.addImageButton(onBitmap, offBitmap, this.game.bkSoundOn, toggleButtonWidth,
				toggleButtonHeight, column1X, rowBase);
		soundToggleButton = this.game.addImageButton(onBitmap, offBitmap, this.game.actSoundOn, toggleButtonWidth,
				toggleButtonHeight, column1X, rowBase + 1f * lineSpacing);
		// AI等待
		simpleModeButton = this.game.addImageButton(zeroBitmap, zeroBitmap, true, toggleButtonWidth,
				toggleButtonHeight, column1X, rowBase + 2f * lineSpacing);
		// 玩家等待
		limitCountButton = this.game.addImageButton(fifteenBitmap, fifteenBitmap, true, toggleButtonWidth,
				toggleButtonHeight, column1X, rowBase + 3f * lineSpacing);

		// 粽子数量
		zzCountButton = this.game.addImageButton(zzCountNoneBitmap, zzCountNoneBitmap, true, toggleButtonWidth,
				toggleButtonHeight, column1X, rowBase + 6f * lineSpacing);
		// 限定身份
		identityButton = this.game.addImageButton(identityRandomBitmap, identityRandomBitmap, true,
				toggleButtonWidth, toggleButtonHeight, column2X, rowBase + 2f * lineSpacing);
		windExpansionButton = this.game.addImageButton(onBitmap, offBitmap, this.game.nightMode,
				toggleButtonWidth, toggleButtonHeight, column1X, rowBase + 4f * lineSpacing);

		fireExpansionButton = this.game.addImageButton(onBitmap, offBitmap, this.game.autoBiaofan,
				toggleButtonWidth, toggleButtonHeight, column1X, rowBase + 5f * lineSpacing);

		forestExpansionButton = this.game.addImageButton(onBitmap, offBitmap, this.game.lrsjFlag,
				toggleButtonWidth, toggleButtonHeight, column2X, rowBase + 0f * lineSpacing);

		godGeneralButton = this.game.addImageButton(onBitmap, offBitmap, this.game.introShown, toggleButtonWidth,
				toggleButtonHeight, column2X, rowBase + 1f * lineSpacing);

		// This button shows game.fengFlag in row 0 of the expansion page, beside 风扩展. Each
		// button's row and column must match the label drawn on expansionPage, or the toggle sits
		// next to the wrong text.
		backgroundMusicButton = this.game.addImageButton(onBitmap, offBitmap, this.game.fengFlag,
				toggleButtonWidth, toggleButtonHeight, column1X, rowBase + 0f * lineSpacing);
		actionSoundButton = this.game.addImageButton(onBitmap, offBitmap, this.game.huoFlag,
				toggleButtonWidth, toggleButtonHeight, column1X, rowBase + 1f * lineSpacing);
		aiWaitButton = this.game.addImageButton(onBitmap, offBitmap, this.game.linFlag, toggleButtonWidth,
				toggleButtonHeight, column1X, rowBase + 2f * lineSpacing);
		playerWaitButton = this.game.addImageButton(onBitmap, offBitmap, this.game.shanFlag,
				toggleButtonWidth, toggleButtonHeight, column1X, rowBase + 3f * lineSpacing);
		diyExpansionButton = this.game.addImageButton(onBitmap, offBitmap, this.game.shenjiang,
				toggleButtonWidth, toggleButtonHeight, column1X, rowBase + 4f * lineSpacing);
		eliteSwitchButton = this.game.addImageButton(onBitmap, offBitmap, this.game.spWujiangFlag, toggleButtonWidth,
				toggleButtonHeight, column1X, rowBase + 5f * lineSpacing);
		shenjiangButton = this.game.addImageButton(onBitmap, offBitmap, this.game.eMingFlag,
				toggleButtonWidth, toggleButtonHeight, column2X, rowBase + 0f * lineSpacing);
		oldSwitchButton = this.game.addImageButton(onBitmap, offBitmap, this.game.yijiangFlag,
				toggleButtonWidth, toggleButtonHeight, column2X, rowBase + 1f * lineSpacing);
		nightModeButton = this.game.addImageButton(onBitmap, offBitmap, this.game.junFlag,
				toggleButtonWidth, toggleButtonHeight, column2X, rowBase + 2f * lineSpacing);
		autoMarkButton = this.game.addImageButton(onBitmap, offBitmap, this.game.mayiFlag, toggleButtonWidth,
				toggleButtonHeight, column2X, rowBase + 3f * lineSpacing);
		soldierCountButton = this.game.addImageButton(onBitmap, offBitmap, this.game.shenMoFlag,
				toggleButtonWidth, toggleButtonHeight, column1X, rowBase + 6f * lineSpacing);
		limitIdentityButton = this.game.addImageButton(onBitmap, offBitmap, this.game.noName1Flag,
				toggleButtonWidth, toggleButtonHeight, column2X, rowBase + 4f * lineSpacing);
		twoGeneralsToggleButton = this.game.addImageButton(onBitmap, offBitmap, this.game.noName2Flag,
				toggleButtonWidth, toggleButtonHeight, column2X, rowBase + 5f * lineSpacing);

		// 根据现有数据显示选项当前状态
		updateSpeedButton();
		updateLimitCountButton();
		UpdateZZnum();
		UpdateIdentity();

		// 开关按钮绑定监听
		musicToggleButton.setOnClickListener(new SoundToggleListener(this));
		soundToggleButton.setOnClickListener(new ActSoundToggleListener(this));

		backgroundMusicButton.setOnClickListener(new FengToggleListener(this));
		actionSoundButton.setOnClickListener(new HuoToggleListener(this));
		aiWaitButton.setOnClickListener(new LinToggleListener(this));
		playerWaitButton.setOnClickListener(new ShanToggleListener(this));
		nightModeButton.setOnClickListener(new JunToggleListener(this));
		autoMarkButton.setOnClickListener(new MayiToggleListener(this));
		soldierCountButton.setOnClickListener(new ShenMoToggleListener(this));
		limitIdentityButton.setOnClickListener(new ExtraToggle3Listener(this));
		twoGeneralsToggleButton.setOnClickListener(new ExtraToggle4Listener(this));
		windExpansionButton.setOnClickListener(new NightModeToggleListener(this));
		fireExpansionButton.setOnClickListener(new AutoBiaofanToggleListener(this));
		oldSwitchButton.setOnClickListener(new YijiangToggleListener(this));
		eliteSwitchButton.setOnClickListener(new SpWujiangToggleListener(this));
		shenjiangButton.setOnClickListener(new EMingToggleListener(this));
		diyExpansionButton.setOnClickListener(new ShenjiangToggleListener(this));
		forestExpansionButton.setOnClickListener(new LrShuangjiangToggleListener(this));
		godGeneralButton.setOnClickListener(new JianjieToggleListener(this));
		simpleModeButton.setOnClickListener(new ModeClickListener(this));
		limitCountButton.setOnClickListener(new LimitCountListener(this));
		zzCountButton.setOnClickListener(new zz(this));
		identityButton.setOnClickListener(new Identity(this));

		// The DIY page labels are laid out in rows 1.5 × lineHeight apart, starting at 1.2 ×
		// lineHeight, with columns at one third and two thirds of the page width.
		Bitmap infoPage = Bitmap.createBitmap((int) pageWidth, (int) pageHeight, Bitmap.Config.ARGB_8888);
		Canvas infoPageCanvas = new Canvas(infoPage);
		float infoColumnX = 10 * scaleX;
		float infoColumn2X = 10 * scaleX + pageWidth / 3;
		float infoColumn3X = 2 * pageWidth / 3;
		float infoTopBase = lineHeight * 1.2f;

		drawCenteredText("素材：jdiy.png/diy_zhenwang.ogg", infoColumnX, infoTopBase, infoPageCanvas, textPaint);

		drawCenteredText("名称", infoColumnX, infoTopBase + lineHeight * 1.5f, infoPageCanvas, textPaint);

		drawCenteredText("性别", infoColumnX, infoTopBase + lineHeight * 3.0f, infoPageCanvas, textPaint);
		drawCenteredText("势力", infoColumn2X, infoTopBase + lineHeight * 3.0f, infoPageCanvas, textPaint);
		drawCenteredText("体力", infoColumn3X, infoTopBase + lineHeight * 3.0f, infoPageCanvas, textPaint);

		drawCenteredText("技能", infoColumnX, infoTopBase + lineHeight * 4.5f, infoPageCanvas, textPaint);

		drawCenteredText("武将出战", infoColumnX, infoTopBase + lineHeight * 6.0f + 2 * scaleY, infoPageCanvas,
				textPaint);

		infoPageCanvas.save(Canvas.ALL_SAVE_FLAG);
		characterPageView = this.game.addImageView(pageWidth, pageHeight, columnBase, rowBase - 5 * scaleY);
		characterPageView.setImageBitmap(infoPage);
		// 武将名称输入框宽度
		float characterFieldWidth = 230 * scaleX;
		// 性别、势力、体力、技能输入框宽度
		float characterShort = 50 * scaleX;
		float characterIdentity = 63 * scaleX;
		float characterButtonWidth = 52 * scaleX;
		float characterFieldHeight = 35 * scaleY;
		float characterFieldHeightB = 40 * scaleY;
		// Edit fields use the same 1.5, 3.0 and 4.5 lineHeight multiples as the labels on the DIY
		// page, measured from rowBase + 0.3 × lineHeight, so each field sits level with its label.
		float characterFieldY = rowBase + lineHeight * 0.30f;
		float characterColumn1X = 210 * scaleX;
		float characterColumn2X = characterColumn1X + 90 * scaleX;
		float characterColumn3X = characterColumn2X + 90 * scaleX;
		float characterIdentityRight = characterIdentity + (characterColumn1X + characterIdentity + 20 * scaleX)
				+ 20 * scaleX;
		float characterToggleX = 240 * scaleX;
		// 确认按钮和随机按钮的位置
		float characterFieldWide3 = 325 * scaleX;
		float characterFieldWide4 = characterFieldWide3 + characterButtonWidth + 5 * scaleX;
		float characterButtonY = characterFieldY + lineHeight * 6.2f;

		nicknameEdit = this.game.addEditText(characterFieldWidth, characterFieldHeightB, characterColumn1X,
				characterFieldY + lineHeight * 1.5f);
		genderEdit = this.game.addEditText(characterShort, characterFieldHeightB, characterColumn1X,
				characterFieldY + lineHeight * 3.0f);
		kingdomEdit = this.game.addEditText(characterShort, characterFieldHeightB, characterColumn2X,
				characterFieldY + lineHeight * 3.0f);
		strengthEdit = this.game.addEditText(characterShort, characterFieldHeightB, characterColumn3X,
				characterFieldY + lineHeight * 3.0f);
		float characterSkillY = characterFieldY + lineHeight * 4.5f;
		skill1Edit = this.game.addEditText(characterShort, characterFieldHeightB, characterColumn1X,
				characterSkillY);
		// Skill fields are 50 × scaleX wide but 60 × scaleX apart, leaving a 10 × scaleX gap
		// between the four fields.
		float characterSkill2X = characterColumn1X + 60 * scaleX;
		skill2Edit = this.game.addEditText(characterShort, characterFieldHeightB, characterSkill2X,
				characterSkillY);
		float characterSkill3X = characterSkill2X + 60 * scaleX;
		skill3Edit = this.game.addEditText(characterShort, characterFieldHeightB, characterSkill3X,
				characterSkillY);
		skill4Edit = this.game.addEditText(characterShort, characterFieldHeightB, characterSkill3X + 60 * scaleX,
				characterSkillY);

		// Android shows a hint only while a field's text is empty, so these appear only when the
		// matching game DIY value set below is empty.
		nicknameEdit.setHint("1~4个字符");
		genderEdit.setHint("男");
		kingdomEdit.setHint("魏");
		strengthEdit.setHint("1~8");
		skill1Edit.setHint("技能1");
		skill2Edit.setHint("技能2");
		skill3Edit.setHint("技能3");
		skill4Edit.setHint("技能4");

		confirmBitmap = createLabelBitmap("确认", true, characterButtonWidth, characterFieldHeight);
		randomBitmap = createLabelBitmap("随机", true, characterButtonWidth, characterFieldHeight);

		confirmButton = this.game.addImageButton(confirmBitmap, confirmBitmap, true, characterButtonWidth,
				characterFieldHeight, characterFieldWide3, characterButtonY);
		randomButton = this.game.addImageButton(randomBitmap, randomBitmap, true, characterButtonWidth,
				characterFieldHeight, characterFieldWide4, characterButtonY);

		skillSetButton = this.game.addImageButton(onBitmap, offBitmap, this.game.diyFlag,
				characterButtonWidth, 30 * scaleY, characterToggleX, characterButtonY + 2 * scaleY);
		skillSetButton.setOnClickListener(new DiyFlagToggleListener(this));

		confirmButton.setOnClickListener(new DiyHeroSubmitListener(this));
		randomButton.setOnClickListener(new RandomFillListener(this));

		nicknameEdit.setText(this.game.diyName);

		genderEdit.setText(this.game.diySex);
		kingdomEdit.setText(this.game.diyShili);
		// Concatenating with "" turns the numeric value into text for the field, for example 4
		// becomes "4".
		strengthEdit.setText(this.game.diyTili + "");
		skill1Edit.setText(this.game.diyJineng1);
		skill2Edit.setText(this.game.diyJineng2);
		skill3Edit.setText(this.game.diyJineng3);
		skill4Edit.setText(this.game.diyJineng4);

		// Runs last, after every control exists, because showPage changes the visibility of all
		// groups and would dereference controls that were not yet created.
		showPage(initialPage);
	}

	/**
	 * Matches game.Identity against four fixed strings; any other value, including an empty
	 * string, shows the random image, while a null value throws from equals.
	 */
	final void UpdateIdentity() {
		// 根据当前的选择更新身份显示
		if (game.Identity.equals("主公")) {
			identityButton.setImageBitmap(identityLordBitmap);
		} else if (game.Identity.equals("忠臣")) {
			identityButton.setImageBitmap(identityLoyalBitmap);
		} else if (game.Identity.equals("反贼")) {
			identityButton.setImageBitmap(identityRebelBitmap);
		} else if (game.Identity.equals("内奸")) {
			identityButton.setImageBitmap(identityTraitorBitmap);
		} else {
			identityButton.setImageBitmap(identityRandomBitmap);
		}
	}

	/**
	 * Values 0 and 1 get their own image; every other value, including 2, negatives or larger
	 * counts, shows the "两个" image.
	 */
	final void UpdateZZnum() {
		// 更新按钮标签
		if (game.ZZnum == 0) {
			zzCountButton.setImageBitmap(zzCountNoneBitmap);
		} else if (game.ZZnum == 1) {
			zzCountButton.setImageBitmap(zzCountOneBitmap);
		} else {
			zzCountButton.setImageBitmap(zzCountTwoBitmap);
		}
	}

	// 按名称查找武将序号：空名返回 0，找不到返回 -1
	static int findGeneralIndex(String name) {
		if (name.equals("")) {
			return 0;
		}
		for (int index = 1; index <= 184; index++) {
			if (CardRegistry.skills[index].name.equals(name)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Paints three nested rounded rectangles: a dark red full-size base, a white layer inset by 1
	 * to 2 pixels, and an inner fill inset by 2 to 4 pixels that is orange-brown when active and
	 * translucent grey otherwise, then centres the text with labelPaint. The bitmap size is the
	 * truncated int of width and height, while the rectangles use the float values.
	 */
	private Bitmap createLabelBitmap(String text, boolean active, float width, float height) {
		Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		fillPaint.setColor(0xFF990000);
		canvas.drawRoundRect(new RectF(0, 0, width, height), 4, 4, fillPaint);
		fillPaint.setColor(0xFFFFFFFF);
		canvas.drawRoundRect(new RectF(1, 2, width - 1, height - 1), 4, 4, fillPaint);
		if (active) {
			fillPaint.setColor(0xF0842B00);
		} else {
			fillPaint.setColor(0xA1808080);
		}
		canvas.drawRoundRect(new RectF(2, 4, width - 3, height - 2), 4, 4, fillPaint);
		drawCenteredText(text, width / 2, height / 2, canvas, labelPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return bitmap;
	}

	/**
	 * Only 0, 500 and 800 have their own image; any other value, for example 300 or 1200, shows
	 * the "<- 1.2" label.
	 */
	final void updateSpeedButton() {
		// 更新按钮标签
		if (game.aiWaitSeconds == 0) {
			simpleModeButton.setImageBitmap(zeroBitmap);
		} else if (game.aiWaitSeconds == 500) {
			simpleModeButton.setImageBitmap(halfBitmap);
		} else if (game.aiWaitSeconds == 800) {
			simpleModeButton.setImageBitmap(eightBitmap);
		} else {
			simpleModeButton.setImageBitmap(oneTwoBitmap);
		}
	}

	@SuppressWarnings("deprecation")
	final void showPage(int pageNumber) {
		// 同一时间只显示一个页面的控件
		switch (pageNumber) {
		case pageMain:
			infoTextView.setVisibility(View.INVISIBLE);
			setSettingsControlsVisibility(View.INVISIBLE);
			setExpansionControlsVisibility(View.INVISIBLE);
			setMainControlsVisibility(View.VISIBLE);
			break;
		case pageStats:
			infoTextView.setVisibility(View.VISIBLE);
			setMainControlsVisibility(View.INVISIBLE);
			setExpansionControlsVisibility(View.INVISIBLE);
			setSettingsControlsVisibility(View.INVISIBLE);
			// "".equals(null) is false, so a null hostNews takes the else branch and is
			// concatenated as the text "null".
			if ("".equals(game.hostNews)) {
				infoTextView.setText("请联网进入E杀，获得最新消息^_^");
			} else {
				infoTextView.setText("【E杀最新消息】\r\n" + game.hostNews + "\r\n(" + game.hostNoticeDate + ")");
			}
			break;
		case pageHelp:
			infoTextView.setVisibility(View.VISIBLE);
			setMainControlsVisibility(View.INVISIBLE);
			setExpansionControlsVisibility(View.INVISIBLE);
			infoTextView.setText(Html.fromHtml(game.versionHistoryHtml));
			setSettingsControlsVisibility(View.INVISIBLE);
			break;
		case pageNotice:
			infoTextView.setVisibility(View.INVISIBLE);
			setMainControlsVisibility(View.INVISIBLE);
			setExpansionControlsVisibility(View.INVISIBLE);
			setSettingsControlsVisibility(View.VISIBLE);
			break;
		case 5:
			infoTextView.setVisibility(View.INVISIBLE);
			setSettingsControlsVisibility(View.INVISIBLE);
			setMainControlsVisibility(View.INVISIBLE);
			setExpansionControlsVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows onBitmap when enabled and offBitmap otherwise, using images passed by the caller
	 * rather than the view's own fields.
	 */
	private static void setToggleImage(ImageButton button, boolean enabled, Bitmap onBitmap, Bitmap offBitmap) {
		if (enabled) {
			button.setImageBitmap(onBitmap);
		} else {
			button.setImageBitmap(offBitmap);
		}
	}

	/**
	 * Builds the fixed settings and statistics help text and hands it to game.showAlert with its
	 * title; the final false is passed through unchanged.
	 */
	static void showHelp(GeneralSetupView view) {
		String text = "《设置说明》"
				+ "\r\n【自动标反】"
				+ "\r\n开：游戏中将自动标注反贼身份，同时不允许玩家手工标注身份。\r\n关：游戏中将不自动标注反贼身份，允许玩家手工标注身份。"
				+ "\r\n【夜间模式】"
				+ "\r\n开：将在背景图片上加一层淡绿色，夜间打开，可减轻眼睛疲劳。关：原效果"
				+ "\r\n【左右双将】"
				+ "\r\n开：双将模式下武将左右分布；关：双将模式下武将大小布局"
				+ "\r\n【神将开关】"
				+ "\r\n开：开启神将（默认）；关：关闭神将"
				+ "\r\n【简洁开关】"
				+ "\r\n开：战斗画面切换为简洁画面；关：战斗界面切换为华丽画面。"
				+ "\r\n\r\n《统计说明》"
				+ "\r\n【喝汤次数】"
				+ "\r\n喝汤，指的是玩家(你)所在的队伍赢得了胜利，但是玩家(你)却阵亡了。"
				+ "\r\n【逃跑次数】"
				+ "\r\n在游戏还没有结束，就退出游戏，除非程序报错，否则算逃跑一次。"
				+ "\r\n"
				+ "\r\n注1：目前男性胜利局数、女性胜利局数、逃跑次数并不显示在统计列表中"
				+ "\r\n注2：版本升级的时候，请覆盖安装，否则统计数据将被清零，否则统计数据将被清零。您的成绩后续可以参加排行哦！";
		view.game.showAlert(text, "Excel杀帮助(按返回键关闭)", false);
	}

	/**
	 * Same on/off choice as setToggleImage but always uses the view's shared onBitmap and
	 * offBitmap, so it suits the two-state toggles built from them.
	 */
	static void showToggleState(GeneralSetupView view, ImageButton button, boolean enabled) {
		if (enabled) {
			button.setImageBitmap(view.onBitmap);
		} else {
			button.setImageBitmap(view.offBitmap);
		}
	}

	/**
	 * Centres text vertically on the y argument: with ascent −16 and descent 4, baseline = y + (4
	 * + 16)/2 − 4 = y + 6, so the glyphs span y − 10 to y + 10. Horizontal placement follows the
	 * paint's alignment, not this method.
	 */
	private static void drawCenteredText(String text, float left, float top, Canvas canvas, Paint paint) {
		if (canvas == null) {
			return;
		}
		FontMetrics metrics = paint.getFontMetrics();
		float baseline = top + (metrics.descent - metrics.ascent) / 2.0f - metrics.descent;
		canvas.drawText(text, left, baseline, paint);
	}

	/**
	 * Only 15 and 25 have their own image; any other value, for example 99 or 0, shows the "<- 99"
	 * label.
	 */
	final void updateLimitCountButton() {
		// 更新按钮标签
		if (game.meWaitSeconds == 15) {
			limitCountButton.setImageBitmap(fifteenBitmap);
		} else if (game.meWaitSeconds == 25) {
			limitCountButton.setImageBitmap(twentyFiveBitmap);
		} else {
			limitCountButton.setImageBitmap(ninetyNineBitmap);
		}
	}

	/**
	 * Ignores both arguments and changes nothing.
	 */
	static void noOp(GeneralSetupView view, int page) {
	}

	/**
	 * Covers the settings-page image and its ten controls; a control added to that page must also
	 * be listed here, or it stays visible on every other page.
	 */
	private void setMainControlsVisibility(int visibility) {
		settingsPageView.setVisibility(visibility);
		zzCountButton.setVisibility(visibility);
		identityButton.setVisibility(visibility);
		musicToggleButton.setVisibility(visibility);
		soundToggleButton.setVisibility(visibility);
		windExpansionButton.setVisibility(visibility);
		fireExpansionButton.setVisibility(visibility);
		forestExpansionButton.setVisibility(visibility);
		godGeneralButton.setVisibility(visibility);
		simpleModeButton.setVisibility(visibility);
		limitCountButton.setVisibility(visibility);
	}

	private void setExpansionControlsVisibility(int visibility) {
		expansionPageView.setVisibility(visibility);
		backgroundMusicButton.setVisibility(visibility);
		actionSoundButton.setVisibility(visibility);
		aiWaitButton.setVisibility(visibility);
		playerWaitButton.setVisibility(visibility);
		nightModeButton.setVisibility(visibility);
		autoMarkButton.setVisibility(visibility);
		soldierCountButton.setVisibility(visibility);
		limitIdentityButton.setVisibility(visibility);
		twoGeneralsToggleButton.setVisibility(visibility);
		oldSwitchButton.setVisibility(visibility);
		eliteSwitchButton.setVisibility(visibility);
		diyExpansionButton.setVisibility(visibility);
		shenjiangButton.setVisibility(visibility);
	}

	/**
	 * Covers the DIY page image, the eight edit fields, the confirm and random buttons and the
	 * deploy toggle; pageNotice is the page that makes this group visible.
	 */
	private void setSettingsControlsVisibility(int visibility) {
		characterPageView.setVisibility(visibility);
		nicknameEdit.setVisibility(visibility);
		genderEdit.setVisibility(visibility);
		kingdomEdit.setVisibility(visibility);
		strengthEdit.setVisibility(visibility);
		skill1Edit.setVisibility(visibility);
		skill2Edit.setVisibility(visibility);
		skill3Edit.setVisibility(visibility);
		skill4Edit.setVisibility(visibility);
		confirmButton.setVisibility(visibility);
		randomButton.setVisibility(visibility);
		skillSetButton.setVisibility(visibility);
	}

	/**
	 * Child controls draw on top of this; the view paints only a black base and, when the game has
	 * a background, the scene, panel image and info-box shade.
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		// 渲染主背景
		canvas.drawColor(Color.BLACK);
		// With no game background bitmap only black is painted; the ornament, night tint, panel
		// image and shaded info area are all skipped.
		if (game.backgroundBitmap != null) {
			canvas.drawBitmap(game.backgroundBitmap, offsetX, offsetY, null);
			canvas.drawBitmap(game.ornamentBitmap, game.frameX, game.frameY, null);
			if (game.nightMode) {
				// Alpha 0x51 lays a partly transparent colour tint over the background and
				// ornament, but not over the panel drawn after it.
				canvas.drawColor(0x51006699);
			}
			// 面板背景图与信息区域底色
			canvas.drawBitmap(backgroundBitmap, backgroundX, backgroundY, null);
			// Uses overlayPaint with corner radius 20 to shade the exact info area whose inset
			// holds infoTextView.
			canvas.drawRoundRect(new RectF(infoX, infoY, infoX + infoWidth, infoY + infoHeight), 20, 20, overlayPaint);
		}
	}

}
