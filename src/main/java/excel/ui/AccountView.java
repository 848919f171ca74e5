/*
 * Builds and drives the account screen. The constructor scales a fixed base layout by the host's
 * width and height scale, creates paints, pre-renders button and panel bitmaps, adds buttons, text
 * fields and a scroll area to the host's canvasLayout, and then attaches click listeners. pageType
 * (0 intro, 1 register/sign/login/reset forms, 2 personal stats, 3 leaderboard, 4 VIP info)
 * decides which children refreshView shows and what it draws, and formMode does the same for the
 * form page through setMode. Both of those methods finish by redrawing the title strip in
 * refreshPanelImage. Statistics, leaderboard grids and account fields are read from host, and
 * drawStats writes the computed level back to host.extraRecord, while onDraw paints only the
 * backdrop beneath the child views.
 */
package excel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import excel.skill.CardRegistry;

/**
 * 数据中心界面 View。
 * <p>
 *   包含功能简介、注册登录、个人统计、排行榜、权限说明五个页面的展示和操作。
 */
public final class AccountView extends View {
    /** 主 Activity 引用 */
    ExcelSGS host;
    /**
     * Children created by the constructor: five left menu buttons, two side buttons near the
     * bottom-right screen corner, five leaderboard sub-tabs, two submit buttons that share one
     * position, and four form sub-tabs. Each stays null until the constructor adds it, so
     * refreshView and setMode can only run once construction has reached them.
     */
    ImageButton btnTabStats = null, btnTabRank = null, btnTabSign = null, btnTabLogin = null, btnTabReset = null, btnPrevPage = null, btnNextPage = null, btnSubTabExp = null, btnSubTabWin = null, btnSubTabLoyal = null, btnSubTabInner = null, btnSubTabOpp = null, btnSubmitRegister = null, btnSubmitSign = null, btnSubTabRegister = null, btnSubTabSign = null, btnSubTabLogin = null, btnSubTabChangePwd = null;
    /**
     * Scroll area placed between the title strip and the bottom strip; it holds scrollContent,
     * which stacks rankImage above infoText, and refreshView makes one of the two GONE so only the
     * other takes space.
     */
    ScrollView scrollContainer = null;
    LinearLayout scrollContent = null;
    TextView infoText = null;
    /**
     * bgImage shows either panelBackground or statsBackground; rankImage holds the leaderboard
     * table inside the scroll area; panelImage is the title strip redrawn by refreshPanelImage;
     * contentImage is the single bottom row showing the welcome line, the player's own score or
     * the VIP note.
     */
    ImageView bgImage = null, rankImage = null, panelImage = null, contentImage = null;
    /**
     * Form inputs; setMode fills, clears, enables and disables them for each mode, and
     * showConfirmDialog reads their trimmed text.
     */
    EditText userNameInput = null, passwordInput = null;
    /**
     * Fixed labels for the two inputs plus hintText, whose text setMode replaces on every mode
     * change.
     */
    TextView userNameLabel = null, passwordLabel = null, hintText = null;
    /** 右侧内容面板背景位图 */
    Bitmap panelBackground, statsBackground;

    /**
     * Current page: 0 intro, 1 forms, 2 stats, 3 leaderboard, 4 VIP info. A value outside 0 to 4
     * matches no branch in refreshView, so visibility is left as it was, and refreshPanelImage
     * leaves the title blank for 2 and for any unlisted value.
     */
    public int pageType = 0;
    /**
     * Leaderboard tab from 1 to 5, in the order of btnSubTabExp, Win, Loyal, Inner and Opp.
     * rankTab - 1 is the row read from host.jingyanGrid and host.usernameGrid, and the same value
     * picks host.jingyan, zhuWin, zhongWin, neiWin or fanWin as the player's own score.
     */
    public int rankTab = 0;
    /** 当前注册/登录模式 (1=注册, 2=签到, 3=登录, 4=重置密码) */
    public int formMode = 0;
    /**
     * True when host.lastUsername was non-empty at construction. It is set only there, and it
     * decides whether setFormVisibility ever shows the register tab or the sign tab, which occupy
     * the same spot.
     */
    boolean hasUsername = false;
    /**
     * Heading of the middle column in the leaderboard title strip; the constructor sets it to the
     * first tab's name.
     */
    String rankTitle = "";

    // 运行时缩放
    final float basePanelWidth = 346.0F;
    /**
     * The two base sizes are multiplied by scaleX and scaleY in the constructor to give panelWidth
     * and panelHeight, the size menuBitmap is loaded at.
     */
    final float basePanelHeight = 125.0F;
    /**
     * Copied from host in the constructor. Throughout this class horizontal positions are offset
     * by originY and vertical positions by originX.
     */
    float originX = 0.0F, originY = 0.0F;
    /**
     * scaleMin is used only for the two side buttons, so both their dimensions grow by the same
     * factor and they keep their shape on any screen ratio.
     */
    float scaleX = 1.0F, scaleY = 1.0F, scaleMin = 1.0F;
    /**
     * drawX and drawY are where drawBackground places menuBitmap; panelWidth and panelHeight start
     * at the unscaled base size until the constructor overwrites them.
     */
    float drawX = 0.0F, drawY = 0.0F, panelWidth = basePanelWidth, panelHeight = basePanelHeight;

    // === 布局参数 ===
    float lineHeight = 0.0F, textTop = 0.0F, labelX = 0.0F, valueX = 0.0F, rightLabelX = 0.0F, rightValueX = 0.0F;
    /**
     * These layout values, like the rest of this block, stay zero until the constructor derives
     * them as base units times scaleX or scaleY. statsX and bgY position bgImage, and statsWidth
     * by statsHeight is the size of both panel cards that bgImage alternates between.
     */
    float statsWidth = 0.0F, statsHeight = 0.0F, statsX = 0.0F, bgY = 0.0F;
    /**
     * Vertical positions of the five left menu buttons, each 38 base units below the previous one.
     */
    float menuY1 = 0.0F, menuY2 = 0.0F, menuY3 = 0.0F, menuY4 = 0.0F, menuY5 = 0.0F;
    /**
     * Horizontal positions of the five leaderboard sub-tabs, 58 base units apart, all placed at
     * the same subTabY.
     */
    float subTabTop1 = 0.0F, subTabTop2 = 0.0F, subTabTop3 = 0.0F, subTabTop4 = 0.0F, subTabTop5 = 0.0F;
    /**
     * The form sub-tabs stack in one column at formColumnX; formButtonY1 equals formTopY and the
     * next two are 45 base units further down each.
     */
    float formColumnX = 0.0F, formButtonWidth = 0.0F, formTopY = 0.0F, formButtonY2 = 0.0F, formButtonY3 = 0.0F, formButtonY1 = 0.0F;
    float menuButtonWidth = 0.0F, menuButtonHeight = 0.0F, menuButtonX = 0.0F;
    float subTabY = 0.0F, subTabWidth = 0.0F, subTabHeight = 0.0F;
    /**
     * labelTopY is the top of the title strip; infoX, infoY, infoWidth and infoHeight give the
     * rectangle of the scroll area just below it.
     */
    float labelTopY = 0.0F, fieldX = 0.0F, fieldWidth = 0.0F, rowHeight2 = 0.0F, infoWidth = 0.0F, infoHeight = 0.0F, infoX = 0.0F, infoY = 0.0F;
    /**
     * infoLeft and infoBottom place the bottom strip right under the scroll area; rowSpacing, its
     * height, equals rowHeight.
     */
    float rowHeight = 0.0F, infoBottom = 0.0F, infoLeft = 0.0F, rankWidth = 0.0F, rowSpacing = 0.0F;
    /**
     * Rectangle of the user-name label; the password label below reuses its x, width and height.
     */
    float formLabelX = 0.0F, formLabelTop = 0.0F, formLabelWidth = 0.0F, formLabelHeight = 0.0F;
    /**
     * fieldX2/fieldTop2 place the user-name input; the password input (field3) starts directly
     * beneath it at the same x and height but is narrower.
     */
    float fieldX2 = 0.0F, fieldTop2 = 0.0F, fieldWidth2 = 0.0F, fieldHeight2 = 0.0F;
    float label2X = 0.0F, label2Y = 0.0F, label2Width = 0.0F, label2Height = 0.0F;
    float field3X = 0.0F, field3Y = 0.0F, field3Width = 0.0F, field3Height = 0.0F;
    /**
     * label5X/label5Y position hintText, while hintX/hintY position the two submit buttons rather
     * than the hint.
     */
    float label5X = 0.0F, label5Y = 0.0F, hintWidth = 0.0F, hintHeight = 0.0F, hintX = 0.0F, hintY = 0.0F;
    /**
     * Size shared by the confirm and signed-in button bitmaps and the two submit buttons.
     */
    float okButtonWidth = 0.0F, okButtonHeight = 0.0F;

    // === 帮助文案 ===
    String rulesText = "*、请勿限制E杀权限，请勿篡改E杀！！\r\n1、同步数据：将本地数据与服务器数据同步，让数据最新，永不丢失！\r\n2、设备签到：将本地数据上传给服务器，保存游戏数据，永不丢失！\r\n3、用户注册：注册一个响亮的名字，永久保存您的游戏数据！\r\n4、用户登录：登录数据中心，下载服务器的统计数据，继续征战！\r\n5、重置密码：忘记密码了？重置一个，别再忘记^_^！\r\n6、排行榜：看看咱的成绩排在第几位吧！\r\n",
            vipInfoNone = "<FONT color=red>【VIP1权限】(未达成)</Font><br><FONT color=black>200积分或捐助2元，即可开启所有一将、SP武将、神将等标准武将，炼狱KOF模式。</Font><br><FONT color=red>【VIP2权限】(未达成)</Font><br><FONT color=black>500积分或捐助5元，可开启新将双将、无尽炼狱KOF(需联网激活)。</Font><br><FONT color=red>【VIP3权限】(未达成)</Font><br><FONT color=black>1000积分或捐助10元，可开启特殊武将(张宝、曹昂等)。</Font><br><FONT color=red>【更高权限】</Font><br><FONT color=black>更多积分，更多精彩，您将能优先体验最新武将、功能或模式，并有机会成为SVIP，拥有最高权限！</Font><br><FONT color=red>注*:E杀是单机游戏，不强制联网，无法避免账户分享带来的不良影响，所以积分/权限是与手机设备绑定，无法与账户/用户名绑定。<br>注*:请不要限制E杀应用权限，篡改E杀数据和程序，不要轻易刷机，以免无法识别设备，无法正常激活您的权限。</Font>",
            vipInfoLevel1 = "<FONT color=red>【VIP1权限】(已拥有)</Font><br><FONT color=black>200积分或捐助2元，即可开启所有一将、SP、神将等标准武将，炼狱KOF模式。</Font><br><FONT color=red>【VIP2权限】(未达成)</Font><br><FONT color=black>500积分或捐助5元，可开启新将双将、无尽炼狱KOF(需联网激活)。</Font><br><FONT color=red>【VIP3权限】(未达成)</Font><br><FONT color=black>1000积分或捐助10元，可开启特殊武将(张宝、曹昂等)。</Font><br><FONT color=red>【更高权限】</Font><br><FONT color=black>更多积分，更多精彩，您将能优先体验最新武将、功能或模式，并有机会成为SVIP，拥有最高权限！</Font><br><FONT color=red>注*:E杀是单机游戏，不强制联网，无法避免账户分享带来的不良影响，所以积分/权限是与手机设备绑定，无法与账户/用户名绑定。<br>注*:请不要限制E杀应用权限，篡改E杀数据和程序，不要轻易刷机，以免无法识别设备，无法正常激活您的权限。</Font>",
            vipInfoLevel2 = "<FONT color=red>【VIP1权限】(已拥有)</Font><br><FONT color=black>200积分或捐助2元，即可开启所有一将、SP、神将等标准武将，炼狱KOF模式。</Font><br><FONT color=red>【VIP2权限】(已拥有)</Font><br><FONT color=black>500积分或捐助5元，可开启新将双将、无尽炼狱KOF(需联网激活)。</Font><br><FONT color=red>【VIP3权限】(未达成)</Font><br><FONT color=black>1000积分或捐助10元，可开启特殊武将(张宝、曹昂等)。</Font><br><FONT color=red>【更高权限】</Font><br><FONT color=black>更多积分，更多精彩，您将能优先体验最新武将、功能或模式，并有机会成为SVIP，拥有最高权限！</Font><br><FONT color=red>注*:E杀是单机游戏，不强制联网，无法避免账户分享带来的不良影响，所以积分/权限是与手机设备绑定，无法与账户/用户名绑定。<br>注*:请不要限制E杀应用权限，篡改E杀数据和程序，不要轻易刷机，以免无法识别设备，无法正常激活您的权限。</Font>",
            vipInfoLevel3 = "<FONT color=red>【VIP1权限】(已拥有)</Font><br><FONT color=black>200积分或捐助2元，即可开启所有一将、SP、神将等标准武将，炼狱KOF模式。</Font><br><FONT color=red>【VIP2权限】(已拥有)</Font><br><FONT color=black>500积分或捐助5元，可开启新将双将、无尽炼狱KOF(需联网激活)。</Font><br><FONT color=red>【VIP3权限】(已拥有)</Font><br><FONT color=black>1000积分或捐助10元，可开启特殊武将(张宝、曹昂等)。</Font><br><FONT color=red>【更高权限】</Font><br><FONT color=black>更多积分，更多精彩，您将能优先体验最新武将、功能或模式，并有机会成为SVIP，拥有最高权限！</Font><br><FONT color=red>注*:E杀是单机游戏，不强制联网，无法避免账户分享带来的不良影响，所以积分/权限是与手机设备绑定，无法与账户/用户名绑定。<br>注*:请不要限制E杀应用权限，篡改E杀数据和程序，不要轻易刷机，以免无法识别设备，无法正常激活您的权限。</Font>";
    /**
     * setMode writes this same text as a literal instead of reading this field, so editing only
     * this constant does not change what the user sees; the three hint constants below are in the
     * same situation.
     */
    private final String registerHint = "1、注册一个独一无二的名字，永久保存您的游戏数据，并可参与排行榜！\r\n2、可以用您的用户名和密码在其他安卓设备登录，继续征战！\r\n3、如果您已经注册过，请直接登录。";
    private final String signHint = "1、签到不需要输入用户名和密码；\r\n2、向服务器签到，获取服务器最新信息，每日一签^_^";
    private final String loginHint = "1、登录您的账户，获取服务器的统计数据，覆盖本地，继续征战！\r\n2、切换用户登录前，请记得同步数据，以免丢失！";
    private final String resetHint = "1、如果您尚未设置用户密码或忘记密码了，可以重置密码；\r\n2、输入的用户名的最后一次成功登录必须是本设备。";

    // 画笔
    Paint strokePaint = null, titlePaint = null, redCenterPaint = null,
          redLeftPaint = null, gridPaint = null, fillPaint = null,
          whitePaint = null, labelPaint = null, valuePaint = null;

    /**
     * The order of steps matters: scales and layout values are computed first, then paints,
     * because createButtonBitmap needs fillPaint and whitePaint and drawStats needs labelPaint,
     * valuePaint and lineHeight. Children are added next, refreshView draws the intro page, and
     * only then are listeners attached, so no click can reach a half-built view.
     */
    public AccountView(Context ctx, ExcelSGS host) {
        super(ctx);
        this.host = host;
        // Added to the layout before any other child, so its onDraw backdrop is painted beneath
        // every button, image and field added later.
        host.canvasLayout.addView(this);
        scaleX = host.widthScale;
        scaleY = host.heightScale;
        scaleMin = host.minScale;
        originX = host.originX;
        originY = host.originY;
        // Example: with originY 0 and scaleX 1.5, drawX is 240; drawY sits 2 scaled units below
        // originX.
        drawX = originY + 160.0F * scaleX;
        drawY = originX + 2.0F * scaleY;
        panelWidth = basePanelWidth * scaleX;
        panelHeight = basePanelHeight * scaleY;
        menuButtonWidth = 110.0F * scaleX;
        menuButtonHeight = 35.0F * scaleY;
        // Example: with originX 0 and scaleY 1.5, menuY1 is 150 and each following button is 57
        // lower, so menuY5 is 378.
        menuButtonX = originY + 40.0F * scaleX;
        menuY1 = originX + 100.0F * scaleY;
        menuY2 = menuY1 + 38.0F * scaleY;
        menuY3 = menuY2 + 38.0F * scaleY;
        menuY4 = menuY3 + 38.0F * scaleY;
        menuY5 = menuY4 + 38.0F * scaleY;
        // Example at scale 1 with zero origins: the form column is at x 420 with rows at y 120,
        // 120, 165 and 210; the first two rows are deliberately the same because only one of the
        // register and sign tabs is shown.
        formColumnX = originY + 420.0F * scaleX;
        formTopY = originX + 120.0F * scaleY;
        formButtonWidth = 45.0F * scaleX;
        formButtonY1 = formTopY;
        formButtonY2 = formButtonY1 + 45.0F * scaleY;
        formButtonY3 = formButtonY2 + 45.0F * scaleY;
        // Row pitch of the stats card: drawStats centres row n on n * lineHeight.
        lineHeight = 26.0F * scaleY;
        subTabWidth = 50.0F * scaleX;
        subTabHeight = 30.0F * scaleY;
        // Example at scaleX 1 and originY 0: the sub-tabs start at x 170, 228, 286, 344 and 402;
        // each is 50 wide, leaving an 8-unit gap.
        subTabY = originX + 285.0F * scaleY;
        subTabTop1 = originY + 170.0F * scaleX;
        subTabTop2 = subTabTop1 + 58.0F * scaleX;
        subTabTop3 = subTabTop2 + 58.0F * scaleX;
        subTabTop4 = subTabTop3 + 58.0F * scaleX;
        subTabTop5 = subTabTop4 + 58.0F * scaleX;
        // Example at scale 1 with zero origins: the title strip runs from y 85 to 113, the scroll
        // area from 113 to 253, and the bottom strip from 253 to 279.
        rowHeight = 26.0F * scaleY;
        fieldX = originY + 168.0F * scaleX;
        labelTopY = originX + 85.0F * scaleY;
        fieldWidth = 282.0F * scaleX;
        rowHeight2 = 28.0F * scaleY;
        infoWidth = fieldWidth;
        infoHeight = 140.0F * scaleY;
        infoX = fieldX;
        infoY = labelTopY + rowHeight2;
        infoLeft = infoX;
        infoBottom = infoY + infoHeight;
        rankWidth = infoWidth;
        rowSpacing = rowHeight;
        // statsWidth works out to 322 scaled units and statsHeight to 28 + 140 + 26 + 50 = 244
        // scaled units, enough to hold the three framed bands plus margin.
        statsX = originY + 152.0F * scaleX;
        bgY = originX + 75.0F * scaleY;
        statsWidth = infoWidth + 40.0F * scaleX;
        statsHeight = rowHeight2 + infoHeight + rowSpacing + 50.0F * scaleY;
        // Text columns of the stats card, measured from the card's own left edge: at scaleX 1,
        // labelX is 5, valueX 79, rightLabelX 165 and rightValueX 239.
        textTop = 0.0F;
        labelX = 5.0F * scaleX;
        valueX = labelX + 74.0F * scaleX;
        rightLabelX = labelX + 160.0F * scaleX;
        rightValueX = rightLabelX + 74.0F * scaleX;
        formLabelX = originY + 160.0F * scaleX;
        formLabelTop = originX + 115.0F * scaleY;
        formLabelWidth = 110.0F * scaleX;
        formLabelHeight = 30.0F * scaleY;
        // The user-name input starts 50 scaled units right of its label and sits 5 units higher
        // than it.
        fieldX2 = originY + 210.0F * scaleX;
        fieldTop2 = originX + 110.0F * scaleY;
        fieldWidth2 = 196.0F * scaleX;
        fieldHeight2 = 40.0F * scaleY;
        field3X = fieldX2;
        field3Y = fieldTop2 + fieldHeight2;
        field3Width = 90.0F * scaleX;
        field3Height = fieldHeight2;
        label2X = formLabelX;
        // The password label is nudged 3 scaled units below the top of the password input to line
        // up with its text.
        label2Y = field3Y + 3.0F * scaleY;
        label2Width = formLabelWidth;
        label2Height = formLabelHeight;
        label5X = formLabelX;
        // hintText sits 10 scaled units below the bottom of the password label.
        label5Y = field3Y + formLabelHeight + 10.0F * scaleY;
        hintWidth = 260.0F * scaleX;
        hintHeight = 100.0F * scaleY;
        // The submit buttons sit to the right of hintText, sharing this one position.
        hintX = originY + 325.0F * scaleX;
        hintY = originX + 152.0F * scaleY;
        okButtonWidth = 60.0F * scaleX;
        okButtonHeight = 35.0F * scaleY;
        // Loaded at the scaled panel size so drawBackground can blit it without further scaling.
        menuBitmap = host.loadResourceBitmap(R.drawable.vlongdc, panelWidth, panelHeight);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        // setFlags replaces the whole flag set with anti-aliasing only, so it keeps the setting
        // made just above and clears any other flag; the remaining paints follow the same pattern.
        strokePaint.setFlags(1);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setColor(-16711936);
        titlePaint = new Paint();
        titlePaint.setColor(-16776961);
        titlePaint.setAntiAlias(true);
        titlePaint.setFlags(1);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setFakeBoldText(false);
        // Title and red text sizes scale with scaleY, while labelPaint and valuePaint below scale
        // with scaleX.
        titlePaint.setTextSize(18.0F * scaleY);
        redCenterPaint = new Paint();
        redCenterPaint.setColor(-65536);
        redCenterPaint.setAntiAlias(true);
        redCenterPaint.setFlags(1);
        redCenterPaint.setTextAlign(Paint.Align.CENTER);
        redCenterPaint.setFakeBoldText(false);
        redCenterPaint.setTextSize(18.0F * scaleY);
        redLeftPaint = new Paint();
        redLeftPaint.setColor(-65536);
        redLeftPaint.setAntiAlias(true);
        redLeftPaint.setFlags(1);
        redLeftPaint.setTextAlign(Paint.Align.LEFT);
        redLeftPaint.setFakeBoldText(false);
        redLeftPaint.setTextSize(18.0F * scaleY);
        // One-pixel outline paint for the leaderboard grid lines.
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setFlags(1);
        gridPaint.setStrokeWidth(1.0F);
        gridPaint.setStyle(Style.STROKE);
        gridPaint.setColor(-6750208);
        // Shared fill paint; createButtonBitmap changes its colour on each call, so its colour at
        // any moment is whatever the last button drawn left it.
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setFlags(1);
        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(-65536);
        // Centre-aligned paint used for the labels inside generated button bitmaps.
        whitePaint = new Paint();
        whitePaint.setColor(-1);
        whitePaint.setAntiAlias(true);
        whitePaint.setFlags(1);
        whitePaint.setTextAlign(Paint.Align.CENTER);
        whitePaint.setFakeBoldText(false);
        whitePaint.setTextSize(14.0F * scaleY);
        // Left-aligned paints for the stats card, so the x passed to drawCenteredText is the left
        // edge of the text, not its centre.
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setFlags(1);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextSize(17.0F * scaleX);
        labelPaint.setColor(-16777216);
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setFlags(1);
        valuePaint.setTextAlign(Paint.Align.LEFT);
        valuePaint.setTextSize(17.0F * scaleX);
        valuePaint.setColor(-6750208);
        // Sized to the stats card so panelBackground and statsBackground fill it exactly when
        // swapped.
        bgImage = host.addImageView(statsWidth, statsHeight, statsX, bgY);
        // Every toggleable button gets an active and an inactive bitmap built once here; switching
        // state later only swaps references, with no redrawing.
        expTabActive = createButtonBitmap("经验榜", true, subTabWidth, subTabHeight);
        expTabInactive = createButtonBitmap("经验榜", false, subTabWidth, subTabHeight);
        winTabActive = createButtonBitmap("主胜数", true, subTabWidth, subTabHeight);
        winTabInactive = createButtonBitmap("主胜数", false, subTabWidth, subTabHeight);
        loyalTabActive = createButtonBitmap("忠胜数", true, subTabWidth, subTabHeight);
        loyalTabInactive = createButtonBitmap("忠胜数", false, subTabWidth, subTabHeight);
        innerTabActive = createButtonBitmap("内胜数", true, subTabWidth, subTabHeight);
        innerTabInactive = createButtonBitmap("内胜数", false, subTabWidth, subTabHeight);
        oppTabActive = createButtonBitmap("反胜数", true, subTabWidth, subTabHeight);
        oppTabInactive = createButtonBitmap("反胜数", false, subTabWidth, subTabHeight);
        confirmActive = createButtonBitmap("确认", true, okButtonWidth, okButtonHeight);
        confirmInactive = createButtonBitmap("确认", false, okButtonWidth, okButtonHeight);
        // The signed-in image is built with the inactive look, making the submit spot appear
        // disabled after sign-in.
        signedImage = createButtonBitmap("已签到", false, okButtonWidth, okButtonHeight);
        registerActive = createButtonBitmap("注册", true, formButtonWidth, subTabHeight);
        registerInactive = createButtonBitmap("注册", false, formButtonWidth, subTabHeight);
        signActive = createButtonBitmap("签到", true, formButtonWidth, subTabHeight);
        signInactive = createButtonBitmap("签到", false, formButtonWidth, subTabHeight);
        loginActive = createButtonBitmap("登录", true, formButtonWidth, subTabHeight);
        loginInactive = createButtonBitmap("登录", false, formButtonWidth, subTabHeight);
        changePwdActive = createButtonBitmap("改密", true, formButtonWidth, subTabHeight);
        changePwdInactive = createButtonBitmap("改密", false, formButtonWidth, subTabHeight);
        float cardWidth = statsWidth;
        // Frame card for the intro, form, leaderboard and VIP pages: three outlined rounded bands
        // sized to the title row, the scroll area and the bottom row, starting 5 scaled units from
        // the top. At scaleY 1 the bands span y 5–33, 33–173 and 173–199 of the 244-high card.
        Bitmap heroCard = Bitmap.createBitmap((int) cardWidth, (int) statsHeight, Config.ARGB_8888);
        Canvas heroCanvas = new Canvas(heroCard);
        float heroCenterY = 5.0F * scaleY;
        heroCanvas.drawRoundRect(new RectF(10.0F, heroCenterY, cardWidth - 10.0F, heroCenterY + rowHeight2), 20.0F, 20.0F, strokePaint);
        heroCanvas.drawRoundRect(new RectF(0.0F, heroCenterY + rowHeight2, cardWidth - 2.0F, heroCenterY + rowHeight2 + infoHeight), 20.0F, 20.0F, strokePaint);
        heroCanvas.drawRoundRect(new RectF(10.0F, heroCenterY + rowHeight2 + infoHeight, cardWidth - 10.0F, heroCenterY + rowHeight2 + infoHeight + rowSpacing), 20.0F, 20.0F, strokePaint);
        heroCanvas.save(31);
        panelBackground = heroCard;
        // Renders statsBackground once now so it already exists when the stats page or
        // shareStatsScreenshot first uses it.
        drawStats();
        // Five left menu buttons with image backgrounds, stacked at menuY1 to menuY5.
        btnTabStats = host.addButtonWithBackground(R.drawable.bdcreglogin, menuButtonWidth, menuButtonHeight, menuButtonX, menuY1);
        btnTabRank = host.addButtonWithBackground(R.drawable.bdcmydata, menuButtonWidth, menuButtonHeight, menuButtonX, menuY2);
        btnTabSign = host.addButtonWithBackground(R.drawable.bdcphb, menuButtonWidth, menuButtonHeight, menuButtonX, menuY3);
        btnTabLogin = host.addButtonWithBackground(R.drawable.bdcmypower, menuButtonWidth, menuButtonHeight, menuButtonX, menuY4);
        btnTabReset = host.addButtonWithBackground(R.drawable.bdcinfo, menuButtonWidth, menuButtonHeight, menuButtonX, menuY5);
        // Side buttons are positioned from the screen's bottom-right corner rather than from the
        // origin. Example at screenHeight 720 and scaleMin 1: height is about 50.43, the lower
        // button's top is about 644.35, and the upper one sits a button height plus 5 above it, at
        // about 588.91.
        float sideButtonWidth = 33.913044F * scaleMin;
        float sideButtonHeight = 50.434784F * scaleMin;
        float sideButtonX = host.screenWidth - sideButtonWidth - 10.0F * scaleMin;
        float heroHeight = host.screenHeight - 1.5F * sideButtonHeight;
        float btnY = heroHeight - sideButtonHeight - 5.0F * scaleMin;
        btnPrevPage = host.addButtonWithBackground(R.drawable.bdcupdate, sideButtonWidth, sideButtonHeight, sideButtonX, btnY);
        btnNextPage = host.addButtonWithBackground(R.drawable.bcamera, sideButtonWidth, sideButtonHeight, sideButtonX, heroHeight);
        // The sub-tabs get their images only in refreshView's leaderboard branch, which first sets
        // all five inactive and then the selected one active.
        btnSubTabExp = host.addButton(subTabWidth, subTabHeight, subTabTop1, subTabY);
        btnSubTabWin = host.addButton(subTabWidth, subTabHeight, subTabTop2, subTabY);
        btnSubTabLoyal = host.addButton(subTabWidth, subTabHeight, subTabTop3, subTabY);
        btnSubTabInner = host.addButton(subTabWidth, subTabHeight, subTabTop4, subTabY);
        btnSubTabOpp = host.addButton(subTabWidth, subTabHeight, subTabTop5, subTabY);
        // Register and sign tabs share formTopY; the visibility rule below and in
        // setFormVisibility ensures only one of them can ever be visible.
        btnSubTabRegister = host.addButton(formButtonWidth, subTabHeight, formColumnX, formTopY);
        btnSubTabSign = host.addButton(formButtonWidth, subTabHeight, formColumnX, formButtonY1);
        btnSubTabLogin = host.addButton(formButtonWidth, subTabHeight, formColumnX, formButtonY2);
        btnSubTabChangePwd = host.addButton(formButtonWidth, subTabHeight, formColumnX, formButtonY3);
        // Initial toggle images match the register mode; setMode redraws all four whenever the
        // mode changes.
        setToggleImage(btnSubTabRegister, true, registerActive, registerInactive);
        setToggleImage(btnSubTabSign, false, signActive, signInactive);
        setToggleImage(btnSubTabLogin, false, loginActive, loginInactive);
        setToggleImage(btnSubTabChangePwd, false, changePwdActive, changePwdInactive);
        // Both submit buttons occupy the same rectangle and keep fixed images, confirm and
        // signed-in; setMode makes at most one of them visible.
        btnSubmitRegister = host.addButton(okButtonWidth, okButtonHeight, hintX, hintY);
        btnSubmitSign = host.addButton(okButtonWidth, okButtonHeight, hintX, hintY);
        btnSubmitRegister.setImageBitmap(confirmActive);
        btnSubmitSign.setImageBitmap(signedImage);
        // Title strip directly above the scroll area; contentImage is the bottom strip right below
        // it.
        panelImage = host.addImageView(fieldWidth, rowHeight2, fieldX, labelTopY);
        contentImage = host.addImageView(rankWidth, rowSpacing, infoLeft, infoBottom);
        userNameLabel = host.addTextView(Color.RED, formLabelWidth, formLabelHeight, formLabelX, formLabelTop);
        userNameInput = host.addEditText(fieldWidth2, fieldHeight2, fieldX2, fieldTop2);
        passwordLabel = host.addTextView(Color.RED, label2Width, label2Height, label2X, label2Y);
        passwordInput = host.addEditText(field3Width, field3Height, field3X, field3Y);
        // hintText uses the hint size but the label5 position, below the password label.
        hintText = host.addTextView(Color.BLUE, hintWidth, hintHeight, label5X, label5Y);
        userNameLabel.setText("用户名:");
        passwordLabel.setText("密码:");
        // With no saved user name the sign tab is hidden; otherwise the register tab is hidden and
        // hasUsername is set, and setFormVisibility respects this choice from then on.
        if (host.lastUsername.equals("")) {
            btnSubTabSign.setVisibility(4);
        } else {
            btnSubTabRegister.setVisibility(4);
            hasUsername = true;
        }

        // Layout params give the scroll area exactly the info rectangle, between the title strip
        // and the bottom strip.
        AbsoluteLayout.LayoutParams rankTextParams = new AbsoluteLayout.LayoutParams((int) infoWidth, (int) infoHeight, (int) infoX, (int) infoY);
        infoText = new TextView(host);
        // TextView.setTextSize(float) takes scaled pixels, so this text size follows the system
        // font scale rather than scaleY.
        infoText.setTextSize(18.0F);
        infoText.setTextColor(Color.RED);
        infoText.setGravity(Gravity.LEFT);
        infoText.setText(rulesText);
        // The container is made non-focusable so it does not take focus from the form inputs.
        scrollContainer = new ScrollView(host);
        scrollContainer.setScrollContainer(true);
        scrollContainer.setFocusable(false);
        scrollContainer.setVisibility(0);
        scrollContent = new LinearLayout(host);
        // Vertical orientation stacks rankImage above infoText, and refreshView hides one of them
        // with GONE so the other starts at the top.
        scrollContent.setOrientation(1);
        rankImage = new ImageView(host);
        rankImage.setAdjustViewBounds(true);
        scrollContent.addView(rankImage);
        scrollContent.addView(infoText);
        scrollContainer.addView(scrollContent);
        host.canvasLayout.addView(scrollContainer, rankTextParams);
        // Starts on the intro page with the first leaderboard tab preselected, so opening the
        // leaderboard later shows a valid tab.
        pageType = 0;
        rankTab = 1;
        rankTitle = "经验榜";
        refreshView();
        // Listeners hold this view and are attached only after the first refreshView; note that
        // btnSubmitRegister's listener serves every form mode, and btnSubmitSign gets none here.
        btnSubmitRegister.setOnClickListener(new ModeClickListener(this));
        btnTabStats.setOnClickListener(new StatsTabClickListener(this));
        btnTabSign.setOnClickListener(new SignTabClickListener(this));
        btnPrevPage.setOnClickListener(new SyncClickListener(this));
        btnTabRank.setOnClickListener(new RankTabClickListener(this));
        btnTabLogin.setOnClickListener(new LoginTabClickListener(this));
        btnTabReset.setOnClickListener(new ResetTabClickListener(this));
        btnNextPage.setOnClickListener(new NextPageClickListener(this));
        btnSubTabExp.setOnClickListener(new SubTabExpClickListener(this));
        btnSubTabWin.setOnClickListener(new SubTabWinClickListener(this));
        btnSubTabLoyal.setOnClickListener(new SubTabLoyalClickListener(this));
        btnSubTabInner.setOnClickListener(new SubTabInnerClickListener(this));
        btnSubTabOpp.setOnClickListener(new SubTabOppClickListener(this));
        btnSubTabRegister.setOnClickListener(new RegisterTabClickListener(this));
        btnSubTabSign.setOnClickListener(new SignSubTabClickListener(this));
        btnSubTabLogin.setOnClickListener(new LoginSubTabClickListener(this));
        btnSubTabChangePwd.setOnClickListener(new ChangePwdSubTabClickListener(this));
        // Reminds a player who has a saved name but no stored password to reset it.
        if (!host.lastUsername.equals("") && host.maskedPassword.equals("")) {
            host.showToast(new StringBuilder(String.valueOf(host.lastUsername)).append("您好，您尚未设置密码，请进入[注册登录]页面进行密码重置，谢谢").toString());
        }
    }

    /**
     * Draws three stacked rounded rectangles: a full-size border, a white inset shifted down by 1
     * to 2 pixels, and an inner fill chosen by active that leaves a thicker white edge at the top.
     * The label is then centred with whitePaint, and fillPaint is left holding the fill colour.
     */
    private Bitmap createButtonBitmap(String label, boolean active, float width, float height) {
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        fillPaint.setColor(-6750208);
        canvas.drawRoundRect(new RectF(0.0F, 0.0F, width, height), 4.0F, 4.0F, fillPaint);
        fillPaint.setColor(-1);
        canvas.drawRoundRect(new RectF(1.0F, 2.0F, width - 1.0F, height - 1.0F), 4.0F, 4.0F, fillPaint);
        if (active) {
            fillPaint.setColor(-259773696);
        } else {
            fillPaint.setColor(-1585414016);
        }

        canvas.drawRoundRect(new RectF(2.0F, 4.0F, width - 3.0F, height - 2.0F), 4.0F, 4.0F, fillPaint);
        // Centred at half width and half height; drawCenteredText converts that centre into a
        // baseline.
        drawCenteredText(label, width / 2.0F, height / 2.0F, canvas, whitePaint);
        canvas.save(31);
        return bitmap;
    }

    /**
     * Paints the screen backdrop for onDraw and for the off-screen share image. If
     * host.backgroundBitmap is null, only the black fill is drawn.
     */
    private void drawBackground(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (host.backgroundBitmap != null) {
            canvas.drawBitmap(host.backgroundBitmap, originY, originX, (Paint) null);
            // The ornament is drawn whenever backgroundBitmap is non-null, with no null check of
            // its own.
            canvas.drawBitmap(host.ornamentBitmap, host.frameX, host.frameY, (Paint) null);
            // The night overlay is applied over background and ornament but before menuBitmap, so
            // menuBitmap is drawn undimmed.
            if (host.nightMode) {
                canvas.drawColor(1358980761);
            }

            canvas.drawBitmap(menuBitmap, drawX, drawY, (Paint) null);
        }
    }

    /**
     * Sets whichever of the two prebuilt bitmaps matches showActive; the button itself is
     * otherwise unchanged.
     */
    private static void setToggleImage(ImageButton button, boolean showActive, Bitmap activeBitmap, Bitmap inactiveBitmap) {
        if (showActive) {
            button.setImageBitmap(activeBitmap);
        } else {
            button.setImageBitmap(inactiveBitmap);
        }

    }

    /**
     * 校验输入的用户名和密码，通过后弹出确认对话框。
     */
    static void showConfirmDialog(AccountView view) {
        // Input is trimmed before checking, so "  ab  " counts as a two-character name. The name
        // is checked before the password, so only one toast appears, and it reports the first
        // failing rule.
        String userName = view.userNameInput.getText().toString().trim();
        String password = view.passwordInput.getText().toString().trim();
        // Accepted ranges are inclusive: names of 2 to 12 characters and passwords of 6 to 10. For
        // example, "ab" with "123456" passes, while "a" or an 11-character password each returns
        // with a toast.
        if (userName.length() >= 2 && userName.length() <= 12) {
            if (password.length() >= 6 && password.length() <= 10) {
                String title = "";
                String message = new StringBuilder("用户名:").append(userName).append("\r\n密码:").append(password).toString();
                // The credentials are written to host before the dialog appears, so they remain
                // set even if the user cancels.
                view.host.username = userName;
                view.host.password = password;
                // formMode 2 matches no case, so the dialog shows only the name and password lines
                // under an empty title.
                switch (view.formMode) {
                    case 1:
                        message = new StringBuilder(String.valueOf(message)).append("\r\n\r\n请牢记您的用户名和密码哦^_^").toString();
                        title = "用户注册确认";
                        break;
                    case 3:
                        message = new StringBuilder(String.valueOf(message)).append("\r\n\r\n登录后，服务器上保存的该用户数据将覆盖本地数据！").toString();
                        title = "用户登录确认";
                        break;
                    case 4:
                        message = new StringBuilder(String.valueOf(message)).append("\r\n\r\n注：重置密码只有在该用户最后有一次登录的设备上进行，才能成功").toString();
                        title = "重置密码确认";
                        break;
                    default:
                        break;
                }
                // The dialog is built on host as its context; cancel and confirm handling live in
                // the two listener classes, which receive this view.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.host);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNegativeButton("取消", new DialogCancelListener(view));
                builder.setPositiveButton("确认", new DialogClickListener(view));
                builder.create().show();
                return;
            }
            view.host.showToast("密码长度要求在6~10个字符");
            return;
        }
        view.host.showToast("玩家姓名长度应该在2~12个字符");
    }

    /**
     * Converts a vertical centre y into a baseline. ascent is negative, so (descent - ascent) is
     * the text height. Example: ascent -15 and descent 5 give baseline y + 10 - 5 = y + 5, which
     * places the glyph box from y - 10 to y + 10. With a null canvas it draws nothing.
     */
    static void drawCenteredText(String text, float x, float y, Canvas canvas, Paint paint) {
        if (canvas != null) {
            FontMetrics fm = paint.getFontMetrics();
            float baseline = y + (fm.descent - fm.ascent) / 2.0F - fm.descent;
            canvas.drawText(text, x, baseline, paint);
        }
    }

    /**
     * 显隐设置
     */
    private void setMainButtonsVisibility(int visibility) {
        // Besides the five sub-tabs, this also hides or shows the scroll area and the bottom
        // strip, so callers that need either visible afterwards set them again.
        btnSubTabExp.setVisibility(visibility);
        btnSubTabWin.setVisibility(visibility);
        btnSubTabLoyal.setVisibility(visibility);
        btnSubTabInner.setVisibility(visibility);
        btnSubTabOpp.setVisibility(visibility);
        scrollContainer.setVisibility(visibility);
        contentImage.setVisibility(visibility);
    }

    /**
     * 把统计页截图后分享。
     */
    static void shareStatsScreenshot(AccountView view) {
        // Rebuilds the stats screen off-screen instead of capturing the live views: backdrop, four
        // menu images scaled into their button rectangles, the stats card and host.extraText. The
        // fifth menu image is not drawn.
        Bitmap bitmap = Bitmap.createBitmap((int) view.host.screenWidth, (int) view.host.screenHeight, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.drawBackground(canvas);
        // loadBitmap decodes a fresh bitmap on every call, and the Rect scales it to the button's
        // on-screen size.
        canvas.drawBitmap(view.loadBitmap(R.drawable.bdcreglogin), null,
                new Rect((int) view.menuButtonX, (int) view.menuY1, (int) (view.menuButtonX + view.menuButtonWidth), (int) (view.menuY1 + view.menuButtonHeight)), null);
        canvas.drawBitmap(view.loadBitmap(R.drawable.bdcmydata), null,
                new Rect((int) view.menuButtonX, (int) view.menuY2, (int) (view.menuButtonX + view.menuButtonWidth), (int) (view.menuY2 + view.menuButtonHeight)), null);
        canvas.drawBitmap(view.loadBitmap(R.drawable.bdcphb), null,
                new Rect((int) view.menuButtonX, (int) view.menuY3, (int) (view.menuButtonX + view.menuButtonWidth), (int) (view.menuY3 + view.menuButtonHeight)), null);
        canvas.drawBitmap(view.loadBitmap(R.drawable.bdcmypower), null,
                new Rect((int) view.menuButtonX, (int) view.menuY4, (int) (view.menuButtonX + view.menuButtonWidth), (int) (view.menuY4 + view.menuButtonHeight)), null);
        // Drawn at the same place as bgImage, using whatever drawStats last rendered.
        canvas.drawBitmap(view.statsBackground, view.statsX, view.bgY, null);
        // Centred horizontally under the menu column, 83 scaled units below the fourth button's
        // top.
        drawCenteredText(view.host.extraText, view.menuButtonX + view.menuButtonWidth / 2.0F, view.menuY4 + 83.0F * view.scaleY, canvas, view.titlePaint);
        canvas.save(31);
        // Sharing happens only when the save reports success; on failure the method ends silently.
        if (BitmapSaver.saveBitmap(view.host, bitmap, false)) {
            view.host.shareContent(BitmapSaver.savedPath, "成绩还不错^_^");
        }
    }

    /**
     * 绘制面板标题
     */
    private void refreshPanelImage() {
        // Draws the title strip for the current page into a fresh bitmap and sets it on
        // panelImage. The leaderboard headings sit at 1/8, 3/8 and 6/8 of the width.
        Bitmap bitmap = Bitmap.createBitmap((int) infoWidth, (int) rowHeight2, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        switch (pageType) {
            case 0:
                drawCenteredText("示例数据中心功能简介", infoWidth / 2.0F, rowHeight2 / 2.0F, canvas, titlePaint);
                break;
            case 1:
                // On the form page the title follows formMode; a mode outside 1 to 4 leaves the
                // strip blank.
                switch (formMode) {
                    case 1:
                        drawCenteredText("用 户 注 册", infoWidth / 2.0F, rowHeight2 / 2.0F, canvas, titlePaint);
                        break;
                    case 2:
                        drawCenteredText("设 备 签 到", infoWidth / 2.0F, rowHeight2 / 2.0F, canvas, titlePaint);
                        break;
                    case 3:
                        drawCenteredText("用 户 登 录", infoWidth / 2.0F, rowHeight2 / 2.0F, canvas, titlePaint);
                        break;
                    case 4:
                        drawCenteredText("重 置 密 码", infoWidth / 2.0F, rowHeight2 / 2.0F, canvas, titlePaint);
                }
                break;
            case 3:
                drawCenteredText("名次", infoWidth / 8.0F, rowHeight2 / 2.0F, canvas, titlePaint);
                drawCenteredText(rankTitle, 3.0F * infoWidth / 8.0F, rowHeight2 / 2.0F, canvas, titlePaint);
                drawCenteredText("玩家名称", 6.0F * infoWidth / 8.0F, rowHeight2 / 2.0F, canvas, titlePaint);
                break;
            case 4:
                drawCenteredText("您拥有的E杀权限", infoWidth / 2.0F, rowHeight2 / 2.0F, canvas, titlePaint);
        }

        canvas.save(31);
        panelImage.setImageBitmap(bitmap);
    }

    /**
     * Shows or hides the whole form at once. Both submit buttons receive the same visibility, so
     * for the form page setMode must run afterwards to leave at most one of them visible.
     */
    private void setFormVisibility(int visibility) {
        userNameLabel.setVisibility(visibility);
        userNameInput.setVisibility(visibility);
        passwordLabel.setVisibility(visibility);
        passwordInput.setVisibility(visibility);
        hintText.setVisibility(visibility);
        btnSubmitRegister.setVisibility(visibility);
        btnSubmitSign.setVisibility(visibility);
        // Only the tab that matches hasUsername is ever changed, so the other stays hidden as set
        // in the constructor.
        if (!hasUsername) {
            btnSubTabRegister.setVisibility(visibility);
        }

        if (hasUsername) {
            btnSubTabSign.setVisibility(visibility);
        }

        btnSubTabLogin.setVisibility(visibility);
        btnSubTabChangePwd.setVisibility(visibility);
    }

    /**
     * Decodes the resource at its natural size with default options; callers scale it when
     * drawing.
     */
    final Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(host.getResources(), resId);
    }

    /**
     * Applies pageType: each branch first hides the form and sub-tab groups, then shows what its
     * page needs and redraws its bitmaps. It always finishes with refreshPanelImage, so the title
     * strip matches the page and, for page 1, the mode chosen by setMode.
     */
    public final void refreshView() {
        switch (pageType) {
            // Intro page: the scroll area shows only the rules text, and the bottom strip shows a
            // welcome line.
            case 0 -> {
                setFormVisibility(4);
                setMainButtonsVisibility(4);
                scrollContainer.setVisibility(0);
                rankImage.setVisibility(8);
                infoText.setVisibility(0);
                infoText.setText(rulesText);
                bgImage.setImageBitmap(panelBackground);
                btnNextPage.setVisibility(4);
                btnPrevPage.setVisibility(4);
                Bitmap bitmap = Bitmap.createBitmap((int) infoWidth, (int) rowSpacing, Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The device number is turned into text and shown after host.cheatFlag inside the
                // welcome line.
                String deviceSuffix = new StringBuilder(String.valueOf(host.deviceNumber)).toString();
                if (host.lastUsername.equals("")) {
                    drawCenteredText("欢迎您，请注册或登录吧^_^", infoWidth / 2.0F, rowHeight / 2.0F, canvas, titlePaint);
                } else {
                    drawCenteredText(new StringBuilder("欢迎您:").append(host.lastUsername).append(" (设备序号:").append(host.cheatFlag).append(deviceSuffix).append(")").toString(), infoWidth / 2.0F, rowHeight / 2.0F, canvas, titlePaint);
                }

                canvas.save(31);
                contentImage.setImageBitmap(bitmap);
                contentImage.setVisibility(0);
            }
            // Form page: setFormVisibility(0) shows both submit buttons, and the setMode call
            // below then hides the wrong one.
            case 1 -> {
                setFormVisibility(0);
                setMainButtonsVisibility(4);
                bgImage.setImageBitmap(panelBackground);
                btnNextPage.setVisibility(4);
                btnPrevPage.setVisibility(4);
                // Example: with no saved name and regCount 2 the mode is register (1); with no
                // saved name and regCount 3 it is login (3); with any saved name it is sign-in
                // (2).
                if (host.lastUsername.equals("") && host.regCount < 3) {
                    setMode(1);
                } else if (host.lastUsername.equals("")) {
                    setMode(3);
                } else {
                    setMode(2);
                }
            }
            // Stats page: only the card and the two side buttons show. drawStats is not called
            // here, so the card shows whatever statsBackground held when it was last rendered.
            case 2 -> {
                setFormVisibility(4);
                setMainButtonsVisibility(4);
                scrollContainer.setVisibility(4);
                bgImage.setImageBitmap(statsBackground);
                btnNextPage.setVisibility(0);
                btnPrevPage.setVisibility(0);
            }
            // Leaderboard page: setMainButtonsVisibility(0) shows the sub-tabs, the scroll area
            // and the bottom strip, and infoText is set GONE so the table sits alone in the scroll
            // area.
            case 3 -> {
                setFormVisibility(4);
                setMainButtonsVisibility(0);
                rankImage.setVisibility(0);
                infoText.setVisibility(8);
                bgImage.setImageBitmap(panelBackground);
                btnNextPage.setVisibility(4);
                btnPrevPage.setVisibility(4);
                // All five tabs are reset to inactive first, so exactly one is active after the
                // switch below when rankTab is from 1 to 5.
                btnSubTabExp.setImageBitmap(expTabInactive);
                btnSubTabWin.setImageBitmap(winTabInactive);
                btnSubTabLoyal.setImageBitmap(loyalTabInactive);
                btnSubTabInner.setImageBitmap(innerTabInactive);
                btnSubTabOpp.setImageBitmap(oppTabInactive);
                float width = infoWidth;
                // The table is ten rows tall and as wide as the scroll area.
                float height = 10.0F * rowHeight;
                int tabIndex = rankTab - 1;
                // tabIndex is range-checked before indexing the host grids; each grid needs at
                // least five rows of ten entries.
                if (tabIndex >= 0 && tabIndex <= 4) {
                    switch (rankTab) {
                        case 1 -> btnSubTabExp.setImageBitmap(expTabActive);
                        case 2 -> btnSubTabWin.setImageBitmap(winTabActive);
                        case 3 -> btnSubTabLoyal.setImageBitmap(loyalTabActive);
                        case 4 -> btnSubTabInner.setImageBitmap(innerTabActive);
                        case 5 -> btnSubTabOpp.setImageBitmap(oppTabActive);
                    }

                    Bitmap rankTable = Bitmap.createBitmap((int) width, (int) height, Config.ARGB_8888);
                    Canvas canvas = new Canvas(rankTable);
                    // Eleven horizontal lines at multiples of rowHeight frame the ten rows; the
                    // right edge stops 2 pixels short of the width.
                    canvas.drawLine(0.0F, 0.0F + 0.0F * rowHeight, width - 2.0F, 0.0F + 0.0F * rowHeight, gridPaint);
                    canvas.drawLine(0.0F, 0.0F + 1.0F * rowHeight, width - 2.0F, 0.0F + 1.0F * rowHeight, gridPaint);
                    canvas.drawLine(0.0F, 0.0F + 2.0F * rowHeight, width - 2.0F, 0.0F + 2.0F * rowHeight, gridPaint);
                    canvas.drawLine(0.0F, 0.0F + 3.0F * rowHeight, width - 2.0F, 0.0F + 3.0F * rowHeight, gridPaint);
                    canvas.drawLine(0.0F, 0.0F + 4.0F * rowHeight, width - 2.0F, 0.0F + 4.0F * rowHeight, gridPaint);
                    canvas.drawLine(0.0F, 0.0F + 5.0F * rowHeight, width - 2.0F, 0.0F + 5.0F * rowHeight, gridPaint);
                    canvas.drawLine(0.0F, 0.0F + 6.0F * rowHeight, width - 2.0F, 0.0F + 6.0F * rowHeight, gridPaint);
                    canvas.drawLine(0.0F, 0.0F + 7.0F * rowHeight, width - 2.0F, 0.0F + 7.0F * rowHeight, gridPaint);
                    canvas.drawLine(0.0F, 0.0F + 8.0F * rowHeight, width - 2.0F, 0.0F + 8.0F * rowHeight, gridPaint);
                    canvas.drawLine(0.0F, 0.0F + 9.0F * rowHeight, width - 2.0F, 0.0F + 9.0F * rowHeight, gridPaint);
                    canvas.drawLine(0.0F, 0.0F + 10.0F * rowHeight, width - 2.0F, 0.0F + 10.0F * rowHeight, gridPaint);
                    // Vertical lines at 0, width/4, width/2 and the right edge make three columns:
                    // rank, value and name.
                    canvas.drawLine(0.0F, 0.0F, 0.0F, 0.0F + 10.0F * rowHeight, gridPaint);
                    canvas.drawLine(width / 4.0F, 0.0F, width / 4.0F, 0.0F + 10.0F * rowHeight, gridPaint);
                    canvas.drawLine(width / 2.0F, 0.0F, width / 2.0F, 0.0F + 10.0F * rowHeight, gridPaint);
                    canvas.drawLine(width - 2.0F, 0.0F, width - 2.0F, 0.0F + 10.0F * rowHeight, gridPaint);
                    // Row k (from 1) is centred at (2k - 1) * rowHeight / 2; at rowHeight 26 that
                    // is 13 for row 1 and 247 for row 10.
                    drawCenteredText("1", width / 8.0F, 0.0F + 1.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText("2", width / 8.0F, 0.0F + 3.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText("3", width / 8.0F, 0.0F + 5.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText("4", width / 8.0F, 0.0F + 7.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText("5", width / 8.0F, 0.0F + 9.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText("6", width / 8.0F, 0.0F + 11.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText("7", width / 8.0F, 0.0F + 13.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText("8", width / 8.0F, 0.0F + 15.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText("9", width / 8.0F, 0.0F + 17.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText("10", width / 8.0F, 0.0F + 19.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    // Values are centred at 3/8 of the width, the middle of the second column.
                    drawCenteredText(new StringBuilder().append(host.jingyanGrid[tabIndex][0]).toString(), 3.0F * width / 8.0F, 0.0F + 1.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText(new StringBuilder().append(host.jingyanGrid[tabIndex][1]).toString(), 3.0F * width / 8.0F, 0.0F + 3.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText(new StringBuilder().append(host.jingyanGrid[tabIndex][2]).toString(), 3.0F * width / 8.0F, 0.0F + 5.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText(new StringBuilder().append(host.jingyanGrid[tabIndex][3]).toString(), 3.0F * width / 8.0F, 0.0F + 7.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText(new StringBuilder().append(host.jingyanGrid[tabIndex][4]).toString(), 3.0F * width / 8.0F, 0.0F + 9.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText(new StringBuilder().append(host.jingyanGrid[tabIndex][5]).toString(), 3.0F * width / 8.0F, 0.0F + 11.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText(new StringBuilder().append(host.jingyanGrid[tabIndex][6]).toString(), 3.0F * width / 8.0F, 0.0F + 13.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText(new StringBuilder().append(host.jingyanGrid[tabIndex][7]).toString(), 3.0F * width / 8.0F, 0.0F + 15.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText(new StringBuilder().append(host.jingyanGrid[tabIndex][8]).toString(), 3.0F * width / 8.0F, 0.0F + 17.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    drawCenteredText(new StringBuilder().append(host.jingyanGrid[tabIndex][9]).toString(), 3.0F * width / 8.0F, 0.0F + 19.0F * rowHeight / 2.0F, canvas, redCenterPaint);
                    // Names use the left-aligned paint, starting 10 scaled units right of the
                    // middle line.
                    drawCenteredText(new StringBuilder().append(host.usernameGrid[tabIndex][0]).toString(), width / 2.0F + 10.0F * scaleX, 0.0F + 1.0F * rowHeight / 2.0F, canvas, redLeftPaint);
                    drawCenteredText(new StringBuilder().append(host.usernameGrid[tabIndex][1]).toString(), width / 2.0F + 10.0F * scaleX, 0.0F + 3.0F * rowHeight / 2.0F, canvas, redLeftPaint);
                    drawCenteredText(new StringBuilder().append(host.usernameGrid[tabIndex][2]).toString(), width / 2.0F + 10.0F * scaleX, 0.0F + 5.0F * rowHeight / 2.0F, canvas, redLeftPaint);
                    drawCenteredText(new StringBuilder().append(host.usernameGrid[tabIndex][3]).toString(), width / 2.0F + 10.0F * scaleX, 0.0F + 7.0F * rowHeight / 2.0F, canvas, redLeftPaint);
                    drawCenteredText(new StringBuilder().append(host.usernameGrid[tabIndex][4]).toString(), width / 2.0F + 10.0F * scaleX, 0.0F + 9.0F * rowHeight / 2.0F, canvas, redLeftPaint);
                    drawCenteredText(new StringBuilder().append(host.usernameGrid[tabIndex][5]).toString(), width / 2.0F + 10.0F * scaleX, 0.0F + 11.0F * rowHeight / 2.0F, canvas, redLeftPaint);
                    drawCenteredText(new StringBuilder().append(host.usernameGrid[tabIndex][6]).toString(), width / 2.0F + 10.0F * scaleX, 0.0F + 13.0F * rowHeight / 2.0F, canvas, redLeftPaint);
                    drawCenteredText(new StringBuilder().append(host.usernameGrid[tabIndex][7]).toString(), width / 2.0F + 10.0F * scaleX, 0.0F + 15.0F * rowHeight / 2.0F, canvas, redLeftPaint);
                    drawCenteredText(new StringBuilder().append(host.usernameGrid[tabIndex][8]).toString(), width / 2.0F + 10.0F * scaleX, 0.0F + 17.0F * rowHeight / 2.0F, canvas, redLeftPaint);
                    drawCenteredText(new StringBuilder().append(host.usernameGrid[tabIndex][9]).toString(), width / 2.0F + 10.0F * scaleX, 0.0F + 19.0F * rowHeight / 2.0F, canvas, redLeftPaint);
                    canvas.save(31);
                    rankImage.setImageBitmap(rankTable);
                } else {
                    // With an invalid tab no table is drawn, so rankImage keeps its previous
                    // bitmap, but the player's own-score row below is still drawn, with score 0.
                    host.showToast("排行程序处理错误啦！！！");
                }

                // Own-score row in the bottom strip, aligned to the same three columns as the
                // table.
                Bitmap myRankCard = Bitmap.createBitmap((int) infoWidth, (int) rowSpacing, Config.ARGB_8888);
                Canvas myRankCanvas = new Canvas(myRankCard);
                int score = 0;
                switch (rankTab) {
                    case 1 -> score = host.jingyan;
                    case 2 -> score = host.zhuWin;
                    case 3 -> score = host.zhongWin;
                    case 4 -> score = host.neiWin;
                    case 5 -> score = host.fanWin;
                    default -> score = 0;
                }

                drawCenteredText("我的成绩", infoWidth / 8.0F, rowHeight / 2.0F, myRankCanvas, redCenterPaint);
                drawCenteredText(new StringBuilder().append(score).toString(), 3.0F * infoWidth / 8.0F, rowHeight / 2.0F, myRankCanvas, redCenterPaint);
                drawCenteredText(host.lastUsername, infoWidth / 2.0F + 10.0F * scaleX, rowHeight / 2.0F, myRankCanvas, redLeftPaint);
                myRankCanvas.save(31);
                contentImage.setImageBitmap(myRankCard);
            }
            // VIP page: the scroll area shows the HTML VIP text and the bottom strip shows a
            // support note.
            case 4 -> {
                setFormVisibility(4);
                setMainButtonsVisibility(4);
                scrollContainer.setVisibility(0);
                rankImage.setVisibility(8);
                infoText.setVisibility(0);
                String deviceInfo = "";
                // Device details are prepended only when chanceValue is above 7.
                if (host.chanceValue > 7) {
                    deviceInfo = new StringBuilder("系统版本:").append(host.osVersion).append("(").append(host.cheatFlag).append("-").append(host.juanzhuCountValue).append(")<br>手机型号:").append(host.phoneModel).append("<br>设备识别码:").append(host.deviceId).append("<br>Mac地址:").append(host.macAddress).append("<br>").toString();
                }

                // Zero or negative selects the no-VIP text, 1 and 2 their own texts, and any value
                // of 3 or more the level-3 text. For example, 5 shows the level-3 text without
                // device details, and 8 shows device details plus the level-3 text.
                if (host.chanceValue <= 0) {
                    infoText.setText(Html.fromHtml(new StringBuilder(String.valueOf(deviceInfo)).append(vipInfoNone).toString()));
                } else if (host.chanceValue == 1) {
                    infoText.setText(Html.fromHtml(new StringBuilder(String.valueOf(deviceInfo)).append(vipInfoLevel1).toString()));
                } else if (host.chanceValue == 2) {
                    infoText.setText(Html.fromHtml(new StringBuilder(String.valueOf(deviceInfo)).append(vipInfoLevel2).toString()));
                } else {
                    infoText.setText(Html.fromHtml(new StringBuilder(String.valueOf(deviceInfo)).append(vipInfoLevel3).toString()));
                }

                bgImage.setImageBitmap(panelBackground);
                Bitmap vipCard = Bitmap.createBitmap((int) infoWidth, (int) rowSpacing, Config.ARGB_8888);
                Canvas vipCanvas = new Canvas(vipCard);
                drawCenteredText("真诚期待您攒免费积分支持E杀^_^", infoWidth / 2.0F, rowHeight / 2.0F, vipCanvas, titlePaint);
                vipCanvas.save(31);
                contentImage.setImageBitmap(vipCard);
                contentImage.setVisibility(0);
                btnNextPage.setVisibility(4);
                btnPrevPage.setVisibility(4);
            }
        }

        // Runs after every branch, and also when no branch matched.
        refreshPanelImage();
    }

    /**
     * Stores the mode, redraws the four form tabs so only the matching one looks active, resets
     * hint, inputs and submit buttons for that mode, and then redraws the title strip. A mode
     * outside 1 to 4 only stores the value and redraws the title.
     */
    public final void setMode(int mode) {
        formMode = mode;
        switch (mode) {
            case 1:
                setToggleImage(btnSubTabSign, false, signActive, signInactive);
                setToggleImage(btnSubTabRegister, true, registerActive, registerInactive);
                setToggleImage(btnSubTabLogin, false, loginActive, loginInactive);
                setToggleImage(btnSubTabChangePwd, false, changePwdActive, changePwdInactive);
                hintText.setText("1、注册一个独一无二的名字，永久保存您的游戏数据，并可参与排行榜！\r\n2、可以用您的用户名和密码在其他安卓设备登录，继续征战！\r\n3、如果您已经注册过，请直接登录。");
                userNameInput.setText("");
                passwordInput.setText("");
                // Registration is blocked only when regCount exceeds 3; at exactly 3 the inputs
                // and confirm button stay enabled.
                if (host.regCount > 3) {
                    userNameInput.setEnabled(false);
                    passwordInput.setEnabled(false);
                    btnSubmitRegister.setVisibility(4);
                    hintText.setText("本机注册次数过多，不能再注册");
                } else {
                    userNameInput.setEnabled(true);
                    passwordInput.setEnabled(true);
                    btnSubmitRegister.setVisibility(0);
                }

                // The signed-in button is always hidden in register mode.
                btnSubmitSign.setVisibility(4);
                break;
            // Sign-in mode shows the saved name and masked password in read-only fields.
            case 2:
                setToggleImage(btnSubTabSign, true, signActive, signInactive);
                setToggleImage(btnSubTabRegister, false, registerActive, registerInactive);
                setToggleImage(btnSubTabLogin, false, loginActive, loginInactive);
                setToggleImage(btnSubTabChangePwd, false, changePwdActive, changePwdInactive);
                hintText.setText("1、签到不需要输入用户名和密码；\r\n2、向服务器签到，获取服务器最新信息，每日一签^_^");
                userNameInput.setText(host.lastUsername);
                passwordInput.setText(host.maskedPassword);
                userNameInput.setEnabled(false);
                passwordInput.setEnabled(false);
                // Not logged in shows the confirm button; logged in shows the signed-in image in
                // the same spot.
                if (!host.loggedIn) {
                    btnSubmitRegister.setVisibility(0);
                    btnSubmitSign.setVisibility(4);
                } else {
                    btnSubmitRegister.setVisibility(4);
                    btnSubmitSign.setVisibility(0);
                }
                break;
            // Login mode pre-fills the saved name, clears the password and makes both editable.
            case 3:
                setToggleImage(btnSubTabSign, false, signActive, signInactive);
                setToggleImage(btnSubTabRegister, false, registerActive, registerInactive);
                setToggleImage(btnSubTabLogin, true, loginActive, loginInactive);
                setToggleImage(btnSubTabChangePwd, false, changePwdActive, changePwdInactive);
                hintText.setText("1、登录您的账户，获取服务器的统计数据，覆盖本地，继续征战！\r\n2、切换用户登录前，请记得同步数据，以免丢失！");
                userNameInput.setText(host.lastUsername);
                passwordInput.setText("");
                userNameInput.setEnabled(true);
                passwordInput.setEnabled(true);
                btnSubmitRegister.setVisibility(0);
                btnSubmitRegister.setEnabled(true);
                btnSubmitSign.setVisibility(4);
                break;
            // Reset mode mirrors login mode; only the toggled tab and hint differ.
            case 4:
                setToggleImage(btnSubTabSign, false, signActive, signInactive);
                setToggleImage(btnSubTabRegister, false, registerActive, registerInactive);
                setToggleImage(btnSubTabLogin, false, loginActive, loginInactive);
                setToggleImage(btnSubTabChangePwd, true, changePwdActive, changePwdInactive);
                hintText.setText("1、如果您尚未设置用户密码或忘记密码了，可以重置密码；\r\n2、输入的用户名的最后一次成功登录必须是本设备。");
                userNameInput.setText(host.lastUsername);
                passwordInput.setText("");
                userNameInput.setEnabled(true);
                passwordInput.setEnabled(true);
                btnSubmitRegister.setVisibility(0);
                btnSubmitSign.setVisibility(4);
                btnSubmitRegister.setEnabled(true);
        }

        // Called here as well as from refreshView, so switching modes updates the title without
        // refreshing the whole page.
        refreshPanelImage();
    }

    /**
     * Renders the personal stats card into statsBackground. It also writes host.extraRecord (level) as a
     * side effect. It reads lineHeight, the label/value x positions, labelPaint and valuePaint, so
     * it must run after those are set. Rows sit at multiples of lineHeight, and the left-aligned
     * paints are centred vertically on each row line.
     */
    public final void drawStats() {
        // Coordinates below are relative to the card itself, which bgImage places at statsX and
        // bgY.
        Bitmap statsCard = Bitmap.createBitmap((int) statsWidth, (int) statsHeight, Config.ARGB_8888);
        Canvas canvas = new Canvas(statsCard);
        // Left column labels, one per row from 1 to 8.
        drawCenteredText("我的昵称:", labelX, textTop + 1.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("开始日期:", labelX, textTop + 2.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("截止日期:", labelX, textTop + 3.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("今日点将:", labelX, textTop + 4.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("总共局数:", labelX, textTop + 5.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("主公胜数:", labelX, textTop + 6.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("反贼胜数:", labelX, textTop + 7.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("喝汤局数:", labelX, textTop + 8.0F * lineHeight, canvas, labelPaint);
        // The three single-character labels are indented 5 scaled units from the right column and
        // occupy rows 2 to 4.
        drawCenteredText("经:", rightLabelX + 5.0F * scaleX, textTop + 2.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("文:", rightLabelX + 5.0F * scaleX, textTop + 3.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("武:", rightLabelX + 5.0F * scaleX, textTop + 4.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("总共胜数:", rightLabelX, textTop + 5.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("忠臣胜数:", rightLabelX, textTop + 6.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("内奸胜数:", rightLabelX, textTop + 7.0F * lineHeight, canvas, labelPaint);
        drawCenteredText("打酱油数:", rightLabelX, textTop + 8.0F * lineHeight, canvas, labelPaint);
        // Both title names stay empty when no threshold in their loop exceeds the value.
        String wengongName = "";
        String wenName = "";

        int i;
        // The level is the first index whose threshold is above jingyan, minus one. If jingyan is
        // below levelExp[1], the level is 0. If no threshold up to index 100 exceeds it,
        // extraRecord keeps its previous value. levelExp must have at least 101 entries.
        for (i = 1; i <= 100; ++i) {
            if (host.jingyan < CardRegistry.levelExp[i]) {
                host.extraRecord = i - 1;
                break;
            }
        }

        // The title is the entry just before the first threshold above the value. For example, if
        // wengong is at least titleThresholds[2] but below titleThresholds[3], i stops at 3 and
        // wengongTitles[2] is used. Indices up to 50 are read from the thresholds and up to 49
        // from the titles.
        for (i = 1; i <= 50; ++i) {
            if (host.wengong < CardRegistry.titleThresholds[i]) {
                wengongName = CardRegistry.wengongTitles[i - 1];
                break;
            }
        }

        // Same rule as above, applied to host.wuxun and the second title table.
        for (i = 1; i <= 50; ++i) {
            if (host.wuxun < CardRegistry.titleThresholds[i]) {
                wenName = CardRegistry.wuxunTitles[i - 1];
                break;
            }
        }

        // A negative chanceValue shows "(VIP?) "; otherwise the number is shown, for example
        // "(VIP2) ".
        String vipTag;
        if (host.chanceValue < 0) {
            vipTag = "(VIP?) ";
        } else {
            vipTag = new StringBuilder("(VIP").append(host.chanceValue).append(") ").toString();
        }

        String displayName;
        // The VIP tag is shown even for an unregistered player, followed by the not-registered
        // text.
        if (host.lastUsername.equals("")) {
            displayName = new StringBuilder(String.valueOf(vipTag)).append("(尚未注册)").toString();
        } else {
            displayName = new StringBuilder(String.valueOf(vipTag)).append(host.lastUsername).toString();
        }

        drawCenteredText(displayName, valueX, textTop + 1.0F * lineHeight, canvas, valuePaint);
        drawCenteredText(host.beginDate, valueX, textTop + 2.0F * lineHeight, canvas, valuePaint);
        // Above 4 the daily limit shows as unlimited; otherwise it is 5 plus staminaLevel, so a
        // staminaLevel of 2 with 3 used shows "3 / 7".
        if (host.chanceValue > 4) {
            drawCenteredText(new StringBuilder(String.valueOf(host.newDjCount)).append(" / 无限").toString(), valueX, textTop + 4.0F * lineHeight, canvas, valuePaint);
        } else {
            drawCenteredText(new StringBuilder(String.valueOf(host.newDjCount)).append(" / ").append(5 + host.staminaLevel).toString(), valueX, textTop + 4.0F * lineHeight, canvas, valuePaint);
        }

        // End date goes on row 3 even though it is drawn after row 4.
        drawCenteredText(host.endDate, valueX, textTop + 3.0F * lineHeight, canvas, valuePaint);
        // These three values start 48 scaled units left of rightValueX, closer to their short
        // labels; the level comes from the extraRecord written above.
        drawCenteredText(new StringBuilder(String.valueOf(host.jingyan)).append("(").append(host.extraRecord).append("级)").toString(), rightValueX - 48.0F * scaleX, textTop + 2.0F * lineHeight, canvas, valuePaint);
        drawCenteredText(new StringBuilder(String.valueOf(host.wengong)).append("(").append(wengongName).append(")").toString(), rightValueX - 48.0F * scaleX, textTop + 3.0F * lineHeight, canvas, valuePaint);
        drawCenteredText(new StringBuilder(String.valueOf(host.wuxun)).append("(").append(wenName).append(")").toString(), rightValueX - 48.0F * scaleX, textTop + 4.0F * lineHeight, canvas, valuePaint);
        // Remaining counters are plain numbers in the two value columns, rows 5 to 8.
        drawCenteredText(new StringBuilder(String.valueOf(host.totalBattles)).toString(), valueX, textTop + 5.0F * lineHeight, canvas, valuePaint);
        drawCenteredText(new StringBuilder(String.valueOf(host.zhuWin)).toString(), valueX, textTop + 6.0F * lineHeight, canvas, valuePaint);
        drawCenteredText(new StringBuilder(String.valueOf(host.fanWin)).toString(), valueX, textTop + 7.0F * lineHeight, canvas, valuePaint);
        drawCenteredText(new StringBuilder(String.valueOf(host.hetang)).toString(), valueX, textTop + 8.0F * lineHeight, canvas, valuePaint);
        drawCenteredText(new StringBuilder(String.valueOf(host.winTotal)).toString(), rightValueX, textTop + 5.0F * lineHeight, canvas, valuePaint);
        drawCenteredText(new StringBuilder(String.valueOf(host.zhongWin)).toString(), rightValueX, textTop + 6.0F * lineHeight, canvas, valuePaint);
        drawCenteredText(new StringBuilder(String.valueOf(host.neiWin)).toString(), rightValueX, textTop + 7.0F * lineHeight, canvas, valuePaint);
        drawCenteredText(new StringBuilder(String.valueOf(host.jiangyou)).toString(), rightValueX, textTop + 8.0F * lineHeight, canvas, valuePaint);
        canvas.save(31);
        // Replaces the field reference only; bgImage keeps showing the old bitmap until
        // refreshView's stats branch sets it again.
        statsBackground = statsCard;
    }

    /**
     * Draws only the backdrop; buttons, images and fields are separate children of the layout and
     * draw on top of it.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        drawBackground(canvas);
    }

    /** 经验榜 Tab 按钮资源 */
    Bitmap expTabActive, expTabInactive;
    /** 主胜数 Tab 按钮资源 */
    Bitmap winTabActive, winTabInactive;
    /** 忠胜数 Tab 按钮资源 */
    Bitmap loyalTabActive, loyalTabInactive;
    /** 内胜数 Tab 按钮资源 */
    Bitmap innerTabActive, innerTabInactive;
    /** 反胜数 Tab 按钮资源 */
    Bitmap oppTabActive, oppTabInactive;
    /** 确认按钮资源 */
    Bitmap confirmActive, confirmInactive;
    /** 已签到图标 */
    Bitmap signedImage;
    /** 注册 Tab 按钮资源 */
    Bitmap registerActive, registerInactive;
    /** 签到 Tab 按钮资源 */
    Bitmap signActive, signInactive;
    /** 登录 Tab 按钮资源 */
    Bitmap loginActive, loginInactive;
    /** 改密 Tab 按钮资源 */
    Bitmap changePwdActive, changePwdInactive;
    /** 绘制在 drawX/drawY 处的资源位图 */
    Bitmap menuBitmap;
}
