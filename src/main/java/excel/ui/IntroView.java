/*
 * Builds the help screen: a painted backdrop with a rounded frame, five image buttons stacked down
 * the left, and a scrolling area over the frame that shows a title and HTML text. The constructor
 * reads scale factors and origin offsets from the owning ExcelSGS and derives every position and
 * size from fixed base coordinates. It then adds itself and the scroll view to the game's canvas
 * layout and gives each button a listener that receives this view plus the shared title and
 * content text views. It also builds the heroes and cards HTML texts from CardRegistry tables,
 * while onDraw repaints only the backdrop, help image and frame.
 */
package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class IntroView extends View {
    /**
     * Base size of the help image. The constructor multiplies these by the scale factors before
     * loading the bitmap, so afterwards they hold scaled pixels; 346 becomes 692 at a width scale
     * of 2.
     */
    private float imageWidth = 346.0f;

    private float imageHeight = 125.0f;

    /**
     * Top edges of the five buttons, set in the constructor. Each sits 38 base units below the one
     * before, and buttons are 35 tall, which leaves a 3-unit gap.
     */
    private float firstButtonY = 0.0f;

    private float secondButtonY = 0.0f;

    private float thirdButtonY = 0.0f;

    private float fourthButtonY = 0.0f;

    private float fifthButtonY = 0.0f;

    private float buttonWidth = 0.0f;

    private float buttonHeight = 0.0f;

    private float buttonX = 0.0f;

    /**
     * Bounds of the scroll panel in screen pixels; onDraw draws the rounded frame 8 scaled units
     * outside them.
     */
    public float panelWidth = 0.0f;

    public float panelHeight = 0.0f;

    public float panelX = 0.0f;

    public float panelY = 0.0f;

    final String titleIntro = "【游戏简介&操作指引】";

    final String titleCards = "【卡牌说明】";

    final String titleGenerals = "【武将介绍】";

    final String titleThreeKingdoms = "【三国志】";

    final String titleAbout = "【关于&鸣谢】";

    final String titleGuide = "【操作指引】";

    /**
     * HTML shown when the view opens; Html.fromHtml turns the FONT colour and br tags into styled
     * text for the content view.
     */
    final String gameDescription = "<FONT color=white>　　Excel杀是示例团队在MS Office Excel平台上设计的单机版三国杀游戏。"
			+ "<br>"
			+ "　　"
			+ "Excel杀以其单机游戏的超好体验、高智能的AI设计赢得了玩家的高度评价。<br>　　"
			+ "自2010年圣诞节推出起，Excel杀迅速为白领学生一族所喜爱，并被玩家广泛传播到各大论坛中，新浪和网易等门户网站也在第一时间进行相关报道，微软公司更是邀请其参加Office 2010的宣传活动。"
			+ "<br>"
			+ "　　"
			+ "Excel杀拥有1V1、3V3、五人身份局、八人身份局、虎牢关等游戏模式，包含风、火、林、军争等扩展包，更有独创设计的蚂蚁包，以及曹操传、KOF等极具创意的战斗模式，并支持双将和点将功能！给玩家带来全新的游戏体验。"
			+ "<br>"
			+ "　　2011年暑期推出的Excel杀安卓版，不仅拥有PC版所有的战斗模式和扩展包，还新增了山包。它支持Android 1.6及以上版本的操作系统，完全自适屏，平板电脑更可以享受1200×800的超高清游戏界面。<br>　　IOS/IPAD版也已经成功登录AppStore，曾获得免费游戏金榜第一！</font>"
			+ "<br><FONT color=yellow>《操作指引》</font><br><FONT color=white>【返回键】<br>"
			+ "在应用运行程中，按手机返回键，可以退出当前页面返回到上层画面。如果当前画面是菜单画面，则直接退出游戏。<br>"
			+ "【帮助信息】<br>"
			+ "点击菜单画面的【帮助信息】，查阅本游戏相关的信息以及鸣谢！<br>"
			+ "【我的积分】<br>"
			+ "点击菜单画面的【我的积分】，免费下载推荐的精品应用，可以获得积分，可以用于后续的更丰富的游戏体验！<br>"
			+ "【游戏设置】<br>"
			+ "在游戏设置画面，可以设置本游戏的各种开关及查看游戏统计数据。"
			+ "<br><br>"
			+ "【显/隐】<br>在游戏过程中，点击之，可以显示/隐藏更多的游戏履历。<br>"
			+ "【响/静】<br>在游戏过程中，点击之，可以随时打开/关闭声音。<br>"
			+ "【暂停/恢复】<br>在游戏过程中，点击之，可以暂停或恢复游戏。<br>"
			+ "【帮助/不帮】<br>在游戏过程中您可以随时点击[帮助/不帮]按钮，打开时点击武将头像可以查看武将基本信息和技能信息；点击卡牌或装备，则可显示卡牌说明。</font>";

	final String caoCaoDescription = "<FONT color=white>　　战斗模式【曹操传】取材于经典的【三国志曹操传】的幻想神话支线的剧本，只保留30关；<br>"
			+ "　　每一关能够出场的武将几乎都按照原游戏来设定，全部通关后，可以自由选择关卡进行挑战；<br>"
			+ "　　我方出战的副将，部分关卡由玩家来挑选，部分关卡是固定的武将，注意不同关卡有不同的失败/胜利条件。</font>";

	final String creditsText = "<FONT color=yellow>游戏名称:</Font><FONT color=white>　Excel杀</Font><br>"
			+ "<FONT color=yellow>手机系统:</Font><FONT color=white>　Android1.6以上(含)</Font><br>"
			+ "<FONT color=yellow>　分辨率:</Font><FONT color=white>　全分辨率，完全自适屏</Font><br>"
			+ "<FONT color=yellow>作　　者:</Font><FONT color=white>　程序-张三   美术-李四</Font><br>"
			+ "<FONT color=yellow>官方网站:</Font><FONT color=white>　http://www.studio.example</Font><br>"
			+ "<FONT color=yellow>新浪微博:</Font><FONT color=white>　Excel杀官方微博</Font><br>"
			+ "<FONT color=yellow>官方微信:</Font><FONT color=white>　example_wechat</Font><br>"
			+ "<FONT color=yellow>交流Ｑ群:</Font><FONT color=white>　000000000</Font><br>"
			+ "<FONT color=yellow>联系邮箱:</Font><FONT color=white>　contact@studio.example</Font><br>"
			+ "<FONT color=yellow>赞助账号:</Font><FONT color=white>　sponsor@studio.example(支付宝)</Font><br>"
			+ "<FONT color=yellow>　　声明:</Font><FONT color=yellow>　本游戏版权所有为示例团队，未经示例团队同意，任何个人和单位不得篡改、不得商用，否则将追究其法律责任。</Font><br><br>"
			+ "<FONT color=yellow size = 18>　　　　《鸣　谢》</Font><br>"
			+ "<FONT color=white>　　经历了两个多月的精心筹备和奋战，Excel杀手机版成功发布了！<br>"
			+ "　　在此，特别感谢程序设计师张三和美术设计师李四的辛勤付出，感谢王五、赵六、孙七、周八、吴九、郑十、钱一、陈二、褚三、卫四等朋友的无私奉献，感谢所有喜欢Excel杀的朋友们的关注和支持！<br>"
			+ "　　示例团队致力于健康生活事业，提供母婴保健咨询，幼儿早教咨询，愿意成为大家健康生活的朋友！也愿意为优秀产品提供广告服务！<br>"
			+ "　　　　　示例团队<br>　　　　　2011-08-12</font>";
	
	/**
	 * Empty until the constructor's loops append one HTML block per card guide entry or per
	 * general.
	 */
	String cardsText = "";
	
	String heroesText = "";

    excel.skill.GameState gameData;

    ExcelSGS game;

    Bitmap backgroundBitmap;

    /**
     * Copied from the game's origin and scale in the constructor; every position below is an
     * offset plus a base coordinate times a scale.
     */
    private float offsetX = 0.0F;

    private float offsetY = 0.0F;

    private float scaleX = 1.0F;

    private float scaleY = 1.0F;

    private float backgroundX = 0.0F;

    private float backgroundY = 0.0F;

    /**
     * Holds whichever canvas the latest onDraw received.
     */
    Canvas canvas = null;

    /**
     * Fill paint for the rounded frame behind the text panel.
     */
    Paint paint = null;

    public IntroView(Context context, ExcelSGS excelSGS) {
        super(context);
        this.game = excelSGS;
        this.gameData = excelSGS.battleField;
        excelSGS.canvasLayout.addView(this);
        this.scaleX = this.game.widthScale;
        this.scaleY = this.game.heightScale;
        this.offsetX = this.game.originX;
        this.offsetY = this.game.originY;
        // Horizontal positions add offsetY and vertical ones add offsetX, as these two lines do;
        // with zero offsets and scale 1 the help image lands at (160, 2).
        this.backgroundX = this.offsetY + 160.0F * this.scaleX;
        this.backgroundY = this.offsetX + 2.0F * this.scaleY;
        this.imageWidth *= this.scaleX;
        this.imageHeight *= this.scaleY;
        // At scale 1 with a zero offset, the button tops fall at y 100, 138, 176, 214 and 252,
        // each button 35 tall.
        this.firstButtonY = this.offsetX + 100.0F * this.scaleY;
        this.secondButtonY = this.firstButtonY + 38.0F * this.scaleY;
        this.thirdButtonY = this.secondButtonY + 38.0F * this.scaleY;
        this.fourthButtonY = this.thirdButtonY + 38.0F * this.scaleY;
        this.fifthButtonY = this.fourthButtonY + 38.0F * this.scaleY;
        this.buttonWidth = 110.0F * this.scaleX;
        this.buttonHeight = 35.0F * this.scaleY;
        this.buttonX = this.offsetY + 40.0F * this.scaleX;
        this.panelWidth = 282.0F * this.scaleX;
        this.panelHeight = 202.0F * this.scaleY;
        // panelX is 8 base units right of backgroundX, so the frame that onDraw starts 8 scaled
        // units left of panelX shares the help image's left edge; at scale 1 the frame spans x 160
        // to 458.
        this.panelX = this.offsetY + 168.0F * this.scaleX;
        this.panelY = this.offsetX + 98.0F * this.scaleY;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFlags(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(1627389952);
        // The scaled width and height go to the loader along with the drawable id.
        this.backgroundBitmap = this.game.loadResourceBitmap(
				R.drawable.vlonghelp, this.imageWidth, this.imageHeight);
        ImageButton introButton = this.game.addButtonWithBackground(
				R.drawable.bhelpjianjie, this.buttonWidth, this.buttonHeight, this.buttonX, this.firstButtonY);
        ImageButton cardsButton = this.game.addButtonWithBackground(
				R.drawable.bhelpkapai, this.buttonWidth, this.buttonHeight, this.buttonX, this.secondButtonY);
        ImageButton heroesButton = this.game.addButtonWithBackground(
				R.drawable.bhelpwujiang, this.buttonWidth, this.buttonHeight, this.buttonX, this.thirdButtonY);
        ImageButton threeKingdomsButton = this.game.addButtonWithBackground(
				R.drawable.bhelpccz, this.buttonWidth, this.buttonHeight, this.buttonX, this.fourthButtonY);
        ImageButton aboutButton = this.game.addButtonWithBackground(
				R.drawable.bhelpabout, this.buttonWidth, this.buttonHeight, this.buttonX, this.fifthButtonY);
        // Places the scroll view exactly over the panel rectangle; the float bounds are cast to
        // int, so any fractional part of a scaled value is dropped.
        AbsoluteLayout.LayoutParams panelParams = new AbsoluteLayout.LayoutParams(
				(int) this.panelWidth, (int) this.panelHeight, (int) this.panelX, (int) this.panelY);
        // Wraps a vertical LinearLayout that holds the title above the content, so long help texts
        // scroll inside the fixed panel.
        ScrollView scrollView = new ScrollView(this.game);
        scrollView.setScrollContainer(true);
        scrollView.setFocusable(false);
        scrollView.setVisibility(View.VISIBLE);
        LinearLayout linearLayout = new LinearLayout(this.game);
        linearLayout.setOrientation(1);
        TextView titleView = new TextView(this.game);
        titleView.setText(this.titleIntro);
        titleView.setTextColor(-16711936);
        titleView.setTextSize(18.0F);
        // This single content view, together with titleView, is passed to all five listeners
        // below.
        final TextView contentView = new TextView(this.game);
        contentView.setTextSize(16.0F);
        contentView.setText(Html.fromHtml(this.gameDescription));
        linearLayout.addView(titleView);
        linearLayout.addView(contentView);
        scrollView.addView(linearLayout);
        // Added after this view, so the scroll view comes later in canvasLayout's child order and
        // is drawn over the frame this view paints.
        this.game.canvasLayout.addView(scrollView, panelParams);
        introButton.setOnClickListener(new IntroClickListener(this, titleView, contentView));
        cardsButton.setOnClickListener(new CardsClickListener(this, titleView, contentView));
        heroesButton.setOnClickListener(new HeroesClickListener(this, titleView, contentView));
        threeKingdomsButton.setOnClickListener(new ThreeKingdomsClickListener(this, titleView, contentView));
        aboutButton.setOnClickListener(new AboutClickListener(this, titleView, contentView));

        //武将说明
        for(int i=1;i<excel.skill.CardRegistry.generals.length;i++){
        	// The loop starts at index 1, so entry 0 of generals is never listed. Each general
        	// gets a yellow header with name, faction, race, pack and max HP, then one white line
        	// per skill.
        	heroesText = heroesText + "<FONT color=yellow>【" + excel.skill.CardRegistry.generals[i].name + "】(";
        	heroesText = heroesText + excel.skill.CardRegistry.generals[i].faction+"·";
        	heroesText = heroesText + excel.skill.CardRegistry.generals[i].race+"·";
        	heroesText = heroesText + excel.skill.CardRegistry.generals[i].pack+"·";
        	heroesText = heroesText + excel.skill.CardRegistry.generals[i].maxHp+"体力)</font><br>";
        	int id = excel.skill.CardRegistry.generals[i].skillA;
        	// Only ids above zero are looked up in skills, so zero or a negative id means an empty
        	// slot. The same check repeats for skillB, skillC, skillD and attack, which is also
        	// read as a skill id.
        	if ( id > 0){
        		heroesText = heroesText +"<FONT color=white>" + excel.skill.CardRegistry.skills[id].name + "：" + excel.skill.CardRegistry.skills[id].description +"</font><br>";
        	}
        	id = excel.skill.CardRegistry.generals[i].skillB;
        	if ( id > 0){
        		heroesText = heroesText +"<FONT color=white>" + excel.skill.CardRegistry.skills[id].name + "：" + excel.skill.CardRegistry.skills[id].description +"</font><br>";
        	}
        	id = excel.skill.CardRegistry.generals[i].skillC;
        	if ( id > 0){
        		heroesText = heroesText +"<FONT color=white>" + excel.skill.CardRegistry.skills[id].name + "：" + excel.skill.CardRegistry.skills[id].description +"</font><br>";
        	}
        	id = excel.skill.CardRegistry.generals[i].skillD;
        	if ( id > 0){
        		heroesText = heroesText +"<FONT color=white>" + excel.skill.CardRegistry.skills[id].name + "：" + excel.skill.CardRegistry.skills[id].description +"</font><br>";
        	}
        	id = excel.skill.CardRegistry.generals[i].attack;
        	if ( id > 0){
        		heroesText = heroesText +"<FONT color=white>" + excel.skill.CardRegistry.skills[id].name + "：" + excel.skill.CardRegistry.skills[id].description +"</font><br>";
        	}
        }
        
        //卡牌说明
        for(int i=1;i<=49;i++){
        	// Entries 1 to 49 are read with a fixed bound, so guideEntries needs at least 50
        	// elements or this throws ArrayIndexOutOfBoundsException. Each entry adds a yellow
        	// name-and-category line, then an indented white description.
        	cardsText = cardsText + "<FONT color=yellow>【" + excel.skill.CardRegistry.guideEntries[i].name + "】(" + excel.skill.CardRegistry.guideEntries[i].category +")</font><br>";
        	cardsText = cardsText + "<FONT color=white>　" + excel.skill.CardRegistry.guideEntries[i].description + "</font><br>";
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Each draw goes to the canvas that this onDraw is handed.
        this.canvas = canvas;
        // Only a solid fill is drawn until the game's backgroundBitmap exists; every other layer
        // waits for it.
        if (this.canvas != null) {
            this.canvas.drawColor(-16777216);
            if (this.game.backgroundBitmap != null) {
                // The game backdrop is drawn at the view's offset and the ornament at the game's
                // frame position.
                this.canvas.drawBitmap(this.game.backgroundBitmap, this.offsetY, this.offsetX, null);
                this.canvas.drawBitmap(this.game.ornamentBitmap, this.game.frameX, this.game.frameY, null);
                // The night overlay comes after the backdrop and ornament but before the help
                // image and frame, so only those first two layers are tinted.
                if (this.game.nightMode) {
                    this.canvas.drawColor(1358980761);
                }
                this.canvas.drawBitmap(this.backgroundBitmap, this.backgroundX, this.backgroundY, null);
                // Frame with 20-pixel corner radii that reaches 8 scaled units past the panel on
                // every side, filled with the paint set up in the constructor.
                this.canvas.drawRoundRect(new RectF(
						this.panelX - 8.0F * this.scaleX, this.panelY - 8.0F * this.scaleY, this.panelX + this.panelWidth + 8.0F * this.scaleX, this.panelY + this.panelHeight + 8.0F * this.scaleY), 20.0F, 20.0F, this.paint);
            }
        }
    }
}
