package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import excel.skill.BattleAi;
import excel.skill.BattleManager;
import excel.skill.Card;
import excel.skill.CardRegistry;
import excel.skill.GameState;
import excel.skill.GameState2;
import excel.skill.Player;
import excel.skill.RenderThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * A SurfaceView that draws the battle screen and handles its own touch, gesture and surface
 * callbacks. Screen regions are stored as separate left/top/right/bottom floats. The constructor
 * sets them all to 0, and the hit tests use strict comparisons, so they match nothing until real
 * bounds are assigned.
 */
public final class BattleView extends SurfaceView
  implements GestureDetector.OnGestureListener, SurfaceHolder.Callback,
        View.OnTouchListener {
  public boolean extraSelectionMade;
  public boolean hasTarget;
  public boolean practiceField;
  public boolean fourthReady;
  public boolean touchEnabled;
  public boolean isSelecting;
  public ArrayList attackTargetIds;
  public ArrayList cardsDiscarded;
  public ArrayList selectedCards;
  public Player battle;
  public String mode;
  public String skillName;
  public String currentChoice;
  public String message;
  public String savedStatusMessage;
  /**
   * This is a 1-based position in gameState.heroIds, and 0 means no hero is chosen. ChooseHero
   * stores index + 1 in selectedIndex, which 确认 hands on, and resets it to 0 when the faction
   * tab changes.
   */
  public int selectedHeroSlot;
  public int secondSelected;
  public int factionTab;
  public int highlightIndex;
  public GameState state;
  public BattleManager controller;
  public ExcelSGS game;
  public CardRegistry cardRegistry;
  Toast toast;
  Bitmap bitmapFrame;
  Bitmap bitmapPanel;
  CardRegistry currentHero = null;
  HashMap bitmapCache;
  Bitmap bitmapPlayerFrame;
  Bitmap cardBack;
  Bitmap actionIcons;
  Bitmap bitmapSkill;
  Bitmap attackBitmap;
  Bitmap bitmapFrameActive;
  Bitmap bitmapFrameIdle;
  Bitmap bitmapSlot;
  Bitmap bitmapMark;
  Bitmap bitmapDefault;
  Bitmap bitmapHeader;
  Bitmap bitmapWin;
  Bitmap bitmapLose;
  Bitmap bitmapWise;
  Bitmap bitmapSeal;
  Bitmap bitmapIcon;
  Bitmap bigNumberBitmap;
  Bitmap iconBitmap;
  Bitmap squareIconBitmap;
  float lastTouchX;
  float lastTouchY;
  GestureDetector gestureDetector;
  public int scrollOffset;
  public int scrollPosition;
  Bitmap heartBitmap;
  Bitmap blackPeachBitmap;
  Bitmap defaultCardbackBitmap;
  Bitmap fortuneBitmap;
  Bitmap buttonBitmap;
  Bitmap activeMarkBitmap;
  Bitmap secondMarkBitmap;
  Bitmap lordMarkBitmap;
  Bitmap bitmapBack;
  Bitmap rageBitmap;
  Bitmap backgroundBitmap;
  Bitmap bitmapLoyalBadge;
  Bitmap bitmapTraitorBadge;
  Bitmap bitmapRebelBadge;
  Bitmap bitmapUnknownBadge;
  Bitmap mIcon1;
  Bitmap mIcon2;
  Bitmap weaponBitmap;
  Bitmap armorBitmap;
  Bitmap plusHorseBitmap;
  Bitmap minusHorseBitmap;
  Bitmap hpBitmap;
  Bitmap emptyHpBitmap;
  Bitmap turnMarkBitmap;
  Bitmap chainBitmap;
  Bitmap turnedBitmap;
  /**
   * Field initializers run in text order after super(context). That makes getContext() usable
   * here, and lets volume, maxVolume and volumeRatio below read audioManager. Stream 3 is
   * AudioManager.STREAM_MUSIC.
   */
  AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");
  private Paint iconPaint;
  private Paint boldTextPaint;
  private Paint barPaint;
  private Paint gradientPaint;
  private Paint textPaint;
  private Paint clockPaint;
  private Paint dazePaint;
  private Paint paintRageCount;
  private Paint paintStatusMark;
  private Paint borderPaint;
  private Paint portraitPaint;
  private Paint framePaint;
  private Paint dimPaint;
  private Paint paintRepairText;
  private Paint glowPaint;
  private Paint shadowPaint;
  private Paint highlightPaint;
  private Paint markerPaint;
  private Paint bgPaint;
  private Paint sidePaint;
  private Calendar clock;
  private boolean logReady;
  private int selectionCount;
  public String promptText;
  private boolean dragActive;
  private String[] factionTabs;
  public int flingSpeed;
  public boolean flinging;
  private Shader edgeShader;
  private Shader gradientShader;
  private Paint strokePaint;
  private Paint textPaint2;
  private Paint fillPaint;
  private Paint subtitlePaint;
  private Paint paintNumber;
  private Paint ruleLinePaint;
  private Paint fillPaint2;
  private Paint subLabelPaint;
  private Paint accentPaint;
  private Paint tipPaint;
  private Paint paintIndexText;
  private Paint promptPaint;
  private Paint paintTitle;
  private Paint countPaint;
  private Paint paintLogText;
  private Paint linePaint;
  private Paint guidePaint;
  private Paint labelPaint;
  private Paint tintPaint;
  private Paint labelPaint2;
  private Paint outlinePaint;
  private Paint shadowTextPaint;
  float volume = audioManager.getStreamVolume(3);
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
  private int[][] grid3x3;
  private int[][] grid4x4;
  private int[][] heroTable;
  private int[][] grid2x4;
  private float promptWidth;
  private float bottomY2;
  private float offsetX;
  private float offsetY;
  private float bigTextSize;
  private float smallTextSize;
  private float iconRadius;
  private float textOffset;
  private float lineStep;
  private float markerSize;
  private float iconOffset;
  private float scaleX;
  private float iconScale;
  private float rowHeight;
  private float cellWidth;
  private float unitSize;
  private float originX;
  private float originY;
  private float padding;
  private float seat1Left;
  private float seat1Top;
  private float seat1Right;
  float maxVolume = audioManager.getStreamMaxVolume(3);
  private float lockBtnBottom;
  private float pageBtnLeft;
  private float pageBtnTop;
  private float pageBtnRight;
  private float pageBtnBottom;
  private float pauseBtnLeft;
  private float pauseBtnTop;
  private float pauseBtnRight;
  private float pauseBtnBottom;
  private float helpBtnLeft;
  private float helpBtnTop;
  private float helpBtnRight;
  private float helpBtnBottom;
  private float fieldLeft;
  private float fieldTop;
  private float fieldRight;
  private float fieldBottom;
  private float hideBtnLeft;
  private float hideBtnTop;
  private float hideBtnRight;
  private float hideBtnBottom;
  private float heroGridLeft;
  private float heroGridTop;
  private float heroGridRight;
  private float heroGridBottom;
  private float columnWidth;
  private float seat8Top;
  private float seat8Right;
  private float seat8Bottom;
  private float skipBtnLeft;
  private float skipBtnTop;
  private float skipBtnRight;
  private float skipBtnBottom;
  private float cancelBtnLeft;
  private float cancelBtnTop;
  private float cancelBtnRight;
  private float cancelBtnBottom;
  private float okBtnLeft;
  private float okBtnTop;
  private float okBtnRight;
  private float okBtnBottom;
  private float endBtnLeft;
  private float endBtnTop;
  private float endBtnRight;
  private float endBtnBottom;
  private float retreatBtnLeft;
  private float retreatBtnTop;
  private float retreatBtnRight;
  private float retreatBtnBottom;
  private float lockBtnLeft;
  private float lockBtnTop;
  private float lockBtnRight;
  /**
   * This is computed once at construction, so later changes to the music volume are not reflected.
   * For example, volume 6 of a maximum of 15 gives 0.4.
   */
  float volumeRatio = volume / maxVolume;
  private float zone7Top;
  private float zone7Right;
  private float zone7Bottom;
  private float zone8Left;
  private float zone8Top;
  private float zone8Right;
  private float zone8Bottom;
  private float zone9Left;
  private float zone9Top;
  private float zone9Right;
  private float zone9Bottom;
  private float zone10Left;
  private float zone10Top;
  private float zone10Right;
  private float zone10Bottom;
  private float zone11Left;
  private float zone11Top;
  private float zone11Right;
  private float zone11Bottom;
  private float zone12Left;
  private float zone12Top;
  private float zone12Right;
  private float zone12Bottom;
  private float zone13Left;
  private float zone13Top;
  private float zone13Right;
  private float textScale;
  private float zone1Left;
  private float zone1Top;
  private float zone1Right;
  private float zone1Bottom;
  private float zone2Left;
  private float zone2Top;
  private float zone2Right;
  private float zone2Bottom;
  private float zone3Left;
  private float zone3Top;
  private float zone3Right;
  private float zone3Bottom;
  private float zone4Left;
  private float zone4Top;
  private float zone4Right;
  private float zone4Bottom;
  private float zone5Left;
  private float zone5Top;
  private float zone5Right;
  private float zone5Bottom;
  private float zone6Left;
  private float zone6Top;
  private float zone6Right;
  private float zone6Bottom;
  private float zone7Left;
  public boolean running;
  private float zone20Top;
  private float zone20Right;
  private float zone20Bottom;
  private float zone21Left;
  private float zone21Top;
  private float zone21Right;
  private float zone21Bottom;
  private Rect[] cellRects;
  private Rect[] cellRectsAlt;
  private float[] markerXs;
  private float[] markerYs;
  private Rect highlightRect1;
  private Rect highlightRect2;
  private Rect highlightRect3;
  private Rect highlightRect4;
  private Rect highlightRect5;
  private Rect highlightRect6;
  private Rect highlightRect7;
  private Rect highlightRect8;
  private Rect boardRect;
  public int selectedIndex;
  private int selectedCount;
  private int modeFlag;
  public int hoverIndex;
  private int dragColumn;
  private int pendingIndex;
  private float zone13Bottom;
  private float zone14Left;
  private float zone14Top;
  private float zone14Right;
  private float zone14Bottom;
  private float zone15Left;
  private float zone15Top;
  private float zone15Right;
  private float zone15Bottom;
  private float zone16Left;
  private float zone16Top;
  private float zone16Right;
  private float zone16Bottom;
  private float zone17Left;
  private float zone17Top;
  private float zone17Right;
  private float zone17Bottom;
  private float zone18Left;
  private float zone18Top;
  private float zone18Right;
  private float zone18Bottom;
  private float zone19Left;
  private float zone19Top;
  private float zone19Right;
  private float zone19Bottom;
  private float zone20Left;
  public String heroName;
  /**
   * ChooseHero treats this as counting from 1, so page 1 shows heroIds 0 to perPage - 1.
   */
  private int heroPage;
  private int choiceIndex;
  private int anchorIndex;
  private SurfaceHolder surfaceHolder;
  public int cursor;
  public int currentIndex;
  private int iColumns;
  private int iRows;
  public int turnCounter;
  Path dashPath;
  Path arrowPath;
  Path outlinePath;
  Path borderPath;
  Path highlightPath;
  int lastAction;
  int cardIndex;
  int extraCount;
  int extraTurns;
  public int displayMode;
  public int[] leftSlots;
  public int[] bottomCards;
  public float cellWidth2;
  public boolean heroSelected;
  public boolean autoEnd;
  public boolean actionRejected;
  Bitmap bigIconBitmap;
  Bitmap squareIcon;
  Bitmap defaultBitmap;
  Bitmap thirdMarkBitmap;
  Bitmap bitmapRage;
  Bitmap tokenBitmap;
  Bitmap captureBitmap;
  Bitmap fortuneIcon;
  Bitmap background;
  float cardWidth;
  float cardHeight;
  Bitmap bitmapHelpOverlay;
  Bitmap bitmapWriteInfo;
  Bitmap bitmapHideTile;
  Bitmap cancelButtonBmp;
  Bitmap eatCardBitmap;
  Bitmap bitmapBgLoaded;
  Bitmap bitmapMarkB;
  Bitmap mBitmap1;
  Bitmap bitmapMarkC;
  Bitmap slot3Marker;
  Bitmap slot4TopMarker;
  Bitmap slot2TopMarker;
  Bitmap slot2BottomMarker;
  // ── Other ───────────────────────────────────────────────────────
  Bitmap background2;
  private Paint accentLabelPaint;
  private Paint shaderPaint;
  private Paint greenPaint;
  private Paint bigRedPaint;
  private Paint yellowLeftPaint;
  private Paint yellowRightPaint;
  private Paint whiteBoldPaint;
  private Paint blackLeftPaint;
  private Paint smallWhitePaint;
  private Paint infoPaint;
  private Paint blackPaint;
  private Paint redSmallPaint;
  private Paint largeTextPaint;
  private Paint smallTextPaint2;
  private float promptTop; //场景左上角y
  private float promptLeft; //场景左上角x
  private float cardHeight2; //AI牌高
  private float cardWidth2;
  private float cardScaledWidth;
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
  // Right and bottom bases of the highlighted cells in the card grid
  private float zoneOneLeft;
  private float zoneOneTop;
  private float zoneOneRight;
  private float zoneOneBottom;
  private float zoneSixLeft;
  private float zoneSixTop;
  private float zoneSixRight;
  private float zoneSixBottom;
  private float zoneSevenLeft;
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
  private float gridCellWidth;
  private float gridCellHeight;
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
  /**
   * Hand page selector: 0 shows hand positions 1 to 10, and any other value shows positions 11
   * and up.
   */
  public int mode2;
  Bitmap currentIcon;
  public int cardCount;
  public boolean roundStarted;
  /**
   * Hero index of the first pick in selectCharacter; 0 means none.
   */
  public int firstSelected;
  private float largeDialogLeft;
  private float captureLeft;
  private float captureTop;
  private Paint ornamentPaint;
  /**
   * Each button has an "enabled" flag and a "ready" flag. A tap on it acts only when both are
   * true, and confirm, cancel and retreat all clear them afterwards so a second tap is ignored.
   */
  public boolean autoSkip;
  public boolean standardField;
  public String word;
  public String unconscious;
  public int previousIndex;
  private int highlightSlot;
  public int pendingCount;
  public int swapFirst;
  // Pile prompt state the skill code zeroes around 观星, 恂恂, 秘计 (promptLevel, promptMode),
  // 涉猎 (opponentSkillId) and 称象 (selectMode)
  public int promptLevel;
  public int promptMode;
  public int opponentSkillId;
  public int selectMode;
  public int targetCount;
  public int attackTargetCount;
  public RenderThread effects;
  private float captureWidth;
  private float captureHeight;
  private int pickedSlot;
  float extraButtonLeft;
  int iconHeight;
  int scaledIconHeight;
  float noticeRight;
  float noticeBottom;
  float noticeTop;
  float extraButtonBottom;
  float frameTextX;
  float extraButtonTop;
  float extraButtonRight;
  int slotHeight;
  float noticeLeft;
  float frameTextY;


  public BattleView(Context context, ExcelSGS sgs) {
    super(context);
    edgeShader = null;
    gradientShader = null;
    strokePaint = null;
    textPaint2 = null;
    fillPaint = null;
    subtitlePaint = null;
    paintNumber = null;
    ruleLinePaint = null;
    fillPaint2 = null;
    subLabelPaint = null;
    accentPaint = null;
    tipPaint = null;
    paintIndexText = null;
    promptPaint = null;
    paintTitle = null;
    countPaint = null;
    paintLogText = null;
    linePaint = null;
    guidePaint = null;
    labelPaint = null;
    tintPaint = null;
    labelPaint2 = null;
    outlinePaint = null;
    shadowTextPaint = null;
    iconPaint = null;
    boldTextPaint = null;
    barPaint = null;
    gradientPaint = null;
    textPaint = null;
    clockPaint = null;
    dazePaint = null;
    paintRageCount = null;
    paintStatusMark = null;
    borderPaint = null;
    portraitPaint = null;
    framePaint = null;
    dimPaint = null;
    paintRepairText = null;
    glowPaint = null;
    shadowPaint = null;
    highlightPaint = null;
    markerPaint = null;
    bgPaint = null;
    sidePaint = null;
    clock = null;
    running = false;
    logReady = false;
    selectionCount = 0;
    promptText = "";
    heroName = "";
    word = "";
    unconscious = "";
    cursor = 0;
    currentIndex = 0;
    turnCounter = 0;
    dashPath = new Path();
    arrowPath = new Path();
    outlinePath = new Path();
    borderPath = new Path();
    highlightPath = new Path();
    lastAction = 0;
    cardIndex = 0;
    extraCount = 0;
    extraTurns = 0;
    displayMode = 0;
    dragActive = false;
    // The hero grid has iRows hero rows below one tab row. It has iColumns - 1 full-width hero
    // columns beside one half-width page column, so with 6 the width is split into 5.5 cell
    // widths.
    iRows = 4;
    iColumns = 6;
    // ChooseHero only ever sets factionTab to 1 through iColumns - 1, which is 1 to 5 here. No
    // touch in the tab row yields 0.
    factionTabs = new String[]{"\u70b9\u5c06", "\u9b4f\u56fd", "\u8700\u56fd", "\u5434\u56fd", "\u7fa4\u96c4",
        "\u795e\u9b54"};
    // The first row of each grid leaves element 0 at its default 0. The grids therefore hold
    // consecutive values in row order: grid3x3 has 0-8, grid4x4 has 0-15 and grid2x4 has 0-7.
    int[][] grid = new int[3][];
    int[] firstRow = new int[3];
    firstRow[1] = 1;
    firstRow[2] = 2;
    grid[0] = firstRow;
    grid[1] = new int[]{3, 4, 5};
    grid[2] = new int[]{6, 7, 8};
    grid3x3 = grid;
    int[][] squareGrid = new int[4][];
    int[] squareFirstRow = new int[4];
    squareFirstRow[1] = 1;
    squareFirstRow[2] = 2;
    squareFirstRow[3] = 3;
    squareGrid[0] = squareFirstRow;
    squareGrid[1] = new int[]{4, 5, 6, 7};
    squareGrid[2] = new int[]{8, 9, 10, 11};
    squareGrid[3] = new int[]{12, 13, 14, 15};
    grid4x4 = squareGrid;
    // CreatTable reads iRows and iColumns, so this call must stay after they are set above. With 4
    // and 6 it builds 4 rows of 5 cells holding 0 to 19.
    CreatTable();
    int[][] wideGrid = new int[2][];
    int[] wideFirstRow = new int[4];
    wideFirstRow[1] = 1;
    wideFirstRow[2] = 2;
    wideFirstRow[3] = 3;
    wideGrid[0] = wideFirstRow;
    wideGrid[1] = new int[]{4, 5, 6, 7};
    grid2x4 = wideGrid;
    leftSlots = new int[5];
    bottomCards = new int[5];
    promptWidth = 480.0F;
    bottomY2 = 320.0F;
    offsetX = 0.0F;
    offsetY = 0.0F;
    bigTextSize = 11.0F;
    smallTextSize = 13.0F;
    iconRadius = 14.0F;
    textOffset = 15.0F;
    lineStep = 16.0F;
    markerSize = 20.0F;
    iconOffset = 1.0F;
    scaleX = 1.0F;
    iconScale = 1.0F;
    rowHeight = 25.0F;
    cellWidth = 25.0F;
    unitSize = 25.0F;
    cellWidth2 = 20.0F;
    originX = 0.0F;
    originY = 0.0F;
    padding = 0.0F;
    seat1Left = 0.0F;
    seat1Top = 0.0F;
    seat1Right = 0.0F;
    seat1Bottom = 0.0F;
    seat2Left = 0.0F;
    seat2Top = 0.0F;
    seat2Right = 0.0F;
    seat2Bottom = 0.0F;
    seat3Left = 0.0F;
    seat3Top = 0.0F;
    seat3Right = 0.0F;
    seat3Bottom = 0.0F;
    seat4Left = 0.0F;
    seat4Top = 0.0F;
    seat4Right = 0.0F;
    seat4Bottom = 0.0F;
    seat5Left = 0.0F;
    seat5Top = 0.0F;
    seat5Right = 0.0F;
    seat5Bottom = 0.0F;
    seat6Left = 0.0F;
    seat6Top = 0.0F;
    seat6Right = 0.0F;
    seat6Bottom = 0.0F;
    seat7Left = 0.0F;
    seat7Top = 0.0F;
    seat7Right = 0.0F;
    seat7Bottom = 0.0F;
    seat8Left = 0.0F;
    seat8Top = 0.0F;
    seat8Right = 0.0F;
    seat8Bottom = 0.0F;
    skipBtnLeft = 0.0F;
    skipBtnTop = 0.0F;
    skipBtnRight = 0.0F;
    skipBtnBottom = 0.0F;
    cancelBtnLeft = 0.0F;
    cancelBtnTop = 0.0F;
    cancelBtnRight = 0.0F;
    cancelBtnBottom = 0.0F;
    okBtnLeft = 0.0F;
    okBtnTop = 0.0F;
    okBtnRight = 0.0F;
    okBtnBottom = 0.0F;
    endBtnLeft = 0.0F;
    endBtnTop = 0.0F;
    endBtnRight = 0.0F;
    endBtnBottom = 0.0F;
    retreatBtnLeft = 0.0F;
    retreatBtnTop = 0.0F;
    retreatBtnRight = 0.0F;
    retreatBtnBottom = 0.0F;
    lockBtnLeft = 0.0F;
    lockBtnTop = 0.0F;
    lockBtnRight = 0.0F;
    lockBtnBottom = 0.0F;
    pageBtnLeft = 0.0F;
    pageBtnTop = 0.0F;
    pageBtnRight = 0.0F;
    pageBtnBottom = 0.0F;
    pauseBtnLeft = 0.0F;
    pauseBtnTop = 0.0F;
    pauseBtnRight = 0.0F;
    pauseBtnBottom = 0.0F;
    helpBtnLeft = 0.0F;
    helpBtnTop = 0.0F;
    helpBtnRight = 0.0F;
    helpBtnBottom = 0.0F;
    fieldLeft = 0.0F;
    fieldTop = 0.0F;
    fieldRight = 0.0F;
    fieldBottom = 0.0F;
    hideBtnLeft = 0.0F;
    hideBtnTop = 0.0F;
    hideBtnRight = 0.0F;
    hideBtnBottom = 0.0F;
    heroGridLeft = 0.0F;
    heroGridTop = 0.0F;
    heroGridRight = 0.0F;
    heroGridBottom = 0.0F;
    columnWidth = 0.0F;
    textScale = 0.0F;
    zone1Left = 0.0F;
    zone1Top = 0.0F;
    zone1Right = 0.0F;
    zone1Bottom = 0.0F;
    zone2Left = 0.0F;
    zone2Top = 0.0F;
    zone2Right = 0.0F;
    zone2Bottom = 0.0F;
    zone3Left = 0.0F;
    zone3Top = 0.0F;
    zone3Right = 0.0F;
    zone3Bottom = 0.0F;
    zone4Left = 0.0F;
    zone4Top = 0.0F;
    zone4Right = 0.0F;
    zone4Bottom = 0.0F;
    zone5Left = 0.0F;
    zone5Top = 0.0F;
    zone5Right = 0.0F;
    zone5Bottom = 0.0F;
    zone6Left = 0.0F;
    zone6Top = 0.0F;
    zone6Right = 0.0F;
    zone6Bottom = 0.0F;
    zone7Left = 0.0F;
    zone7Top = 0.0F;
    zone7Right = 0.0F;
    zone7Bottom = 0.0F;
    zone8Left = 0.0F;
    zone8Top = 0.0F;
    zone8Right = 0.0F;
    zone8Bottom = 0.0F;
    zone9Left = 0.0F;
    zone9Top = 0.0F;
    zone9Right = 0.0F;
    zone9Bottom = 0.0F;
    zone10Left = 0.0F;
    zone10Top = 0.0F;
    zone10Right = 0.0F;
    zone10Bottom = 0.0F;
    zone11Left = 0.0F;
    zone11Top = 0.0F;
    zone11Right = 0.0F;
    zone11Bottom = 0.0F;
    zone12Left = 0.0F;
    zone12Top = 0.0F;
    zone12Right = 0.0F;
    zone12Bottom = 0.0F;
    zone13Left = 0.0F;
    zone13Top = 0.0F;
    zone13Right = 0.0F;
    zone13Bottom = 0.0F;
    zone14Left = 0.0F;
    zone14Top = 0.0F;
    zone14Right = 0.0F;
    zone14Bottom = 0.0F;
    zone15Left = 0.0F;
    zone15Top = 0.0F;
    zone15Right = 0.0F;
    zone15Bottom = 0.0F;
    zone16Left = 0.0F;
    zone16Top = 0.0F;
    zone16Right = 0.0F;
    zone16Bottom = 0.0F;
    zone17Left = 0.0F;
    zone17Top = 0.0F;
    zone17Right = 0.0F;
    zone17Bottom = 0.0F;
    zone18Left = 0.0F;
    zone18Top = 0.0F;
    zone18Right = 0.0F;
    zone18Bottom = 0.0F;
    zone19Left = 0.0F;
    zone19Top = 0.0F;
    zone19Right = 0.0F;
    zone19Bottom = 0.0F;
    zone20Left = 0.0F;
    zone20Top = 0.0F;
    zone20Right = 0.0F;
    zone20Bottom = 0.0F;
    zone21Left = 0.0F;
    zone21Top = 0.0F;
    zone21Right = 0.0F;
    zone21Bottom = 0.0F;
    cellRects = new Rect[9];
    cellRectsAlt = new Rect[9];
    markerXs = new float[9];
    markerYs = new float[9];
    highlightRect1 = null;
    highlightRect2 = null;
    highlightRect3 = null;
    highlightRect4 = null;
    highlightRect5 = null;
    highlightRect6 = null;
    highlightRect7 = null;
    highlightRect8 = null;
    boardRect = null;
    heroSelected = false;
    autoEnd = false;
    actionRejected = false;
    extraSelectionMade = false;
    hasTarget = false;
    practiceField = false;
    fourthReady = false;
    touchEnabled = false;
    isSelecting = false;
    attackTargetIds = new ArrayList<>();
    cardsDiscarded = new ArrayList<>();
    selectedCards = new ArrayList<>();
    battle = null;
    mode = "";
    skillName = "";
    currentChoice = "";
    message = "";
    savedStatusMessage = "";
    selectedIndex = 0;
    selectedCount = 0;
    modeFlag = 0;
    hoverIndex = 0;
    dragColumn = 0;
    pendingIndex = 0;
    selectedHeroSlot = 0;
    secondSelected = 0;
    factionTab = 0;
    heroPage = 0;
    choiceIndex = 0;
    anchorIndex = 0;
    highlightIndex = 0;
    lastTouchX = 0.0F;
    lastTouchY = 0.0F;
    scrollOffset = 0;
    scrollPosition = 0;
    flingSpeed = 0;
    flinging = false;
    gestureDetector = new GestureDetector(this);
    setOnTouchListener(this);
    setLongClickable(true);
    game = sgs;
    state = sgs.battleField;
    // This clears choices left in the shared GameState before the BattleManager is built over it,
    // so a new view starts with no chosen cards or targets.
    state.chosenCards.clear();
    state.chosenTargets.clear();
    controller = new BattleManager(this, state);
    surfaceHolder = getHolder();
    surfaceHolder.addCallback(this);
    // Seat 1 is the local player. seatAt maps seat numbers directly onto gameState.players
    // indexes.
    battle = state.players[1];
    // This runs last, so it sees every field at its starting value and the surface callback
    // already registered.
    initLayout();
  }

  // The top row holds the faction tabs, the left column the page buttons and the rest the hero cells.
  private void ChooseHero(float x, float y) {
    float left = this.heroGridLeft;
    float top = this.heroGridTop;
    float right = this.heroGridRight;
    float bottom = this.heroGridBottom;
    // The bounds are strict, so a touch exactly on the grid edge is ignored.
    if (x > left && !(x >= right) && y > top && !(y >= bottom)) {
      // The width spans iColumns - 0.5 cells, which is 5.5 with 6 columns. The height spans the
      // tab row plus iRows hero rows, which is 5 rows with 4.
      float cellWidth = (right - left) / (iColumns - 0.5F);
      float cellHeight = (bottom - top) / (1 + iRows);
      if (top + cellHeight > y) {
        float tabsLeft = left + cellWidth / 2.0F;
        // A touch in the half-width cell at the top-left of the tab row does nothing.
        if (x > tabsLeft) {
          // Because x is below right, the result stays in 1 to iColumns - 1. For example, a touch
          // 2.3 cell widths past tabsLeft gives tab 3.
          int tab = 1 + (int) ((x - tabsLeft) / cellWidth);
          factionTab = tab;
          state.selectFaction(tab);
          // Switching faction clears the current choice and returns to page 1.
          selectedIndex = 0;
          heroPage = 1;
          actionRejected = false;
          message = "\u8bf7\u60a8\u9009\u5c06^_^";
          return;
        }
      } else if (left + cellWidth / 2.0F > x) {
        // This matches the size of the table CreatTable builds, which is 20 for 4 rows of 5.
        int perPage = iRows * (-1 + iColumns);
        // Row 0 is the tab row and is handled above, so page here runs from 1 to iRows.
        int page = (int) ((y - top) / cellHeight);
        // A page is accepted only if it holds at least one hero. With 45 heroes, pages 1-3 pass,
        // and page 4 (which would start at index 60) is ignored.
        if (perPage * (page - 1) < state.candidates.size()) {
          heroPage = page;
          return;
        }
      } else {
        // The index is the heroes on earlier pages, plus the full rows above the touched one, plus
        // the column. For example, heroPage 2, third hero row, second column gives 20 + 2*5 + 1 =
        // 31. This relies on heroPage being 1 or more.
        int index = iRows * (-1 + iColumns) * (-1 + heroPage) + (-1 + (int) ((y - top) / cellHeight)) * (-1 + iColumns)
            + (int) ((x - (left + cellWidth / 2.0F)) / cellWidth);
        // Cells past the end of the list and locked heroes (heroLocked not 0) are ignored.
        // heroLocked is read with the same index as heroIds, so the two lists must stay the same
        // length and order.
        if (index < state.candidates.size() && ((Integer) state.candidateFlags.get(index)).intValue() == 0) {
          // This is stored 1-based so that 0 stays free to mean no hero chosen.
          selectedIndex = index + 1;
          int heroId = (Integer) state.candidates.get(index);
          message = new StringBuilder("\u60a8\u9009\u62e9\u4e86").append(CardRegistry.generals[heroId].name).toString();
          actionRejected = true;
        }
      }
    }
  }

  // Fills the hero table with consecutive indices, iRows rows of (iColumns - 1) cells.
  private void CreatTable() {
    // This local copy shadows the field and holds the same value.
    int iRows = this.iRows;
    int[][] table = new int[iRows][];
    int row = 0;
    int next = 0;
    // Both loops are do-while, so each body runs at least once. The counter next carries on across
    // rows, so cell values run from 0 to iRows * (iColumns - 1) - 1 in row order.
    do {
      int width = -1 + iColumns;
      int[] cells = new int[width];
      int column = 0;
      do {
        cells[column] = next;
        next++;
      } while (width > ++column);
      table[row] = cells;
    } while (iRows > ++row);
    heroTable = table;
  }

  // Returns the seat (1-8) under the point, or 0 if there is none or its player cannot be chosen.
  private int seatAt(float x, float y) {
    int seat;
    // Seats are tested from 1 to 8 and the first hit wins, so where rectangles overlap the lower
    // seat number takes the touch. Edges are excluded.
    if (x > seat1Left && x < seat1Right && y > seat1Top && y < seat1Bottom) {
      seat = 1;
    } else if (x > seat2Left && x < seat2Right && y > seat2Top && y < seat2Bottom) {
      seat = 2;
    } else if (x > seat3Left && x < seat3Right && y > seat3Top && y < seat3Bottom) {
      seat = 3;
    } else if (x > seat4Left && x < seat4Right && y > seat4Top && y < seat4Bottom) {
      seat = 4;
    } else if (x > seat5Left && x < seat5Right && y > seat5Top && y < seat5Bottom) {
      seat = 5;
    } else if (x > seat6Left && x < seat6Right && y > seat6Top && y < seat6Bottom) {
      seat = 6;
    } else if (x > seat7Left && x < seat7Right && y > seat7Top && y < seat7Bottom) {
      seat = 7;
    } else if (x > seat8Left && x < seat8Right && y > seat8Top && y < seat8Bottom) {
      seat = 8;
    } else {
      seat = 0;
    }
    // A player at hp 0 is unselectable even when dead is not set. Seat 8 reads
    // gameState.players[8], so the players array needs at least nine entries.
    if (seat == 0 || state.players[seat].dead || state.players[seat].hp == 0) {
      return 0;
    }
    return seat;
  }

/**
 * Battle surface view. It keeps the on-screen layout of seven player slots, hit-tests touches
 * against that layout, and builds bitmaps from files under sdcardPath/ExcelSGS/drawable, drawing a
 * placeholder when a file cannot be used.
 */
	// Returns the region code under (x, y): 99, 32, 28-30 or 31, or 0 when nothing usable is hit.
	private int hitTestSlot(int buttonId, float x, float y) {
	    int outcome;
	    // Button 0 never reports a hit, and player state is not read.
	    if (buttonId == 0) {
	        outcome = 0;
	    } else {
	        // The order of the checks decides overlaps. The card body (0 to 41 units down, 75
	        // wide) wins first, then the badge, then the rows. For example, with iconOffset 1.5
	        // the body of slot 1 spans col1Top to col1Top+61.5.
	        if (x > seat2Left && x < seat2Left + 75 * scaleX && y > seat2Top && y < seat2Top + 41 * iconOffset || x > seat3Left && x < seat3Left + 75 * scaleX && y > seat3Top && y < seat3Top + 41 * iconOffset || x > seat4Left && x < seat4Left + 75 * scaleX && y > seat4Top && y < seat4Top + 41 * iconOffset || x > seat5Left && x < seat5Left + 75 * scaleX && y > seat5Top && y < seat5Top + 41 * iconOffset || x > seat6Left && x < seat6Left + 75 * scaleX && y > seat6Top && y < seat6Top + 41 * iconOffset || x > seat7Left && x < seat7Left + 75 * scaleX && y > seat7Top && y < seat7Top + 41 * iconOffset || x > seat8Left && x < seat8Left + 75 * scaleX && y > seat8Top && y < seat8Top + 41 * iconOffset) {
	            outcome = 99;
	        } else if (x > seat2Right - 18 * scaleX && x < seat2Right && y > seat2Bottom - 18 * iconOffset && y < seat2Bottom || x > seat3Right - 18 * scaleX && x < seat3Right && y > seat3Bottom - 18 * iconOffset && y < seat3Bottom || x > seat4Right - 18 * scaleX && x < seat4Right && y > seat4Bottom - 18 * iconOffset && y < seat4Bottom || x > seat5Right - 18 * scaleX && x < seat5Right && y > seat5Bottom - 18 * iconOffset && y < seat5Bottom || x > seat6Right - 18 * scaleX && x < seat6Right && y > seat6Bottom - 18 * iconOffset && y < seat6Bottom || x > seat7Right - 18 * scaleX && x < seat7Right && y > seat7Bottom - 18 * iconOffset && y < seat7Bottom || x > seat8Right - 18 * scaleX && x < seat8Right && y > seat8Bottom - 18 * iconOffset && y < seat8Bottom) {
	            outcome = 32;
	        } else if (x > seat2Left && x < seat2Left + 75 * scaleX && y > seat2Top + 42 * iconOffset && y < seat2Top + 56 * iconOffset || x > seat3Left && x < seat3Left + 75 * scaleX && y > seat3Top + 42 * iconOffset && y < seat3Top + 56 * iconOffset || x > seat4Left && x < seat4Left + 75 * scaleX && y > seat4Top + 42 * iconOffset && y < seat4Top + 56 * iconOffset || x > seat5Left && x < seat5Left + 75 * scaleX && y > seat5Top + 42 * iconOffset && y < seat5Top + 56 * iconOffset || x > seat6Left && x < seat6Left + 75 * scaleX && y > seat6Top + 42 * iconOffset && y < seat6Top + 56 * iconOffset || x > seat7Left && x < seat7Left + 75 * scaleX && y > seat7Top + 42 * iconOffset && y < seat7Top + 56 * iconOffset || x > seat8Left && x < seat8Left + 75 * scaleX && y > seat8Top + 42 * iconOffset && y < seat8Top + 56 * iconOffset) {
	            outcome = 28;
	        } else if (x > seat2Left && x < seat2Left + 75 * scaleX && y > seat2Top + 57 * iconOffset && y < seat2Top + 71 * iconOffset || x > seat3Left && x < seat3Left + 75 * scaleX && y > seat3Top + 57 * iconOffset && y < seat3Top + 71 * iconOffset || x > seat4Left && x < seat4Left + 75 * scaleX && y > seat4Top + 57 * iconOffset && y < seat4Top + 71 * iconOffset || x > seat5Left && x < seat5Left + 75 * scaleX && y > seat5Top + 57 * iconOffset && y < seat5Top + 71 * iconOffset || x > seat6Left && x < seat6Left + 75 * scaleX && y > seat6Top + 57 * iconOffset && y < seat6Top + 71 * iconOffset || x > seat7Left && x < seat7Left + 75 * scaleX && y > seat7Top + 57 * iconOffset && y < seat7Top + 71 * iconOffset || x > seat8Left && x < seat8Left + 75 * scaleX && y > seat8Top + 57 * iconOffset && y < seat8Top + 71 * iconOffset) {
	            outcome = 29;
	        } else if (x > seat2Left && x < seat2Left + 75 * scaleX && y > seat2Top + 72 * iconOffset && y < seat2Top + 86 * iconOffset || x > seat3Left && x < seat3Left + 75 * scaleX && y > seat3Top + 72 * iconOffset && y < seat3Top + 86 * iconOffset || x > seat4Left && x < seat4Left + 75 * scaleX && y > seat4Top + 72 * iconOffset && y < seat4Top + 86 * iconOffset || x > seat5Left && x < seat5Left + 75 * scaleX && y > seat5Top + 72 * iconOffset && y < seat5Top + 86 * iconOffset || x > seat6Left && x < seat6Left + 75 * scaleX && y > seat6Top + 72 * iconOffset && y < seat6Top + 86 * iconOffset || x > seat7Left && x < seat7Left + 75 * scaleX && y > seat7Top + 72 * iconOffset && y < seat7Top + 86 * iconOffset || x > seat8Left && x < seat8Left + 75 * scaleX && y > seat8Top + 72 * iconOffset && y < seat8Top + 86 * iconOffset) {
	            outcome = 30;
	        } else if (x > seat2Left && x < seat2Left + 75 * scaleX && y > seat2Top + 87 * iconOffset && y < seat2Bottom || x > seat3Left && x < seat3Left + 75 * scaleX && y > seat3Top + 87 * iconOffset && y < seat3Bottom || x > seat4Left && x < seat4Left + 75 * scaleX && y > seat4Top + 87 * iconOffset && y < seat4Bottom || x > seat5Left && x < seat5Left + 75 * scaleX && y > seat5Top + 87 * iconOffset && y < seat5Bottom || x > seat6Left && x < seat6Left + 75 * scaleX && y > seat6Top + 87 * iconOffset && y < seat6Bottom || x > seat7Left && x < seat7Left + 75 * scaleX && y > seat7Top + 87 * iconOffset && y < seat7Bottom || x > seat8Left && x < seat8Left + 75 * scaleX && y > seat8Top + 87 * iconOffset && y < seat8Bottom) {
	            outcome = 31;
	        } else {
	            outcome = 0;
	        }
	        if (outcome == 0) {
	            return 0;
	        }
	        switch (outcome) {
	            case 32:
	                return 32;
	            case 99:
	                return 99;
	            default:
	                // Equipment rows only count when the seat holds a card in that slot
	                if (state.players[buttonId].getCardAt(outcome) == 0) {
	                    return 0;
	                }
	                break;
	        }
	    }
	    return outcome;
	}

	private Bitmap loadIcon(int mode, String asset, float w, float h) {
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    // Decoding treats the file as 160 dpi and targets 240, so the source is scaled by 1.5
	    // before being stretched to w by h.
	    opts.inTargetDensity = (int) (1.5 * opts.inDensity);
	    Bitmap out = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
	    try {
	        // A file that cannot be read or decoded ends in the catch block, which draws the
	        // placeholder instead.
	        Bitmap src = BitmapFactory.decodeFile(game.sdcardPath + "/ExcelSGS/drawable/" + asset, opts);
	        Rect dstRect = new Rect(0, 0, (int) w, (int) h);
	        canvas.drawBitmap(src, null, dstRect, null);
	    } catch (Exception ex) {
	        // Mode 1 draws a red circle and mode 2 a grey one. Any other mode returns a fully
	        // transparent bitmap. fillPaint keeps the last colour set.
	        if (mode == 1) {
	            fillPaint.setColor(0xFFFF0000);
	            canvas.drawCircle(w / 2, h / 2, h / 2 - 1, fillPaint);
	        } else if (mode == 2) {
	            fillPaint.setColor(0xFF888888);
	            canvas.drawCircle(w / 2, h / 2, h / 2 - 1, fillPaint);
	        }
	        // Each failure overwrites these two fields, so only the most recent failed asset is
	        // recorded. This method stores the bare asset name.
	        game.bitmapFromDisk = false;
	        game.fallbackPath = asset;
	    }
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    return out;
	}

	private Bitmap loadTileBitmap(String label, String asset, float w, float h) {
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    opts.inTargetDensity = (int) (1.5 * opts.inDensity);
	    Bitmap out = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
	    boolean diskFallback = false;
	    // Once the intro has been shown, the file is skipped and the tile is always drawn from
	    // background and label.
	    if (!game.introShown) {
	        try {
	            Bitmap src = BitmapFactory.decodeFile(game.sdcardPath + "/ExcelSGS/drawable/" + asset, opts);
	            Rect dstRect = new Rect(0, 0, (int) w, (int) h);
	            canvas.drawBitmap(src, null, dstRect, null);
	        } catch (Exception ex) {
	            diskFallback = true;
	            game.bitmapFromDisk = false;
	            game.fallbackPath = asset;
	        }
	    }
	    if (diskFallback || game.introShown) {
	        // background is drawn unscaled at the origin and must be non-null on this path.
	        canvas.drawBitmap(background, 0, 0, null);
	        // The label is drawn one character per line. Labels under 3 characters start at 1.8
	        // lineSteps, and longer ones at 0.8 with at most 4 characters. With lineStep 20, "AB"
	        // lands at y 36 and 56, and "ABCD" at 16, 36, 56 and 76. An empty label leaves only
	        // the background.
	        if (label.length() < 3) {
	            for (int i = 0; i < label.length() && i < 2; i++) {
	                drawCenteredText(label.substring(i, i + 1), w / 2, (float) ((1.8 + i) * lineStep), canvas, subLabelPaint);
	            }
	        } else {
	            for (int i = 0; i < label.length() && i < 4; i++) {
	                drawCenteredText(label.substring(i, i + 1), w / 2, (float) ((0.8 + i) * lineStep), canvas, subLabelPaint);
	            }
	        }
	    }
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    return out;
	}

	private Bitmap loadTextBitmap(String msg, String asset, float w, float h, float yFrac, Paint paint) {
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    opts.inTargetDensity = (int) (1.5 * opts.inDensity);
	    // Only the top yFrac of the image is kept. For example, yFrac 0.5 with h 100 and a
	    // 300-pixel-tall source copies the top 150 source rows into a 50-pixel-tall bitmap.
	    Bitmap out = Bitmap.createBitmap((int) (w * 1), (int) (h * yFrac), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
	    try {
	        Bitmap src = BitmapFactory.decodeFile(game.sdcardPath + "/ExcelSGS/drawable/" + asset, opts);
	        Rect srcRect = new Rect(0, 0, (int) (src.getWidth() * 1), (int) (yFrac * src.getHeight()));
	        Rect dstRect = new Rect(0, 0, (int) (w * 1), (int) (h * yFrac));
	        canvas.drawBitmap(src, srcRect, dstRect, null);
	    } catch (Exception ex) {
	        canvas.drawRoundRect(new RectF(0.0f, 0.0f, w - 1, h - 1), 2.0F, 2.0F, linePaint);
	        drawCenteredText(msg, w / 2, 20 * iconScale, canvas, paint);
	        game.bitmapFromDisk = false;
	        // Unlike loadIcon, loadTileBitmap and loadFramedBitmap, this records the full path.
	        game.fallbackPath = game.sdcardPath + "/ExcelSGS/drawable/" + asset;
	    }
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    return out;
	}

	private Bitmap loadNamedBitmap(String msg, String asset, float w, float h, Paint paint) {
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    opts.inTargetDensity = (int) (1.5 * opts.inDensity);
	    Bitmap out = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
	    try {
	        Bitmap src = BitmapFactory.decodeFile(game.sdcardPath + "/ExcelSGS/drawable/" + asset, opts);
	        Rect dstRect = new Rect(0, 0, (int) w, (int) h);
	        canvas.drawBitmap(src, null, dstRect, null);
	    } catch (Exception ex) {
	        canvas.drawRoundRect(new RectF(0.0f, 0.0f, w - 1, h - 1), 2.0F, 2.0F, linePaint);
	        drawCenteredText(msg, w / 2, 20 * iconScale, canvas, paint);
	        game.bitmapFromDisk = false;
	        game.fallbackPath = game.sdcardPath + "/ExcelSGS/drawable/" + asset;
	    }
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    return out;
	}

	private Bitmap loadFramedBitmap(String asset, boolean highlighted, float w, float h) {
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    opts.inTargetDensity = (int) (1.5 * opts.inDensity);
	    Bitmap out = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(out);
	    try {
	        Bitmap src = BitmapFactory.decodeFile(game.sdcardPath + "/ExcelSGS/drawable/" + asset, opts);
	        Rect dstRect = new Rect(0, 0, (int) w, (int) h);
	        canvas.drawBitmap(src, null, dstRect, null);
	    } catch (Exception ex) {
	        // The placeholder is three nested rounded rectangles: a dark red 1-pixel border, a
	        // white 1-pixel ring, and a translucent fill inset by 2, orange-brown when highlighted
	        // and grey otherwise.
	        fillPaint.setColor(0xFF990000);
	        canvas.drawRoundRect(new RectF(0.0f, 0.0f, w, h), 4.0F, 4.0F, fillPaint);
	        fillPaint.setColor(0xFFFFFFFF);
	        canvas.drawRoundRect(new RectF(1.0f, 1.0f, w - 1, h - 1), 4.0F, 4.0F, fillPaint);
	        if (highlighted) {
	            fillPaint.setColor(0xF0842B00);
	        } else {
	            fillPaint.setColor(0xA1808080);
	        }
	        canvas.drawRoundRect(new RectF(2.0f, 2.0f, w - 2, h - 2), 4.0F, 4.0F, fillPaint);
	        game.bitmapFromDisk = false;
	        game.fallbackPath = asset;
	    }
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    return out;
	}

/**
 * Battle screen drawn on a SurfaceView that also receives gesture, surface and touch callbacks.
 * All layout, paints and bitmaps are set up in initLayout from the game's scale factors.
 */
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
		this.promptWidth = game.canvasWidth;
		this.bottomY2 = game.canvasHeight;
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
		this.scaledIconHeight = this.iconHeight * this.slotHeight / this.lastAction;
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
		 this.endBtnLeft = seat2Left - 5.0F * this.iconScale - buttonWidth;
		 this.okBtnLeft = endBtnLeft - 5.0F * this.iconScale - buttonWidth;
		 this.retreatBtnLeft = endBtnLeft;
		 this.endBtnRight = buttonWidth + endBtnLeft;
		 this.okBtnRight = buttonWidth + okBtnLeft;
		 this.retreatBtnRight = endBtnRight;
		 // With middleHeight 123 at scale 1, buttonCenterY is 110 + 0.9065041 * 123 = 221.5, so a
		 // 32-high button spans 205.5 to 237.5.
		 this.okBtnTop = buttonCenterY - buttonHeight/2.0F;
		 this.endBtnTop = okBtnTop;
		 this.okBtnBottom = buttonHeight + okBtnTop;
		 this.endBtnBottom = okBtnBottom;
		 this.retreatBtnBottom = okBtnTop - 2.0F * this.iconOffset;
		 this.retreatBtnTop = retreatBtnBottom - buttonHeight;
		 this.skipBtnLeft = promptLeft + 360.0F * this.scaleX;
		 this.skipBtnRight = buttonWidth + skipBtnLeft;
		 this.skipBtnTop = promptTop + 280.0F * this.iconOffset;
		 this.skipBtnBottom = buttonHeight + skipBtnTop;
		 // The corner button ends 30 scaled units before the right edge and shares the center
		 // button's row.
		 this.cancelBtnRight = promptLeft + promptWidth - 30.0F * this.scaleX;
		 this.cancelBtnLeft = cancelBtnRight - buttonWidth;
		 this.cancelBtnTop = skipBtnTop;
		 this.cancelBtnBottom = skipBtnBottom;
		 // The extra button continues leftward, but its gap scales with width rather than with
		 // iconScale.
		 this.extraButtonLeft = okBtnLeft - buttonWidth - 5.0F * this.scaleX;
		 this.extraButtonTop = okBtnTop;
		 this.extraButtonRight = buttonWidth + extraButtonLeft;
		 this.extraButtonBottom = okBtnBottom;
		 // All small buttons are centered on the button row. Lock and pause sit at the left
		 // margin, help starts at seat2Left, and capture ends flush with seat2Right.
		 float smallButtonWidth = 43.0F * this.iconScale;
		 float smallButtonHeight = 20.0F * this.iconOffset;
		 this.lockBtnLeft = seat1Left;
		 this.lockBtnTop = buttonCenterY - smallButtonHeight/2.0F;
		 this.lockBtnRight = smallButtonWidth + lockBtnLeft;
		 this.lockBtnBottom = smallButtonHeight + lockBtnTop;
		 this.pauseBtnLeft = lockBtnRight + 4.0F * this.iconScale;
		 this.pauseBtnTop = lockBtnTop;
		 this.pauseBtnRight = smallButtonWidth + pauseBtnLeft;
		 this.pauseBtnBottom = lockBtnBottom;
		 this.helpBtnLeft = seat2Left;
		 this.helpBtnTop = lockBtnTop;
		 this.helpBtnRight = smallButtonWidth + helpBtnLeft;
		 this.helpBtnBottom = lockBtnBottom;
		 // The page button (下页/上页) follows pause in the same row.
		 this.pageBtnLeft = pauseBtnRight + 4.0F * this.iconScale;
		 this.pageBtnTop = lockBtnTop;
		 this.pageBtnRight = smallButtonWidth + pageBtnLeft;
		 this.pageBtnBottom = lockBtnBottom;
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
    	this.zoneOneLeft=(float) (game.originX + game.canvasWidth/2.0F - 4.5*this.cellWidth );
    	this.zoneOneRight= zoneOneLeft + 9.0F*this .cellWidth ;
    	this.zoneOneTop = (float) (promptTop + 3.5*this.rowHeight );
    	this.zoneOneBottom= (float) (zoneOneTop + 4.5*this.rowHeight );
    	
    	this.zoneSixLeft = game.originX + game.canvasWidth/2.0F - 6.0F*this.cellWidth;
		this.zoneSixRight = game.originX + game.canvasWidth/2.0F + 6.0F*this.cellWidth;
		this.zoneSixTop = promptTop + 2.0F*this.rowHeight;
		this.zoneSixBottom = promptTop + 8.0F*this.rowHeight;
		
		zoneSevenLeft = game.originX + game.canvasWidth/2.0F - 4.0F*this.cellWidth;
		this.zoneSevenRight= zoneSevenLeft + 8.0F*this.cellWidth;
		this.zoneSevenTop = (float) (promptTop + 4.5*this.rowHeight); 
		this.zoneSevenBottom = (float) (zoneSevenTop + 1.5*this.rowHeight);
		
		this.zoneTwoLeft = game.originX + game.canvasWidth/2.0F - 4.0F*this.cellWidth;
		this.zoneTwoRight = zoneTwoLeft + 8.0F*this.cellWidth;
		this.zoneTwoTop = (float) (promptTop + 3.5*this.rowHeight);
		this.zoneTwoBottom = (float) (zoneTwoTop + 4.8*this.rowHeight);
		
		this.zoneEightLeft=game.originX + game.canvasWidth/2.0F - 4.0F*this.cellWidth;
		this.zoneEightRight =  zoneEightLeft + 8.0F*this.cellWidth;
		this.zoneEightTop = promptTop + 5.0F*this.rowHeight;
		this.zoneEightBottom = (float) (zoneEightTop + 2.4*this.rowHeight);
		
		// The 显/隐 toggle box is one cell wide, ending at dotLeftX, and one row tall, starting at
		// dotY. The sound toggle (响/静) repeats it 2 * iconOffset below.
		this.hideBtnLeft = dotLeftX - this.cellWidth;
		this.hideBtnTop = dotY;  
		this.hideBtnRight = hideBtnLeft + this.cellWidth;
		this.hideBtnBottom =  hideBtnTop +rowHeight;
		this.fieldLeft = hideBtnLeft;
		this.fieldTop = hideBtnBottom + 2.0F * this.iconOffset;
		this.fieldRight = hideBtnRight;
		this.fieldBottom = fieldTop + rowHeight;
		// This builds four triangles, each one column wide and one row tall, stacked downward from
		// dotY with quarter-row gaps. Tip and arrow point up, with the apex on top and the base
		// one row lower. Outline and border point down. The apex x, dotLeftX - 4.5 cells, lies
		// midway between the base corners at 5 and 4 cells.
		this.tip0X = dotLeftX - this.cellWidth/2.0F - 4.0F*this.cellWidth;
		this.tip0Y = hideBtnTop;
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
		this.dialogLeft = (float) (game.originX + game.canvasWidth/2.0F - 4.5*this.cellWidth);
		this.dialogTop = dotY - 20.0F * this.iconOffset;
		this.dialogRight = (float) (dialogLeft + 9.0*this.cellWidth);
		this.dialogBottom = (float) (dialogTop + 3.8*this.rowHeight);
		// Both box dimensions scale with width, so the box stays 120 by 40, a 3:1 ratio, on any
		// screen.
		this.columnWidth = 60.0F * this.scaleX;
		this.textScale = 40.0F * this.scaleX;
		this.centerBoxLeft = promptWidth/2.0F - columnWidth;
		this.centerBoxTop = bottomY2/2.0F - textScale/2.0F;
		this.centerBoxRight = promptWidth/2.0F + columnWidth;
		this.centerBoxBottom = bottomY2/2.0F + textScale/2.0F;
		this.noticeLeft = game.originX + game.canvasWidth/2.0F - 4.0F*this.cellWidth;
		this.noticeTop = dialogTop;
		this.noticeRight = noticeLeft + 8.0F*this.cellWidth;
		this.noticeBottom = (float) (noticeTop + 3.6*this.rowHeight);
		this.largeDialogLeft = (float) (game.originX + game.canvasWidth/2.0F - 6.5*this.cellWidth);
		this.largeDialogTop = (float) (dotY - 0.5*this.rowHeight);
		this.largeDialogRight = largeDialogLeft + 11.0F*this.cellWidth;
		this.largeDialogBottom = largeDialogTop + 4.0F*this.rowHeight;
		// The frame covers the middle two thirds of the width. Its 6-pixel vertical margins and
		// its text insets are fixed pixels, not scaled.
		this.frameLeft = game.originX + game.canvasWidth/6.0F;
		this.frameRight = game.originX + 5.0F*game.canvasWidth/6.0F;
		this.frameTop = 6.0F + promptTop;
		this.frameBottom = promptTop + bottomY2 - 6.0F;
		this.frameTextX = 3.0F + frameLeft;
		this.frameTextY = frameTop + rowHeight - 4.0F;
		this.heroGridLeft = promptLeft + 10.0F * this.scaleX;
		this.heroGridTop = promptTop + 45.0F * this.iconOffset;
		this.heroGridRight = promptLeft + promptWidth - 10.0F * this.scaleX;
		this.heroGridBottom = promptTop + bottomY2 - 45.0F * this.iconOffset;
		// 九列网格
		this.gridCellWidth = (heroGridRight - heroGridLeft - 10.0F * this.scaleX)/9.0F;
		// The height keeps the seat panel's 100:90 ratio, so a 50-wide cell is about 55.6 tall.
		this.gridCellHeight = this.cardHeight2 * gridCellWidth / this.cardWidth2;
		// Card tiles are 50 by 70.4 scaled units. The card background bitmap and every cache entry
		// below use this size, so it must be set before they load.
		this.cardWidth = 50.0F * this.iconScale;
		this.cardHeight = (float) (70.4 * this.iconScale);
        // seatPath gets a single segment from seat 1's top-left to seat 5's top-left, and close
        // only adds the return stroke. None of the paths is reset here; points are appended.
        this.dashPath.moveTo(seat1Left, seat1Top);
        this.dashPath.lineTo(seat5Left, seat5Top);
        this.dashPath.close();
        // Path points come from the tip, arrow, outline and border fields, so those must be
        // computed first.
        this.highlightPath.moveTo(tip0X, tip0Y);
        this.highlightPath.lineTo(this.tip1X, this.tip1Y);
        this.highlightPath.lineTo(this.tip2X,this.tip2Y);
        this.highlightPath.close();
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
    	this.cellRects[1] = new Rect((int)(seat1Left + 382.0F * this.scaleX), (int)seat1Top, (int)seat1Right, (int)seat1Bottom);
    	this.cellRects[2] = new Rect((int)seat2Left, (int)seat2Top, (int)seat2Right, (int)(seat2Bottom));
    	this.cellRects[3] = new Rect((int)seat3Left, (int)seat3Top, (int)(seat3Right), (int)(seat3Bottom));
    	this.cellRects[4] = new Rect((int)seat4Left, (int)seat4Top, (int)(seat4Right), (int)seat4Bottom);
    	this.cellRects[5] = new Rect((int)seat5Left, (int)seat5Top, (int)(seat5Right), (int)(seat5Bottom));
    	this.cellRects[6] = new Rect((int)seat6Left, (int)seat6Top, (int)(seat6Right), (int)(seat6Bottom));
    	this.cellRects[7] = new Rect((int)seat7Left, (int)seat7Top, (int)(seat7Right), (int)(seat7Bottom));
    	this.cellRects[8] = new Rect((int)seat8Left, (int)seat8Top, (int)(seat8Right), (int)(seat8Bottom));
    	
    	// Hit areas are the 55 by 60 scaled corner at the bottom-right of each seat.
    	this.cellRectsAlt[1] = new Rect((int)(seat1Right - 55.0F * this.scaleX), (int)(seat1Bottom - 60.0F*  this .iconOffset), (int)(seat1Right), (int)(seat1Bottom));
    	this.cellRectsAlt[2] = new Rect((int)(seat2Right - 55.0F * this.scaleX), (int)(seat2Bottom - 60.0F *  this .iconOffset), (int)seat2Right, (int)(seat2Bottom));
    	this.cellRectsAlt[3] = new Rect((int)(seat3Right - 55.0F * this.scaleX), (int)(seat3Bottom - 60.0F *  this .iconOffset), (int)(seat3Right), (int)(seat3Bottom));
    	this.cellRectsAlt[4] = new Rect((int)(seat4Right - 55.0F * this.scaleX), (int)(seat4Bottom - 60.0F *  this .iconOffset), (int)(seat4Right), (int)(seat4Bottom));
    	this.cellRectsAlt[5] = new Rect((int)(seat5Right - 55.0F * this.scaleX), (int)(seat5Bottom - 60.0F *  this .iconOffset), (int)(seat5Right), (int)(seat5Bottom));
    	this.cellRectsAlt[6] = new Rect((int)(seat6Right - 55.0F * this.scaleX), (int)(seat6Bottom - 60.0F *  this .iconOffset), (int)(seat6Right), (int)(seat6Bottom));
    	this.cellRectsAlt[7] = new Rect((int)(seat7Right - 55.0F * this.scaleX), (int)(seat7Bottom - 60.0F *  this .iconOffset), (int)(seat7Right), (int)(seat7Bottom));
    	this.cellRectsAlt[8] = new Rect((int)(seat8Right - 55.0F * this.scaleX), (int)(seat8Bottom - 60.0F *  this .iconOffset), (int)(seat8Right), (int)(seat8Bottom));
    	
    	this.boardRect = 	new Rect((int)zoneOneLeft ,(int)zoneOneTop, (int)zoneOneRight, (int)zoneOneBottom );
    	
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
         this.bitmapBack = this.game.loadScaledBitmap("vlittlezhua.png", 25.0F * this .iconScale, 22.0F  * this .iconScale);
         this.bitmapFrame = this.game.loadScaledBitmap("vp1qu.png", 112.0F * this .iconScale, 88.0F  * this .iconScale);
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
    	 this.heartBitmap = this.game.loadResourceBitmap(R.drawable.vhongtao, 14.0F * this .iconScale, 14.0F * this .iconScale);
    	 this.blackPeachBitmap = this.game.loadResourceBitmap(R.drawable.vheitao, 14.0F * this .iconScale, 14.0F * this .iconScale);
    	 this.squareIcon = this.game.loadResourceBitmap(R.drawable.vfangkuai, 14.0F * this .iconScale, 14.0F * this .iconScale);
    	 this.defaultBitmap = this.game.loadResourceBitmap(R.drawable.vmeihua, 14.0F * this .iconScale, 14.0F * this .iconScale);
    	 // These four use the bottom panel's height.
    	 this.activeMarkBitmap = this.game.loadResourceBitmap(R.drawable.vp1can, this .cardWidth2, this .cardScaledWidth);
    	 this.secondMarkBitmap = this.game.loadResourceBitmap(R.drawable.vp1ing, this .cardWidth2, this .cardScaledWidth);
    	 this.lordMarkBitmap = this.game.loadResourceBitmap(R.drawable.vp1cur, this .cardWidth2, this .cardScaledWidth);
    	 this.thirdMarkBitmap = this.game.loadResourceBitmap(R.drawable.vp1cannot, this .cardWidth2, this .cardScaledWidth);
    	 // The same four resources are loaded again at the seat panels' height.
    	 this.attackBitmap = this.game.loadResourceBitmap(R.drawable.vp1can, this .cardWidth2, this .cardHeight2);
    	 this.bitmapRage = this.game.loadResourceBitmap(R.drawable.vp1ing, this .cardWidth2, this .cardHeight2);
    	 this.bitmapFrameActive = this.game.loadResourceBitmap(R.drawable.vp1cur, this .cardWidth2, this .cardHeight2);
    	 this.bitmapFrameIdle = this.game.loadResourceBitmap(R.drawable.vp1cannot, this .cardWidth2, this .cardHeight2);
    	 
    	 this.captureBitmap = this.loadBitmapTile("截", "bcappic.png", captureWidth, captureHeight, labelPaint2);
    	 this.fortuneIcon = this.game.loadScaledBitmap("vzongzi.png", 38.0F * this.iconScale, 38.0F * this.iconScale);
    	 this.background = this.game.loadResourceBitmap(R.drawable.kpaikuang, 50.0F * this.iconScale, (float) (70.4*this.iconScale));
    	 
    	 // One resource is loaded at two sizes, seat panel and bottom panel.
    	 this.bitmapPlayerFrame = this.game.loadResourceBitmap(R.drawable.vaibg, this.cardWidth2, cardHeight2);
    	 this.cardBack = this.game.loadResourceBitmap(R.drawable.vaibg, this.cardWidth2, this .cardScaledWidth);
    	 this.tokenBitmap = this.game.loadResourceBitmap(R.drawable.bgnotice, 60.0F * this.iconScale, 48.0F * this.iconScale);
    	 this.bitmapWin = this.game.loadResourceBitmap(R.drawable.bvwin, 220.0F * this.scaleX, 72.0F * this.iconOffset);
    	 this.bitmapLose = this.game.loadResourceBitmap(R.drawable.bvlose, 220.0F * this.scaleX, 72.0F * this.iconOffset);
    	 // Maps each card name to its tile bitmap.
    	 this.bitmapCache = new HashMap<>();
    	 
    	 // Covers registry slots 1 through 49 inclusive and skips slot 0. cardSlots needs at least
    	 // 50 entries, with those slots non-null. Entries are keyed by name, so a repeated name
    	 // keeps the later tile.
    	 for (int index = 1; index <= 49; ++index)
    	 {
	    	 this.bitmapCache.put(CardRegistry.guideEntries[index].name, this
				 .loadTileBitmap(CardRegistry.guideEntries[index].name, CardRegistry.guideEntries[index].imageName, 
						this.cardWidth,
						this.cardHeight));
    	 }
    }

/**
 * Surface view that draws the battle board. Seats run 1 to 8, and seat 1 is the player whose hand
 * and equipment are drawn below. Per-seat lookups (markers, link end points) only cover 1 to 8, so
 * seat numbers outside that range draw nothing.
 */
    /**
     * Draws the 3x3 picking grid: background, cell shading for each picked entry, grid lines, then
     * one label per entry. Only nine entries fit; later entries keep stepping right along the
     * third row.
     */
    private void drawHandPanel(float left, float top, float right, float bottom, Canvas canvas)
    {
        fillPaint2.setColor(0xFFF2C286);
        canvas.drawRect(boardRect, fillPaint2);

        int cardIndex =0;

        while (cardIndex< state.candidates.size())
        {
            ((Integer) state.candidates.get(cardIndex)).intValue();
            for (int col = 0; col < 3; col++)
            {
                for (int row = 0; row < 3; row++)
                {
                    // A cell is shaded only when slotGrid maps it to the current position, so a
                    // position missing from slotGrid gets no shading.
                    if (grid3x3[row][col] != cardIndex)
                    {
                        continue;
                    }

                    // Precedence: a count above zero greys the cell even if it is selected.
                    // selectedIndex is 1-based, so 0 means nothing is selected.
                    if ((int) state.candidateFlags.get(cardIndex) > 0)
                    {
                        fillPaint2.setColor(0xA1808080);
                    }
                    else if (cardIndex+1 == selectedIndex &&selectedIndex>0)
                    {
                        fillPaint2.setColor(0xA2A23400);
                    }
                    else
                    {
                        fillPaint2.setColor(0xA3F2C286);
                    }

                    // Each cell is 3 cellWidth wide and 1.5 rowHeight tall, measured from
                    // boundRight/boundBottom. The grid lines below are measured from left/top, so
                    // the two only line up when callers pass those same values.
                    canvas.drawRect(new Rect( (int) (zoneOneLeft +cellWidth  *(col *3)), (int) (zoneOneTop +rowHeight * (1.5 * row)),
                            (int) (zoneOneLeft +cellWidth  * (3* (col + 1))), (int) (zoneOneTop +rowHeight * (1.5 * (row + 1)))), fillPaint2);
                }
            }
            cardIndex++;
        }

        canvas.drawLine(left, top, right, top, linePaint);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);

        canvas.drawLine(left,   (float) (top+1.5*rowHeight), right,   (float) (top+1.5*rowHeight), linePaint);
        canvas.drawLine(left,   (float) (top+3.0*rowHeight), right,  (float) (top+3.0*rowHeight), linePaint);
        canvas.drawLine(left+3*cellWidth,  top+0*rowHeight, left+3*cellWidth,   (float) (top+4.5*rowHeight), linePaint);
        canvas.drawLine(left+6*cellWidth, top+0*rowHeight,  left+6*cellWidth, (float) (top+4.5*rowHeight), linePaint);

        textPaint.setColor(0xFF0000FF);
        int textIndex = 0;

        while (textIndex < state.candidates.size())
        {
            int cardIdValue = (int) state.candidates.get(textIndex);
            String labelText;

            // Hero-picking modes take names from CardRegistry.generals; every other mode takes them
            // from CardRegistry.deck.
            if (mode == "选择武将" || skillName == "选主公" || skillName == "选将"||mode=="选副将"||skillName=="选副将")
            {
                labelText = CardRegistry.generals[cardIdValue].name;
            }
            else
            {
                labelText = CardRegistry.deck[cardIdValue].name;
            }

            // Labels go three per row, centred in their cell. For example, index 4 lands at
            // left+4.5*cellWidth and top+2.25*rowHeight, the middle of the centre cell.
            if (textIndex >= 0 && textIndex <= 2)
            {
                drawCenteredText(labelText, (float) (left+1.5*cellWidth+textIndex * 3 * cellWidth), (float) (top+0.75*rowHeight), canvas, textPaint);
            }
            else if (textIndex >= 3 && textIndex <= 5)
            {
                drawCenteredText(labelText, (float) (left+1.5*cellWidth+(textIndex-3)*3 * cellWidth), (float) (top+2.25*rowHeight), canvas, textPaint);
            }
            else
            {
                drawCenteredText(labelText, (float) (left+1.5*cellWidth+(textIndex-6)*3 * cellWidth), (float) (top+3.75*rowHeight), canvas, textPaint);
            }

            textIndex++;
        }
    }

    /**
     * Draws a suit icon and a short "rank name" label at (x, y). A cardId of 0 means no card, and
     * nothing is drawn.
     */
    private void drawCardLabel(int cardId, float x, float y, Canvas canvas, Paint paint)
    {
        if (cardId == 0)
        {
            return;
        }

        String name = CardRegistry.deck[cardId].name;
        String suit = CardRegistry.deck[cardId].suit;
        String rank = CardRegistry.deck[cardId].rank;

        if (suit == "红桃")
        {
            currentIcon = heartBitmap;
        }
        else if (suit == "黑桃")
        {
            currentIcon = blackPeachBitmap;
        }
        else if (suit == "方块")
        {
            currentIcon = squareIcon;
        }
        else
        {
            currentIcon = defaultBitmap;
        }

        canvas.drawBitmap(currentIcon, x - 25 * scaleX, y - 6 * iconOffset, null);

        if (suit == "方块" || suit == "红桃")
        {
            paint.setColor(0xFFFF0000);
        }
        else
        {
            paint.setColor(0xFF000000);
        }

        String labelText = rank +" ";
        // Names of three or more characters are cut to their first two, so a four-character name
        // shows only its first two characters.
        if(name.length()<3){labelText += name;}
        else{labelText += name.substring(0,2);}

        drawCenteredText(labelText, x + 5 * scaleX, y, canvas, paint);
    }

    /**
     * Draws a vertical column of health stars. While the intro is shown, a single large icon is
     * drawn instead.
     */
    private void drawHealth(int currentHp, int maxHp, float x, float y, Canvas canvas)
    {

        if(game.introShown)
        {
            canvas.drawBitmap(bigIconBitmap, x-10*iconScale, y-9*iconScale, null);
            return;
        }


        // At most four stars, spaced 11*iconScale apart (offsets 0, 11, 22, 33). A maxHp below 4
        // draws fewer stars.
        for (int index = 1; index < 5; index++)
        {
            if (index > maxHp)
            {
                break;
            }

            if (index <= currentHp)
            {
                canvas.drawBitmap(mIcon1, x-6*iconScale, y+(index-1)*11*iconScale, null);
            }
            else
            {
                canvas.drawBitmap(mIcon2, x-6*iconScale, y+(index-1)*11*iconScale, null);
            }
        }

        if (currentHp > 0)
        {
            if (maxHp >= 5)
            {
                accentPaint.setColor(0xFFFFFF00);

                // The four stars above are already filled, so the overflow counts only the
                // remainder. For example, hp 7 shows four stars and "+3".
                if (currentHp > 5)
                {
                    String text = "+" + (currentHp - 4);
                    drawCenteredText(text, x, (float) (y+49.5*iconScale), canvas, accentPaint);
                }
                else if (currentHp == 5)
                {
                    canvas.drawBitmap(mIcon1, x-6*iconScale, y+44.f*iconScale, null);
                }
                else
                {
                    canvas.drawBitmap(mIcon2, x-6*iconScale, y+44.f*iconScale, null);
                }
            }
        }
        else if(currentHp<0)
        {
            // A negative hp is printed as a number. accentPaint keeps whatever colour it was last
            // given, because only the positive branch sets it.
            drawCenteredText(""+currentHp, x, (float) (y+49.5*iconScale), canvas, accentPaint);

        }
        else
        {
            // At zero hp, the fifth slot shows a hollow star only when maxHp is exactly 5.
            if (maxHp == 5)
            {
                canvas.drawBitmap(mIcon2, x-6*iconScale, y+44*iconScale, null);
            }
        }

        // A maxHp above 5 is printed as a number over the top star.
        if (maxHp > 5)
        {
            String text = "" + maxHp;
            drawCenteredText(text, x, (float) (y+5.5*iconScale), canvas, accentPaint);
        }
    }

    private void setSlotLabel(int slotId, String labelText)
    {
        state.players[slotId].setSelectState(labelText);
    }

    /**
     * Draws one page of at most ten cards from seat 1's hand, spread across a capped width.
     * Selected cards are raised, and cards listed in attackTargetIds are greyed.
     */
    private void drawHandCards(Canvas canvas, float startX, float cardY)
    {
        int handCount = state.players[1].getCardCount();

        if (handCount == 0)
        {
            return;
        }

        float start;
        float maxCount;

        // With ten or fewer cards, page 2 draws nothing, because position 11 already exceeds the
        // hand size.
        if (mode2 == 0)
        {
            start = 1;
            maxCount = handCount;
            if (handCount > 10)
            {
                maxCount = 10;
            }
        }
        else
        {
            start = 11;
            maxCount = handCount;
            if (handCount > 10)
            {
                maxCount = handCount - 10;
            }
        }

        // The spread is capped at 289*scaleX. For example, ten cards of width 50 at scaleX 1 would
        // need 500, so they are squeezed into 289.
        float range = maxCount * cardWidth;
        if (range > 289 * scaleX)
        {
            range = 289 * scaleX;
        }

        // Spacing puts the last card's right edge at the end of the range. In the example above,
        // (289-50)/9 is about 26.6, so the cards overlap.
        float spacing = maxCount == 1 ? cardWidth : (range - cardWidth) / (maxCount - 1);

        int visibleCount = 1;
        int cardIndex = (int) start;

        // Stops at the hand size or after ten slots, whichever comes first.
        while (cardIndex <= state.players[1].getCardCount() && visibleCount <= 10)
        {
            int cardId = state.players[1].getCardAt(cardIndex);
            String color = CardRegistry.deck[cardId].rank;
            String suit = CardRegistry.deck[cardId].suit;
            String name = CardRegistry.deck[cardId].name;

            float x = startX + spacing * (visibleCount - 1);
            Bitmap cardBitmap = (Bitmap) bitmapCache.get(name);

            // A card with no cached bitmap still uses up a slot, which leaves a gap at its
            // position.
            if (cardBitmap == null)
            {
                visibleCount++;
                cardIndex++;
                continue;
            }

            boolean selected = false;
            boolean available = true;

            for (int i = 0; i < selectedCards.size(); i++)
            {
                if ((int) selectedCards.get(i) == cardIndex)
                {
                    selected = true;
                    break;
                }
            }

            // Selection takes precedence over the unavailable grey-out.
            if (!selected)
            {
                for (int i = 0; i < attackTargetIds.size(); i++)
                {
                    if ((int) attackTargetIds.get(i) == cardIndex)
                    {
                        available = false;
                        break;
                    }
                }
            }

            // Selected cards are lifted by 8*iconOffset.
            float drawY = selected ? cardY - 8 * iconOffset : cardY;

            canvas.drawBitmap(cardBitmap, x, drawY, null);

            if (suit == "红桃")
            {
                currentIcon = heartBitmap;
            }
            else if (suit == "黑桃")
            {
                currentIcon = blackPeachBitmap;
            }
            else if (suit == "方块")
            {
                currentIcon = squareIcon;
            }
            else
            {
                currentIcon = defaultBitmap;
            }

            if (suit == "红桃" || suit == "方块")
            {
                textPaint2.setColor(0xFFFF0000);
                subLabelPaint.setColor(0xFFFF0000);
            }
            else
            {
                textPaint2.setColor(0xFF000000);
                subLabelPaint.setColor(0xFF000000);
            }

            textPaint2.setTextAlign(Paint.Align.CENTER);

            if (selected)
            {
                canvas.drawBitmap(currentIcon, x + 3 * unitSize / 10 - 7 * iconScale, cardY + unitSize / 3 - unitSize / 4 - 8 * iconScale, null);
                drawCenteredText(color, (float) (x + 0.3 *  unitSize), cardY + 3 * unitSize / 4 - unitSize / 4, canvas, textPaint2);
                canvas.drawBitmap(bitmapBack, x +  50 * iconScale / 4, seat1Top - 18 * iconScale, null);
            }
            else
            {
                canvas.drawBitmap(currentIcon, x + 3 * unitSize / 10 - 7 * iconScale, cardY + unitSize / 3 - 8 * iconScale, null);
                drawCenteredText(color, (float) (x + 0.3 *  unitSize), cardY + 3 * unitSize / 4, canvas, textPaint2);

                if (!selected && !available)
                {
                    fillPaint2.setColor(0xA1808080);
                    canvas.drawRect(new Rect((int) x, (int) drawY, (int) (x + cardWidth), (int) (drawY + cardHeight)), fillPaint2);
                }
            }

            visibleCount++;
            cardIndex++;
        }
    }

    /**
     * Draws a seat-1 card. Its equipList entry 1 greys it, and its frame is the active one only
     * when seat 1's level matches that card's eventList entry.
     */
    private void drawSeatCard(Canvas canvas, Bitmap cardBitmap,int seatIndex, float x, float y, float width, float height)
    {
        boolean equipped = (int) state.players[1].equipList.get(seatIndex) == 1;
        boolean current = state.players[1].level == (int) state.players[1].roleList.get(seatIndex);

        canvas.drawBitmap(cardBitmap, x, y, null);

        if (equipped)
        {
            fillPaint2.setColor(0xA1808080);
            canvas.drawRect(new Rect((int) x, (int) y, (int) (x + width), (int) (y + height)), fillPaint2);
        }

        if (!current)
        {
            canvas.drawBitmap(bitmapFrameIdle, x, y, null);
        }
        else
        {
            canvas.drawBitmap(bitmapFrameActive, x, y, null);
        }
    }

    /**
     * Draws the highlight or status marker for a unit. Precedence is highlight, then priority 1
     * (only during phase 1 and not waiting), then priority 2, then the active-seat mark. Seat 1
     * draws its marks at a fixed point; other seats use markerXs/markerYs, which must have at
     * least nine entries.
     */
    private void drawUnitMarker(Canvas canvas,Player unit)
    {
        if (unit.seat == 1)
        {
            if (unit.highlighted)
            {
                fillPaint2.setColor(0xA1808080);
                canvas.drawRect(highlightRect1, fillPaint2);
            }
            else if (unit.priority != -1 || state.currentSeat != 1 || state.waiting)
            {
                // Seat 1 gets no idle marker for priority -1, unlike the other seats.
                if (unit.priority == 1 && state.currentSeat == 1 && !state.waiting)
                {
                    canvas.drawBitmap(activeMarkBitmap, seat2Left, seat1Top, null);
                }
                else if (unit.priority == 2)
                {
                    canvas.drawBitmap(secondMarkBitmap, seat2Left, seat1Top, null);
                }
                else if (unit.seat == state.activeSeat)
                {
                    canvas.drawBitmap(lordMarkBitmap, seat2Left, seat1Top, null);
                }
            }
        }
        else
        {
            if (unit.highlighted)
            {
                fillPaint2.setColor(0xA1808080);
                switch (unit.seat)
                {
                    case 1: canvas.drawRect(highlightRect1, fillPaint2); break;
                    case 2: canvas.drawRect(highlightRect2, fillPaint2); break;
                    case 3: canvas.drawRect(highlightRect3, fillPaint2); break;
                    case 4: canvas.drawRect(highlightRect4, fillPaint2); break;
                    case 5: canvas.drawRect(highlightRect5, fillPaint2); break;
                    case 6: canvas.drawRect(highlightRect6, fillPaint2); break;
                    case 7: canvas.drawRect(highlightRect7, fillPaint2); break;
                    case 8: canvas.drawRect(highlightRect8, fillPaint2); break;
                }
            }
            else if (unit.priority == -1 && state.currentSeat == 1 && !state.waiting)
            {
                // Other seats show the idle frame for priority -1, but only during phase 1 and not
                // while waiting.
                canvas.drawBitmap(bitmapFrameIdle, markerXs[unit.seat], markerYs[unit.seat], null);
            }
            else if (unit.priority == 1 && state.currentSeat == 1 && !state.waiting)
            {
                canvas.drawBitmap(attackBitmap, markerXs[unit.seat], markerYs[unit.seat], null);
            }
            else if (unit.priority == 2)
            {
                canvas.drawBitmap(bitmapRage, markerXs[unit.seat], markerYs[unit.seat], null);
            }
            else if (unit.seat == state.activeSeat)
            {
                canvas.drawBitmap(bitmapFrameActive, markerXs[unit.seat], markerYs[unit.seat], null);
            }
        }
    }

    /**
     * Draws a gradient line between the centres of two seats. Either seat outside 1 to 8 draws
     * nothing.
     */
    private void drawSlotLink(Canvas canvas,String skillName, int slotA, int slotB)
    {
        float startX, startY, endX, endY;

        switch (slotA)
        {
            case 1:
                startX = (seat1Left + seat1Right) / 2;
                startY = (seat1Top + seat1Bottom) / 2;
                break;
            case 2:
                startX = (seat2Left + seat2Right) / 2;
                startY = (seat2Top + seat2Bottom) / 2;
                break;
            case 3:
                startX = (seat3Left + seat3Right) / 2;
                startY = (seat3Top + seat3Bottom) / 2;
                break;
            case 4:
                startX = (seat4Left + seat4Right) / 2;
                startY = (seat4Top + seat4Bottom) / 2;
                break;
            case 5:
                startX = (seat5Left + seat5Right) / 2;
                startY = (seat5Top + seat5Bottom) / 2;
                break;
            case 6:
                startX = (seat6Left + seat6Right) / 2;
                startY = (seat6Top + seat6Bottom) / 2;
                break;
            case 7:
                startX = (seat7Left + seat7Right) / 2;
                startY = (seat7Top + seat7Bottom) / 2;
                break;
            case 8:
                startX = (seat8Left + seat8Right) / 2;
                startY = (seat8Top + seat8Bottom) / 2;
                break;
            default:
                return;
        }

        switch (slotB)
        {
            case 1:
                endX = (seat1Left + seat1Right) / 2;
                endY = (seat1Top + seat1Bottom) / 2;
                break;
            case 2:
                endX = (seat2Left + seat2Right) / 2;
                endY = (seat2Top + seat2Bottom) / 2;
                break;
            case 3:
                endX = (seat3Left + seat3Right) / 2;
                endY = (seat3Top + seat3Bottom) / 2;
                break;
            case 4:
                endX = (seat4Left + seat4Right) / 2;
                endY = (seat4Top + seat4Bottom) / 2;
                break;
            case 5:
                endX = (seat5Left + seat5Right) / 2;
                endY = (seat5Top + seat5Bottom) / 2;
                break;
            case 6:
                endX = (seat6Left + seat6Right) / 2;
                endY = (seat6Top + seat6Bottom) / 2;
                break;
            case 7:
                endX = (seat7Left + seat7Right) / 2;
                endY = (seat7Top + seat7Bottom) / 2;
                break;
            case 8:
                endX = (seat8Left + seat8Right) / 2;
                endY = (seat8Top + seat8Bottom) / 2;
                break;
            default:
                return;
        }

        // Red shades for the listed attacking skills, pink for the healing ones, and yellow for
        // all others.
        if (skillName == "杀" || skillName == "决斗" || skillName == "火攻" || skillName == "借刀"||skillName == "南蛮入侵"|| skillName == "万箭齐发"
                || skillName == "离间" || skillName == "刚烈" || skillName == "流离" || skillName == "天香"||skillName == "反间"|| skillName == "乱武"
                || skillName == "雷击" || skillName == "激将")
        {
            gradientShader = new LinearGradient(startX, startY, endX, endY, 0xFFFF0000, 0xFF960000, Shader.TileMode.REPEAT);
        }
        else if (skillName == "桃园"||skillName == "青囊"||skillName == "桃")
        {
            gradientShader = new LinearGradient(startX, startY, endX, endY, 0xFFFF0099,  0xFFFF99FF, Shader.TileMode.REPEAT);

        }
        else
        {
            gradientShader = new LinearGradient(startX, startY, endX, endY, 0xFFFFFF00, 0xFFFFFFCC, Shader.TileMode.REPEAT);
        }

        gradientPaint.setShader(gradientShader);
        canvas.drawLine(startX, startY, endX, endY, gradientPaint);
    }

    /**
     * Draws skill links out of firstTarget. Nothing is drawn when firstTarget or action is 0, or
     * when skillName is empty.
     */
    private void drawLinks(Canvas canvas,String skillName, int firstTarget, int action, int secondarySlot)
    {
        if (firstTarget == 0 || action == 0 || skillName == "")
        {
            return;
        }

        if (action < 9)
        {
            drawSlotLink(canvas,skillName, firstTarget, action);
        }
        else if (action == 9)
        {
            // Action 9 links firstTarget to every seat 1 to 8 that is not highlighted.
            for (int slot = 1; slot <= 8; slot++)
            {
                if (!state.players[slot].highlighted)
                {
                    drawSlotLink(canvas,skillName, firstTarget, slot);
                }
            }
        }
        else if (action > 9)
        {
            // Larger actions pack up to four target seats as digits. For example, 12340 gives
            // seats 1, 2, 3 and 4. A digit of 0 or 9 is skipped, as is a leading value above 9.
            int first = action / 10000;
            int remainder = action % 10000;
            if (first > 0 && first < 9)
            {
                drawSlotLink(canvas,skillName, firstTarget, first);
            }

            int second = remainder / 1000;
            remainder = remainder % 1000;
            if (second > 0 && second < 9)
            {
                drawSlotLink(canvas,skillName, firstTarget, second);
            }

            int third = remainder / 100;
            // From here on, action holds the last two digits. For example, 20305 leaves 5.
            action = remainder % 100;
            if (third > 0 && third < 9)
            {
                drawSlotLink(canvas,skillName, firstTarget, third);
            }

            int fourth = action / 10;
            if (fourth > 0 && fourth < 9)
            {
                drawSlotLink(canvas,skillName, firstTarget, fourth);
            }
        }

        // Adds a second link from action to secondarySlot. This happens for a single-seat action,
        // or for a packed action whose last two digits are 01 to 08.
        if (action > 0 && action < 9)
        {
            if (secondarySlot > 0 && secondarySlot < 9)
            {
                drawSlotLink(canvas,skillName, action, secondarySlot);
            }
        }
    }

/**
 * Surface view that draws the battle screen and turns taps on skill buttons into changes of skill
 * name, current choice, prompt and shared game state. A button's count is its state: 0 unlit, 1
 * selectable, 2 selected.
 */
    // Handles a tap on a skill button
    private void handleCard(Card card) {
        // A button with code 0 ignores taps entirely. A button whose count is 0 also does nothing
        // below, apart from the 不屈 and 化身 info branches.
        if (card.code != 0) {
            String name = card.name;
            // A fresh result is passed to the target finders on every tap, so no targets carry
            // over between taps.
            GameState2 result = new GameState2();
            // 不屈 and 化身 only show their stored cards and never toggle. When the info string is
            // empty the tap does nothing, because the count branches are never reached.
            if (name == "不屈") {
                String btName = battle.getBuquCards();
                if (btName != "") {
                    sendMessage(btName, "不屈牌信息");
                    return;
                }
            } else if (name == "化身") {
                String btName = battle.getHuashenCards();
                if (btName != "") {
                    sendMessage(btName, "化身牌信息");
                    return;
                }
            } else if (card.count == 2) {
                // Click second time: deselect
                battle.resetFlags();
                card.count = 1;
                // Reset skill state
                if (skillName == "黄天" || skillName == "驱虎" || skillName == "天义")
                    skillName = "";
                state.guhuoUses = 0;
                state.dragonSoulUses = 0;
                // During the player's own turn with no response pending, the skill name is always
                // cleared. In a response, the name is kept because it records what is being
                // answered.
                if (state.waitRounds == 0 && state.currentSeat == 1)
                    skillName = "";
                // Only reached while responding, because skill names are cleared above when
                // waitRounds is 0.
                if (skillName == "缔盟" && state.waitRounds > 0) {
                    controller.clearTargets();
                }
                currentChoice = "";
                clearSelection();
                evaluateActions(skillName, "");
            } else if (card.count == 1) {
                // Click first time: select
                battle.resetFlags();
                // Selection happens before the per-skill setup. Some branches below lower the
                // count again to 0 when the skill cannot be used.
                card.count = 2;
                clearSelection();
                currentChoice = "";
                // Determine action based on card name
                if (name == "蛊惑") {
                    cardIndex = 0;
                    anchorIndex = 0;
                    currentChoice = "蛊惑";
                    highlightIndex = 0;
                    state.pendingName = "";
                    if (state.waitRounds == 0) {
                        skillName = "";
                        state.guhuoUses = 1;
                        evaluateActions("", currentChoice);
                    } else if (state.waitRounds > 0) {
                        // Actions are evaluated before the virtual card name is fixed, and the
                        // hand is refreshed only afterwards with updateHand(0).
                        evaluateActions(skillName, currentChoice);
                        if (skillName == "被杀" || skillName == "被万箭" || skillName == "被护驾") {
                            state.pendingName = "闪";
                            updateMessage(0);
                        } else if (skillName == "被决斗" || skillName == "被南蛮" || skillName == "青龙偃月刀"
                            || skillName == "被借刀" || skillName == "被激将攻" || skillName == "被激将防") {
                            state.guhuoUses = 1;
                        } else if (skillName == "无懈") {
                            state.pendingName = "无懈可击";
                            updateMessage(0);
                        } else if (skillName == "救命") {
                            // When the player is dying, a name is chosen instead of always
                            // becoming 桃.
                            if (state.drinkCount == 1) {
                                state.guhuoUses = 1;
                            } else {
                                state.pendingName = "桃";
                                updateMessage(0);
                            }
                        }
                    }
                } else if (name == "颂词") {
                    currentChoice = "颂词";
                    selectedIndex = 0;
                    skillName = "颂词";
                    message = "请选择【颂词】的对象";
                    controller.skills.triggerWithCard(battle, "颂词", result);
                    evaluateActions("", currentChoice);
                } else if (name == "堵守") {
                    currentChoice = "堵守";
                    selectedIndex = 0;
                    skillName = "堵守";
                    message = "请选择【堵守】的对象";
                    controller.skills.triggerWithCard(battle, "堵守", result);
                    evaluateActions("", currentChoice);
                } else if (name == "奇策") {
                    cardIndex = 0;
                    anchorIndex = 0;
                    currentChoice = "奇策";
                    highlightIndex = 0;
                    state.pendingName = "";
                    skillName = "";
                    state.guhuoUses = 1;
                    evaluateActions("", currentChoice);
                } else if (name == "龙魂") {
                    cardIndex = 0;
                    anchorIndex = 0;
                    currentChoice = "龙魂";
                    choiceIndex = 0;
                    selectedCards.clear();
                    cardsDiscarded.clear();
                    attackTargetIds.clear();
                    state.dragonSoulUses = 0;
                    // If the response below matches none of the listed names, the card name stays
                    // empty and the prompt starts with "(龙魂)".
                    state.dragonName = "";
                    roundStarted = false;
                    if (state.waitRounds == 0) {
                        skillName = "";
                        state.dragonSoulUses = 1;
                        message = "【请选择龙魂名称】";
                        evaluateActions("", currentChoice);
                    } else if (state.waitRounds > 0) {
                        if (skillName == "被杀" || skillName == "被万箭") {
                            state.dragonName = "闪";
                        } else if (skillName == "被决斗" || skillName == "被南蛮" || skillName == "青龙偃月刀"
                            || skillName == "被借刀" || skillName == "被激将攻" || skillName == "被激将防") {
                            state.dragonName = "火杀";
                        } else if (skillName == "无懈") {
                            state.dragonName = "无懈可击";
                        } else if (skillName == "救命") {
                            state.dragonName = "桃";
                        }
                        message = state.dragonName + "(龙魂)【请选牌】";
                        evaluateActions(skillName, currentChoice);
                    }
                } else if (name == "急袭") {
                    cardIndex = 0;
                    anchorIndex = 0;
                    skillName = "急袭选牌";
                    currentChoice = "";
                    selectedIndex = 0;
                    cardCount = 0;
                    selectedCards.clear();
                    cardsDiscarded.clear();
                    attackTargetIds.clear();
                    roundStarted = false;
                    state.candidates.clear();
                    for (int idx = 0; idx < battle.delayedTricks.size(); idx++) {
                        // The cast requires every element of delayedTricks to be an Integer. Any
                        // other element throws ClassCastException partway through, leaving
                        // candidates partly filled.
                        state.candidates.add((Integer)battle.delayedTricks.get(idx));
                    }
                    message = "请选择急袭的牌和对象";
                    evaluateActions(skillName, "");
                } else if (name == "排异") {
                    cardIndex = 0;
                    anchorIndex = 0;
                    skillName = "";
                    currentChoice = "排异";
                    selectedIndex = 0;
                    cardCount = 0;
                    selectedCards.clear();
                    cardsDiscarded.clear();
                    attackTargetIds.clear();
                    roundStarted = false;
                    state.candidates.clear();
                    for (int idx = 0; idx < battle.attackers.size(); idx++) {
                        // The same Integer requirement applies to attackers.
                        state.candidates.add((Integer)battle.attackers.get(idx));
                    }
                    message = "请选择排异的牌和对象";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "直谏") {
                    skillName = "直谏";
                    currentChoice = "直谏";
                    message = "请选择直谏的装备牌";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "挑衅") {
                    skillName = "挑衅";
                    currentChoice = "";
                    message = "请选择挑衅的对象";
                    controller.skills.triggerWithCard(battle, "挑衅", result);
                    evaluateActions(skillName, "");
                } else if (name == "强袭") {
                    // Confirm and cancel choose between the two forms of 强袭. The "决定" action is
                    // what offers that choice.
                    message = "确认:掉血强袭/取消:武器强袭";
                    skillName = "强袭决定";
                    currentChoice = "";
                    evaluateActions("决定", "");
                } else if (name == "火计") {
                    currentChoice = name;
                    evaluateActions("", currentChoice);
                    // The prompt is set after evaluateActions, so this text is the one left when
                    // the tap is handled.
                    message = "请选择火攻的牌和对象！";
                } else if (name == "缔盟") {
                    state.firstTarget = 0;
                    state.secondTarget = 0;
                    skillName = "缔盟";
                    currentChoice = "缔盟";
                    // The two targets are zeroed first so that no earlier pair survives. The
                    // button stays selected and actions are evaluated even when two targets cannot
                    // be found.
                    if (controller.skills.triggerWithCard(battle, "缔盟", result)) {
                        message = "请选择【缔盟】的两名其他角色";
                    } else {
                        message = "【缔盟】须选择两名角色才可发动";
                    }
                    evaluateActions("", currentChoice);
                } else if (name == "挑拨") {
                    state.firstTarget = 0;
                    state.secondTarget = 0;
                    skillName = "挑拨";
                    currentChoice = "挑拨";
                    controller.skills.triggerWithCard(battle, "挑拨", result);
                    message = "请选择【挑拨】的两名其他角色";
                    evaluateActions("", currentChoice);
                } else if (name == "黄天") {
                    skillName = "";
                    currentChoice = name;
                    evaluateActions(skillName, currentChoice);
                    message = "请选择黄天的牌和对象";
                } else if (name == "制霸") {
                    skillName = "";
                    currentChoice = name;
                    evaluateActions(skillName, currentChoice);
                    message = "请选择制霸的牌和对象";
                } else if (name == "离魂") {
                    skillName = "离魂";
                    currentChoice = "离魂";
                    evaluateActions(skillName, "");
                    message = "请选择离魂的牌和对象";
                } else if (name == "苦肉") {
                    skillName = "苦肉决定";
                    currentChoice = "";
                    evaluateActions("决定", "");
                    message = "是否发动【苦肉】？";
                    // 苦肉, 神愤 and 乱武 keep the button selected while waiting for the yes/no
                    // decision.
                    card.count = 2;
                } else if (name == "酒诗") {
                    if (skillName == "救命" && state.drinkCount == 1 && !battle.faceDown) {
                        // Result code 16 is used only while answering a rescue with the player
                        // dying and face up.
                        state.pendingAction = 16;
                    } else if (state.currentSeat == 1 && state.waitRounds == 0 && battle.drunkLevel == 0 && !battle.faceDown) {
                        battle.setSkillState("酒诗", 1);
                        evaluateActions("", "");
                    }
                    // This is a one-shot use. The button is unlit afterwards, even when neither
                    // condition above held.
                    card.count = 0;
                } else if (name == "神愤") {
                    skillName = "神愤决定";
                    currentChoice = "";
                    evaluateActions("决定", "");
                    message = "是否发动【神愤】？";
                    card.count = 2;
                } else if (name == "乱武") {
                    skillName = "乱武决定";
                    currentChoice = "";
                    evaluateActions("决定", "");
                    message = "是否发动【乱武】？";
                    card.count = 2;
                } else if (name == "护驾") {
                    currentChoice = name;
                    state.counterA = 0;
                    state.counterB = 0;
                    card.count = 0;
                    evaluateActions("护驾", "");
                    // The result code is set after evaluateActions has run with the counters
                    // zeroed.
                    state.pendingAction = 13;
                } else if (name == "反间") {
                    skillName = "反间";
                    if (!battle.canTrigger(skillName)) {
                        currentChoice = "";
                        skillName = "";
                        card.count = 0;
                    } else {
                        evaluateActions(skillName, "");
                    }
                } else if (name == "黩武") {
                    clearSelection();
                    currentChoice = name;
                    skillName = "黩武";
                    result.setSortedScores(selectedCards);
                    controller.skills.triggerWithCard(battle, "黩武", result);
                    message = "请选择黩武的牌和对象！";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "无前") {
                    if (controller.skills.triggerWithCard(battle, "无前", result)) {
                        skillName = "无前";
                        message = "请选择无前的对象";
                        evaluateActions(skillName, "");
                    } else {
                        message = "没有无前的对象！";
                        currentChoice = "";
                        skillName = "";
                        card.count = 0;
                    }
                } else if (name == "攻心") {
                    if (controller.skills.triggerWithCard(battle, "攻心", result)) {
                        skillName = "攻心";
                        message = "请选择攻心的对象";
                        evaluateActions(skillName, "");
                    } else {
                        message = "没有攻心的对象！";
                        currentChoice = "";
                        skillName = "";
                        card.count = 0;
                    }
                } else if (name == "激将") {
                    currentChoice = name;
                    state.counterA = 0;
                    state.counterB = 0;
                    if (skillName == "被南蛮" || skillName == "被决斗" || skillName == "被借刀" || skillName == "被乱武") {
                        // In this response case evaluateActions runs here with 激将 as the action,
                        // and again at the end of this branch.
                        evaluateActions(skillName, "激将");
                        card.count = 0;
                        state.pendingAction = 14;
                    } else {
                        // Outside those responses, 激将 is handled as playing 杀.
                        skillName = "杀";
                        boolean hasTarget = controller.skills.triggerWithCard(battle, "杀", result);
                        if (!hasTarget) {
                            message = "没有可杀的对象！";
                        } else {
                            state.pendingCount = 0;
                            message = "请选择要杀(激将)的对象！";
                        }
                    }
                    evaluateActions(skillName, currentChoice);
                } else if (name == "仁德") {
                    skillName = "仁德";
                    message = "请选择仁德的手牌和角色";
                    evaluateActions(skillName, "");
                } else if (name == "离间") {
                    boolean canUse = battle.canTrigger(name);
                    if (canUse) {
                        skillName = name;
                        currentChoice = name;
                        message = "请选择离间牌和对象(先点先出杀)";
                        evaluateActions(skillName, "");
                    } else {
                        skillName = "";
                        card.count = 0;
                    }
                } else if (name == "制衡") {
                    message = "请选择【制衡】的牌！";
                    skillName = "制衡";
                    currentChoice = "制衡";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "结姻") {
                    boolean canUse = battle.canTrigger(name);
                    if (canUse) {
                        clearSelection();
                        message = "请选择【结姻】的手牌和对象";
                        skillName = "结姻";
                        evaluateActions(skillName, currentChoice);
                    } else {
                        cardsDiscarded.clear();
                        selectedCards.clear();
                        attackTargetIds.clear();
                        skillName = "";
                    }
                    // The button stays selected even when 结姻 cannot be used, so the next tap takes
                    // the deselect path.
                    card.count = 2;
                } else if (name == "青囊") {
                    boolean canUse = battle.canTrigger(name);
                    if (canUse) {
                        clearSelection();
                        message = "请选择青囊的牌和对象";
                        skillName = "";
                        currentChoice = "青囊";
                        card.count = 2;
                    } else {
                        clearSelection();
                        message = "没有青囊的对象";
                        card.count = 0;
                        currentChoice = "";
                        skillName = "";
                    }
                    evaluateActions(skillName, currentChoice);
                } else if (name == "眩惑") {
                    clearSelection();
                    message = "请选择眩惑的牌和对象";
                    currentChoice = "眩惑";
                    card.count = 2;
                    evaluateActions("", currentChoice);
                } else if (name == "驱虎") {
                    skillName = "驱虎";
                    evaluateActions(skillName, "");
                    message = "请选择驱虎拼点的手牌和对象";
                } else if (name == "咒缚") {
                    skillName = "咒缚";
                    currentChoice = "咒缚";
                    evaluateActions("", currentChoice);
                    message = "请选择咒缚的手牌和对象";
                } else if (name == "伏杀") {
                    skillName = "伏杀";
                    currentChoice = "伏杀";
                    evaluateActions("", currentChoice);
                    message = "请选择伏杀的手牌和对象";
                } else if (name == "陷阵") {
                    currentChoice = "陷阵";
                    evaluateActions("", currentChoice);
                    message = "请选择陷阵拼点的手牌和对象";
                } else if (name == "乱击") {
                    skillName = "乱击";
                    evaluateActions(skillName, "");
                    message = "请点击相同花色的两手牌";
                } else if (name == "连环") {
                    skillName = "连环";
                    currentChoice = "连环";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "甘露") {
                    skillName = "甘露";
                    currentChoice = "甘露";
                    controller.skills.triggerWithCard(battle, "甘露", result);
                    evaluateActions(skillName, currentChoice);
                    message = "请选择甘露的两名角色";
                } else if (name == "安恤") {
                    skillName = "安恤";
                    currentChoice = "安恤";
                    controller.skills.triggerWithCard(battle, "安恤", result);
                    evaluateActions(skillName, currentChoice);
                    message = "请选择安恤的两名其他角色";
                } else if (name == "天义") {
                    skillName = "天义";
                    evaluateActions(skillName, "");
                    message = "请选择天义拼点的手牌和对手";
                } else if (name == "双雄") {
                    // 双雄 is evaluated as a 决斗, with 双雄 kept as the choice.
                    skillName = "决斗";
                    currentChoice = "双雄";
                    evaluateActions(skillName, currentChoice);
                } else if (name == "明策") {
                    skillName = "明策";
                    currentChoice = "明策";
                    evaluateActions("", currentChoice);
                    message = "请选择明策的牌和角色";
                } else if (name == "业炎") {
                    skillName = "业炎";
                    currentChoice = "业炎";
                    controller.skills.triggerWithCard(battle, "业炎", result);
                    // All three fire targets are cleared because 业炎 accepts one to three targets.
                    state.fireTargetA = 0;
                    state.fireTargetB = 0;
                    state.fireTargetC = 0;
                    evaluateActions("", currentChoice);
                    message = "请选择" + skillName + "的对象（1~3名）";
                } else {
                    // Other skills: use the skill name as the current choice
                    currentChoice = name;
                    evaluateActions(skillName, currentChoice);
                }
                // Refresh the controller during the player's own turn
                if (state.currentSeat == 1) {
                    // The roles are applied before the skill refresh, and only in stage 8, step 22
                    // with a KOF swap pending.
                    if (state.status == 8 && state.mode == 22
                        && (state.playerSwapPending || state.opponentSwapPending)) {
                        controller.roles.resolveDeathSwap();
                    }
                    controller.skills.refreshDisplay();
                }
            }
        }
    }

    // Draws a skill button with its selection highlight and label
    private void drawCardSlot(Card card, Bitmap bg, int typeId, float left, float top, float right, float bottom, Canvas canvas) {
        // The highlight goes down before the background bitmap, so the bitmap is painted over it.
        // Alpha 0xA1 is 161/255, about 63% opacity.
        if (card != null) {
            if (card.count == 1) {
                fillPaint2.setColor(0xA1FF5809);
                canvas.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), fillPaint2);
            } else if (card.count == 2) {
                fillPaint2.setColor(0xA1AE0000);
                canvas.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), fillPaint2);
            }
        }

        canvas.drawBitmap(bg, left, top, null);

        if (card != null) {
            String name = card.name;
            // Counters are shown as the first character plus a count, for example charges 3 gives
            // "忍(3)". A count of 0 keeps the full name.
            if (name == "忍戒" && battle.charges > 0) {
                name = "忍(" + battle.charges + ")";
            } else if (name == "化身" && battle.transformIds.size() > 0) {
                name = "化(" + battle.transformIds.size() + ")";
            } else if (name == "屯田" && battle.delayedTricks.size() > 0) {
                name = "田(" + battle.delayedTricks.size() + ")";
            } else if (name == "权计" && battle.attackers.size() > 0) {
                name = "权(" + battle.attackers.size() + ")";
            }

            // Type 1 stacks the first character above the rest. For example "忍(3)" is drawn as "忍"
            // over "(3)", with offsets 12 and 26 scaled by iconScale, which gives 24 and 52 at
            // scale 2. Types other than 1, 2 and 3 draw no label.
            switch (typeId) {
                case 1:
                    // The name must be non-empty here, otherwise substring(0, 1) throws
                    // StringIndexOutOfBoundsException.
                    drawCenteredText(name.substring(0, 1), (left + right) / 2.0F, top + 12.0F * iconScale, canvas, largeTextPaint);
                    drawCenteredText(name.substring(1, name.length()), (left + right) / 2.0F, top + 26.0F * iconScale, canvas, largeTextPaint);
                    break;
                case 2:
                case 3:
                    drawCenteredText(name, (left + right) / 2.0F, top + 10.0F * iconScale, canvas, smallTextPaint2);
                    break;
            }
        }
    }

/**
 * Draws the battle table on a SurfaceView and takes gestures and touches through the three
 * listener interfaces it implements.
 */
    private void drawCharacter(Player hero, float left, float top, float right, float bottom, Canvas canvas) {
        canvas.drawBitmap(cardBack, seat2Left, seat1Top, null);
        // markerFirst decides layering. Drawn here, the unit marker sits under the hand cards and
        // the frame bitmap. Otherwise it is drawn after drawHandCards, on top of them.
        if(hero.markerFirst) {
            if(hero.avatar!=null) {
                // With altArt on, only index 0 keeps its avatar; every other hero shows its
                // portrait.
                if(game.lrsjFlag&& hero.index!=0)
                    canvas.drawBitmap(hero.portrait, seat2Left, seat1Top, null);
                else
                    canvas.drawBitmap(hero.avatar, seat2Left, seat1Top, null);
                drawPortrait(hero, canvas);
                canvas.drawRoundRect(new RectF(seat2Left, top+40* iconScale, right, bottom),1,1, borderPaint);

            }
            drawUnitMarker(canvas,hero);
        }
        else {
            if(hero.avatar!=null) {
                if(game.lrsjFlag&&hero.index!=0)
                    canvas.drawBitmap(hero.portrait, seat2Left, seat1Top, null);
                else
                    canvas.drawBitmap(hero.avatar, seat2Left, seat1Top, null);
                drawPortrait(hero,canvas);
                canvas.drawRoundRect(new RectF(seat2Left, top+40* iconScale, right, bottom),1,1, borderPaint);

            }

        }
        if(hero.chained) {
            drawCenteredText("已行动", left + 18 * iconScale, top + 1 * iconScale, canvas, boldTextPaint);
        }

        if(game.introShown){
            float d=seat1Bottom-25* iconScale;
            // linePaint is shared, so the width 2 used for the outer box is set back to 1 before
            // the inner rules.
            linePaint.setStrokeWidth(2);
            canvas.drawLine(left, top-6* iconScale, right, top-6* iconScale, linePaint);
            canvas.drawLine(left, bottom, right, bottom, linePaint);
            canvas.drawLine(left, top-6* iconScale, left, bottom, linePaint);
            canvas.drawLine(right, top-6* iconScale, right, bottom, linePaint);
            canvas.drawLine(seat8Right, top-6* iconScale, seat8Right, bottom, linePaint);
            canvas.drawLine(seat2Left, top-6* iconScale, seat2Left, bottom, linePaint);
            linePaint.setStrokeWidth(1);
            canvas.drawLine(left, d-20* iconScale, seat8Right, d-20* iconScale, linePaint);
            canvas.drawLine(left, d-38* iconScale, seat8Right, d-38* iconScale, linePaint);
            canvas.drawLine(left, d-2* iconScale, seat8Right, d-2* iconScale, linePaint);
        }

        // Only the color of the shared fillPaint2 changes here. Later fills in this method set
        // their own color before drawing.
        if (!touchEnabled&&!game.introShown) {
            fillPaint2.setColor(0x61000000);
        }

        drawHandCards(canvas, seat1Left+93*scaleX, seat1Bottom-75*iconOffset);

        int maxHp=hero.maxHp,hp=hero.hp;

        accentPaint.setColor(Color.BLACK);
        accentPaint.setFakeBoldText(false);

        if(!hero.markerFirst) drawUnitMarker(canvas,hero);

        if(!game.introShown)
            canvas.drawBitmap(bitmapFrame,seat2Left-8* iconScale, top-10* iconScale,null);


        // A code above 0 means the slot is occupied. An empty slot still passes null, so its
        // marker is drawn.
        if (hero.cardSlots[0].code>0) {
            drawCardSlot(hero.cardSlots[0], bitmapMarkC,1, markerX, skillTop, markerX+25* iconScale, skillTop +2*skillHeight, canvas);
        } else {
            drawCardSlot(null, bitmapMarkC,1, markerX, skillTop, markerX+25* iconScale, skillTop +2*skillHeight, canvas);
        }

        // Slots 1 and 4 share the second column, and slots 2 and 3 share the third. When both of a
        // pair are occupied, each gets half height, style 2 on top and style 3 below. Otherwise
        // the first of the pair fills 2*markerHeight with style 1. The second of a pair is never
        // drawn while the first is empty.
        if (hero.cardSlots[1].code > 0) {
            if (hero.cardSlots[4].code > 0) {
                drawCardSlot(hero.cardSlots[1], bitmapIcon,2, handleOffset, skillTop, handleOffset+25* iconScale, skillTop + skillHeight, canvas);
                drawCardSlot(hero.cardSlots[4], slot3Marker,3, handleOffset, skillMiddleY, handleOffset+25* iconScale, skillMiddleY + skillHeight, canvas);
            }
            else {
                drawCardSlot(hero.cardSlots[1], bitmapDefault,1, handleOffset, skillTop, handleOffset+25* iconScale, skillTop +2*skillHeight, canvas);
            }
        } else {
            drawCardSlot(null, bitmapDefault,1, handleOffset, skillTop, handleOffset+25* iconScale, skillTop +2*skillHeight, canvas);
        }

        if (hero.cardSlots[2].code > 0) {
            if (hero.cardSlots[3].code > 0) {
                drawCardSlot(hero.cardSlots[2], slot4TopMarker,2, leftPanelX, skillTop, leftPanelX+25* iconScale, skillTop + skillHeight, canvas);
                drawCardSlot(hero.cardSlots[3], slot2TopMarker,3, leftPanelX, skillMiddleY, leftPanelX+25* iconScale, skillMiddleY + skillHeight, canvas);
            }
            else {
                drawCardSlot(hero.cardSlots[2], slot2BottomMarker,1, leftPanelX, skillTop, leftPanelX+25* iconScale, skillTop +2*skillHeight, canvas);
            }
        } else {
            drawCardSlot(null, slot2BottomMarker,1, leftPanelX, skillTop, leftPanelX+25* iconScale, skillTop +2*skillHeight, canvas);
        }

        if(game.introShown)
            drawCenteredText(hero.getCardCount()+"", right - 9* iconScale, (float)(bottom - 9.5* iconScale), canvas, paintNumber);

        if(state.fortuneCount>0)
            canvas.drawBitmap(fortuneIcon,seat1Left+352*scaleX,skillTop,null);
        // Two glyph columns, at +22 and +70 iconScale. Each has rows 10*iconScale apart, from
        // top+5 to top+35.
        if(hero.indulgenceSlot>0)
            drawCenteredText("乐",left+382*scaleX+22* iconScale, top+5* iconScale,canvas,boldTextPaint);
        if(hero.lightningSlot>0)
            drawCenteredText("闪",left+382*scaleX+22* iconScale, top+15* iconScale,canvas,boldTextPaint);
        if(hero.supplyShortageSlot>0)
            drawCenteredText("断",left+382*scaleX+22* iconScale, top+25* iconScale,canvas,boldTextPaint);
        if(hero.poisoned)
            drawCenteredText("毒",left+382*scaleX+22* iconScale, top+35* iconScale,canvas,boldTextPaint);

        if(hero.silenced)
            drawCenteredText("麻",left+382*scaleX+70* iconScale, top+5* iconScale,canvas,boldTextPaint);
        if(hero.bound)
            drawCenteredText("禁",left+382*scaleX+70* iconScale, top+15* iconScale,canvas,boldTextPaint);
        if(hero.immune)
            drawCenteredText("连",left+382*scaleX+70* iconScale, top+25* iconScale,canvas,boldTextPaint);
        if(hero.faceDown)
            drawCenteredText("翻",left+382*scaleX+70* iconScale, top+35* iconScale,canvas,boldTextPaint);

        // This row splits the width to the right of left+382*scaleX into fifths. With scaleX 1,
        // left 0 and right 482 the span is 100, so positions 1 to 4 fall at x 402, 422, 442 and
        // 462.
        if(hero.shield>0)
            drawCenteredText("梦("+hero.shield+")",left+382*scaleX+2*(right-left-382*scaleX)/5,top,canvas,dazePaint);

        if(hero.rageMarks>0)
            drawCenteredText("暴("+hero.rageMarks+")",left+382*scaleX+3*(right-left-382*scaleX)/5,top,canvas,paintRageCount);
        if(hero.pendingDamage>0)
            drawCenteredText("风",left+382*scaleX+4*(right-left-382*scaleX)/5,top,canvas,paintStatusMark);
        if(hero.bleedCount>0)
            drawCenteredText("雾",left+382*scaleX+1*(right-left-382*scaleX)/5,top,canvas,paintStatusMark);
        // Uses the fourth position, the same one as the pendingDamage glyph above, so both draw at
        // the same spot.
        if(hero.hasPendingRetaliation())
            drawCenteredText("智",left+382*scaleX+4*(right-left-382*scaleX)/5,top,canvas,paintRageCount);
        if(hero.locked2>0)
            drawCenteredText("笔",left+386*scaleX,top,canvas,paintStatusMark);
        if(hero.distanceMod>0)
            drawCenteredText("咒",right-4* iconScale,top,canvas,paintStatusMark);
        if(hero.ambushCard>0)
            drawCenteredText("伏",right-8* iconScale,top,canvas,paintStatusMark);

        // Same value as d in text mode. Badges for codes 28 to 31 stack upward in rows of
        // 18*iconScale: with iconScale 1 they sit at s3-54, s3-36, s3-18 and s3.
        float s3=seat1Bottom-25* iconScale;
        drawSlotBadge(hero,canvas,28,hero.weapon,left,s3-18*3* iconScale);
        // The mount tint covers the same rect as the weapon badge row (code 28). It is drawn after
        // that badge, so it lies over the badge and its text. A mount count other than 1 or 2 adds
        // no tint.
        if(hero.weapon>0&&hero.mountSlot.code>0){
            Rect j;
            if(game.introShown)
                j=(new Rect((int)(left+0*scaleX),(int)(s3-18*3* iconScale),(int)(left+90* iconScale),(int)(s3-18*2* iconScale)));
            else
                j=(new Rect((int)(left+8*scaleX),(int)(s3-18*3* iconScale),(int)(left+88*scaleX),(int)(s3-18*2* iconScale)));
            if(hero.mountSlot.count==2){
                fillPaint2.setColor(-1582432256);
                canvas.drawRect(j,fillPaint2);
            }
            else if(hero.mountSlot.count==1){
                fillPaint2.setColor(-1577101303);
                canvas.drawRect(j,fillPaint2);
            }
        }
        drawSlotBadge(hero,canvas,29,hero.armor,left,s3-18*2* iconScale);
        drawSlotBadge(hero,canvas,30,hero.plusHorse,left,s3-18* iconScale);
        drawSlotBadge(hero,canvas,31,hero.minusHorse,left,s3);

        drawHealth(hp,maxHp, right-9* iconScale, top+25* iconScale,canvas);
        if(hero.label!="") {
            if(hero.label=="主公")
                canvas.drawBitmap(background2, right - 18 * iconScale, top,null);
            else if(hero.label=="内奸")
                canvas.drawBitmap(bitmapTraitorBadge,  right - 18 * iconScale, top,null);
            else if(hero.label=="忠臣")
                canvas.drawBitmap(bitmapLoyalBadge,  right - 18 * iconScale, top,null);
            else if(hero.label=="反贼")
                canvas.drawBitmap(bitmapRebelBadge,  right - 18 * iconScale, top,null);
        }
        else
            canvas.drawBitmap(bitmapUnknownBadge, right - 18 *iconScale, top,null);

        drawStatPair(hp, maxHp, right - 9 * iconScale, top + 25 * iconScale, canvas);

        if (hero.reviveRounds > 0) {
            drawCenteredText("重整中(余" + hero.reviveRounds + "回合)", (right + left) / 2, (top + bottom) / 2, canvas, paintRepairText);
        }
        boolean discardPending = hero.discardPending;
    }

    /**
     * Draws seat-based art only for heroes with index above 0 and a small avatar. Without altArt,
     * the small avatar is offset (-55, -60)*iconScale from the seat point. With altArt, the card
     * frame goes 45*iconScale left of the seat X at that seat's top, and seat 1 uses cardTopY.
     * Seats outside 1 to 8, or a null cardFrame under altArt, draw nothing.
     */
    private void drawPortrait(Player hero, Canvas canvas){
        int seat = hero.seat;
        if(hero.index>0 && hero.avatarSmall != null) {
            if (!game.lrsjFlag) {
                switch (seat) {
                    case 1:
                        canvas.drawBitmap(hero.avatarSmall, seat1Right - 55* iconScale, seat1Bottom - 60* iconScale,null);
                        return;
                    case 2:
                        canvas.drawBitmap(hero.avatarSmall, seat2Right - 55* iconScale, seat2Bottom - 60* iconScale,null);
                        return;
                    case 3:
                        canvas.drawBitmap(hero.avatarSmall, seat3Right - 55* iconScale, seat3Bottom - 60* iconScale,null);
                        return;
                    case 4:
                        canvas.drawBitmap(hero.avatarSmall, seat4Right - 55* iconScale, seat4Bottom - 60* iconScale,null);
                        return;
                    case 5:
                        canvas.drawBitmap(hero.avatarSmall, seat5Right - 55* iconScale, seat5Bottom - 60* iconScale,null);
                        return;
                    case 6:
                        canvas.drawBitmap(hero.avatarSmall, seat6Right - 55* iconScale, seat6Bottom - 60* iconScale,null);
                        return;
                    case 7:
                        canvas.drawBitmap(hero.avatarSmall, seat7Right - 55* iconScale, seat7Bottom - 60* iconScale,null);
                        return;
                    case 8:
                        canvas.drawBitmap(hero.avatarSmall, seat8Right - 55* iconScale, seat8Bottom - 60* iconScale,null);
                        return;
                    default:
                        break;
                }
            }
            else if (hero.cardFrame != null) {
                switch (seat){
                    case 1:
                        canvas.drawBitmap(hero.cardFrame, seat1Right - 45* iconScale, seat1Top,null);
                        return;
                    case 2:
                        canvas.drawBitmap(hero.cardFrame, seat2Right - 45* iconScale, seat2Top ,null);
                        return;
                    case 3:
                        canvas.drawBitmap(hero.cardFrame, seat3Right - 45* iconScale, seat3Top ,null);
                        return;
                    case 4:
                        canvas.drawBitmap(hero.cardFrame, seat4Right - 45* iconScale, seat4Top ,null);
                        return;
                    case 5:
                        canvas.drawBitmap(hero.cardFrame, seat5Right - 45* iconScale, seat5Top ,null);
                        return;
                    case 6:
                        canvas.drawBitmap(hero.cardFrame, seat6Right - 45* iconScale, seat6Top ,null);
                        return;
                    case 7:
                        canvas.drawBitmap(hero.cardFrame, seat7Right - 45* iconScale, seat7Top ,null);
                        return;
                    case 8:
                        canvas.drawBitmap(hero.cardFrame, seat8Right - 45* iconScale, seat8Top ,null);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Draws one equipment badge row. A count of 0 draws nothing at all, not even a highlight.
     */
    private void drawSlotBadge(Player hero, Canvas canvas, int code, int count, float left, float top) {
        if (count == 0) {
            return;
        }
        boolean selected = false;
        // Each list holds Integer codes that are unboxed here, so a null or non-Integer entry
        // throws.
        for (int i = 0; i < selectedCards.size(); i++) {
            if ((Integer) selectedCards.get(i) == code) {
                selected = true;
                break;
            }
        }
        boolean attacked = false;
        for (int i = 0; i < attackTargetIds.size(); i++) {
            if ((Integer) attackTargetIds.get(i) == code) {
                attacked = true;
                break;
            }
        }
        boolean discarded = false;
        for (int i = 0; i < cardsDiscarded.size(); i++) {
            if ((Integer) cardsDiscarded.get(i) == code) {
                discarded = true;
                break;
            }
        }

        Rect j;
        if (game.introShown)
            j = (new Rect((int) (left + 0 * scaleX), (int) top, (int) (left + 90 * iconScale), (int) (top + 18 * iconOffset)));
        else
            j = (new Rect((int) (left + 8 * scaleX), (int) top, (int) (left + 88 * scaleX), (int) (top + 18 * iconOffset)));

        // attack targets take precedence over selections, which take precedence over discards
        if (attacked) {
            fillPaint2.setColor(-1585414016);
            canvas.drawRect(j, fillPaint2);
        } else if (selected) {
            fillPaint2.setColor(-1566428160);
            canvas.drawRect(j, fillPaint2);
        } else if (discarded) {
            fillPaint2.setColor(-1544371578);
            canvas.drawRect(j, fillPaint2);
        }
        // Outside text mode, the card x is the absolute 12*scaleX, not an offset from left.
        if (game.introShown)
            drawCard(hero, canvas, code, count, left, top);
        else
            drawCard(hero, canvas, code, count, 12 * scaleX, top);
    }

    /**
     * Toggles heroes in two pick slots, firstSelected and secondSelected, where 0 means empty.
     * Tapping a picked hero clears its slot. A third pick is refused, and selectionValid is
     * recomputed for the pair already held. Because 0 marks an empty slot, a selectedIndex of 0
     * lands in the first branch and is never added.
     */
    private void selectCharacter(String skill){
        String slot1 = "";
        if (firstSelected == selectedIndex){
            firstSelected = 0;
            markAvailable(selectedIndex);
        } else if (secondSelected == selectedIndex){
            secondSelected = 0;
            markAvailable(selectedIndex);
        } else {
            // Both slots are full. The message reports the limit, but the pair already held can
            // still count as valid for the two named skills.
            if (firstSelected > 0 && secondSelected > 0) {
                message = skillName + "最多只能选择两名角色！";
                if (skill == "甘露" && battle.canAttackWith(state.players[firstSelected],
                        state.players[secondSelected])) {
                    actionRejected = true;
                    return;
                }
                if (skill == "安恤" && Player.differsInHealth(state.players[firstSelected],
                        state.players[secondSelected])) {
                    actionRejected = true;
                    return;
                }
                actionRejected = false;
                return;
            }
            // The pick goes into firstSelected whenever that slot is free. So after the first pick
            // is cleared, the next one refills it while secondSelected keeps its hero.
            setSlotLabel(selectedIndex, skillName);
            if(firstSelected==0)
                firstSelected = selectedIndex;
            else
                secondSelected = selectedIndex;
        }

        if (firstSelected <= 0 && secondSelected <= 0) {
            actionRejected = false;
            message = skillName;
            return;
        }
        if (firstSelected > 0 && secondSelected > 0) {
            String name1 = state.players[firstSelected].name;
            String name2 = state.players[secondSelected].name;
            message = skillName + "=>" + name1 + "," +  name2;
            if (skill == "甘露" && battle.canAttackWith(state.players[firstSelected], state.players[secondSelected])) {
                actionRejected = true;
                return;
            }
            if (skill == "安恤" && Player.differsInHealth(state.players[firstSelected], state.players[secondSelected])) {
                actionRejected = true;
                return;
            }
            message += "<不可>";
            actionRejected = false;
            return;
        }
        // Exactly one slot is set here. Whichever it is supplies the name, and the selection stays
        // invalid until a second hero is chosen.
        if(firstSelected>0)
            slot1 = state.players[firstSelected].name;
        if(secondSelected>0)
            slot1 = state.players[secondSelected].name;
        message = skillName +"=>" + slot1 + " & ？";
        actionRejected = false;
    }

    private static void drawCenteredText(String text, float x, float y, Canvas canvas, Paint textPaint) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centers the text vertically on y. Ascent is negative, so with ascent -20 and descent 5
        // the baseline is y + 12.5 - 5 = y + 7.5, and the glyphs span y - 12.5 to y + 12.5.
        // Horizontal placement follows the paint's own alignment.
        float baseline = y + (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        canvas.drawText(text, x, baseline, textPaint);
    }

    /**
     * Recomputes the count flag of one of the human's five card slots, numbered 1 to 5 for
     * cardSlots[0] to [4]. Effects containing 弃牌, or equal to the three names listed, leave every
     * slot untouched.
     */
    private void updateSlotState(String effectName, int slot) {
        Card card;
        if (effectName.indexOf("弃牌") >= 0 ||
                effectName == "被刚烈" ||
                effectName == "玉玺丢失" ||
                effectName == "贯石斧") {
            return;
        }
        switch (slot) {
            case 1:
                card = battle.cardSlots[0];
                break;
            case 2:
                card = battle.cardSlots[1];
                break;
            case 3:
                card = battle.cardSlots[2];
                break;
            case 4:
                card = battle.cardSlots[3];
                break;
            case 5:
                card = battle.cardSlots[4];
                break;

            default:
                return;
        }
        // Only an occupied slot of a living human changes. A count of 2 is kept as it is. Any
        // other count becomes 1 when isSkillUsable returns 1, and 0 for any other result.
        if (card.code != 0 && !battle.dead && card.count != 2) {
            if (canUseSkill(effectName, card.name) == 1) {
                card.count = 1;
            } else {
                card.count = 0;
            }
        }
    }

    /**
     * In text mode the button is three nested rounded rects, each inset 1 pixel from the last: an
     * outer ring, a white 1-pixel border, then the fill chosen by colorOverlay. Otherwise the
     * bitmap is drawn at left, top at its own size, not scaled to the rect.
     */
    private void drawButton(String text, Bitmap background, boolean colorOverlay, float left, float top, float right, float bottom, Canvas canvas) {
        if(game.introShown) {
            fillPaint2.setColor(Color.rgb(153,0,0));
            canvas.drawRoundRect(new RectF(left, top, right, bottom),4,4,fillPaint2);
            fillPaint2.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(left+1, top+1, right-1, bottom-1),4,4,fillPaint2);
            if(colorOverlay) {
                fillPaint2.setColor(-259773696);
            }
            else {
                fillPaint2.setColor(-1585414016);
            }
            canvas.drawRoundRect(new RectF(left+2, top+2, right-2, bottom-2),4,4,fillPaint2);
        }
        else
            canvas.drawBitmap(background, left, top,null);
        // Text sits at the rect's center, moved down by textOffset/4 + 2.
        canvas.drawText(text, (right+left)/2, (bottom+top)/2+textOffset/4+2, labelPaint2);
    }

    /**
     * The capturing flag makes a second call during a capture return at once with a prompt instead
     * of starting another capture.
     */
    private void takeScreenshot(boolean isCurrentScene) {
        if(state.capturing){
            promptText = "截屏中，请稍后再点……";
            return;
        }
        state.capturing = true;
        promptText = "";
        try {
            // Blocks the calling thread for 100 ms. An interrupt is only printed, and the capture
            // goes on.
            Thread.sleep(100);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Full-screen ARGB_8888 buffer at 4 bytes per pixel, so 1280 by 720 takes 3,686,400 bytes.
        // drawFrame renders into it off screen.
        Bitmap bitmap = Bitmap.createBitmap((int)game.screenWidth,(int)game.screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawReport(canvas);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        promptText = "正在截屏……";
        // Only a successful save reports the path: as a message for a non-current scene, as a
        // toast for the current one.
        if(BitmapSaver.saveBitmap(game,bitmap,isCurrentScene)){
            if(!isCurrentScene){
                game.showMessage(BitmapSaver.savedPath);
            }
            else {
                game.showToast("现场截屏保存完毕，\r\n路径为："+BitmapSaver.savedPath);
            }
        }
        promptText = "";
        state.capturing = false;
    }

/**
 * This is the battle surface. It turns touches into 1-based choices for the prompt named by
 * skillName or currentChoice, and checks whether a card fits an action.
 */
    // Maps a touch point to the 1-based choice under it for the current prompt; 0 means none.
    private int cellIndexAt(float x, float y) {
        int result = 0;

        if (skillName == "\u53cd\u9988" || skillName == "\u731b\u8fdb" || skillName == "\u70c8\u5203\u62bd\u724c"
                || skillName == "\u7729\u60d1\u62ff\u724c" || skillName == "\u5bd2\u51b0\u5251" || skillName == "\u9e92\u9e9f\u5f13"
                || skillName == "\u987a" || skillName == "\u91cd\u987a\u62c6" || skillName == "\u62c6" || skillName == "\u5371\u57ce"
                || skillName == "\u6311\u8845\u5f03\u724c" || skillName == "\u5de7\u53d8\u79fb\u724c" || skillName == "\u5f52\u5fc3") {
            if (x >= this.zoneSixLeft && x <= this.zoneSixRight && y >= this.zoneSixTop && y <= this.zoneSixBottom) {
                // The column is counted in steps of two cell widths. A touch in the top band
                // (within 1.8 rows of the top) adds 1 and one in the bottom band adds 5. For
                // example, x = zoneSixLeft + 5 * cellWidth gives column 2, so 3 in the top band
                // and 7 in the bottom band.
                result = (int) ((x - this.zoneSixLeft) / (2.0F * this.cellWidth));
                if (y <= this.zoneSixTop + 1.8D * this.rowHeight) {
                    ++result;
                } else if (y >= this.zoneSixBottom - 1.8D * this.rowHeight) {
                    result += 5;
                }
            } else {
                result = 0;
            }
        } else if (this.currentChoice == "\u86ca\u60d1") {
            // When stage > 0, the pick comes from zone eight through compactGrid, uses
            // canUseCard(false, ...) and is capped at 7. Otherwise it comes from zone two through
            // cellIndex, uses canUseCard(true, ...) and is capped at 15.
            if (this.state.waitRounds > 0) {
                if (x >= this.zoneEightLeft && x <= this.zoneEightRight && y >= this.zoneEightTop && y <= this.zoneEightBottom) {
                    result = (int) ((x - this.zoneEightLeft) / (2.0F * this.cellWidth));
                    // Rows are 1.2 rowHeight tall. For example, y = zoneEightTop + 2.5 * rowHeight
                    // gives row 2.
                    int row = (int) ((y - this.zoneEightTop) / (1.2D * this.rowHeight));
                    // Every row and column this zone can produce must exist in compactGrid, or the
                    // lookup throws ArrayIndexOutOfBoundsException. The same holds for cellIndex
                    // and slotGrid below.
                    int index = this.grid2x4[row][result];
                    return this.controller.canUseCard(false, index) && index < 7 ? index + 1 : 0;
                } else {
                    return 0;
                }
            } else if (x >= this.zoneTwoLeft && x <= this.zoneTwoRight && y >= this.zoneTwoTop && y <= this.zoneTwoBottom) {
                result = (int) ((x - this.zoneTwoLeft) / (2.0F * this.cellWidth));
                int row = (int) ((y - this.zoneTwoTop) / (1.2D * this.rowHeight));
                int index = this.grid4x4[row][result];
                return this.controller.canUseCard(true, index) && index < 15 ? index + 1 : 0;
            } else {
                return 0;
            }
        } else if (this.currentChoice == "\u5947\u7b56") {
            if (x >= this.zoneTwoLeft && x <= this.zoneTwoRight && y >= this.zoneTwoTop && y <= this.zoneTwoBottom) {
                result = (int) ((x - this.zoneTwoLeft) / (2.0F * this.cellWidth));
                int row = (int) ((y - this.zoneTwoTop) / (1.2D * this.rowHeight));
                int index = this.grid4x4[row][result];
                return index < 10 ? index + 1 : 0;
            } else {
                return 0;
            }
        } else if (this.skillName == "\u56fa\u653f") {
            if (x >= this.zoneTwoLeft && x <= this.zoneTwoRight && y >= this.zoneTwoTop && y <= this.zoneTwoBottom) {
                result = (int) ((x - this.zoneTwoLeft) / (2.0F * this.cellWidth));
                int row = (int) ((y - this.zoneTwoTop) / (1.2D * this.rowHeight));
                int index = this.grid4x4[row][result];
                return index < this.state.candidates.size() ? index + 1 : 0;
            } else {
                return 0;
            }
        } else if (this.skillName == "\u50b2\u624d\u9009\u724c") {
            if (x >= this.centerBoxLeft && x <= this.centerBoxRight && y >= this.centerBoxTop && y <= this.centerBoxBottom) {
                // Zone three is a single row split into columnWidth-wide slots, capped by the
                // number of cards.
                result = (int) ((x - this.centerBoxLeft) / this.columnWidth);
                return result < this.state.candidates.size() ? result + 1 : 0;
            } else {
                return 0;
            }
        } else if (this.skillName == "\u95ef\u5173") {
            // The rightmost strip, one cellWidth wide, works as a pager. Its upper half raises
            // mode2 up to 2 and its lower half lowers it down to 0. It returns 0, so paging never
            // counts as a pick.
            if (x >= this.largeDialogLeft && x <= this.largeDialogRight && y >= this.largeDialogTop && y <= this.largeDialogBottom) {
                if (x > this.largeDialogRight - this.cellWidth && x <= this.largeDialogRight) {
                    if (y < (this.largeDialogTop + this.largeDialogBottom) / 2.0F) {
                        if (this.mode2 < 2) {
                            ++this.mode2;
                        }
                    } else if (this.mode2 > 0) {
                        --this.mode2;
                    }

                    return 0;
                } else {
                    // The page adds 10 per step. For example, column 3 on page 2 (mode2 == 2)
                    // gives 3 + 20 = 23.
                    result = (int) ((x - this.largeDialogLeft) / this.cellWidth) + 1;
                    if (this.mode2 == 1) {
                        result += 10;
                    } else if (this.mode2 == 2) {
                        result += 20;
                    }

                    return result;
                }
            } else {
                return 0;
            }
        } else if (this.skillName != "3V3\u9009\u5c06" && this.skillName != "KOF\u9009\u5c06" && this.skillName != "\u9009\u5316\u8eab\u724c") {
            if (this.skillName != "3V3\u9009\u4e3b\u516c" && this.skillName != "3V3\u9009\u526f\u5c06"
                    && this.skillName != "KOF\u9009\u7b2c\u4e00\u6b66\u5c06" && this.skillName != "KOF\u9009\u7b2c\u4e8c\u6b66\u5c06"
                    && this.skillName != "KOF\u9009\u7b2c\u4e09\u6b66\u5c06") {
                if (this.skillName != "\u9009\u4e3b\u516c" && this.skillName != "\u9009\u5c06" && this.skillName != "\u9009\u526f\u5c06"
                        && this.skillName != "\u70b9\u5c06" && this.skillName != "\u4e03\u661f\u6362\u724c"
                        && this.skillName != "\u6025\u88ad\u9009\u724c" && this.skillName != "\u6025\u88ad" && this.skillName != "\u4e94\u8c37\u9009\u724c"
                        && this.skillName != "\u653b\u5fc3\u9009\u724c" && this.skillName != "\u5927\u96fe"
                        && this.skillName != "\u72c2\u98ce" && this.currentChoice != "\u6392\u5f02") {
                    if (this.skillName == "\u89c2\u661f") {
                        if (x >= this.dialogLeft && x <= this.dialogRight && y >= this.dialogTop && y <= this.dialogBottom) {
                            if (y <= this.dialogTop + 1.8D * this.rowHeight) {
                                // This also stores the pick in selectedIndex. The top band is
                                // 1-based, the bottom band starts at 6, and columns are 1.8 cell
                                // widths wide. For example, an x offset of 4 * cellWidth gives
                                // column 2, so 3 in the top band or 8 in the bottom band.
                                this.selectedIndex = 1 + (int) ((x - this.dialogLeft) / (1.8D * this.cellWidth));
                                return this.selectedIndex;
                            } else if (y >= this.dialogBottom - 1.8D * this.rowHeight) {
                                this.selectedIndex = 6 + (int) ((x - this.dialogLeft) / (1.8D * this.cellWidth));
                                return this.selectedIndex;
                            } else {
                                return 0;
                            }
                        } else {
                            return 0;
                        }
                    } else if (this.skillName == "\u6d89\u730e") {
                        if (x >= this.dialogLeft && x <= this.dialogRight && y >= this.dialogTop && y <= this.dialogBottom) {
                            if (y <= this.dialogTop + 1.8D * this.rowHeight) {
                                this.selectedIndex = 1 + (int) ((x - this.dialogLeft) / (1.8D * this.cellWidth));
                                return this.selectedIndex;
                            } else if (y >= this.dialogBottom - 1.8D * this.rowHeight) {
                                this.selectedIndex = 6 + (int) ((x - this.dialogLeft) / (1.8D * this.cellWidth));
                                return this.selectedIndex;
                            } else {
                                return 0;
                            }
                        } else {
                            return 0;
                        }
                    } else if (this.skillName == "\u88ab\u53cd\u95f4" || this.skillName == "\u88ab\u4f0f\u6740"
                            || this.currentChoice == "\u9f99\u9b42" || this.skillName == "\u9009\u5316\u8eab\u6280\u80fd") {
                        int index = 0;
                        if (x >= this.zoneSevenLeft && x <= this.zoneSevenRight && y >= this.zoneSevenTop && y <= this.zoneSevenBottom) {
                            index = 1 + (int) ((x - this.zoneSevenLeft) / (2.0F * this.cellWidth));
                        }

                        // Only this skill bounds the pick by the number of cards. The other names
                        // in this branch accept any column inside zone seven.
                        return this.skillName == "\u9009\u5316\u8eab\u6280\u80fd" ? (index <= this.state.candidates.size() ? index : 0) : index;
                    } else {
                        return 0;
                    }
                } else if (x >= this.zoneOneLeft && x <= this.zoneOneRight && y >= this.zoneOneTop && y <= this.zoneOneBottom) {
                    // Columns are three cell widths wide and rows 1.5 rowHeight tall, both
                    // measured from boundRight/boundBottom.
                    int col = (int) ((x - this.zoneOneLeft) / (3.0F * this.cellWidth));
                    int row = (int) ((y - this.zoneOneTop) / (1.5D * this.rowHeight));
                    int index = this.grid3x3[row][col];
                    return this.state.candidates.size() > index ? index + 1 : 0;
                } else {
                    return 0;
                }
            } else if (x >= this.zoneOneLeft && x <= this.zoneOneRight && y >= this.zoneOneTop && y <= this.zoneOneBottom) {
                result = (int) ((x - this.zoneOneLeft) / (3.0F * this.cellWidth));
                int row = (int) ((y - this.zoneOneTop) / (1.5D * this.rowHeight));
                int index = this.grid3x3[row][result];
                // Only candidates whose poolAFlags entry is still 0 can be chosen.
                return this.state.poolAFlags.size() > index
                        && ((Integer) this.state.poolAFlags.get(index)).intValue() == 0 ? index + 1 : 0;
            } else {
                return 0;
            }
        } else if (x >= this.zoneTwoLeft && x <= this.zoneTwoRight && y >= this.zoneTwoTop && y <= this.zoneTwoBottom) {
            result = (int) ((x - this.zoneTwoLeft) / (2.0F * this.cellWidth));
            int row = (int) ((y - this.zoneTwoTop) / (1.2D * this.rowHeight));
            int index = this.grid4x4[row][result];
            // In the two branches that read candidateFlags, get(index) runs before index < 16 is
            // tested. candidateFlags must hold an entry for every value cellIndex can yield, or
            // get throws.
            return this.skillName != "3V3\u9009\u5c06" && this.skillName != "KOF\u9009\u5c06"
                    ? (index < this.state.candidates.size() ? index + 1 : 0)
                    : (((Integer) this.state.candidateFlags.get(index)).intValue() == 0 && index < 16 ? index + 1 : 0);
        } else {
            return 0;
        }
        return result;
    }

    // 1 if the card may be chosen for the action, 0 if not, -1 if the action refuses it.
    private int canUseCard(int key, String action, String skill) {
        int cardId = this.battle.getCardAt(key);
        String cardSkill = this.battle.getCardEffect(key, skill);
        // The name comes from the suit and is read only by the action that accepts the two named
        // suits.
        String name = this.battle.getCardSuit(cardId);
        // The checks run in order and the first match decides. These two actions refuse every card
        // before any rule that would accept it.
        if (action == "\u6311\u8845" || action == "\u6311\u8845\u5f03\u724c") {
            return -1;
        }
        if (action == "\u53cd\u9988\u81ea\u5df1" || skill == "\u5236\u8861" || action == "\u795e\u901f2" || action == "\u6d41\u79bb"
                || action == "\u79bb\u95f4" || action == "\u7f14\u76df\u5f03\u724c" || action == "\u88ab\u82f1\u9b42\u5f03\u724c"
                || action == "\u88ab\u9882\u8bcd" || action == "\u60b2\u6b4c\u5f03\u724c"
                || action == "\u88ab\u60b2\u6b4c\u5f03\u724c" || action == "\u5de7\u53d8\u79fb\u724c") {
            return 1;
        }
        if (action == "\u5eb8\u8086\u5f03\u724c" || action == "\u79bb\u9b42\u7ed9\u724c" || skill == "\u9ee9\u6b66"
                || action == "\u56fe\u5b88\u5f03\u724c" || action == "\u88ab\u90c4\u7e20\u5f03\u724c"
                || action == "\u90c4\u7e202" || action == "\u6177\u5ffe") {
            return 1;
        }
        // This skill test comes before the action tests below. With this skill, only key 28 is
        // accepted, whatever the action.
        if (skill == "\u5f3a\u88ad2") {
            return key == 28 ? 1 : 0;
        }
        if (action == "\u8d2f\u77f3\u65a7") {
            // This is the reverse of the rule above: key 28 is refused and every other key is
            // accepted.
            return key == 28 ? -1 : 1;
        }
        if (action == "\u88ab\u51b3\u6597" || action == "\u88ab\u5357\u86ee" || action == "\u9752\u9f99\u5043\u6708\u5200"
                || action == "\u88ab\u501f\u5200" || action == "\u88ab\u6fc0\u5c06\u653b"
                || action == "\u88ab\u6fc0\u5c06\u9632" || action == "\u88ab\u6311\u8845") {
            // These responses accept a card only when the skill turns it into the required card.
            return (skill == "\u6b66\u5723" && cardSkill == "\u6740") || (skill == "\u9f99\u9b42" && cardSkill == "\u706b\u6740") ? 1 : 0;
        }
        if (action == "\u88ab\u6740" || action == "\u88ab\u4e07\u7bad" || action == "\u88ab\u62a4\u9a7e") {
            return skill == "\u9f99\u9b42" && cardSkill == "\u95ea" ? 1 : 0;
        }
        if (action == "\u9b3c\u9053") {
            return name == "\u9ed1\u6843" || name == "\u6885\u82b1" ? 1 : 0;
        }
        if (action == "\u6551\u547d") {
            return cardSkill == "\u6843" ? 1 : 0;
        }
        if (action == "\u65e0\u61c8") {
            return skill == "\u9f99\u9b42" && cardSkill == "\u65e0\u61c8\u53ef\u51fb" ? 1 : 0;
        }
        if (skill == "\u56fd\u8272") {
            return cardSkill == "\u4e50\u4e0d\u601d\u8700" && this.battle.canAct() ? 1 : 0;
        }
        if (skill == "\u5947\u88ad") {
            return cardSkill == "\u8fc7\u6cb3\u62c6\u6865" && this.battle.canAct() ? 1 : 0;
        }
        if (skill == "\u6b66\u5723") {
            if (cardSkill != "\u6740") {
                return 0;
            }
            // Both queries run before they are combined. Either one is enough for the card to be
            // usable.
            boolean usable = this.battle.canUseAbility();
            boolean blocking = this.battle.isBlocking();
            return usable || blocking ? 1 : 0;
        }
        if (skill == "\u65ad\u7cae") {
            return cardSkill == "\u5175\u7cae\u5bf8\u65ad" && this.battle.canAct() ? 1 : 0;
        }
        // This applies only when phase is 1 and stage is 0. Any one matching condition yields 1,
        // and later matches don't undo earlier ones.
        if (skill == "\u9f99\u9b42" && this.state.currentSeat == 1 && this.state.waitRounds == 0) {
            int result = 0;
            if (cardSkill == "\u706b\u6740" && this.battle.canUseAbility()) {
                result = 1;
            }
            if (cardSkill == "\u706b\u6740" && this.battle.isBlocking()) {
                result = 1;
            }
            if (cardSkill == "\u6843" && this.battle.hp < this.battle.maxHp) {
                result = 1;
            }
            return result;
        }
        // This is the fallback: every card is accepted for these two, and refused otherwise.
        return action == "\u79bb\u9b42" || skill == "\u660e\u7b56" ? 1 : 0;
    }

	// 判断在当前情形 s 下技能 skill 是否可以发动，可以返回1，否则返回0。
	private int canUseSkill(String s, String skill) {
		// Every branch assigns p, so the initial true never survives. A skill name not listed here
		// falls to the final else and returns 0.
		boolean p = true;
		int totalCard = battle.getCardCount();

		if (skill == "蛊惑") {
			if (state.currentSeat == 1 && state.waitRounds == 0) {
				p = true;
			} else {
				p = false;
			}

			// This check can turn the false from the line above back to true. While a response is
			// pending, 蛊惑 is allowed only in the situations listed here.
			if (state.waitRounds > 0
					&& (s == "被杀" || s == "被万箭" || s == "被护驾" || s == "被决斗"
							|| s == "被激将攻" || s == "被激将防" || s == "被南蛮"
							|| s == "青龙偃月刀" || s == "被借刀" || s == "无懈" || s == "救命")) {
				p = true;
			}
		}

		else if (skill == "颂词") {
			if (state.currentSeat == 1 && state.waitRounds == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "排异") {
			if (state.currentSeat == 1 && state.waitRounds == 0
					&& battle.attackers.size() > 0 && battle.findCardId(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "奇策") {
			if (battle.getCardCount() > 0 && state.currentSeat == 1 && state.waitRounds == 0 && totalCard > 0 && battle.findCardId(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "龙魂") {
			if (state.currentSeat == 1 && state.waitRounds == 0)
				p = true;
			else
				p = false;

			if (state.waitRounds > 0
					&& (s == "被杀" || s == "被万箭" || s == "被决斗" || s == "被激将攻"
							|| s == "被激将防" || s == "被南蛮" || s == "青龙偃月刀"
							|| s == "被借刀" || s == "无懈" || s == "救命"))
				p = true;
		}

		else if (skill == "急袭") {
			if (battle.delayedTricks.size() > 0 && battle.getCardCount() > 0 && state.currentSeat == 1
					&& state.waitRounds == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "直谏") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.countEquipment() > 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "眩惑") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.findCardId(skill) == 0
					&& battle.countCards("红桃", "") > 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "挑衅" || skill == "甘露") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.findCardId(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "连环" || skill == "苦肉" || skill == "仁德") {
			if (state.currentSeat == 1 && state.waitRounds == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "神愤") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.rageMarks >= 6 && battle.findCardId(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "断粮" || skill == "乱击" || skill == "国色" || skill == "奇袭") {
			if (state.currentSeat == 1 && battle.getCardCount() > 0 && state.waitRounds == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "缔盟" || skill == "乱武" || skill == "强袭" || skill == "天义" || skill == "反间" || skill == "结姻"
				|| skill == "离间" || skill == "青囊" || skill == "黩武" || skill == "挑拨") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.findCardId(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "制衡") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.findCardId(skill) == 0 && battle.totalCardCount() > 0) {
				// With 极略, 制衡 also needs skillMarks above 0. Without 极略 the outer conditions are
				// enough.
				if (!battle.canTrigger("极略"))
					p = true;
				else if (battle.charges > 0)
					p = true;
				else
					p = false;
			} else
				p = false;
		}

		else if (skill == "驱虎" || skill == "陷阵" || skill == "咒缚" || skill == "伏杀") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.findCardId(skill) == 0
					&& totalCard > 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "双雄") {
			if (state.currentSeat == 1 && battle.getCardCount() > 0 && state.waitRounds == 0 && totalCard > 0
					&& state.judgeResult != "")
				p = true;
			else
				p = false;
		}

		else if (skill == "火计") {
			if (state.currentSeat == 1 && battle.getCardCount() > 0 && state.waitRounds == 0)
				p = true;
			else
				p = false;
		}
		else if (skill == "黄天" || skill == "制霸") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.canUseLordSkill(skill))
				p = true;
			else
				p = false;

		}

		else if (skill == "护驾") {
			if ((s == "被杀" || s == "被万箭") && battle.relayState == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "倾国") {
			if (s == "被杀" || s == "被万箭" || s == "被护驾")
				p = true;
			else
				p = false;
		}


		else if (skill == "激将") {
			if (s=="被决斗" || s=="被南蛮" || s=="被借刀" || s=="被乱武" || s=="被挑衅") {
				if (battle.relayState == 0)
					p = true;
				else
					p = false;
			} else if (state.currentSeat == 1 && state.waitRounds == 0) {
				if (battle.canUseAbility())
					p = true;
				else
					p = false;
				// A true from canPlayExtraKill overrides a false from canPlayKill, so these two
				// checks must stay in this order. The same holds in the 蛇矛/武圣 and 龙胆 branches.
				if (battle.canPlayExtraKill())
					p = true;
			} else
				p = false;
		}

		else if (skill == "蛇矛" || skill == "武圣") {
			if (s == "被激将攻" || s == "被激将防" || s == "被决斗" || s=="被南蛮" || s=="被借刀" || s=="青龙偃月刀" || s == "被挑衅") {
				p = true;
			} else if (state.currentSeat == 1 && state.waitRounds == 0) {
				if (skill != "蛇矛") {
					if(battle.canUseAbility())
						p = true;
					else
						p = false;
					if(battle.canPlayExtraKill())
						p=true;
				} else {
					// For 蛇矛 on its own turn, these situation names block it even when a kill
					// could be played.
					if (s == "制衡" || s=="强袭1" || s=="强袭2"  || s=="离间" || s=="拆")
						p = false;
					else {
						if(battle.canUseAbility())
							p = true;
						else
							p = false;
						if(battle.canPlayExtraKill())
							p=true;
					}
				}
			} else
				p = false;
		}

		else if (skill == "急救") {
			if (s == "救命" && state.currentSeat != 1)
				p = true;
			else
				p = false;
		}

		else if (skill == "酒诗") {
			if (s == "救命" && state.drinkCount == 1 && !battle.faceDown) {
				if (!battle.canTrigger("禁酒"))
					p = true;
				else
					p = false;
			} else if (state.currentSeat == 1 && state.waitRounds == 0 && battle.drunkLevel == 0
					&& !battle.faceDown && !battle.canTrigger("禁酒"))
				p = true;
			else
				p = false;
		}

		else if (skill == "酒池") {
			if (s == "救命" && state.drinkCount == 1) {
				if (!battle.canTrigger("禁酒"))
					p = true;
				else
					p = false;
			} else if (state.currentSeat == 1 && state.waitRounds == 0 && battle.drunkLevel == 0
					&& !battle.canTrigger("禁酒"))
				p = true;
			else
				p = false;
		}

		else if (skill == "龙胆") {
			if (s == "被杀" || s == "被护驾" || s == "被万箭" || s == "被决斗"
					|| s == "被激将攻" || s == "被激将防" || s == "被挑衅" || s == "被南蛮"||s == "被借刀" || s == "青龙偃月刀")
				p = true;
			else if (state.currentSeat == 1 && state.waitRounds == 0) {
				if (battle.canUseAbility())
					p = true;
				else
					p = false;
				if(battle.canPlayExtraKill())
					p=true;
			} else
				p = false;
		}

		else if (skill == "看破") {
			if (s == "无懈" && battle.getCardCount() > 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "离魂") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.findCardId("离魂") == 0
					&& battle.getCardCount() > 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "无前") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.rageMarks >= 2)
				p = true;
			else
				p = false;
		}

		else if (skill == "攻心" || skill =="堰守") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.findCardId(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "明策") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.findCardId(skill) == 0 && battle.totalCardCount() > 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "安恤") {
			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.findCardId(skill) == 0)
				p = true;
			else
				p = false;
		}

		else if (skill == "业炎") {

			if (state.currentSeat == 1 && state.waitRounds == 0 && battle.findCardId(skill) == 0)
				p = true;
			else
				p = false;
		}
		else
			p = false;

		return p ? 1 : 0;
	}

	private Bitmap loadBitmapTile(String character, String fileName, float width,
			float height, Paint paint1) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		// The target density is 1.5 times the default, so a 100-pixel source decodes to 150
		// pixels. The result is then stretched to width×height, so the tile size never depends on
		// the file.
		options.inTargetDensity = (int) ((DisplayMetrics.DENSITY_DEFAULT) * 1.5);
		// The tile is always width×height ARGB_8888, truncated to whole pixels. It is returned
		// even when loading fails.
		Bitmap b = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		try // 尝试载入本地资源文件
		{
			Bitmap a = BitmapFactory.decodeFile(game.sdcardPath
					+ "/ExcelSGS/drawable/" + fileName, options);
			c.drawBitmap(a, null, new Rect(0, 0, (int) width, (int) height),
					null);
		} catch (Exception ex)// 载入错误执行以下方法
		{
			// On failure the tile keeps the centered character instead of an image, unless paint1
			// is null or character is empty. bitmapFromDisk is cleared and the failed path is kept
			// in fallbackPath.
			if (paint1 != null && character!= "")
				drawCenteredText(character, width / 2, height / 2, c, paint1);
			game.bitmapFromDisk = false;
			game.fallbackPath = game.sdcardPath
					+ "/ExcelSGS/drawable/" + fileName;
		}
		c.save(Canvas.ALL_SAVE_FLAG);
		return b;
	}

	private void updateTargetText() {
		GameState2 s = new GameState2();

		// Picking the player already chosen as attacker clears both picks and plays 借刀杀人 with
		// anchorIndex.
		if (firstSelected == selectedIndex) {
			firstSelected = 0;
			secondSelected = 0;
			controller.skills.triggerWithCard(battle, "借刀杀人", "", anchorIndex, s);
		} else {
			// Index 0 means "nothing picked yet", so slot 0 can never become the attacker or the
			// target. The first pick becomes the attacker, who is asked for a 杀, and killRequested
			// is set.
			if (firstSelected == 0) {
				setSlotLabel(selectedIndex, skillName);
				firstSelected = selectedIndex;
				secondSelected = 0;
				controller.skills.triggerWithCard(state.players[firstSelected], "杀", s);
				state.killRequested = 1;
			} else {
				if (secondSelected == 0) {
					state.players[selectedIndex].setSelectState("杀");
					secondSelected = selectedIndex;
				} else {
					// Each later pick moves the target. The previous target is passed to
					// markAvailable before being replaced.
					if (secondSelected != selectedIndex) {
						markAvailable(secondSelected);
						secondSelected = selectedIndex;
						setSlotLabel(secondSelected, "杀");

					}
				}
			}
		}
		String attackerName = firstSelected > 0 ? state.players[firstSelected].name : "";
		String targetName = secondSelected > 0 ? state.players[secondSelected].name : "";
		if (attackerName == "") {
			message = skillName + "(请选择出刀的对象)";
		} else {
			if (targetName == "") {
				message = skillName + "(请选择杀的对象)";
			} else {
				message = skillName + " : " + attackerName + " 杀 " + targetName;
				// This is reached only once both attacker and target are chosen.
				actionRejected = true;

			}
		}
	}

	private void drawBoard(float p, float q, float r, float z, Canvas canvas) {
		boolean finished = false;
		fillPaint2.setColor(0xFFF2C286);
		canvas.drawRect(boardRect, fillPaint2);
	// =============================绘制出牌============================================
		int i;
		int x;
		int y;
		// Only the card at index cardCount-1 is highlighted. The outer loop does nothing unless
		// shownCards holds at least cardCount cards.
		if (cardCount > 0) {
			for (i = 0; i < state.candidates.size() && finished == false; i++) {
				if (i == cardCount - 1) { // 当前选中的那张牌
					for (x = 0; x < 3 && finished == false; x++) { // x从左边到右，遍历slotGrid的列
						for (y = 0; y < 3 && finished == false; y++) { // y从顶部到低，遍历slotGrid的行
							if (grid3x3[y][x] == i) {
								fillPaint2.setColor(0xA2A23400);
								// This highlights the cell whose slotGrid entry equals i. The
								// origin is boundRight/boundBottom, not p/q. For x=1, y=2 the box
								// spans boundRight+3·cellWidth to boundRight+6·cellWidth and
								// boundBottom+3·rowHeight to boundBottom+4.5·rowHeight.
								Rect masker = new Rect(
										(int) (zoneOneLeft + (cellWidth * (3 * x))),
										(int) (zoneOneTop + (1.5 * rowHeight * y)),
										(int) (zoneOneLeft + (cellWidth * (3 * (x + 1)))),
										(int) (zoneOneTop + (1.5 * rowHeight * (y + 1))));
								canvas.drawRect(masker, fillPaint2);
								// break leaves only the y loop. finished is what stops the x and i
								// loops after the first match.
								finished = true;
								break;
							}
						}
					}
				}

			}
		}

		// The grid is drawn after the background and highlight so its lines sit on top. It has
		// three columns 3·cellWidth wide and three rows 1.5·rowHeight tall, split at
		// q+1.5·rowHeight and q+3·rowHeight.
		canvas.drawLine(p, q, r, q, linePaint); // 横向一条线
		canvas.drawLine(p, z, r, z, linePaint); // 横向一条线
		canvas.drawLine(p, q, p, z, linePaint); // 竖着一条线。
		canvas.drawLine(r, q, r, z, linePaint); // 竖着一条线。
		canvas.drawLine(p, (float) (q + rowHeight * 1.5), r,
				(float) (q + rowHeight * 1.5), linePaint);
		canvas.drawLine(p, (float) (q + rowHeight * 3), r,
				(float) (q + rowHeight * 3), linePaint);
		canvas.drawLine(p + cellWidth * 3, q + rowHeight * 0, p + cellWidth
				* 3, (float) (q + rowHeight * 4.5), linePaint); // 竖着一条线。
		canvas.drawLine(p + cellWidth * 6, q + rowHeight * 0, p + cellWidth
				* 6, (float) (q + rowHeight * 4.5), linePaint); // 竖着一条线。
		textPaint.setColor(Color.BLUE);
		int z1 = 0;
		for (i = 0; i < state.candidates.size(); i++) {
			z1 = (Integer) state.candidates.get(i);
			String s = excel.skill.CardRegistry.deck[z1].name;
			String s1 = excel.skill.CardRegistry.deck[z1].suit;
			String s2 = excel.skill.CardRegistry.deck[z1].rank;
			if (s1 == "红桃") {
				currentIcon = heartBitmap;
			} else if (s1 == "黑桃") {
				currentIcon = blackPeachBitmap;
			} else if (s1 == "方块") {
				currentIcon = squareIcon;
			} else {
				currentIcon = defaultBitmap;
			}
			// 红桃 and 方块 draw red text, and every other suit draws black. Icons fall back to
			// defaultBitmap for any suit other than 红桃, 黑桃 and 方块.
			if (s1 == "红桃" || s1 == "方块") {
				textPaint.setColor(Color.RED);
				textPaint2.setColor(Color.RED);
			} else {
				textPaint.setColor(Color.BLACK);
				textPaint2.setColor(Color.BLACK);
			}
			textPaint2.setTextAlign(Paint.Align.LEFT);
			// Cards fill the grid row by row: 0–2 go in the top row, 3–5 in the middle, 6 and up
			// in the bottom. Within a row, the column is i minus the row start.
			if (i >= 0 && i <= 2) {
				canvas.drawBitmap(currentIcon, p + 3 * cellWidth * i, q + rowHeight
						/ 2.0F - 6.0F * iconOffset, null);
				// The point is drawn 12·scaleX in from the cell's left edge. The name is centered
				// at 1.5·cellWidth, the middle of the cell.
				drawCenteredText(s2, p + 3 * cellWidth * i + 12.0F * scaleX, q + 0.5F * rowHeight, canvas, textPaint2);
				drawCenteredText(s, p + 3 * cellWidth * i + 1.5F * cellWidth, q + 1.0F * rowHeight, canvas, textPaint);

			}
			if (i >= 3 && i <= 5) {
				canvas.drawBitmap(currentIcon, p + 3 * (i - 3) * cellWidth, (q + 2
						* rowHeight - 6.0F * iconOffset), null);
				drawCenteredText(s2, p + 3 * (i - 3) * cellWidth + 12.0F * scaleX, q + 2.0F * rowHeight, canvas, textPaint2);
				drawCenteredText(s, p + 3 * (i - 3) * cellWidth + 1.5F * cellWidth, q + 2.5F * rowHeight, canvas, textPaint);
			}
			if (i > 5) {
				canvas.drawBitmap(currentIcon, p + 3 * (i - 6) * cellWidth,
						(q + 7 * rowHeight / 2 - 6.0F * iconOffset), null);
				drawCenteredText(s2, p + 3 * (i - 6) * cellWidth + 12.0F * scaleX, q + 3.5F * rowHeight, canvas, textPaint2);
				drawCenteredText(s, p + 3 * (i - 6) * cellWidth + 1.5F * cellWidth, q + 4.0F * rowHeight, canvas, textPaint);
			}
		}
	}

	// 卡牌部分
	private void drawCard(Player battle, Canvas canvas, int slot, int card,
			float x, float y) {
		if (card != 0) {
			String type = CardRegistry.deck[card].suit;
			String cardName = CardRegistry.deck[card].rank;
			String cardNumber = CardRegistry.deck[card].name;
			if (type == "红桃") {
				canvas.drawBitmap(heartBitmap, x + 18 * iconScale, y, null);
				accentPaint.setColor(Color.RED);
				strokePaint.setColor(Color.RED);

			} else if (type == "方块") {
				canvas.drawBitmap(squareIcon, x + 18 * iconScale, y, null);
				accentPaint.setColor(Color.RED);
				strokePaint.setColor(Color.RED);

			} else if (type == "黑桃") {
				canvas.drawBitmap(blackPeachBitmap, x + 18 * iconScale, y, null);
				accentPaint.setColor(Color.BLACK);
				strokePaint.setColor(Color.BLACK);
			} else {

				canvas.drawBitmap(defaultBitmap, x + 18 * iconScale, y, null);
				accentPaint.setColor(Color.BLACK);
				strokePaint.setColor(Color.BLACK);
			}
			// 绘制排版
			accentPaint.setColor(Color.YELLOW);
			strokePaint.setColor(Color.YELLOW);
			drawCenteredText(cardName, x + 32 * iconScale, y + 7 * iconScale,
					canvas, strokePaint);
			drawCenteredText(cardNumber.substring(0, 2), x + 41 * iconScale, y
					+ 7 * iconScale, canvas, strokePaint);
			// introShown decides whether the value or +/- marker for slots 28, 30 and 31 sits at
			// the left edge (2) or the right side (70).
			if (game.introShown) {
				if (slot == 28) {
					drawCenteredText(
							CardRegistry.deck[card].range + "",
							x + 2 * iconScale, y + 7 * iconScale, canvas,
							strokePaint);
				} else if (slot == 30) {
					drawCenteredText("+", x + 2 * iconScale, y + 7 * iconScale,
							canvas, strokePaint);
				} else if (slot == 31) {
					drawCenteredText("-", x + 2 * iconScale, y + 7 * iconScale,
							canvas, strokePaint);
				}
			} else {
				if (slot == 28) {
					drawCenteredText(CardRegistry.deck[card].range + "", x + 70
							* iconScale, y + 7 * iconScale, canvas, strokePaint);
				} else if (slot == 30) {
					drawCenteredText("+", x + 70 * iconScale,
							y + 7 * iconScale, canvas, strokePaint);
				} else if (slot == 31) {
					drawCenteredText("-", x + 70 * iconScale,
							y + 7 * iconScale, canvas, strokePaint);
				}
			}
			// Slot 29 gets a strike-through across its name while battle.disabled is set.
			if (slot == 29 && battle.disabled) {
				drawCenteredText("========", x + 41 * iconScale,
						y + 7 * iconScale, canvas, boldTextPaint);
			}
		}
	}

	// 返回触点所在区域的编号，0 表示没有可用目标
	private int hitTest(float x, float y) {
		int contentID = 0;
		int cardCount = battle.getCardCount();
		// Marker strip returns 101 to 105. The lower half (y > markerBottomY) gives 104 or 105
		// only while cardSlots[3] or cardSlots[4] has a level above 0; otherwise that column's
		// whole height gives 103 or 102.
		if (x > markerX
				&& x < handleOffset + 25 * scaleX
				&& y > skillTop
				&& y < skillTop
						+ 2
						* skillHeight) {
			if (x > markerX && x < leftPanelX) {
				contentID = 101;
			} else if (x > leftPanelX && x < handleOffset) {
				if (battle.cardSlots[3].code > 0
						&& y > skillMiddleY) {
					contentID = 104;
				} else {
					contentID = 103;
				}
			} else {
				if (battle.cardSlots[4].code > 0
						&& y > skillMiddleY) {
					contentID = 105;
				} else {
					contentID = 102;
				}
			}
		} else if (x > seat1Left + 382 * scaleX
				&& x < seat1Left + 457 * scaleX
				&& y > seat1Top
				&& y < seat1Top
						+ 41
						* iconOffset) {
			contentID = 99;
		} else if (x > seat1Right - 25 * scaleX && x < seat1Right
				&& y > seat1Top && y < seat1Top + 25 * iconOffset) {
			contentID = 32;
		} else if (x > seat1Left + 382 * scaleX && x <= seat1Right
				&& y >= seat1Top && y <= seat1Bottom) {
			contentID = 100;
		} else if (x > seat1Left && x < seat1Left + 93 * scaleX) {
			// Four option bands map to ids 28 to 31. Rows 28 to 30 are 18*iconScale tall and row
			// 31 is 25*iconScale tall, ending at bottomY2. Exact borders fail the strict
			// comparisons and give 0.
			float optionBase = bottomY2 - 25 * iconScale;
			if (y > optionBase - 54 * iconScale
					&& y < optionBase - 36 * iconScale) {
				contentID = 28;
			} else if (y > optionBase - 36 * iconScale
					&& y < optionBase - 18 * iconScale) {
				contentID = 29;
			} else if (y > optionBase - 18 * iconScale && y < optionBase) {
				contentID = 30;
			} else if (y > optionBase && y < bottomY2) {
				contentID = 31;
			} else {
				contentID = 0;
			}
		} else if (x > seat1Left + 93 * scaleX && x < seat1Left + 382 * scaleX
				&& y > seat1Top && y < seat1Bottom && cardCount > 0) {
			// 手牌超过 10 张时分页显示
			int rangeCount = cardCount;
			if (rangeCount > 10) {
				if (mode2 == 1) {
					rangeCount -= 10;
				} else {
					rangeCount = 10;
				}
			}
			// The fan of cards is clamped to 289*scaleX, so cards overlap. Example: 10 cards,
			// cardWidth 40, scaleX 1 gives stride 289 and offset (289-40)/9 ≈ 27.7.
			float stride = rangeCount * cardWidth;
			if (stride > 289 * scaleX) {
				stride = 289 * scaleX;
			}
			float offset = rangeCount == 1 ? cardWidth
					: (stride - cardWidth) / (rangeCount - 1);
			// Scanning from the highest index down means that, where cards overlap, the higher
			// index wins.
			for (int ii = rangeCount - 1; ii >= 0; ii--) {
				if (x > seat1Left + 93 * scaleX + offset * ii
						&& x < seat1Left + 93 * scaleX + offset * ii
								+ cardWidth) {
					contentID = (ii + 1);
					break;
				}
			}
			if (contentID > 0 && mode2 == 1) {
				contentID += 10;
			}
		}

		// Ids 99, 100 and 32 are returned as they are. Other ids up to 100 must name a card that
		// battle actually holds, or the touch counts as no target. Ids above 100 skip that check.
		if (contentID == 0) {
			return 0;
		} else {
			switch (contentID) {
			case 99:
				return 99;
			case 100:
				return 100;
			case 32:
				return 32;
			default:
				break;
			}
			if (contentID <= 100) {
				int nn = battle.getCardAt(contentID);
				if (nn == 0)
					return 0;
			}
		}
		return contentID;
	}

	/**
	 * With 天义 available, up to four targets are kept; otherwise three. Touching a selected target
	 * clears it, and any other touch fills the first free slot. extraCount and extraTurns hold
	 * selected player indices here, and 0 marks a free slot. Because of that, player index 0 can
	 * never be chosen.
	 */
	private void chooseOpponent() {
		if (battle.canTrigger("天义") && battle.findCardId("天义") > 0) {

			String opponentInfo;
			if (firstSelected == selectedIndex) {
				firstSelected = 0;
				markAvailable(selectedIndex);
			} else if (secondSelected == selectedIndex) {
				secondSelected = 0;
				markAvailable(selectedIndex);
			} else if (extraCount == selectedIndex) {
				extraCount = 0;
				markAvailable(selectedIndex);
			} else if (extraTurns == selectedIndex) {
				extraTurns = 0;
				markAvailable(selectedIndex);
			} else if (firstSelected > 0 && secondSelected > 0
					&& extraCount > 0 && extraTurns > 0) {
				// All four slots are full, so the touch is refused and no selection changes.
				actionRejected = true;
				if (battle.activateSkill("神戟")) {
					message = skillName + "(神戟)(不能选择四个以上对手)";
					return;
				} else {
					message = skillName + "(方天画戟)(不能选择四个以上对手)";
					return;
				}

			} else {
				setSlotLabel(selectedIndex, skillName);
				if (firstSelected == 0) {
					firstSelected = selectedIndex;
				} else if (secondSelected == 0) {
					secondSelected = selectedIndex;
				} else if (extraCount == 0) {
					extraCount = selectedIndex;
				} else {
					extraTurns = selectedIndex;
				}
			}
			// After the last target is cleared, actionRejected goes back to false and the prompt
			// shows the maximum count.
			if (firstSelected == 0 && secondSelected == 0 && extraCount == 0
					&& extraTurns == 0) {
				if (battle.activateSkill("神戟")) {
					message = skillName + "(神戟):您可以杀4个对手！";
				} else {
					message = skillName + "(方天画戟):您可以杀4个对手！";
				}
				actionRejected = false;
				return;
			}
			// Names are listed in slot order, not in the order they were touched.
			opponentInfo = "";
			if (firstSelected > 0) {
				if (opponentInfo == "") {
					opponentInfo = state.players[firstSelected].name;
				} else {
					opponentInfo += "," + state.players[firstSelected].name;
				}
			}
			if (secondSelected > 0) {
				if (opponentInfo == "") {
					opponentInfo = state.players[secondSelected].name;
				} else {
					opponentInfo += "," + state.players[secondSelected].name;
				}

			}
			if (extraCount > 0) {
				if (opponentInfo == "") {
					opponentInfo = state.players[extraCount].name;
				} else {
					opponentInfo += "," + state.players[extraCount].name;
				}

			}
			if (extraTurns > 0) {
				if (opponentInfo == "") {
					opponentInfo = state.players[extraTurns].name;
				} else {
					opponentInfo += "," + state.players[extraTurns].name;
				}

			}
			if (battle.activateSkill("神戟")) {
				message = skillName + "(神戟):" + opponentInfo;
			} else {
				message = skillName + "(方天画戟):" + opponentInfo;
			}

			// Any non-empty selection leaves actionRejected true.
			actionRejected = true;
			return;
		}
		// Three-target path, used when 天义 cannot be triggered or is not held.
		if (firstSelected == selectedIndex) {
			firstSelected = 0;
			markAvailable(selectedIndex);
		} else if (secondSelected == selectedIndex) {
			secondSelected = 0;
			markAvailable(selectedIndex);
		} else if (extraCount == selectedIndex) {
			extraCount = 0;
			markAvailable(selectedIndex);
		} else if (firstSelected > 0 && secondSelected > 0 && extraCount > 0) {

			actionRejected = true;
			if (battle.activateSkill("神戟")) {
				message = skillName + "(神戟)(不能选择3个以上对手)";
				return;
			} else {
				message = skillName + "(方天画戟)(不能选择3个以上对手)";
				return;
			}
		} else {
			setSlotLabel(selectedIndex, skillName);
			if (firstSelected == 0) {
				firstSelected = selectedIndex;
			} else if (secondSelected == 0) {
				secondSelected = selectedIndex;
			} else {
				extraCount = selectedIndex;
			}
		}
		if (firstSelected == 0 && secondSelected == 0 && extraCount == 0) {
			if (battle.activateSkill("神戟")) {
				message = skillName + "(神戟):您可以杀3个对手！";
			} else {
				message = skillName + "(方天画戟):您可以杀3个对手！";
			}
			actionRejected = false;
			return;
		}
		String opponentInfo = "";
		if (firstSelected > 0) {
			if (opponentInfo == "") {
				opponentInfo = state.players[firstSelected].name;
			} else {
				opponentInfo += "," + state.players[firstSelected].name;
			}
		}
		if (secondSelected > 0) {
			if (opponentInfo == "") {
				opponentInfo = state.players[secondSelected].name;
			} else {
				opponentInfo += "," + state.players[secondSelected].name;
			}

		}
		if (extraCount > 0) {
			if (opponentInfo == "") {
				opponentInfo = state.players[extraCount].name;
			} else {
				opponentInfo += "," + state.players[extraCount].name;
			}

		}
		if (battle.activateSkill("神戟")) {
			message = skillName + "(神戟):" + opponentInfo;
		} else {
			message = skillName + "(方天画戟):" + opponentInfo;
		}

		actionRejected = true;
	}

	// 战场背景及战区绘制

	private void drawBoard2(float x1, float y1, float x2, float y2, Canvas canvas) {

		// Fill the whole board first, then shade each seat cell, then draw the grid lines and the
		// board cards on top.
		fillPaint2.setColor(0xFFF2C286);
		canvas.drawRect(boardRect, fillPaint2); // 背景

		for (int slotId = 0; slotId < state.candidateFlags.size(); slotId++) {
			for (int col = 0; col < 3; col++) {
				for (int row = 0; row < 3; row++) {
					// slotGrid[row][col] gives the seat id shown in each of the 3x3 cells. A seat
					// value above 0 is a player index, shown in grey with its name. selectedIndex
					// is one above the seat id it highlights.
					if (grid3x3[row][col] == slotId) {

						int nn = state.candidateFlags.get(slotId);

						if (nn > 0) {
							fillPaint2.setColor(0xA1808080);
						} else if (slotId == selectedIndex - 1) {
							fillPaint2.setColor(0xA2A23400);
						} else {
							fillPaint2.setColor(0xA3F2C286);
						}

						canvas.drawRect( // 区域
								new Rect((int) (x1 + col * 3 * cellWidth),
										(int) (y1 + row * 1.5 * rowHeight),
										(int) (zoneOneLeft + 3 * (col + 1)
												* cellWidth),
										(int) (zoneOneTop + 1.5 * (row + 1)
												* rowHeight)), fillPaint2);

						if (nn > 0) {
							canvas.drawText( // 玩家名
									state.players[nn].name, (float) (x1 + col * 3
											* cellWidth + 1.75 * cellWidth),
									(float) (y1 + 1.5 * row * rowHeight + 0.5
											* rowHeight), boldTextPaint);
						}

					}
				}
			}
		}
		canvas.drawLine(x1, y1, x2, y1, linePaint);
		canvas.drawLine(x1, y2, x2, y2, linePaint);
		canvas.drawLine(x1, y1, x1, y2, linePaint);
		canvas.drawLine(x2, y1, x2, y2, linePaint);

		// Row lines sit 1.5*rowHeight apart, giving three rows across 4.5*rowHeight. Column lines
		// sit 3*cellWidth apart.
		canvas.drawLine(
				(float) (x1), (float) (y1 + 1.5 * rowHeight), (float) (x2),
				(float) (y1 + 1.5 * rowHeight), linePaint);
		canvas.drawLine(
				x1, (float) (y1 + 3 * rowHeight), x2, (float) (y1 + 3 * rowHeight),
				linePaint);
		canvas.drawLine(
				(float) (x1 + 3 * cellWidth), (float) (y1 + 0 * rowHeight),
				(float) (x1 + 3 * cellWidth), (float) (y1 + 4.5
						* rowHeight), linePaint);
		canvas.drawLine(
				(float) (x1 + 6 * cellWidth), (float) (y1 + 0 * rowHeight),
				(float) (x1 + 6 * cellWidth), (float) (y1 + 4.5
						* rowHeight), linePaint);

		textPaint.setColor(Color.BLUE);
		for (int ii = 0; ii < state.candidates.size(); ii++) {

			int kk = state.candidates.get(ii);

			String nn = CardRegistry.deck[kk].name;
			String tt = CardRegistry.deck[kk].suit;
			String mm = CardRegistry.deck[kk].rank;
			if (tt == "红桃") {
				currentIcon = heartBitmap;
			} else if (tt == "黑桃") {
				currentIcon = blackPeachBitmap;
			} else if (tt == "方块") {
				currentIcon = squareIcon;
			} else {
				currentIcon = defaultBitmap;
			}
			if (tt == "红桃" || tt == "方块") {
				textPaint.setColor(Color.RED);
				textPaint2.setColor(Color.RED);
			} else {
				textPaint.setColor(Color.BLACK);
				textPaint2.setColor(Color.BLACK);
			}
			textPaint2.setTextAlign(Paint.Align.LEFT);
			// Board cards fill the grid three per row: indices 0-2 go in the top row, 3-5 in the
			// middle and 6 onward in the bottom. Each row's text is offset by 1.5*rowHeight (0.45,
			// 1.95, 3.45).
			if (ii >= 0 && ii <= 2) {
				canvas.drawBitmap(
						currentIcon, (float) (x1 + cellWidth / 10 + ii * 3
								* cellWidth), (float) (y1 + 45 * rowHeight
								/ 100 - 6 * iconOffset), null);
				drawCenteredText(mm, (float) (x1 + 0.1 * cellWidth + ii * 3
						* cellWidth + 12 * scaleX), (float) (y1 + 0.45
						* rowHeight), canvas, textPaint2);

				drawCenteredText(nn, (float) (x1 + 1.5 * cellWidth + ii * 3
						* cellWidth), (float) (y1 + 1.05 * rowHeight), canvas,
						textPaint);
			} else if (ii >= 3 && ii <= 5) {
				canvas.drawBitmap(
						currentIcon, (float) (x1 + cellWidth / 10 + 3
								* (ii - 3) * cellWidth), (float) (y1 + 195
								* rowHeight / 100 - 6 * iconOffset), null);
				drawCenteredText(mm, (float) (x1 + 0.1 * cellWidth + 3
						* (ii - 3) * cellWidth + 12 * scaleX), (float) (y1 + 1.95
						* rowHeight), canvas, textPaint2);

				drawCenteredText(nn, (float) (x1 + 1.5 * cellWidth + 3
						* (ii - 3) * cellWidth), (float) (y1 + 2.55 * rowHeight),
						canvas, textPaint);
			} else {
				canvas.drawBitmap(
						currentIcon, (float) (x1 + cellWidth / 10 + 3
								* (ii - 6) * cellWidth), (float) (y1 + 345
								* rowHeight / 100 - 6 * iconOffset), null);
				drawCenteredText(mm, (float) (x1 + 0.1 * cellWidth + 3
						* (ii - 6) * cellWidth + 12 * scaleX), (float) (y1 + 3.45
						* rowHeight), canvas, textPaint2);

				drawCenteredText(nn, (float) (x1 + 1.5 * cellWidth + 3
						* (ii - 6) * cellWidth), (float) (y1 + 4.05 * rowHeight),
						canvas, textPaint);
			}

		}

	}

	// 卡牌信息的收集及显示
	private void showInfo(int cellIndex, int cardSlot) {
		// Nothing is shown for index 0 or below, a missing player, or status 0. Slots above 100
		// that reach the default branch show nothing.
		String info = "";
		String header = "";
		if (cellIndex <= 0 || cardSlot <= 0 || state.players[cellIndex] == null
				|| state.players[cellIndex].level == 0) {
			return;
		} else {

			switch (cardSlot) {

			default:
				if (cardSlot <= 100) {
					// 显示卡牌说明
					int curCard = state.players[cellIndex].getCardAt(cardSlot);
					if (curCard > 0) {
						String descriptor = CardRegistry.deck[curCard].name;
						String category = CardRegistry.deck[curCard].suit;
						String name = CardRegistry.deck[curCard].rank;
						String detail = CardRegistry.deck[curCard].description;
						info = "【" + descriptor + "(" + category + name + ")" + "】\r\n"
								+ detail;
						header = "卡牌信息";
					}
					if (info != "") {
						sendMessage(info, header);
					}

				}
				return;
			case 32:

				// Hand contents are listed only for players other than index 1, and only while
				// state.showHands is set.
				if (cellIndex <= 1 || !state.showHands) {
					return;
				}
				if (state.players[cellIndex].getCardCount() == 0) {
					info = "0手牌";
				} else {
					info = "手牌(" + state.players[cellIndex].cardNames() + ")";
				}

				break;
			case 99:
				String hero = "【" + (state.players[cellIndex].name + "("
						+ state.players[cellIndex].kingdom + "." + state.players[cellIndex].maxHp + ")】");
				// Index 1 also shows battle's role, so index 1 is taken as the player behind
				// battle.
				if (cellIndex == 1) {
					hero += "<当前身份是:" + battle.label + ">";
				}
				// Only the first 15 skill slots are checked, and only those with a level above 0
				// are listed.
				for (int jj = 0; jj < 15; jj++) {
					if (state.players[cellIndex].cardSlots[jj].code > 0) {
						hero += "\r\n" + state.players[cellIndex].cardSlots[jj].name
								+ ":" + state.players[cellIndex].cardSlots[jj].description;
					}
				}

				if (state.players[cellIndex].mountSlot.code > 0) {
					hero += "\r\n" + state.players[cellIndex].mountSlot.name + ":"
							+ state.players[cellIndex].mountSlot.description;
				}

				if (state.players[cellIndex].armorSlot.code > 0) {
					hero += "\r\n" + state.players[cellIndex].armorSlot.name + ":"
							+ state.players[cellIndex].armorSlot.description;
				}
				if (state.players[cellIndex].canTrigger("不屈")
						&& state.players[cellIndex].discardList.size() > 0) {
					hero += "\r\n" + state.players[cellIndex].getBuquCards();

				}
				if (state.players[cellIndex].immune) {
					hero += "\r\n该角色正处于连环状态(接受传导伤害)";
				}
				if (state.players[cellIndex].poisoned) {
					hero += "\r\n该角色正处于中毒状态(判定成功则掉血)";
				}
				if (state.players[cellIndex].bound) {
					hero += "\r\n该角色正处于禁咒状态(回合阶段无法使用锦囊)";
				}
				if (state.players[cellIndex].silenced) {
					hero += "\r\n该角色正处于麻痹状态(回合阶段无法使用杀)";
				}
				if (state.players[cellIndex].shield > 0) {
					hero += "\r\n梦魇数量:" + state.players[cellIndex].shield;
				}
				if (cellIndex == 1 && state.giftCount > 0) {
					hero += "\r\n端午节礼物--粽子：频死时可以吃，立即满体力全状态复活！";
				}
				info = hero;
				header = "武将信息";

			}
			if (info != "") {
				sendMessage(info, header);
			}
		}
	}

/**
 * Draws the battle screen on a SurfaceView and takes gestures, surface lifecycle callbacks and raw
 * touches. All drawing state lives in fields that are shared across the draw methods below.
 */
    /**
     * Lays the played cards out in one row, centred in the panel. Once the row would pass 10
     * cellWidth, the cards overlap instead of growing wider.
     */
    private void drawCards(Canvas canvas) {
        int size = state.candidates.size();
        if (size != 0) {
            float totalWidth = size * cardWidth;
            // Example: cardWidth 60, cellWidth 40, 8 cards gives 480, which is capped to 400. The
            // spacing is then (400 − 60) / 7 ≈ 48.6, so neighbours overlap by about 11 px.
            if (totalWidth > 10.0F * cellWidth) {
                totalWidth = 10.0F * cellWidth;
            }
            float startX = game.originX + (game.canvasWidth - totalWidth) / 2.0F;
            float spacing;
            // A single card needs its own branch because size − 1 would be a zero divisor.
            if (size == 1) {
                spacing = cardWidth;
            } else {
                spacing = (totalWidth - cardWidth) / (size - 1);
            }
            // Stops at the shorter of the two lists, so a hero id without a matching card index is
            // skipped.
            for (int i = 1; i <= state.candidates.size() && i <= state.candidateFlags.size(); i++) {
                int heroIndex = (Integer) state.candidates.get(i - 1);
                int cardIndex = (Integer) state.candidateFlags.get(i - 1);
                String context = CardRegistry.deck[heroIndex].rank;
                String seat = CardRegistry.deck[heroIndex].suit;
                String cardName = CardRegistry.deck[heroIndex].name;
                // The label is the name of the seat at cardIndex, the player who played the card,
                // not the card's own name.
                String name = state.players[cardIndex].name;
                float x = startX + spacing * (i - 1);
                Bitmap bitmap = (Bitmap) bitmapCache.get(cardName);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, x, seat2Top, null);
                    if (seat == "红桃") {
                        currentIcon = heartBitmap;
                    } else if (seat == "黑桃") {
                        currentIcon = blackPeachBitmap;
                    } else if (seat == "方块") {
                        currentIcon = squareIcon;
                    } else {
                        currentIcon = defaultBitmap;
                    }
                    // Hearts and diamonds are drawn in opaque red (−65536), everything else in
                    // opaque black (−16777216).
                    if (seat == "红桃" || seat == "方块") {
                        textPaint2.setColor(-65536);
                        subLabelPaint.setColor(-65536);
                    } else {
                        textPaint2.setColor(-16777216);
                        subLabelPaint.setColor(-16777216);
                    }
                    textPaint2.setTextAlign(Paint.Align.CENTER);
                    // 花色图标
                    canvas.drawBitmap(currentIcon, x + (3 * unitSize / 10) - 7 * iconScale, seat2Top + unitSize / 3 - 8 * iconScale, null);
                    drawCenteredText(context, (float) (x + unitSize * 0.3), seat2Top + 3 * unitSize / 4, canvas, textPaint2);
                    // 出牌角色名
                    drawCenteredText(name, x + unitSize, (float) (seat2Top + unitSize * 2.5), canvas, subtitlePaint);
                }
            }
        }
    }

    private void sendMessage(String title, String content) {
        game.showAlert(title, content, true);
    }

    /**
     * Handles skills with up to three targets, each with its own use count capped at 3. New uses
     * are accepted only while all counts together stay below 3. It then rebuilds message from the
     * current selection.
     */
    private void updateStatus() {
        Player hero = battle;
        boolean hasSpecialCard = false;
        // hasSpecialCard ends true only when none of the four suit lookups returns 0.
        if (hero.findCardByName("红桃", "") == 0) {
            hasSpecialCard = false;
        } else if (hero.findCardByName("黑桃", "") == 0) {
            hasSpecialCard = false;
        } else if (hero.findCardByName("方块", "") == 0) {
            hasSpecialCard = false;
        } else if (hero.findCardByName("梅花", "") == 0) {
            hasSpecialCard = false;
        } else {
            hasSpecialCard = true;
        }
        // Example: first 2 and second 1 make 3, so control goes to the else branch. There a tap on
        // a selected target can only clear it.
        if (state.firstUses + state.secondUses + state.extraUses < 3) {
            if (firstSelected == selectedIndex) {
                // Re-tapping a selected target adds a use while the count stays ≤ 3 and
                // hasSpecialCard holds. Otherwise the target is dropped and its count reset.
                if (state.firstUses + 1 <= 3 && hasSpecialCard) {
                    GameState gameState = this.state;
                    gameState.firstUses = gameState.firstUses + 1;
                } else {
                    this.state.firstUses = 0;
                    this.firstSelected = 0;
                    markAvailable(selectedIndex);
                }
            } else {
                if (secondSelected == selectedIndex) {
                    if (state.secondUses + 1 <= 3 && hasSpecialCard) {
                        GameState gameState2 = this.state;
                        gameState2.secondUses = gameState2.secondUses + 1;
                    } else {
                        this.state.secondUses = 0;
                        this.secondSelected = 0;
                        markAvailable(selectedIndex);
                    }
                } else {
                    if (extraCount == selectedIndex) {
                        if (state.extraUses + 1 <= 3 && hasSpecialCard) {
                            GameState gameState3 = this.state;
                            gameState3.extraUses = gameState3.extraUses + 1;
                        } else {
                            this.state.extraUses = 0;
                            this.extraCount = 0;
                            markAvailable(selectedIndex);
                        }
                    } else {
                        // A new target takes the first free slot in the order first, second,
                        // extra.
                        if (firstSelected == 0) {
                            firstSelected = selectedIndex;
                            this.state.firstUses = 1;
                            setSlotLabel(selectedIndex, skillName);
                        } else {
                            if (secondSelected == 0) {
                                secondSelected = selectedIndex;
                                this.state.secondUses = 1;
                                setSlotLabel(selectedIndex, skillName);
                            } else {
                                // With all three slots taken, the tap is ignored and message keeps
                                // its previous text.
                                if (extraCount != 0) {
                                    return;
                                }
                                extraCount = selectedIndex;
                                this.state.extraUses = 1;
                                setSlotLabel(selectedIndex, skillName);
                            }
                        }
                    }
                }
            }
        } else {
            if (firstSelected == selectedIndex && this.state.firstUses > 0) {
                this.state.firstUses = 0;
                this.firstSelected = 0;
                markAvailable(selectedIndex);
            } else {
                if (secondSelected == selectedIndex && this.state.secondUses > 0) {
                    this.state.secondUses = 0;
                    this.secondSelected = 0;
                    markAvailable(selectedIndex);
                } else {
                    if (extraCount == selectedIndex && this.state.extraUses > 0) {
                        this.state.extraUses = 0;
                        this.extraCount = 0;
                        markAvailable(selectedIndex);
                    }
                }
            }
        }
        // Example result: "业炎: A(2) B(1)", one name and use count per filled slot.
        String text = "业炎:";
        if (firstSelected > 0) {
            text = new StringBuilder(String.valueOf(text)).append(" ").append(this.state.players[firstSelected].name).append("(").append(state.firstUses).append(")").toString();
            actionRejected = true;
        }
        if (secondSelected > 0) {
            text = new StringBuilder(String.valueOf(text)).append(" ").append(this.state.players[secondSelected].name).append("(").append(state.secondUses).append(")").toString();
            actionRejected = true;
        }
        if (extraCount > 0) {
            text = new StringBuilder(String.valueOf(text)).append(" ").append(this.state.players[extraCount].name).append("(").append(state.extraUses).append(")").toString();
            actionRejected = true;
        }
        // This method only ever sets actionRejected to true. The prompt text appears only if it
        // was already false on entry and no slot is filled.
        if (!actionRejected) {
            text = new StringBuilder("请选择").append(this.skillName).append("的对象（1~3名）").toString();
        }
        message = text;
    }

    /**
     * Draws the nine-position board: 3 columns of 3 cellWidth by 3 rows of 1.5 rowHeight, so 9
     * cellWidth × 4.5 rowHeight overall. Each slot's cell is filled according to whether its value
     * is above 0.
     */
    private void drawGrid(float left, float top, float right, float bottom, Canvas canvas) {
        fillPaint2.setColor(-867706);
        canvas.drawRect(boardRect, fillPaint2);
        for (int slot = 0; slot < state.candidates.size(); slot++) {
            for (int col = 0; col < 3; col++) {
                for (int row = 0; row < 3; row++) {
                    if (this.grid3x3[row][col] == slot) {
                        if (((Integer) state.candidates.get(slot)).intValue() > 0) {
                            fillPaint2.setColor(-1566428160);
                        } else {
                            fillPaint2.setColor(-1544371578);
                        }
                        canvas.drawRect(new Rect((int) (left + 3 * col * cellWidth), (int) (top + row * 1.5 * rowHeight), (int) (zoneOneLeft + 3 * (col + 1) * cellWidth), (int) (zoneOneTop + (row + 1) * 1.5 * rowHeight)), fillPaint2);
                    }
                }
            }
        }
        canvas.drawLine(left, top, right, top, linePaint);// 一到九位格线
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);
        // Interior lines at 1.5 and 3.0 rowHeight and at 3 and 6 cellWidth split the board into
        // the 3×3 cells.
        canvas.drawLine(left, (float) (top + 1.5 * rowHeight), right, (float) (top + 1.5 * rowHeight), linePaint);
        canvas.drawLine(left, (float) (top + 3.0 * rowHeight), right, (float) (top + 3.0 * rowHeight), linePaint);
        canvas.drawLine(left + 3 * cellWidth, top + 0 * rowHeight, left + 3 * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
        canvas.drawLine(left + 6 * cellWidth, top + 0 * rowHeight, left + 6 * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
        textPaint.setColor(-16776961);
        int index = 0;
        while (true) {
            if (index >= battle.cardIds2.size()) {
                return;
            }
            int heroIndex = ((Integer) battle.cardIds2.get(index)).intValue();
            String cardName = CardRegistry.deck[heroIndex].name;
            String seat = CardRegistry.deck[heroIndex].suit;
            String context = CardRegistry.deck[heroIndex].rank;
            if (seat == "红桃") {
                currentIcon = heartBitmap;
            } else {
                if (seat == "黑桃") {
                    currentIcon = blackPeachBitmap;
                } else {
                    if (seat == "方块") {
                        currentIcon = squareIcon;
                    } else {
                        currentIcon = defaultBitmap;
                    }
                }
            }
            if (seat == "红桃" || seat == "方块") {
                textPaint.setColor(-65536);
                textPaint2.setColor(-65536);
            } else {
                textPaint.setColor(-16777216);
                textPaint2.setColor(-16777216);
            }
            // textPaint2 is shared with drawCards, which sets CENTER. Each drawer sets the
            // alignment itself before use.
            textPaint2.setTextAlign(Paint.Align.LEFT);
            // Index 0–2 fills the first row, 3–5 the second, and every index from 6 up goes to the
            // third row. Example: index 4 is column 1, so the icon sits at left + 3.1 cellWidth
            // and the row offset is 0.45 + 1.5 = 1.95 rowHeight.
            if (index >= 0 && index <= 2) {
                canvas.drawBitmap(currentIcon, left + cellWidth / 10 + (index * 3) * cellWidth, top + (45 * rowHeight) / 100 - 6 * iconOffset, null);
                drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + ((index * 3) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 0.45), canvas, textPaint2);
                // 1.5 cellWidth is the horizontal centre of a 3-cellWidth cell.
                drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + ((index * 3) * cellWidth)), (float) (top + rowHeight * 1.05), canvas, textPaint);
            } else {
                if (index >= 3 && index <= 5) {
                    canvas.drawBitmap(currentIcon, left + cellWidth / 10 + 3 * (index - 3) * cellWidth, top + (195 * rowHeight) / 100 - 6 * iconOffset, null);
                    drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + (3 * (index - 3) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 1.95), canvas, textPaint2);
                    drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + (3 * (index - 3) * cellWidth)), (float) (top + rowHeight * 2.55), canvas, textPaint);
                } else {
                    canvas.drawBitmap(currentIcon, left + cellWidth / 10 + 3 * (index - 6) * cellWidth, top + (345 * rowHeight) / 100 - 6 * iconOffset, null);
                    drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + (3 * (index - 6) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 3.45), canvas, textPaint2);
                    drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + (3 * (index - 6) * cellWidth)), (float) (top + rowHeight * 4.05), canvas, textPaint);
                }
            }
            index++;
        }
    }

    /**
     * Draws the HUD: counter, avatar, clock, toggle buttons, mode-specific buttons, paging and the
     * prompt bubble.
     */
    private void drawOverlay(Canvas canvas) {
        // Shows loyalValue with labelPaint only while state.loyal holds and no fight reset is
        // pending. Otherwise it shows levelValue with countPaint.
        if (state.loyal && !game.shouldResetFight) {
            drawCenteredText(new StringBuilder().append(state.loyalValue).toString(), seat2Left + 10 * scaleX, (pauseBtnTop + pauseBtnBottom) / 2, canvas, labelPaint);
        } else {
            drawCenteredText(new StringBuilder().append(state.levelValue).toString(), seat2Left + 10 * scaleX, (pauseBtnTop + pauseBtnBottom) / 2, canvas, countPaint);
        }
        canvas.drawBitmap(captureBitmap, captureLeft, captureTop, null);
        // The clock appears only when seat 1 exists and holds at most 10 cards.
        if (state.players[1] != null && state.players[1].getCardCount() <= 10) {
            clock = Calendar.getInstance();
            // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE, formatted as for example
            // "09:05".
            drawCenteredText(String.format("%02d:%02d", new Object[]{Integer.valueOf(clock.get(11)), Integer.valueOf(clock.get(12))}), (seat2Left + seat2Right) / 2, (pauseBtnTop + pauseBtnBottom) / 2, canvas, clockPaint);
        }
        fillPaint2.setColor(-6750208);
        // The outer circle is 1 px larger than the white one drawn over it, leaving a thin ring.
        // With iconRadius 20, the radii are 15 and 14.
        canvas.drawCircle((hideBtnLeft + hideBtnRight) / 2, (hideBtnTop + hideBtnBottom) / 2, 5 + (iconRadius / 2), fillPaint2);
        fillPaint2.setColor(-1);
        canvas.drawCircle((hideBtnLeft + hideBtnRight) / 2, (hideBtnTop + hideBtnBottom) / 2, 4 + (iconRadius / 2), fillPaint2); // 显示/隐藏开关
        if (touchEnabled) {
            drawCenteredText("隐", (hideBtnLeft + hideBtnRight) / 2, (hideBtnTop + hideBtnBottom) / 2, canvas, labelPaint);
        } else {
            drawCenteredText("显", (hideBtnLeft + hideBtnRight) / 2, (hideBtnTop + hideBtnBottom) / 2, canvas, labelPaint);
        }
        // The sound toggle is drawn only when at least one of the two sound options is on.
        if (game.actSoundOn || game.bkSoundOn) {
            fillPaint2.setColor(-6750208);
            canvas.drawCircle((fieldLeft + fieldRight) / 2, (fieldTop + fieldBottom) / 2, 5 + (iconRadius / 2), fillPaint2);
            fillPaint2.setColor(-1);
            canvas.drawCircle((fieldLeft + fieldRight) / 2, (fieldTop + fieldBottom) / 2, 4 + (iconRadius / 2), fillPaint2); // 静音开关
            if (game.inBackground) {
                drawCenteredText("静", (fieldLeft + fieldRight) / 2, (fieldTop + fieldBottom) / 2, canvas, labelPaint);
            } else {
                drawCenteredText("响", (fieldLeft + fieldRight) / 2, (fieldTop + fieldBottom) / 2, canvas, labelPaint);
            }
        }
        drawButton("帮助", mBitmap1, true, helpBtnLeft, helpBtnTop, helpBtnRight, helpBtnBottom, canvas);
        if (!game.activityPaused) {
            drawButton("暂停", bitmapMarkB, true, pauseBtnLeft, pauseBtnTop, pauseBtnRight, pauseBtnBottom, canvas);
        } else {
            drawButton("恢复", bitmapMarkB, true, pauseBtnLeft, pauseBtnTop, pauseBtnRight, pauseBtnBottom, canvas);
        }
        // In mode 5, "开局" and "分享" are always drawn, and "战报" only at stage 22.
        if (state.status == 5) {
            if (state.mode == 22) {
                drawButton("战报", bitmapHelpOverlay, true, lockBtnLeft, lockBtnTop, lockBtnRight, lockBtnBottom, canvas);
            }
            drawButton("开局", bitmapHelpOverlay, true, okBtnLeft, okBtnTop, okBtnRight, okBtnBottom, canvas);
            drawButton("分享", bitmapHelpOverlay, true, endBtnLeft, endBtnTop, endBtnRight, endBtnBottom, canvas);
        }
        // Paging buttons appear only when the hand exceeds the 10 cards one page shows.
        if (battle.getCardCount() > 10) {
            if (mode2 == 0) {
                drawButton("下页", actionIcons, true, pageBtnLeft, pageBtnTop, pageBtnRight, pageBtnBottom, canvas);
            } else {
                drawButton("上页", actionIcons, true, pageBtnLeft, pageBtnTop, pageBtnRight, pageBtnBottom, canvas);
            }
        }
        if (promptText != "") {
            fillPaint2.setColor(1627389952);
            // The bubble is 140·scaleX wide and 40·iconOffset tall, centred in the prompt area,
            // with 20 px corner radius.
            canvas.drawRoundRect(new RectF((promptLeft + (promptWidth / 2)) - (70 * scaleX), (promptTop + (bottomY2 / 2)) - (20 * iconOffset), (promptLeft + (promptWidth / 2)) + (70 * scaleX), (promptTop + (bottomY2 / 2)) + (20 * iconOffset)), 20.0f, 20.0f, fillPaint2);
            drawCenteredText(promptText, promptLeft + (promptWidth / 2), promptTop + (bottomY2 / 2), canvas, promptPaint);
        }
    }

    /**
     * Handles skills with at most two targets. Tapping a selected target deselects it, and tapping
     * a third is refused. It sets message and actionRejected from the resulting selection.
     */
    private void selectRole() {
        String target = "";
        if (firstSelected == selectedIndex) {
            firstSelected = 0;
            markAvailable(selectedIndex);
        } else {
            if (secondSelected == selectedIndex) {
                secondSelected = 0;
                markAvailable(selectedIndex);
            } else {
                // With two targets already set, the tap changes nothing but the message. For 甘露,
                // actionRejected follows whether canAttackWith accepts the existing pair.
                if (firstSelected > 0 && secondSelected > 0) {
                    message = new StringBuilder(String.valueOf(skillName)).append("最多只能选择两名角色！").toString();
                    if (skillName == "甘露" && !battle.canAttackWith(this.state.players[firstSelected], this.state.players[secondSelected])) {
                        actionRejected = false;
                        return;
                    }
                    actionRejected = true;
                    return;
                }
                // The label is set before the index is stored. A new target fills firstSelected if
                // free, otherwise secondSelected.
                setSlotLabel(selectedIndex, skillName);
                if (firstSelected == 0) {
                    firstSelected = selectedIndex;
                } else {
                    secondSelected = selectedIndex;
                }
            }
        }
        // With no target left, only 连环 ends with actionRejected true, showing "连环(重铸)".
        if (firstSelected <= 0 && secondSelected <= 0) {
            if (skillName == "连环") {
                message = new StringBuilder(String.valueOf(skillName)).append("(重铸)").toString();
                actionRejected = true;
                return;
            }
            actionRejected = false;
            message = skillName;
            return;
        }
        // Example message: "甘露=>A,B", with "<不可>" appended and actionRejected false when
        // canAttackWith refuses the pair.
        if (firstSelected > 0 && secondSelected > 0) {
            String name1 = this.state.players[firstSelected].name;
            String name2 = this.state.players[secondSelected].name;
            message = new StringBuilder(String.valueOf(skillName)).append("=>").append(name1).append(",").append(name2).toString();
            if (skillName == "甘露") {
                if (battle.canAttackWith(this.state.players[firstSelected], this.state.players[secondSelected])) {
                    actionRejected = true;
                    return;
                }
                message = new StringBuilder(String.valueOf(message)).append("<不可>").toString();
                actionRejected = false;
                return;
            }
            actionRejected = true;
            return;
        }
        // Only one of the two is set at this point, so target ends as that seat's name.
        if (firstSelected > 0) {
            target = this.state.players[firstSelected].name;
        }
        if (secondSelected > 0) {
            target = this.state.players[secondSelected].name;
        }
        // 甘露 needs a second target, so one target shows "& ？" and leaves actionRejected false.
        if (skillName == "甘露") {
            message = new StringBuilder(String.valueOf(skillName)).append("=>").append(target).append(" & ？").toString();
            actionRejected = false;
            return;
        }
        message = new StringBuilder(String.valueOf(skillName)).append("=>").append(target).toString();
        actionRejected = true;
    }

    /**
     * Same board as drawGrid, but only slots with a value above 0 are filled. Each suit comes from
     * the active seat's getCardName for that value.
     */
    private void drawTargets(float left, float top, float right, float bottom, Canvas canvas) {
        fillPaint2.setColor(-867706);
        canvas.drawRect(boardRect, fillPaint2);
        for (int slot = 0; slot < state.candidates.size(); slot++) {
            int slotValue = ((Integer) state.candidates.get(slot)).intValue();
            if (slotValue > 0) {
                String suit = state.players[state.activeSeat].getCardName(slotValue);
                for (int col = 0; col < 3; col++) {
                    for (int row = 0; row < 3; row++) {
                        if (this.grid3x3[row][col] == slot) {
                            if (suit.equals("红桃")) {// 红桃
                                // selectedIndex is 1-based here, so slot n matches selectedIndex n
                                // + 1. Only a 红桃 slot gets the distinct highlight when it matches.
                                if (selectedIndex - 1 == slot) {
                                    fillPaint2.setColor(-1566428160);
                                } else {
                                    fillPaint2.setColor(-1544371578);
                                }
                            } else {// 非红桃
                                fillPaint2.setColor(-1585414016);
                            }
                            canvas.drawRect(new Rect((int) (left + 3 * col * cellWidth), (int) (top + row * 1.5 * rowHeight), (int) (zoneOneLeft + 3 * (col + 1) * cellWidth), (int) (zoneOneTop + (row + 1) * 1.5 * rowHeight)), fillPaint2);
                        }
                    }
                }
            }
        }
        canvas.drawLine(left, top, right, top, linePaint);// 一到九位格线
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);
        canvas.drawLine(left, (float) (top + 1.5 * rowHeight), right, (float) (top + 1.5 * rowHeight), linePaint);
        canvas.drawLine(left, (float) (top + 3.0 * rowHeight), right, (float) (top + 3.0 * rowHeight), linePaint);
        canvas.drawLine(left + 3 * cellWidth, top + 0 * rowHeight, left + 3 * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
        canvas.drawLine(left + 6 * cellWidth, top + 0 * rowHeight, left + 6 * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
        textPaint.setColor(-16776961);
        int index = 0;
        while (true) {
            if (index >= state.candidates.size()) {
                return;
            }
            // The slot value is used directly as the CardRegistry index, including slots whose
            // value is 0 or below and which were left unfilled above.
            int heroIndex = ((Integer) state.candidates.get(index)).intValue();
            String cardName = CardRegistry.deck[heroIndex].name;
            String seat = CardRegistry.deck[heroIndex].suit;
            String context = CardRegistry.deck[heroIndex].rank;
            if (seat == "红桃") {
                currentIcon = heartBitmap;
            } else {
                if (seat == "黑桃") {
                    currentIcon = blackPeachBitmap;
                } else {
                    if (seat == "方块") {
                        currentIcon = squareIcon;
                    } else {
                        currentIcon = defaultBitmap;
                    }
                }
            }
            if (seat == "红桃" || seat == "方块") {
                textPaint.setColor(-65536);// 红色 字样
                textPaint2.setColor(-65536);
            } else {
                textPaint.setColor(-16777216);
                textPaint2.setColor(-16777216);
            }
            textPaint2.setTextAlign(Paint.Align.LEFT);
            if (index >= 0 && index <= 2) {
                canvas.drawBitmap(currentIcon, left + cellWidth / 10 + (index * 3) * cellWidth, top + (45 * rowHeight) / 100 - 6 * iconOffset, null);
                drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + ((index * 3) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 0.45), canvas, textPaint2);
                drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + ((index * 3) * cellWidth)), (float) (top + rowHeight * 1.05), canvas, textPaint);
            } else {
                if (index >= 3 && index <= 5) {
                    canvas.drawBitmap(currentIcon, left + cellWidth / 10 + 3 * (index - 3) * cellWidth, top + (195 * rowHeight) / 100 - 6 * iconOffset, null);
                    drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + (3 * (index - 3) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 1.95), canvas, textPaint2);
                    drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + (3 * (index - 3) * cellWidth)), (float) (top + rowHeight * 2.55), canvas, textPaint);
                } else {
                    canvas.drawBitmap(currentIcon, left + cellWidth / 10 + 3 * (index - 6) * cellWidth, top + (345 * rowHeight) / 100 - 6 * iconOffset, null);
                    drawCenteredText(context, (float) ((left + 0.1 * cellWidth) + (3 * (index - 6) * cellWidth) + 12 * scaleX), (float) (top + rowHeight * 3.45), canvas, textPaint2);
                    drawCenteredText(cardName, (float) ((left + 1.5 * cellWidth) + (3 * (index - 6) * cellWidth)), (float) (top + rowHeight * 4.05), canvas, textPaint);
                }
            }
            index++;
        }
    }

	/**
	 * Draws one frame in four independent try blocks, in this order: board and seats, phase-0
	 * buttons and choice panels, skill panels and the role marker, then the overlay. An exception
	 * only abandons the rest of its own block, and the later layers are still painted on top. A
	 * null canvas, a null background bitmap or any screenState other than 2 leaves the frame black
	 * or untouched.
	 */
	private void drawReport(Canvas canvas) {
		if(canvas == null) return;
    	canvas.drawColor(Color.BLACK);
		if(game.backgroundBitmap != null && game.screenState2 == 2) {
			canvas.drawBitmap(game.backgroundBitmap, promptLeft, promptTop, null);
			try {
				// 0x51 is the alpha byte of this ARGB colour, so the tint is partly transparent.
				// It is drawn over the background but before the seats, so the seats are not
				// tinted.
				if (game.nightMode) {
					canvas.drawColor(0x51006699);
				}
				// KOF battle report
				if (state.status == 5 && state.detailShown) {
					canvas.drawRect(new Rect((int)promptLeft, (int)promptTop, (int)(promptLeft+promptWidth), (int)(promptTop+bottomY2)), dimPaint);
					// Exits only through the return below, once i reaches the portrait count.
					// While the report is shown, drawReport returns here, so the seats, log,
					// buttons, selection panels and overlay drawn later in this method are never
					// drawn.
					for (int i = 0;; ++i) {
						if (i >= state.players[1].ownerCards.length) {
							// At most 15 slots are laid out here, and index 15 is handled
							// separately below. Slots 0-8 form the first row in three groups of
							// three, with a 5*scaleX gap after each group. For example, slot 4 is
							// at reportLeft + 4*slotWidth + 5*scaleX.
							for (int slot = 0; slot < state.reservedHeroes.size() && slot < 15; ++slot) {
								int heroId;
								// An id of zero or less leaves the slot blank. A positive id
								// indexes CardRegistry.generals directly, so it must lie within that
								// array.
								if ((heroId = (Integer)state.reservedHeroes.get(slot)) > 0) {
									final Bitmap bitmap = loadNamedBitmap(CardRegistry.generals[heroId].name, CardRegistry.generals[heroId].portrait, gridCellWidth, gridCellHeight, portraitPaint);
									float x = 0.0f;
									float y = 0.0f;
									if (slot < 3) {
										x = heroGridLeft + slot * gridCellWidth;
										y = heroGridTop;
									} else if (slot < 6) {
										x = heroGridLeft + slot * gridCellWidth + 5.0f * scaleX;
										y = heroGridTop;
									} else if (slot < 9) {
										x = heroGridLeft + slot * gridCellWidth + 10.0f * scaleX;
										y = heroGridTop;
									} else if (slot < 12) {
										x = heroGridLeft + (slot - 9) * gridCellWidth;
										y = heroGridTop + 70.0f * iconOffset;
									} else if (slot < 15) {
										x = heroGridLeft + (slot - 6) * gridCellWidth + 10.0f * scaleX;
										y = heroGridTop + 70.0f * iconOffset;
									}
									canvas.drawBitmap(bitmap, x, y, null);
								}
							}
							int lastHeroId;
							// The sixteenth entry is drawn only when the list holds exactly 16 ids
							// and bossLevel is positive. The two portraits are placed as a pair,
							// one slotWidth left of the report's centre and one starting at the
							// centre.
							if (state.reservedHeroes.size() == 16 && state.bossLevel > 0 && (lastHeroId = (Integer)state.reservedHeroes.get(15)) > 0) {
								canvas.drawBitmap(loadNamedBitmap(CardRegistry.generals[lastHeroId].name, CardRegistry.generals[lastHeroId].portrait, gridCellWidth, gridCellHeight, portraitPaint), (heroGridLeft + heroGridRight) / 2.0f - gridCellWidth, heroGridTop + 64.0f * iconOffset, null);
								int extraId = state.bossLevel;
								canvas.drawBitmap(loadNamedBitmap(CardRegistry.generals[extraId].name, CardRegistry.generals[extraId].portrait, gridCellWidth, gridCellHeight, portraitPaint), (heroGridLeft + heroGridRight) / 2.0f, heroGridTop + 64.0f * iconOffset, null);
							}
							if (state.kofStage == 3) {
								drawCenteredText("\u2026\u2026", (heroGridLeft + heroGridRight) / 2.0f, heroGridTop + 80.0f * iconOffset, canvas, whiteBoldPaint);
							}
							canvas.drawLine(heroGridLeft, heroGridTop, heroGridRight, heroGridTop, linePaint);
							canvas.drawLine(heroGridLeft, heroGridBottom, heroGridRight, heroGridBottom, linePaint);
							canvas.drawLine(heroGridLeft, heroGridTop, heroGridLeft, heroGridBottom, linePaint);
							canvas.drawLine(heroGridRight, heroGridTop, heroGridRight, heroGridBottom, linePaint);
							drawCenteredText("Excel\u6740KOF\u6218\u62a5\uff01", (heroGridLeft + heroGridRight) / 2.0f, promptTop + 20.0f * iconOffset, canvas, whiteBoldPaint);
							// A reportResult of 1 selects bitmapWin, and every other value
							// selects bitmapLose, at the same position.
							if (state.reportResult == 1)
								canvas.drawBitmap(bitmapWin, (heroGridLeft + heroGridRight) / 2.0f - 110.0f * scaleX, promptTop + bottomY2 / 2.0f - 36.0f * iconOffset, null);
							else
								canvas.drawBitmap(bitmapLose, (heroGridLeft + heroGridRight) / 2.0f - 110.0f * scaleX, promptTop + bottomY2 / 2.0f - 36.0f * iconOffset, null);
							// A kofStage outside 0-3 prints no mode line.
							switch (state.kofStage) {
								case 0: {
									drawCenteredText("\u6e38\u620f\u6a21\u5f0f\uff1a\u7ec3\u4e60KOF", heroGridLeft + 10.0f * scaleX, heroGridTop + 150.0f * iconOffset, canvas, yellowLeftPaint);
									break;
								}
								case 1: {
									drawCenteredText("\u6e38\u620f\u6a21\u5f0f\uff1a\u6807\u51c6KOF", heroGridLeft + 10.0f * scaleX, heroGridTop + 150.0f * iconOffset, canvas, yellowLeftPaint);
									break;
								}
								case 2: {
									drawCenteredText("\u6e38\u620f\u6a21\u5f0f\uff1a\u70bc\u72f1KOF", heroGridLeft + 10.0f * scaleX, heroGridTop + 150.0f * iconOffset, canvas, yellowLeftPaint);
									break;
								}
								case 3: {
									drawCenteredText("\u6e38\u620f\u6a21\u5f0f\uff1a\u65e0\u5c3d\u70bc\u72f1KOF", heroGridLeft + 10.0f * scaleX, heroGridTop + 150.0f * iconOffset, canvas, yellowLeftPaint);
									break;
								}
							}
							drawCenteredText("\u56de\u5408\u603b\u6570\uff1a" + state.roundCount, heroGridLeft + 10.0f * scaleX, heroGridTop + 175.0f * iconOffset, canvas, yellowLeftPaint);
							drawCenteredText("\u83b7\u5f97\u7ecf\u9a8c\uff1a" + state.expGained, heroGridLeft + 10.0f * scaleX, heroGridTop + 200.0f * iconOffset, canvas, yellowLeftPaint);
							drawCenteredText("\u5956\u52b1\u529f\u52cb\uff1a" + state.meritGained, heroGridLeft + 10.0f * scaleX, heroGridTop + 225.0f * iconOffset, canvas, yellowLeftPaint);
							drawCenteredText("\u51fb\u9000\u5bf9\u624b\uff1a" + (state.battleRound - 1 + state.reportResult) + "\u7ec4", heroGridRight - 10.0f * scaleX, heroGridTop + 150.0f * iconOffset, canvas, yellowRightPaint);
							int firstHeroId;
							// Win and loss lines appear only for the first three hero ids of
							// players[1], and only for ids above zero.
							if (state.players[1].roleList.size() > 0 && (firstHeroId = (Integer)state.players[1].roleList.get(0)) > 0) {
								drawCenteredText(CardRegistry.generals[firstHeroId].name + "\uff1a" + state.counterI + "\u80dc " + state.counterJ + "\u8d1f", heroGridRight - 10.0f * scaleX, heroGridTop + 175.0f * iconOffset, canvas, yellowRightPaint);
							}
							int secondHeroId;
							if (state.players[1].roleList.size() > 1 && (secondHeroId = (Integer)state.players[1].roleList.get(1)) > 0) {
								drawCenteredText(CardRegistry.generals[secondHeroId].name + "\uff1a" + state.counterK + "\u80dc " + state.counterM + "\u8d1f", heroGridRight - 10.0f * scaleX, heroGridTop + 200.0f * iconOffset, canvas, yellowRightPaint);
							}
							int thirdHeroId;
							if (state.players[1].roleList.size() > 2 && (thirdHeroId = (Integer)state.players[1].roleList.get(2)) > 0) {
								drawCenteredText(CardRegistry.generals[thirdHeroId].name + "\uff1a" + state.counterN + "\u80dc " + state.counterO + "\u8d1f", heroGridRight - 10.0f * scaleX, heroGridTop + 225.0f * iconOffset, canvas, yellowRightPaint);
							}
							drawCenteredText("", game.originX + game.screenWidth / 2.0f, promptTop + 300.0f * iconOffset, canvas, accentLabelPaint);
							drawCenteredText(game.appVersion, promptLeft + 50.0f * scaleX, promptTop + 300.0f * iconOffset, canvas, boldTextPaint);
							if (!state.spectator) {
								// These two buttons reuse the skip and cancel button bounds, so
								// touch handling for those bounds also serves the report screen.
								drawButton("\u8fd4\u56de", bitmapHelpOverlay, true, skipBtnLeft, skipBtnTop, skipBtnRight, skipBtnBottom, canvas);
								drawButton("\u5206\u4eab", bitmapHelpOverlay, true, cancelBtnLeft, cancelBtnTop, cancelBtnRight, cancelBtnBottom, canvas);
							}
							return;
						}
						// Null portraits leave a gap but keep their column. Portrait i spans
						// reportLeft + 155*scaleX + i*slotWidth to the next column, and runs from
						// 175*iconOffset below reportTop down to reportBottom.
						if (state.players[1].ownerCards[i] != null) {
							canvas.drawBitmap(state.players[1].ownerCards[i], null, new Rect((int)(heroGridLeft + 155.0f * scaleX + i * gridCellWidth), (int)(heroGridTop + 175.0f * iconOffset), (int)(heroGridLeft + 155.0f * scaleX + (i + 1) * gridCellWidth), (int)heroGridBottom), null);
						}
					}
				}
				drawCenteredText("", game.originX + game.screenWidth / 2.0f, seat1Bottom - 15.0f * iconScale, canvas, accentLabelPaint);
				if (!state.spectator) {
					if (game.holidayCode > 0 && (game.chanceValue < 3 || !state.registered)) {
						drawCenteredText("*\u4e09\u5468\u5e74\u7eaa\u5ff5\u6d3b\u52a8\uff0c\u5168\u6b66\u5c06\u514d\u79ef\u5206\u4f53\u9a8c\u4e2d\uff01*", promptLeft + promptWidth / 2.0f, seat1Top + 3.0f * iconScale, canvas, redSmallPaint);
					}
					else if (game.chanceValue <= 0 || !state.registered) {
						drawCenteredText("", promptLeft + promptWidth / 2.0f, seat1Top + 3.0f * iconScale, canvas, redSmallPaint);
					}
				}
				// gameMode decides which seats are drawn. Seat 1 always uses drawCharacter and the
				// other seats use drawPlayer. players is indexed 1 to 8, so it needs at least nine
				// entries. Any gameMode not matched below draws all eight seats.
				if (state.mode == 11) {
					if (state.players[1] != null) {
						drawCharacter(state.players[1], seat1Left, seat1Top, seat1Right, seat1Bottom, canvas);
					}
					if (state.players[5] != null) {
						drawPlayer(state.players[5], seat5Left, seat5Top, seat5Right, seat5Bottom, canvas);
					}
				} else if (state.mode == 22) {
					if (state.players[1] != null) {
						drawCharacter(state.players[1], seat1Left, seat1Top, seat1Right, seat1Bottom, canvas);
					}
					if (state.players[5] != null) {
						drawPlayer(state.players[5], seat5Left, seat5Top, seat5Right, seat5Bottom, canvas);
					}
					// Unlike the seat draws above, these reads assume players[1] and players[5]
					// are both set. The mini cards stack upward, with hero index 2 at the top,
					// spaced 40*iconOffset apart. A card shows only while remainingHeroes holds
					// more entries than its index.
					if (state.players[1].ownerCards[2] != null && state.players[1].roleList.size() > 2) {
						drawSeatCard(canvas, state.players[1].ownerCards[2], 2, markerXs[3], markerYs[3] + 20.0f * iconOffset, cardWidth2, cardHeight2);
					}
					if (state.players[1].ownerCards[1] != null && state.players[1].roleList.size() > 1) {
						drawSeatCard(canvas, state.players[1].ownerCards[1], 1, markerXs[3], markerYs[3] + 60.0f * iconOffset, cardWidth2, cardHeight2);
					}
					if (state.players[1].ownerCards[0] != null && state.players[1].roleList.size() > 0) {
						drawSeatCard(canvas, state.players[1].ownerCards[0], 0, markerXs[3], markerYs[3] + 100.0f * iconOffset, cardWidth2, cardHeight2);
					}
					if (state.players[5].ownerCards[2] != null && state.players[5].roleList.size() > 2) {
						drawCardFrame(canvas, state.players[5].ownerCards[2], 2, markerXs[7], markerYs[7] + 0.0f * iconOffset, cardWidth2, cardHeight2);
					}
					if (state.players[5].ownerCards[1] != null && state.players[5].roleList.size() > 1) {
						drawCardFrame(canvas, state.players[5].ownerCards[1], 1, markerXs[7], markerYs[7] + 40.0f * iconOffset, cardWidth2, cardHeight2);
					}
					if (state.players[5].ownerCards[0] != null && state.players[5].roleList.size() > 0) {
						drawCardFrame(canvas, state.players[5].ownerCards[0], 0, markerXs[7], markerYs[7] + 80.0f * iconOffset, cardWidth2, cardHeight2);
					}
				} else if (state.mode == 33) {
					if (state.players[1] != null) {
						drawCharacter(state.players[1], seat1Left, seat1Top, seat1Right, seat1Bottom, canvas);
					}
					if (state.players[5] != null) {
						drawPlayer(state.players[5], seat5Left, seat5Top, seat5Right, seat5Bottom, canvas);
					}
					if (state.players[2] != null) {
						drawPlayer(state.players[2], seat2Left, seat2Top, seat2Right, seat2Bottom, canvas);
					}
					if (state.players[4] != null) {
						drawPlayer(state.players[4], seat4Left, seat4Top, seat4Right, seat4Bottom, canvas);
					}
					if (state.players[6] != null) {
						drawPlayer(state.players[6], seat6Left, seat6Top, seat6Right, seat6Bottom, canvas);
					}
					if (state.players[8] != null) {
						drawPlayer(state.players[8], seat8Left, seat8Top, seat8Right, seat8Bottom, canvas);
					}
				} else if (state.mode == 90) {
					if (state.players[1] != null) {
						drawCharacter(state.players[1], seat1Left, seat1Top, seat1Right, seat1Bottom, canvas);
					}
					if (state.players[5] != null) {
						drawPlayer(state.players[5], seat5Left, seat5Top, seat5Right, seat5Bottom, canvas);
					}
					if (state.players[2] != null) {
						drawPlayer(state.players[2], seat2Left, seat2Top, seat2Right, seat2Bottom, canvas);
					}
					if (state.players[8] != null) {
						drawPlayer(state.players[8], seat8Left, seat8Top, seat8Right, seat8Bottom, canvas);
					}
				} else if (state.mode == 5) {
					if (state.players[1] != null) {
						drawCharacter(state.players[1], seat1Left, seat1Top, seat1Right, seat1Bottom, canvas);
					}
					if (state.players[2] != null) {
						drawPlayer(state.players[2], seat2Left, seat2Top, seat2Right, seat2Bottom, canvas);
					}
					if (state.players[3] != null) {
						drawPlayer(state.players[3], seat3Left, seat3Top, seat3Right, seat3Bottom, canvas);
					}
					if (state.players[7] != null) {
						drawPlayer(state.players[7], seat7Left, seat7Top, seat7Right, seat7Bottom, canvas);
					}
					if (state.players[8] != null) {
						drawPlayer(state.players[8], seat8Left, seat8Top, seat8Right, seat8Bottom, canvas);
					}
					canvas.drawBitmap(game.ornamentBitmap, promptLeft + promptWidth / 2.0f - game.frameWidth / 2.0f, promptTop + 5.0f * iconOffset, ornamentPaint);
				} else if (state.mode == 88 && state.modeName.equals("2V3")) {
					if (state.players[1] != null) {
						drawCharacter(state.players[1], seat1Left, seat1Top, seat1Right, seat1Bottom, canvas);
					}
					if (state.players[2] != null) {
						drawPlayer(state.players[2], seat2Left, seat2Top, seat2Right, seat2Bottom, canvas);
					}
					if (state.players[4] != null) {
						drawPlayer(state.players[4], seat4Left, seat4Top, seat4Right, seat4Bottom, canvas);
					}
					if (state.players[5] != null) {
						drawPlayer(state.players[5], seat5Left, seat5Top, seat5Right, seat5Bottom, canvas);
					}
					if (state.players[6] != null) {
						drawPlayer(state.players[6], seat6Left, seat6Top, seat6Right, seat6Bottom, canvas);
					}
					if (state.playerCount == 7) {
						if (state.players[8] != null) {
							drawPlayer(state.players[8], seat8Left, seat8Top, seat8Right, seat8Bottom, canvas);
						}
					}
				} else {
					if (state.players[1] != null) {
						drawCharacter(state.players[1], seat1Left, seat1Top, seat1Right, seat1Bottom, canvas);
					}
					if (state.players[2] != null) {
						drawPlayer(state.players[2], seat2Left, seat2Top, seat2Right, seat2Bottom, canvas);
					}
					if (state.players[3] != null) {
						drawPlayer(state.players[3], seat3Left, seat3Top, seat3Right, seat3Bottom, canvas);
					}
					if (state.players[4] != null) {
						drawPlayer(state.players[4], seat4Left, seat4Top, seat4Right, seat4Bottom, canvas);
					}
					if (state.players[5] != null) {
						drawPlayer(state.players[5], seat5Left, seat5Top, seat5Right, seat5Bottom, canvas);
					}
					if (state.players[6] != null) {
						drawPlayer(state.players[6], seat6Left, seat6Top, seat6Right, seat6Bottom, canvas);
					}
					if (state.players[7] != null) {
						drawPlayer(state.players[7], seat7Left, seat7Top, seat7Right, seat7Bottom, canvas);
					}
					if (state.players[8] != null) {
						drawPlayer(state.players[8], seat8Left, seat8Top, seat8Right, seat8Bottom, canvas);
					}
				}
				// The corner icon is drawn only in phase -1, offset up and left of the avatar
				// point.
				if (state.status == -1) {
					canvas.drawBitmap(tokenBitmap, captureLeft - 35.0f * scaleX, captureTop - 50.0f * iconOffset, null);
				}
				drawLog(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The confirm and practice buttons share the ok bounds, and the cancel and
			// standard-field buttons share the end bounds. When both flags of a pair are set, the
			// button drawn later covers the earlier one.
			try {
				if (state.status == 0) {
					if (hasTarget) {
						if (actionRejected) {
							drawButton("\u786e\u8ba4", bitmapHelpOverlay, actionRejected, okBtnLeft, okBtnTop, okBtnRight, okBtnBottom, canvas);
							if (extraSelectionMade) {
								drawButton("\u91cd\u94f8", bitmapHelpOverlay, true, lockBtnLeft, lockBtnTop, lockBtnRight, lockBtnBottom, canvas);
							}
						} else {
							// Drawing has a side effect: extraSelectionMade is cleared whenever
							// phase 0 has no target or the action was not rejected. The recast
							// button therefore only survives while a rejected action is shown.
							extraSelectionMade = false;
							drawButton("\u786e\u8ba4", cancelButtonBmp, actionRejected, okBtnLeft, okBtnTop, okBtnRight, okBtnBottom, canvas);
						}
					} else {
						extraSelectionMade = false;
					}
					if (isSelecting) {
						if (fourthReady) {
							drawButton("\u53d6\u6d88", bitmapWriteInfo, fourthReady, endBtnLeft, endBtnTop, endBtnRight, endBtnBottom, canvas);
						} else {
							drawButton("\u53d6\u6d88", eatCardBitmap, fourthReady, endBtnLeft, endBtnTop, endBtnRight, endBtnBottom, canvas);
						}
					}
					if (autoSkip) {
						if (autoEnd) {
							drawButton("\u5f03\u724c", bitmapHideTile, autoEnd, retreatBtnLeft, retreatBtnTop, retreatBtnRight, retreatBtnBottom, canvas);
						} else {
							drawButton("\u5f03\u724c", bitmapBgLoaded, autoEnd, retreatBtnLeft, retreatBtnTop, retreatBtnRight, retreatBtnBottom, canvas);
						}
					}
					if (practiceField) {
						drawButton("\u7ec3\u4e60\u573a", bitmapHelpOverlay, true, okBtnLeft, okBtnTop, okBtnRight, okBtnBottom, canvas);
					}
					if (standardField) {
						drawButton("\u6807\u51c6\u573a", bitmapWriteInfo, true, endBtnLeft, endBtnTop, endBtnRight, endBtnBottom, canvas);
					}
				}
				// Only the first matching branch draws. Moving a branch changes which panel wins
				// when mode and skillName match different branches.
				if(mode == "\u9009\u62e9\u6b66\u5c06" || mode == "\u9009\u526f\u5c06") {
					if(skillName == "\u70b9\u5c06") {
						drawBattleGrid(heroGridLeft, heroGridTop, heroGridRight, heroGridBottom, canvas);
					}
					else {
						drawHandPanel(zoneOneLeft, zoneOneTop, zoneOneRight, zoneOneBottom, canvas);
					}
				}
				else if(mode == "\u4e94\u8c37\u9009\u724c") {
					if(state.candidates.size() > 0) {
						drawBoard2(zoneOneLeft, zoneOneTop, zoneOneRight, zoneOneBottom, canvas);
					}
				}
				else if(skillName == "\u4e03\u661f\u6362\u724c" || skillName == "\u5927\u96fe" || skillName == "\u72c2\u98ce") {
					if(state.candidates.size() > 0) {
						drawGrid(zoneOneLeft, zoneOneTop, zoneOneRight, zoneOneBottom, canvas);
					}
				}
				else if(skillName == "\u653b\u5fc3\u9009\u724c") {
					if(state.targetHandSize > 1) {
						drawTargets(zoneOneLeft, zoneOneTop, zoneOneRight, zoneOneBottom, canvas);
					}
				}
				else if(mode == "3V3\u9009\u5c06" || mode == "KOF\u9009\u5c06" || skillName == "\u9009\u5316\u8eab\u724c") {
					if(state.candidates.size() > 0) {
						drawPlayerGrid(zoneTwoLeft, zoneTwoTop, zoneTwoRight, zoneTwoBottom, canvas);
					}
				}
				else if(skillName == "\u56fa\u653f") {
					if(state.candidates.size() > 0) {
						drawHeroPanel(zoneTwoLeft, zoneTwoTop, zoneTwoRight, zoneTwoBottom, canvas);
					}
				}
				else if(mode == "3V3\u51fa\u6218" || mode == "KOF\u51fa\u6218") {
					if(state.poolA.size() > 0) {
						drawCardGrid(zoneOneLeft, zoneOneTop, zoneOneRight, zoneOneBottom, canvas);
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				// This layer runs two separate chains. One drawing in zone seven and one choosing
				// among the other zones can both draw in the same frame.
				if(skillName == "\u88ab\u53cd\u95f4" || skillName == "\u88ab\u4f0f\u6740") {
					drawSlotRow(zoneSevenLeft, zoneSevenTop, zoneSevenRight, zoneSevenBottom, canvas);
				}
				else if(currentChoice == "\u9f99\u9b42" && state.dragonSoulUses > 0) {
					drawFourLabelPanel(zoneSevenLeft, zoneSevenTop, zoneSevenRight, zoneSevenBottom, canvas);
				}
				else if(skillName == "\u9009\u5316\u8eab\u6280\u80fd") {
					drawSlotRow(zoneSevenLeft, zoneSevenTop, zoneSevenRight, zoneSevenBottom, canvas);
				}
				if(skillName == "\u89c2\u661f") {
					drawTopBottomCards(dialogLeft, dialogTop, dialogRight, dialogBottom, canvas);
				}
				else if(skillName == "\u50b2\u624d\u9009\u724c") {
					drawBoard3(centerBoxLeft, centerBoxTop, centerBoxRight, centerBoxBottom, canvas);
				}
				else if(skillName == "\u6d89\u730e") {
					drawSelectionPanel(dialogLeft, dialogTop, dialogRight, dialogBottom, canvas);
				}
				else if(skillName == "\u95ef\u5173") {
					drawOrderPanel(largeDialogLeft, largeDialogTop, largeDialogRight, largeDialogBottom, canvas);
				} else if(skillName != "\u6025\u88ad\u9009\u724c" && skillName != "\u6025\u88ad" && currentChoice != "\u6392\u5f02") {
					if(skillName != "\u53cd\u9988" && skillName != "\u731b\u8fdb" && skillName != "\u70c8\u5203\u62bd\u724c" && skillName != "\u7729\u60d1\u62ff\u724c" && skillName != "\u5bd2\u51b0\u5251" && skillName != "\u9e92\u9e9f\u5f13" && skillName != "\u987a" && skillName != "\u62c6" && skillName != "\u91cd\u987a\u62c6"  && skillName != "\u6311\u8845\u5f03\u724c" && skillName != "\u5de7\u53d8\u79fb\u724c" && skillName != "\u5f52\u5fc3" && skillName != "\u5371\u57ce") {
						if(currentChoice == "\u86ca\u60d1" && state.guhuoUses > 0) {
							// With a positive countdown, the panel moves to zone eight. Otherwise
							// the general panel is drawn in zone two.
							if(state.waitRounds > 0) {
								drawSevenLabelPanel(zoneEightLeft, zoneEightTop, zoneEightRight, zoneEightBottom, canvas);
							}
							else {
								drawGeneralPanel(zoneTwoLeft, zoneTwoTop, zoneTwoRight, zoneTwoBottom, canvas);
							}
						}
						else if(currentChoice == "\u5947\u7b56") {
							drawTenLabelPanel(zoneTwoLeft, zoneTwoTop, zoneTwoRight, zoneTwoBottom, canvas);
						}
					}
					else {
						drawPanel(zoneSixLeft, zoneSixTop, zoneSixRight, zoneSixBottom, canvas);
					}
				}
				else {
					drawBoard(zoneOneLeft, zoneOneTop, zoneOneRight, zoneOneBottom, canvas);
				}
				// Column 1 and values of 1 or less draw nothing. A column above 8 falls to the
				// default case and draws the marker at the canvas origin.
				if(dragActive && dragColumn > 1) {
					int column = dragColumn;
					int topX;
					int topY;
					// This changes the shared fillPaint2 colour, and later users of fillPaint2
					// keep it.
					fillPaint2.setColor(0xFFFFFFCC);
					// Role marker column sits at the right edge of the seat
					switch (column) {
						case 2: {
							topX = (int) (seat2Right - 25.0f * scaleX);
							topY = (int) seat2Top;
							break;
						}
						case 3: {
							topX = (int) (seat3Right - 25.0f * scaleX);
							topY = (int) seat3Top;
							break;
						}
						case 4: {
							topX = (int) (seat4Right - 25.0f * scaleX);
							topY = (int) seat4Top;
							break;
						}
						case 5: {
							topX = (int) (seat5Right - 25.0f * scaleX);
							topY = (int) seat5Top;
							break;
						}
						case 6: {
							topX = (int) (seat6Right - 25.0f * scaleX);
							topY = (int) seat6Top;
							break;
						}
						case 7: {
							topX = (int) (seat7Right - 25.0f * scaleX);
							topY = (int) seat7Top;
							break;
						}
						case 8: {
							topX = (int) (seat8Right - 25.0f * scaleX);
							topY = (int) seat8Top;
							break;
						}
						default: {
							topY = topX = 0;
							break;
						}
					}
					// The marker is 25*scaleX wide and 100*iconOffset tall, split into four
					// 25*iconOffset cells by the three inner lines.
					canvas.drawRect(new Rect(topX, topY, (int) (topX + 25.0f * scaleX), (int)(topY + 100.0f * iconOffset)), fillPaint2);
					canvas.drawLine(topX, topY, topX + 25.0f * scaleX, topY, linePaint);
					canvas.drawLine(topX, topY + 100.0f * iconOffset, topX + 25.0f * scaleX, topY + 100.0f * iconOffset, linePaint);
					canvas.drawLine(topX, topY, topX, topY + 100.0f * iconOffset, linePaint);
					canvas.drawLine(topX + 25.0f * scaleX, topY, topX + 25.0f * scaleX, topY + 100.0f * iconOffset, linePaint);
					canvas.drawLine(topX, topY + 25.0f * iconOffset, topX + 25.0f * scaleX, topY + 25.0f * iconOffset, linePaint);
					canvas.drawLine(topX, topY + 50.0f * iconOffset, topX + 25.0f * scaleX, topY + 50.0f * iconOffset, linePaint);
					canvas.drawLine(topX, topY + 75.0f * iconOffset, topX + 25.0f * scaleX, topY + 75.0f * iconOffset, linePaint);
					// This sets accentPaint to black and turns off fake bold, and both settings
					// persist for later users of accentPaint.
					accentPaint.setColor(Color.BLACK);
					accentPaint.setFakeBoldText(false);
					// Labels are centred at 12.5, 37.5, 62.5 and 87.5 iconOffset, the middles of
					// the four cells. The int casts truncate the half pixel.
					drawCenteredText("\uff1f", topX + (int)(12.5 * scaleX), topY + (int)(12.5 * iconOffset), canvas, accentPaint);
					drawCenteredText("\u5fe0", topX + (int)(12.5 * scaleX), topY + (int)(37.5 * iconOffset), canvas, accentPaint);
					drawCenteredText("\u5185", topX + (int)(12.5 * scaleX), topY + (int)(62.5 * iconOffset), canvas, accentPaint);
					drawCenteredText("\u53cd", topX + (int)(12.5 * scaleX), topY + (int)(87.5 * iconOffset), canvas, accentPaint);
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			try {
				drawOverlay(canvas);
				// Only countdown values from 1 to 98 are shown, centred in the retreat button
				// bounds.
				if (state.waitRounds > 0 && state.waitRounds < 99) {
					drawCenteredText(new StringBuilder().append(state.waitRounds).toString(), (retreatBtnLeft + retreatBtnRight) / 2.0f, (retreatBtnTop + retreatBtnBottom) / 2.0f, canvas, promptPaint);
				}
				drawLinks(canvas, state.linkSource, state.linkTargetA, state.linkTargetB, state.linkTargetC);
				if (state.spectator) {
					drawCenteredText(game.appVersion, seat8Right + 45.0f * scaleX, seat1Bottom - 5.0f * iconOffset, canvas, boldTextPaint);
				}
				// The group counter needs mode 22, a positive kofMode and at least one group.
				if (state.mode == 22 && state.kofStage > 0 && state.kofGroups > 0) {
					drawCenteredText("\u7b2c " + state.battleRound + " / " + state.kofGroups + "\u7ec4", (seat1Left + seat8Right) / 2.0f, seat2Bottom - 12.0f * iconOffset, canvas, boldTextPaint);
				}
			} catch (Exception e4) {
				e4.printStackTrace();
			}
		}
	}

/**
 * Battle surface that draws the selection panels (order, card grid, hero and general pools) and
 * tracks the current choice. selectedIndex and highlightIndex are 1-based; zero or less means
 * nothing is picked.
 */
	/**
	 * Matches by value, because each Integer element is unboxed for the == against an int.
	 */
	private boolean hasPlayedId(int id) {
		for (int i = 0; i < cardsDiscarded.size(); i++) {
			if ((Integer) cardsDiscarded.get(i) == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The seats array is indexed 1..8, so it must hold at least nine entries.
	 */
	private void clearSelection() {
		this.message = "";
		// Seats 1..8; a seat whose mark is locked keeps it
		for (int seat = 1; seat <= 8; seat++) {
			if (!this.state.players[seat].markLocked) {
				this.state.players[seat].priority = 0;
			}
		}
		this.state.targetA = 0;
		this.state.targetB = 0;
		this.state.targetC = 0;
	}

	private void drawOrderPanel(float left, float top, float right, float bottom, Canvas c) {
		fillPaint2.setColor(0xFFF2C286);
		c.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), fillPaint2);

		// selectedIndex counts across all three pages; subtracting 10 per page gives a 1-based
		// column. For example, mode2 = 1 with selectedIndex 13 highlights the third column.
		int activeColumn = selectedIndex;
		
		if (mode2 == 1){
			activeColumn = selectedIndex - 10;
		}else if (mode2 == 2){
			activeColumn = selectedIndex - 20;
		}
		if (activeColumn > 0){
			// A column outside 1..10, such as another page's pick, matches no column and draws no
			// highlight.
			for (int col = 0; col < 10; col++) {
				if (col == activeColumn - 1) {
					fillPaint2.setColor(0xA2A23400);
					c.drawRect(new Rect((int)(left + col * cellWidth), (int)top, (int)(left + (col + 1) * cellWidth), (int)bottom), fillPaint2);
				}
			}
		}
	
		c.drawLine(left, top, right, top, linePaint);
		c.drawLine(left, bottom, right, bottom, linePaint);
		c.drawLine(left, top, left, bottom, linePaint);
		c.drawLine(right, top, right, bottom, linePaint);

		// Eleven columns: ten buffs plus a last one that holds the page arrows.
		for (int line = 1; line < 11; ++line){
			c.drawLine(left + line * cellWidth, top, left + line * cellWidth, bottom, linePaint);
		}
		// Splits only the arrow column, putting "==>" in the top half and "<==" in the bottom
		// half.
		c.drawLine(right - cellWidth, (bottom + top) / 2.0f, right, (bottom + top) / 2.0f, linePaint);

		// Page 0 shows buffs 1-10, page 1 shows 11-20 and page 2 shows 21-30; index 0 is never
		// drawn.
		int beginIndex;
		
		if (mode2 == 0) {
			beginIndex = 1;
		} else if (mode2 == 1) {
			beginIndex = 11;
		} else {
			beginIndex = 21;
		}
		this.accentPaint.setColor(0xFF0000FF);
		for (int col = 0; col < 10; col++){
			int length = excel.skill.CardRegistry.stages[col+beginIndex].title.length();
			String name = String.valueOf(excel.skill.CardRegistry.stages[col+beginIndex].level);
			drawCenteredText(name, (float) (left + 0.5 * cellWidth + col * cellWidth), (float) (top+0.5 * cellWidth2), c, accentPaint);
			// The label is drawn vertically, one character per row, each row cellWidth2 lower.
			for (int row = 0; row < length; row++) {
				name = excel.skill.CardRegistry.stages[col + beginIndex].title.substring(row, row + 1); 
				drawCenteredText(name, (float) (left + 0.5 * cellWidth + col * cellWidth), (float) (top + 1.5 * cellWidth2 + row*cellWidth2), c, accentPaint);
			}
		}
		// Page 0 offers only forward, page 1 offers both directions, and page 2 offers only back.
		if (mode2 == 0){
			drawCenteredText("==>", (float) (left + 10.5 * cellWidth), (float) (top + rowHeight), c, accentPaint);
		}else{
			if (mode2 == 1){
				drawCenteredText("==>", (float) (left + 10.5 * cellWidth), (float) (top + rowHeight), c, accentPaint);
			}
			drawCenteredText("<==", (float) (left + 10.5 * cellWidth), (float) (bottom - rowHeight), c, accentPaint);
		}
	}

	private boolean containsReserved(int id) {
		for (int i = 0; i < selectedCards.size(); i++) {
			if ((Integer) selectedCards.get(i) == id) {
				return true;
			}
		}
		return false;
	}

	private void updateActionText() {
		// The previous seat gets its available mark back before the new seat takes the label. A
		// previousIndex of 0 or less means no seat was chosen yet.
		if (previousIndex != selectedIndex) {
			if (previousIndex > 0){
				markAvailable(previousIndex);
			}
			setSlotLabel(selectedIndex, word);
		}
		previousIndex = selectedIndex;
		if (unconscious == "" || word == unconscious) {
			this.message = word+"=>" + this.state.players[selectedIndex].name;
		} else {
			this.message = word+"(" + unconscious + ")=>" + this.state.players[selectedIndex].name;
		}
		this.actionRejected = true;
	}

	private void drawCardGrid(float left, float top, float right, float bottom, Canvas c) {
		fillPaint2.setColor(0xFFF2C286);
		c.drawRect(boardRect, fillPaint2);

		for (int i = 0; i < this.state.poolA.size(); i++) {
			for (int col = 0; col < 3; col++) {
				for (int row = 0; row < 3; row++) {
					if (grid3x3[row][col] == i) {
						// A used action (count above zero) is painted green even when it is also
						// the selected one.
						if ((Integer) state.poolAFlags.get(i) > 0) {
							fillPaint2.setColor(0xFF00FF00);
						} else if (i == selectedIndex - 1) {
							fillPaint2.setColor(0xA2A23400);
						} else {
							fillPaint2.setColor(0xA3F2C286);
						}
						// Each cell is 3 cellWidth wide and 1.5 rowHeight tall in a 3x3 grid.
						// slotGrid maps a cell to its action index.
						c.drawRect(new Rect((int)(left + col * 3 * cellWidth), (int)(top + 1.5 * row * rowHeight), (int)(zoneOneLeft + 3 * (col + 1) * cellWidth), (int)(zoneOneTop + 1.5 * (row + 1) * rowHeight)), fillPaint2);
					}
				}
			}
		}

		c.drawLine(left, top, right, top, linePaint);
		c.drawLine(left, bottom, right, bottom, linePaint);
		c.drawLine(left, top, left, bottom, linePaint);
		c.drawLine(right, top, right, bottom, linePaint);
		// 三行线
		c.drawLine(left, (float) (top + 1.5 * rowHeight), right, (float) (top + 1.5 * rowHeight), linePaint);
		c.drawLine(left, (float) (top + 3.0 * rowHeight), right, (float) (top + 3.0 * rowHeight), linePaint);
		// 三列线
		c.drawLine(left + 3.0f * cellWidth, top + 0.0f * rowHeight, left + 3.0f * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
		c.drawLine(left + 6.0f * cellWidth, top + 0.0f * rowHeight, left + 6.0f * cellWidth, (float) (top + 4.5 * rowHeight), linePaint);
		this.textPaint.setColor(0xFF0000FF);
		// Actions 0-2 fill the first row, 3-5 the second, and 6 and up the third, so the layout
		// holds nine.
		for (int i = 0; i < this.state.poolA.size(); i++) {
			int aIndex = (Integer) this.state.poolA.get(i);
			String text = excel.skill.CardRegistry.generals[aIndex].name;
			if (i >= 0 && i <= 2) {
				drawCenteredText(text, (float) (left + 1.5 * cellWidth + 3 * i * cellWidth), (float) (top + 0.75 * rowHeight), c, textPaint);
			} else if (i >= 3 && i <= 5) {
				drawCenteredText(text, (float) (left + 1.5 * cellWidth + 3 * (i - 3) * cellWidth), (float) (top + 2.25 * rowHeight), c, textPaint);
			} else {
				drawCenteredText(text, (float) (left + 1.5 * cellWidth + 3 * (i - 6) * cellWidth), (float) (top + 3.75 * rowHeight), c, textPaint);
			}
		}
	}

	/**
	 * Keeps selectedCards free of duplicates; adding an id already present changes nothing.
	 */
	private void addReserved(int id) {
		for (int i = 0; i < selectedCards.size(); i++) {
			if ((Integer) selectedCards.get(i) == id) {
				return;
			}
		}
		selectedCards.add(id);
	}

	private void updateWordStatus() {
		if (previousIndex != selectedIndex) {
			if (previousIndex > 0){
				markAvailable(previousIndex);
			}
			// The slot label takes word as it stands before this call, since word is only set to
			// "颂词" further down.
			setSlotLabel(selectedIndex, word);
		}	
		previousIndex = selectedIndex;
		int Shoucount = this.state.players[selectedIndex].getCardCount();
		int lockcount = this.state.players[selectedIndex].hp;
		// A negative hp is treated as zero.
		if (lockcount < 0){
			lockcount = 0;
		}
		// Fewer cards in hand than hp means draw two; otherwise, including when they are
		// equal, discard two. For example, a hand of 1 with hp 3 draws, and a hand of 3 with
		// hp 3 discards.
		if (Shoucount < lockcount){
			this.message = "颂词=>" + this.state.players[selectedIndex].name+"(摸两张牌)";
		}else{
			this.message = "颂词=>" + this.state.players[selectedIndex].name+"(弃置两张牌)";
		}		
		word = "颂词";
		this.actionRejected = true;
	}

	private void drawHeroPanel(float left, float top, float right, float bottom, Canvas c) {
		fillPaint2.setColor(0xFFF2C286);
		c.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), fillPaint2);

		// 4x4 grid of cells 2 cellWidth wide and 1.2 rowHeight tall. cellIndex maps a cell to its
		// pool position.
		for (int col = 0; col < 4; col++){
			for (int row = 0; row < 4; row++){
				int aIndex = grid4x4[row][col];
				if (selectedIndex> 0 && aIndex == selectedIndex - 1){
					fillPaint2.setColor(0xA2A23400);
					c.drawRect(new Rect((int)(left + col * 2 * cellWidth),
							(int)(top + 1.2 * row * rowHeight), (int)(left + 2 * (col + 1) * cellWidth), (int)(top + 1.2 * (row + 1) * rowHeight)), fillPaint2);
				}
			}
		}

		c.drawLine(left, top, right, top, linePaint);
		c.drawLine(left, bottom, right, bottom, linePaint);
		c.drawLine(left, top, left, bottom, linePaint);
		c.drawLine(right, top, right, bottom, linePaint);
		// 四行线
		c.drawLine(left, (float) (top + 1.2 * rowHeight), right, (float) (top + 1.2 * rowHeight), linePaint);
		c.drawLine(left, (float) (top + 2.4 * rowHeight), right, (float) (top + 2.4 * rowHeight), linePaint);
		c.drawLine(left, (float) (top + 3.6 * rowHeight), right, (float) (top + 3.6 * rowHeight), linePaint);
		// 四列线
		c.drawLine(left + 2.0f * cellWidth, top + 0.0f * rowHeight, left + 2.0f * cellWidth, bottom, linePaint);
		c.drawLine(left + 4.0f * cellWidth, top + 0.0f * rowHeight, left + 4.0f * cellWidth, bottom, linePaint);
		c.drawLine(left + 6.0f * cellWidth, top + 0.0f * rowHeight, left + 6.0f * cellWidth, bottom, linePaint);

		this.textPaint.setColor(0xFF0000FF);
		// Shows at most 16 heroes, and fewer when the pool is smaller; extra pool entries are not
		// drawn.
		for (int index = 0; index < 16 && index < this.state.candidates.size(); index++){
			int aIndex = (Integer) this.state.candidates.get(index);
			String name = excel.skill.CardRegistry.deck[aIndex].name;
			String type = excel.skill.CardRegistry.deck[aIndex].suit;
			String sex = excel.skill.CardRegistry.deck[aIndex].rank;
			if (type == "红桃") {
				currentIcon = this.heartBitmap;
			} else if (type == "黑桃") {
				currentIcon = this.blackPeachBitmap;
			} else if (type == "方块") {
				currentIcon = this.squareIcon;
			} else {
				currentIcon = this.defaultBitmap;
			}
			// Hearts and diamonds are drawn in red, every other suit in black.
			if (type == "红桃" || type == "方块"){
				textPaint.setColor(0xFFFF0000);
				textPaint2.setColor(0xFFFF0000);
			}else{
				textPaint.setColor(0xFF000000);
				textPaint2.setColor(0xFF000000);
			}
			
			textPaint2.setTextAlign(Paint.Align.LEFT);										
			// Names are cut to two characters to fit a cell.
			if (name.length() > 2){
				name = name.substring(0, 2);
			}
			if (index >= 0 && index <= 3){
				// Icon rows start at 0.3, 1.5, 2.7 and 3.9 rowHeight (1.2 apart), lifted by 6
				// iconOffset. The role text starts 12 scaleX from the cell's left edge.
				c.drawBitmap(currentIcon, left + index * 2 * cellWidth, top + 3.0f * rowHeight / 10.0f - 6.0f * iconOffset, null);
				drawCenteredText(sex, left + index * 2 * cellWidth + 12.0f * scaleX, (float) (top + 0.3*rowHeight), c, textPaint2);
				drawCenteredText(name, left + cellWidth + index * 2 * cellWidth, (float) (top + 0.9*rowHeight), c, textPaint);
			}else if (index >= 4 && index <= 7){
				c.drawBitmap(currentIcon, left + 2 * (index - 4) * cellWidth, top + 3.0f * rowHeight / 2.0f - 6.0f * iconOffset, null);
				drawCenteredText(sex, left + 2 * (index - 4) * cellWidth + 12.0f * scaleX, (float) (top + 1.5*rowHeight), c, textPaint2);
				drawCenteredText(name, left + cellWidth + 2 * (index - 4) * cellWidth, (float) (top + 2.1*rowHeight), c, textPaint);
			}else if (index >= 8 && index <= 11){
				c.drawBitmap(currentIcon, left + 2 * (index - 8) * cellWidth, top + 27.0f * rowHeight / 10.0f - 6.0f * iconOffset, null);
				drawCenteredText(sex, left + 2 * (index - 8) * cellWidth + 12.0f * scaleX, (float) (top + 2.7*rowHeight), c, textPaint2);
				drawCenteredText(name, left + cellWidth + 2 * (index - 8) * cellWidth, (float) (top + 3.3*rowHeight), c, textPaint);
			}else{
				c.drawBitmap(currentIcon, left + 2 * (index - 12) * cellWidth, top + 39.0f * rowHeight / 10.0f - 6.0f * iconOffset, null);
				drawCenteredText(sex, left + 2 * (index - 12) * cellWidth + 12.0f * scaleX, (float) (top + 3.9*rowHeight), c, textPaint2);
				drawCenteredText(name, left + cellWidth + 2 * (index - 12) * cellWidth, (float) (top + 4.5*rowHeight), c, textPaint);
			}
		}
	}

	private void removeReserved(int id) {
		for (int i = 0; i < selectedCards.size(); i++) {
			if ((Integer) selectedCards.get(i) == id) {
				// remove(int) drops by position here, not by value, and only the first match is
				// removed.
				selectedCards.remove(i);
				return;
			}
		}
	}

	private void updateDissentStatus() {
		if (previousIndex != selectedIndex) {
			if (previousIndex > 0){
				markAvailable(previousIndex);
			}
			setSlotLabel(selectedIndex, word);
		}
		previousIndex = selectedIndex;
		this.message = "排异=>" + this.state.players[selectedIndex].name;
		this.actionRejected = true;
	}

	private void drawGeneralPanel(float left, float top, float right, float bottom, Canvas c) {
		fillPaint2.setColor(0xFFF2C286);
		c.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), fillPaint2);
		
		for (int col = 0; col < 4; col++){
			for (int row = 0; row < 4; row++){
				int aIndex = grid4x4[row][col];
				// A card that cannot be used is greyed, and that takes precedence over the
				// highlight.
				if (!this.controller.canUseCard(true, aIndex)) {
					fillPaint2.setColor(0xA1808080);
					c.drawRect(new Rect((int)(left + col * 2 * cellWidth), (int)(top + 1.2 * row * rowHeight), (int)(left + 2 * (col + 1) * cellWidth), (int)(top + 1.2 * (row + 1) * rowHeight)), fillPaint2);
				} else if (highlightIndex > 0 && aIndex == highlightIndex - 1) {
					fillPaint2.setColor(0xA2A23400);
					c.drawRect(new Rect((int)(left + col * 2 * cellWidth), (int)(top + 1.2 * row * rowHeight), (int)(left + 2 * (col + 1) * cellWidth), (int)(top + 1.2 * (row + 1) * rowHeight)), fillPaint2);
				}
			}
		}

		c.drawLine(left, top, right, top, linePaint);
		c.drawLine(left, bottom, right, bottom, linePaint);
		c.drawLine(left, top, left, bottom, linePaint);
		c.drawLine(right, top, right, bottom, linePaint);
		// 行线
		c.drawLine(left, (float) (top + 1.2 * rowHeight), right, (float) (top + 1.2 * rowHeight), linePaint);
		c.drawLine(left, (float) (top + 2.4 * rowHeight), right, (float) (top + 2.4 * rowHeight), linePaint);
		c.drawLine(left, (float) (top + 3.6 * rowHeight), right, (float) (top + 3.6 * rowHeight), linePaint);
		// 列线
		c.drawLine(left + 2.0f * cellWidth, top + 0.0f * rowHeight, left + 2.0f * cellWidth, bottom, linePaint);
		c.drawLine(left + 4.0f * cellWidth, top + 0.0f * rowHeight, left + 4.0f * cellWidth, bottom, linePaint);
		c.drawLine(left + 6.0f * cellWidth, top + 0.0f * rowHeight, left + 6.0f * cellWidth, bottom, linePaint);
		this.textPaint.setColor(0xFF0000FF);
		
		// Only 15 names are drawn, so the last cell of the 4x4 grid stays without text.
		for (int index = 0; index < 15; index++){
			String name = this.state.altTokens[index];
			if (name.length() > 2){
				name = name.substring(0, 2);
			}
			if (index >= 0 && index <= 3){
				drawCenteredText(name, left + cellWidth + index * 2 * cellWidth, (float) (top+0.6 * rowHeight), c, textPaint);
			}else if (index >= 4 && index <= 7){
				drawCenteredText(name, left + cellWidth + 2 * (index-4)* cellWidth, (float) (top + 1.8 * rowHeight), c, textPaint);
			}else if (index >= 8 && index <= 11){
				drawCenteredText(name, left + cellWidth + 2 * (index-8)* cellWidth, (float) (top + 3.0 * rowHeight), c, textPaint);
			}else{
				drawCenteredText(name, left + cellWidth + 2 * (index-12)* cellWidth, (float) (top + 4.2 * rowHeight), c, textPaint);
			}
		}
	}

	private void markAvailable(int aIndex) {
		// Mark 1 restores the seat as selectable after it stops being the current target.
		this.state.players[aIndex].priority = 1;
	}

	private void showHelp() {
		// Lines are joined with "\r\n".
		String s = "长按头像==>显示武将信息；长按手牌==>显示卡牌说明；五谷、选将等动作中长按选项==>出现卡牌/武将说明"  + "\r\n";
		s += "点将功能提示：每人每天可以点将5次，每100积分可以多点将1次，总共不超过15次"  ;
		s += "\r\n" + "【<返回键>】";
		s += "\r\n" + "在应用运行程中，按手机返回键，可以退出当前页面返回到上层画面。如果当前画面是菜单画面，则直接退出游戏。";
		s += "\r\n" + "【<帮助信息>】";
		s += "\r\n" + "点击菜单画面的【帮助信息】，查阅卡牌说明、武将信息、模式说明以及本游戏相关的信息、鸣谢！";
		s += "\r\n" + "【<我的积分>】";
		s += "\r\n" + "点击菜单画面的【我的积分】，查看我的积分、免费下载推荐的精品应用，获得积分，用于开启高级功能，丰富体验度！";
		s += "\r\n" + "【<游戏设置>】";
		s += "\r\n" + "在游戏设置画面，可以设置本游戏的各种开关及查看游戏统计数据。";
		s += "\r\n";
		s += "\r\n" + "【显/隐】";
		s += "\r\n" + "在游戏过程中，点击之，可以显示/隐藏更多的游戏履历。";
		s += "\r\n" + "【响/静】";
		s += "\r\n" + "在游戏过程中，点击之，可以随时打开/关闭声音。";
		s += "\r\n" + "【暂停/恢复】";
		s += "\r\n" + "在游戏过程中，点击之，可以暂停或恢复游戏。";
		s += "\r\n" + "【帮助】";
		s += "\r\n" + "在游戏过程中您可以随时点击[帮助]按钮，打开此帮助信息";
		this.game.showAlert(s, "Excel三国杀操作指引(按返回键关闭)", false);
	}

/**
 * Draws the battle's selection panels and turns taps into card, skill and swap choices. The panel
 * methods take right and bottom edges in their width and height parameters; columns are 2 *
 * cellWidth wide.
 */
	/**
	 * Returns the view to plain input: selectMode 0, inputMode 1, no message or skill. On stage
	 * 90, while it is active, fight music is restarted with musicType 2.
	 */
	private void resetSelection() {
		message = "";skillName = "";
		state.selectMode = 0;
		state.pendingAction = 1;
		if (state.mode == 90 && state.stageActive) {
			game.battleStage = 2;
			game.playFightMusic();
		}
		return;
	}

	private void drawTenLabelPanel(float left, float top, float width,
			float height, Canvas canvas) {
		// fillPaint2 is shared, so its colour is set again before every fill; the highlight loops
		// leave it on another colour.
		fillPaint2.setColor(0xfff2c286);
		// Rect takes right and bottom here, so width and height must be absolute edges, not sizes.
		Rect rect = new Rect((int) left, (int) top, (int) width, (int) height);
		canvas.drawRect(rect, fillPaint2);
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				int source = grid4x4[row][col];
				// highlightIndex is 1-based, with 0 meaning no highlight, while cellIndex holds
				// 0-based sources; hence the - 1.
				if (highlightIndex > 0 && source == highlightIndex - 1) {
					fillPaint2.setColor(0xa2a23400);
					Rect highlight = new Rect(
							(int) (left + 2 * col * cellWidth),
							(int) (top + 1.2 * row * rowHeight),
							(int) (left + 2 * (col + 1) * cellWidth),
							(int) (top + 1.2 * (row + 1) * rowHeight));
					canvas.drawRect(highlight, fillPaint2);
				}
			}
		}
		canvas.drawLine(left, top, width, top, linePaint);
		canvas.drawLine(left, height, width, height, linePaint);
		canvas.drawLine(left, top, left, height, linePaint);
		canvas.drawLine(width, top, width, height, linePaint);
		// Rows are 1.2 * rowHeight tall, so the three dividers at 1.2, 2.4 and 3.6 give four rows.
		canvas.drawLine(left, (float) (top + 1.2 * rowHeight), width,
				(float) (top + 1.2 * rowHeight), linePaint);
		canvas.drawLine(left, (float) (top + 2.4 * rowHeight), width,
				(float) (top + 2.4 * rowHeight), linePaint);
		canvas.drawLine(left, (float) (top + 3.6 * rowHeight), width,
				(float) (top + 3.6 * rowHeight), linePaint);
		canvas.drawLine(left + 2 * cellWidth, top + 0 * rowHeight, left + 2
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 4 * cellWidth, top + 0 * rowHeight, left + 4
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 6 * cellWidth, top + 0 * rowHeight, left + 6
				* cellWidth, height, linePaint);
		textPaint.setColor(0xff0000ff);
		for (int i = 0; i < 10; i++) {
			String label = state.tenLabels[i];
			// Labels are cut to two characters to fit a cell; shorter labels are drawn whole.
			if (label.length() > 2) {
				label = label.substring(0, 2);
			}
			// Text is centred in column i at left + cellWidth + 2 * i * cellWidth. With cellWidth
			// 20 and i 2, that is left + 100, the middle of the 80..120 column. The loop stops at
			// 10, so labels 8 and 9 fall in the third row.
			if (i >= 0 && i <= 3) {
				drawCenteredText(label, left + cellWidth + i * 2 * cellWidth,
						(float) (top + 0.6 * rowHeight), canvas, textPaint);
			} else if (i >= 4 && i <= 7) {
				drawCenteredText(label,
						left + cellWidth + 2 * (i - 4) * cellWidth,
						(float) (top + 1.8 * rowHeight), canvas, textPaint);
			} else if (i >= 8 && i <= 11) {
				drawCenteredText(label,
						left + cellWidth + 2 * (i - 8) * cellWidth,
						(float) (top + 3.0 * rowHeight), canvas, textPaint);
			} else {
				drawCenteredText(label,
						left + cellWidth + 2 * (i - 12) * cellWidth,
						(float) (top + 4.2 * rowHeight), canvas, textPaint);
			}
		}
	}

	private void drawFourLabelPanel(float left, float top, float width,
	float height, Canvas canvas) {
		fillPaint2.setColor(0xfff2c286);
		Rect rect = new Rect((int) left, (int) top, (int) width, (int) height);
		canvas.drawRect(rect, fillPaint2);
		for (int i = 0; i < 4; i++) {
			// Slot 0 is greyed at full hp, slot 1 when the hero can neither use its ability nor
			// block, and slots 2 and 3 always. Greying wins over the choiceIndex highlight.
			if (i == 1 && !battle.canUseAbility() && !battle.isBlocking()
			|| i == 0 && battle.maxHp==battle.hp || i>1) {
			  Rect highlight = new Rect(
					(int) (left + 2 * i * cellWidth),
					(int) top,
					(int) (left + 2 * (i + 1) * cellWidth),
					(int) (top + 1.5 * rowHeight));
			  fillPaint2.setColor(0xa1808080);
			  canvas.drawRect(highlight, fillPaint2);
			} else if (i==choiceIndex-1) {
			  // choiceIndex is 1-based like highlightIndex; 0 highlights nothing.
			  Rect highlight = new Rect(
					(int) (left + 2 * i * cellWidth),
					(int) top,
					(int) (left + 2 * (i + 1) * cellWidth),
					(int) (top + 1.5 * rowHeight));
			  fillPaint2.setColor(0xa2a23400);
			  canvas.drawRect(highlight, fillPaint2);
			}
		}
		canvas.drawLine(left, top, width, top, linePaint);
		canvas.drawLine(left, height, width, height, linePaint);
		canvas.drawLine(left, top, left, height, linePaint);
		canvas.drawLine(width, top, width, height, linePaint);
		canvas.drawLine(left + 2 * cellWidth, top, left + 2
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 4 * cellWidth, top, left + 4
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 6 * cellWidth, top, left + 6
				* cellWidth, height, linePaint);
		// The first two labels are red and the rest black.
		for (int i = 0; i < 4; i++) {
			if (i < 2) {
				textPaint.setColor(0xffff0000);
			} else {
				textPaint.setColor(0xff000000);
			}
			String label = state.fourLabels[i];
			if (label.length() > 2) {
				label = label.substring(0, 2);
			}
			drawCenteredText(label, left + cellWidth + i * 2 * cellWidth,
					(float) (top + 0.75 * rowHeight), canvas, textPaint);
		}
	}

	private void drawSevenLabelPanel(float left, float top, float width,
			float height, Canvas canvas) {
		fillPaint2.setColor(0xfff2c286);
		Rect rect = new Rect((int) left, (int) top, (int) width, (int) height);
		canvas.drawRect(rect, fillPaint2);
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 4; col++) {
				Rect highlight = new Rect((int) (left + 2 * col * cellWidth),
						(int) (top + 1.2 * row * rowHeight),
						(int) (left + 2 * (col + 1) * cellWidth),
						(int) (top + 1.2 * (row + 1) * rowHeight));
				int sourceIndex = grid2x4[row][col];
				// A card the controller rejects is greyed, and that wins over the highlight.
				if (!controller.canUseCard(false, sourceIndex)) {
					fillPaint2.setColor(0xa1808080);
					canvas.drawRect(highlight, fillPaint2);
				} else if (highlightIndex > 0
						&& sourceIndex == highlightIndex - 1) {
					fillPaint2.setColor(0xa2a23400);
					canvas.drawRect(highlight, fillPaint2);
				}
			}
		}
		canvas.drawLine(left, top, width, top, linePaint);
		canvas.drawLine(left, height, width, height, linePaint);
		canvas.drawLine(left, top, left, height, linePaint);
		canvas.drawLine(width, top, width, height, linePaint);
		canvas.drawLine(left, (float) (top + 1.2 * rowHeight), width,
				(float) (top + 1.2 * rowHeight), linePaint);
		canvas.drawLine(left + 2 * cellWidth, top + 0 * rowHeight, left + 2
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 4 * cellWidth, top + 0 * rowHeight, left + 4
				* cellWidth, height, linePaint);
		canvas.drawLine(left + 6 * cellWidth, top + 0 * rowHeight, left + 6
				* cellWidth, height, linePaint);
		textPaint.setColor(0xff0000ff);
		// Labels 0-3 fill the top row and 4-6 the bottom; the eighth cell stays empty.
		for (int i = 0; i < 7; i++) {
			String label = state.tokens[i];
			if (label.length() > 2) {
				label = label.substring(0, 2);
			}
			if (i >= 0 && i <= 3) {
				drawCenteredText(label, left + cellWidth + i * 2 * cellWidth,
						(float) (top + 0.6 * rowHeight), canvas, textPaint);
			} else {
				drawCenteredText(label,
						left + cellWidth + 2 * (i - 4) * cellWidth,
						(float) (top + 1.8 * rowHeight), canvas, textPaint);
			}
		}
	}

		/**
		 * Tapping a reserved card unselects it; tapping another card reserves it. Ids that fail
		 * hasPlayedId are ignored.
		 */
		private void onCardTap(int index) {
			if (!hasPlayedId(index))
				return;
			if (containsReserved(index)) {
				removeReserved(index);
				cardIndex = 0;
				anchorIndex = 0;
				// In these modes several cards may be held, so unselecting one only refreshes the
				// message and keeps the round going.
				if (skillName == "仁德" || currentChoice == "制衡" || skillName == "结姻" ||
						skillName == "丈八蛇矛" || skillName == "乱击" || skillName == "遗计" 
						|| skillName == "弃牌"
						|| skillName == "图守弃牌" || skillName == "贯石斧"
						|| skillName == "被刚烈" || skillName == "大业炎弃牌" || skillName == "玉玺丢失"
						|| skillName == "好施给牌"
						|| skillName == "缔盟弃牌"
						|| skillName == "被郄縠弃牌" || currentChoice == "黩武" 
						|| skillName == "被英魂弃牌"
						|| skillName == "被颂词" || skillName == "被悲歌弃牌" 
						|| skillName == "庸肆弃牌"
						|| skillName == "离魂给牌" || currentChoice == "蛇矛" 
						|| currentChoice == "龙魂"
						|| skillName == "七星选牌"
						|| skillName == "七星换牌") {
                	updateMessage(0);
					return;
				}
				actionRejected = false;
				clearSelection();
				
				// The skill name is passed only while state.waitRounds is above zero.
				if (state.waitRounds>0)
					evaluateActions(skillName,currentChoice);
				else evaluateActions("",currentChoice);
				return;
			}
			cardIndex = index;
			anchorIndex = battle.getCardAt(index);
			// Outside the multi-card modes a new tap replaces the earlier selection, so at most
			// one card stays reserved.
			if (skillName != "仁德" && currentChoice != "制衡" && skillName != "结姻"
					&& skillName != "贯石斧" && skillName != "被郄縠弃牌" && currentChoice != "黩武" 
					&& skillName != "乱击" && skillName!= "被英魂弃牌" 
					&& skillName != "被颂词" && skillName != "庸肆弃牌"
					&& skillName != "离魂给牌" && skillName != "被悲歌弃牌"
					&& skillName != "缔盟弃牌" && skillName != "弃牌" && skillName != "遗计"
					&& skillName != "被刚烈" && skillName != "玉玺丢失" && skillName != "大业炎弃牌"
					&& skillName != "图守弃牌" && currentChoice != "蛇矛" && currentChoice != "龙魂"
					&& skillName != "好施给牌" && skillName != "七星选牌"
					&& skillName != "七星换牌")
				selectedCards.clear();
			addReserved(index);
			updateMessage(index);
		}

		/**
		 * Skill taps count only while one of the listed skills or choices is active; any other tap
		 * is dropped.
		 */
		private void onSkillTap(int index) {
			if (!hasPlayedId(index))
				return;
			if (skillName != "神速2" && currentChoice != "强袭2" && skillName != "流离"
					&& currentChoice != "奇袭" && currentChoice != "明策"
					&& currentChoice != "国色"
					&& skillName != "离间" && skillName != "图守弃牌"
					&& skillName != "被英魂弃牌" && skillName != "被颂词" && currentChoice != "制衡"
					&& currentChoice != "急救" && skillName != "庸肆弃牌" && skillName != "离魂给牌"
					&& skillName != "缔盟弃牌" && skillName != "鬼道" && currentChoice != "断粮"
					&& currentChoice != "武圣" && skillName != "贯石斧"
					&& skillName != "悲歌弃牌" && skillName != "被悲歌弃牌" 
					&& skillName != "离魂" && skillName != "被郄縠弃牌" 
					&& currentChoice != "龙魂"
					&& currentChoice != "黩武" && skillName != "郄縠2" && skillName != "慷忾")
				return;
			if (containsReserved(index)) {
				removeReserved(index);
				// Multi-card modes keep the rest of the selection when one card is unselected.
				if (currentChoice == "制衡" || skillName == "贯石斧"
						|| skillName == "被英魂弃牌" || skillName == "被颂词"
						|| skillName == "庸肆弃牌" || skillName == "离魂给牌"
						|| skillName == "被悲歌弃牌" || skillName == "缔盟弃牌"
						|| skillName == "被郄縠弃牌" || currentChoice == "龙魂"
						|| currentChoice == "黩武" || skillName == "图守弃牌") {
					updateMessage(0);
					return;
				}
				cardIndex = 0;
				anchorIndex = 0;
				actionRejected = false;
				clearSelection();
				evaluateActions(skillName, currentChoice);
				return;
			}
			// The empty branch keeps earlier selections in these modes; all others clear them
			// first.
			if (currentChoice == "制衡" || skillName == "贯石斧" 
						|| skillName == "被英魂弃牌" || skillName == "被颂词"
						|| skillName == "庸肆弃牌" 
						|| skillName == "离魂给牌"
						|| skillName == "缔盟弃牌" 
						|| skillName == "被悲歌弃牌"
						|| skillName == "被郄縠弃牌" 
						|| currentChoice == "龙魂" || currentChoice == "黩武" 
						|| skillName == "图守弃牌") {
			} else selectedCards.clear();
			addReserved(index);
			cardIndex = index;
			anchorIndex = battle.getCardAt(index);
			updateMessage(cardIndex);
		}

			/**
			 * Swap in steps. The first tap picks the source player, a second tap on the same
			 * player cancels, and a tap on another player becomes the target once a card slot is
			 * chosen.
			 */
			private void onSwapSelected(int index) {
				String label = "";
				GameState2 h2 = new GameState2();
				actionRejected = false;
				// turnCounter mirrors pendingIndex and is cleared with it.
				if (pendingIndex == 0) {
					secondSelected = 0;
					highlightSlot = 0;
					pendingIndex = index;
					turnCounter = pendingIndex;
					setSlotLabel(pendingIndex, skillName);
					message = "巧变:移动" + state.players[index].name + "的？";
					return;
				} else if (pendingIndex == index) {
					markAvailable(pendingIndex);
					if (secondSelected > 0)
						markAvailable(secondSelected);
					// Cancelling on player 1 also drops the selected cards.
					if (index == 1)
								selectedCards.clear();
					pendingIndex = 0;
					turnCounter = 0;
					secondSelected = 0;
					highlightSlot = 0;
					clearSelection();
					battle.hasTargetInRange(h2);
					message = "请选择巧变的对象";
					return;
				} else if (highlightSlot == 0) {
						// A target cannot be taken before a card slot is chosen.
						message = "请选择巧变的牌";
					return;
				}
				// A new target replaces the previous one, whose mark is restored first.
				if (secondSelected > 0)
					markAvailable(secondSelected);
				secondSelected = index;
				setSlotLabel(secondSelected, skillName);
				String source = state.players[pendingIndex].name;
				String target = state.players[secondSelected].name;
				int cardValue = 0;
			    // highlightSlot 2-8 names the moved card and the type passed to findCard; slot 5
			    // gives "武器" and 28. Any other slot leaves cardValue 0.
			    switch (highlightSlot) {
			     case 2:
                            	 label = "闪";
                            	 cardValue = 27;
                                 break;
			     case 3:
                            	 label = "断";
                            	 cardValue = 22;
                                 break;
			     case 4:
                            	 label = "乐";
                            	 cardValue = 26;
                                 break;
			     case 5:
                            	 label = "武器";
                            	 cardValue = 28;
                                 break;
			     case 6:
                            	 label = "防具";
                            	 cardValue = 29;
                                 break;
			     case 7:
                            	 label = "+1马";
                            	 cardValue = 30;
                                 break;
			     case 8:
                            	 label = "-1马";
                            	 cardValue = 31;
                                 break;
			      }
				   // The id returned by findCard indexes CardRegistry.deck, whose name goes in
				   // brackets after the label.
				   int id = state.players[pendingIndex].getCardAt(cardValue);
				   String heroName = CardRegistry.deck[id].name;
				    label += "(" + heroName + ")";
					message = source + "的" + label + "=>" + target;
					// actionRejected is cleared on every swap tap and set only here, after source,
					// card and target are all chosen.
					actionRejected = true;
				return;
			}

/**
 * The draw helpers share mutable Paint objects and the currentIcon field as scratch state, so each
 * helper sets colour, alignment and icon right before drawing. Code added between draws must do
 * the same rather than rely on earlier paint state.
 */
	// Draws the deck-top row (leftSlots) and deck-bottom row (bottomCards), highlighting selectedIndex
	private void drawTopBottomCards(float left, float top, float right, float bottom, Canvas canvas) {
		// The background colour is reset on every call because the highlight below leaves
		// fillPaint2 set to the highlight colour.
		this.fillPaint2.setColor(-867706);
		// The label tabs are 4*cellWidth wide, centred on the box, and 0.8*rowHeight tall, one
		// above top and one below bottom. Their captions sit at the 0.4*rowHeight midpoint.
		canvas.drawRect(new Rect((int)((left + right) / 2.0F - 2.0F * this.cellWidth), (int)(top - 0.8D * this.rowHeight), (int)((left + right) / 2.0F + 2.0F * this.cellWidth), (int)top), this.fillPaint2);
		canvas.drawRect(new Rect((int)((left + right) / 2.0F - 2.0F * this.cellWidth), (int)bottom, (int)((left + right) / 2.0F + 2.0F * this.cellWidth), (int)(bottom + 0.8D * this.rowHeight)), this.fillPaint2);
		canvas.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), this.fillPaint2);
		// selectedIndex 1..5 picks a top-row column, 6 and up picks a bottom-row column, and 0 or
		// less highlights nothing. For example, 7 gives bottom column 1, spanning
		// left+1.8*cellWidth to left+3.6*cellWidth.
		if (this.selectedIndex > 0) {
			Rect rect;
			if (this.selectedIndex <= 5) {
				int j = this.selectedIndex - 1;
				rect = new Rect((int)(left + 1.8D * j * this.cellWidth), (int)top, (int)(left + 1.8D * (j + 1) * this.cellWidth), (int)(top + 1.8D * this.rowHeight));
			} else {
				int i = this.selectedIndex - 6;
				rect = new Rect((int)(left + 1.8D * i * this.cellWidth), (int)(bottom - 1.8D * this.rowHeight), (int)(left + 1.8D * (i + 1) * this.cellWidth), (int)bottom);
			}
			this.fillPaint2.setColor(-1566428160);
			canvas.drawRect(rect, this.fillPaint2);
		}
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine(left, top, right, top, this.linePaint);
		canvas.drawLine(left, bottom, right, bottom, this.linePaint);
		canvas.drawLine(left, top, left, bottom, this.linePaint);
		canvas.drawLine(right, top, right, bottom, this.linePaint);
		// The top row covers top..top+1.8*rowHeight and the bottom row starts at
		// top+2.0*rowHeight, leaving a 0.2*rowHeight strip. Bottom-row text is placed from top
		// (2.3, 3.2) while its highlight is measured up from bottom, so the two agree only when
		// bottom is about top+3.8*rowHeight.
		canvas.drawLine(left, (float)(top + 1.8D * this.rowHeight), right, (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine(left, (float)(top + 2.0D * this.rowHeight), right, (float)(top + 2.0D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F - 2.0F * this.cellWidth, top, this.linePaint);
		canvas.drawLine((left + right) / 2.0F + 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, top, this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, bottom, (left + right) / 2.0F - 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F + 2.0F * this.cellWidth, bottom, (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		// Column dividers fall every 1.8*cellWidth. With five columns the box is expected to be
		// 9*cellWidth wide, so right should equal left+9*cellWidth.
		canvas.drawLine((float)(left + 1.8D * this.cellWidth), top, (float)(left + 1.8D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 3.6D * this.cellWidth), top, (float)(left + 3.6D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 5.4D * this.cellWidth), top, (float)(left + 5.4D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 7.2D * this.cellWidth), top, (float)(left + 7.2D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 1.8D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 1.8D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 3.6D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 3.6D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 5.4D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 5.4D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 7.2D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 7.2D * this.cellWidth), bottom, this.linePaint);
		this.textPaint2.setColor(-16777216);
		drawCenteredText("牌顶", (left + right) / 2.0F, (float)(top - 0.4D * this.rowHeight), canvas, this.labelPaint2);
		drawCenteredText("牌底", (left + right) / 2.0F, (float)(bottom + 0.4D * this.rowHeight), canvas, this.labelPaint2);
		// This reads exactly five entries, so leftSlots needs a length of at least 5. A value of 0
		// or less is an empty slot; a positive value indexes CardRegistry.deck and must be
		// within its bounds.
		int i = 0;
		while (i < 5) {
			int k = this.leftSlots[i];
			if (k <= 0) {
				i++;
			} else {
				String fullName = excel.skill.CardRegistry.deck[k].name;
				String suit = excel.skill.CardRegistry.deck[k].suit;

				String shortName = excel.skill.CardRegistry.deck[k].rank;

				if (suit == "红桃") {
					this.currentIcon = this.heartBitmap;
				} else if (suit == "黑桃") {
					this.currentIcon = this.blackPeachBitmap;
				} else if (suit == "方块") {
					this.currentIcon = this.squareIcon;
				}
				else {
					this.currentIcon = this.defaultBitmap;
				}
				// Diamonds and hearts draw in opaque red (0xFFFF0000); every other suit draws in
				// opaque black (0xFF000000).
				if ((suit == "方块") || (suit == "红桃")) {
					this.textPaint2.setColor(-65536);
					this.fillPaint.setColor(-65536);
				} else {
					this.textPaint2.setColor(-16777216);
					this.fillPaint.setColor(-16777216);
				}
				this.textPaint2.setTextAlign(Paint.Align.LEFT);
				// i*18*cellWidth/10 equals 1.8*i*cellWidth, the column's left edge. The icon is
				// raised by 6*iconOffset from 0.3*rowHeight.
				canvas.drawBitmap(this.currentIcon, left + i * 18 * this.cellWidth / 10.0F, top + 3.0F * this.rowHeight / 10.0F - 6.0F * this.iconOffset, null);
				drawCenteredText(shortName, (float)(left + 1.8D * i * this.cellWidth + 12.0F * this.scaleX), (float)(top + 0.3D * this.rowHeight), canvas, this.textPaint2);
				// Names of three or more characters are cut to their first two so they fit the
				// 1.8*cellWidth column. A four-character name shows only its first two; shorter
				// names draw whole.
				if (fullName.length() < 3) {
					drawCenteredText(fullName, (float)(left + 0.9D * this.cellWidth + 1.8D * i * this.cellWidth), (float)(top + 1.2D * this.rowHeight), canvas, this.fillPaint);
				} else {
					drawCenteredText(fullName.substring(0, 2), (float)(left + 0.9D * this.cellWidth + 1.8D * i * this.cellWidth), (float)(top + 1.2D * this.rowHeight), canvas, this.fillPaint);
				}
				i++;
			}
		}
		// This uses the same layout as the top row, shifted down by 2.0*rowHeight. bottomCards
		// also needs at least five entries, with 0 or less meaning empty.
		for (int i1 = 0; ; i1++) {
			if (i1 >= 5)
				return;
			int slot = this.bottomCards[i1];
			if (slot <= 0)
				continue;
			int cardId = slot;
			String name = excel.skill.CardRegistry.deck[cardId].name;
			String suit = excel.skill.CardRegistry.deck[cardId].suit;
			String shortName = excel.skill.CardRegistry.deck[cardId].rank;
			if (suit == "红桃") {
				this.currentIcon = this.heartBitmap;
			}
			else if (suit == "黑桃") {
				this.currentIcon = this.blackPeachBitmap;
			}
			else if (suit == "方块") {
				this.currentIcon = this.squareIcon;
			}
			else {
				this.currentIcon = this.defaultBitmap;
			}
			if ((suit == "方块") || (suit == "红桃")) {
				this.textPaint2.setColor(-65536);
				this.fillPaint.setColor(-65536);
			} else {
				this.textPaint2.setColor(-16777216);
				this.fillPaint.setColor(-16777216);
			}
			this.textPaint2.setTextAlign(Paint.Align.LEFT);
			canvas.drawBitmap(this.currentIcon, left + i1 * 18 * this.cellWidth / 10.0F, top + 23.0F * this.rowHeight / 10.0F - 6.0F * this.iconOffset, null);
			drawCenteredText(shortName, (float)(left + 1.8D * i1 * this.cellWidth + 12.0F * this.scaleX), (float)(top + 2.3D * this.rowHeight), canvas, this.textPaint2);
			if (name.length() < 3) {
				drawCenteredText(name, (float)(left + 0.9D * this.cellWidth + 1.8D * i1 * this.cellWidth), (float)(top + 3.2D * this.rowHeight), canvas, this.fillPaint);
			} else {
				drawCenteredText(name.substring(0, 2), (float)(left + 0.9D * this.cellWidth + 1.8D * i1 * this.cellWidth), (float)(top + 3.2D * this.rowHeight), canvas, this.fillPaint);
			}
		}
	}

	// Makes player i the only 狂风 target, then updates the prompt from the chosen target and picks
	private void selectWind(int i) {
		int jz = 0;
		String name = "";

		// An i of 0 or less leaves targetChoices untouched and only refreshes the prompt. targetChoices
		// index k belongs to player k+1, so this sets exactly one entry and clears all others; an
		// i beyond the list clears them all.
		if (i > 0) {
			for (int k = 0; k < this.state.targetChoices.size(); k++) {
				if (k + 1 == i) {
					setSlotLabel(k + 1, "狂风");
					this.state.targetChoices.set(k, 1);
				} else {
					markAvailable(k + 1);
					this.state.targetChoices.set(k, 0);
				}
			}
		}

		// This counts chosen targets. With a single target, name holds that player's name;
		// players[0] is never read here.
		for (int m = 0; m < this.state.targetChoices.size(); m++) {
			if (((Integer) this.state.targetChoices.get(m)).intValue() > 0) {
				name = this.state.players[(m + 1)].name;
				jz++;
			}
		}
		// Picks are counted independently of which player is chosen.
		int jzPICK = 0;
		for (int m = 0; m < this.state.candidates.size(); m++) {
			if (((Integer) this.state.candidates.get(m)).intValue() > 0) {
				jzPICK++;
			}
		}

		// actionRejected is set true only when exactly one target and exactly one pick exist.
		// Every other combination sets it false and the prompt names what is still missing.
		if ((jz == 1)&&(jzPICK==1)) {
			this.message = ("狂风:" + name);
			this.actionRejected = true;
		} else if (jz == 1) {
			this.message = ("狂风:" + name + "请选【星】");
			this.actionRejected = false;
		} else if (jzPICK == 1) {
			this.message = ("狂风:请选角色");
			this.actionRejected = false;
		} else {
			this.message = ("请选择【狂风】的【星】和对象");
			this.actionRejected = false;
		}
	}

	// Draws the pending-cards row and the hand-cards row, highlighting the selected ones
	private void drawSelectionPanel(float left, float top, float right, float bottom, Canvas canvas) {
		// The colour is reset on every call because the tint below leaves fillPaint2 changed.
		this.fillPaint2.setColor(-867706);
		canvas.drawRect(new Rect((int)((left + right) / 2.0F - 2.0F * this.cellWidth), (int)(top - 0.8D * this.rowHeight), (int)((left + right) / 2.0F + 2.0F * this.cellWidth), (int)top), this.fillPaint2);
		canvas.drawRect(new Rect((int)((left + right) / 2.0F - 2.0F * this.cellWidth), (int)bottom, (int)((left + right) / 2.0F + 2.0F * this.cellWidth), (int)(bottom + 0.8D * this.rowHeight)), this.fillPaint2);
		canvas.drawRect(new Rect((int)left, (int)top, (int)right, (int)bottom), this.fillPaint2);

		// Every pending card with a positive id gets the tint, not only a selected one. List index
		// i maps to column i, so only the first five entries fit inside the 9*cellWidth box.
		for (int i = 0; i < this.state.shownCards.size(); i++) {
			if (((Integer) this.state.shownCards.get(i)).intValue() > 0) {
				this.fillPaint2.setColor(-1577101303);
				canvas.drawRect(new Rect((int)(left + 1.8D * i * this.cellWidth), (int)top, (int)(left + 1.8D * (i + 1) * this.cellWidth), (int)(top + 1.8D * this.rowHeight)), this.fillPaint2);
			}
		}

		for (int j = 0; j < this.state.pickedCards.size(); j++) {
			if (((Integer) this.state.pickedCards.get(j)).intValue() > 0) {
				this.fillPaint2.setColor(-1577101303);
				canvas.drawRect(new Rect((int)(left + 1.8D * j * this.cellWidth), (int)(bottom - 1.8D * this.rowHeight), (int)(left + 1.8D * (j + 1) * this.cellWidth), (int)bottom), this.fillPaint2);
			}
		}

		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine(left, top, right, top, this.linePaint);
		canvas.drawLine(left, bottom, right, bottom, this.linePaint);
		canvas.drawLine(left, top, left, bottom, this.linePaint);
		canvas.drawLine(right, top, right, bottom, this.linePaint);
		canvas.drawLine(left, (float)(top + 1.8D * this.rowHeight), right, (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine(left, (float)(top + 2.0D * this.rowHeight), right, (float)(top + 2.0D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F - 2.0F * this.cellWidth, top, this.linePaint);
		canvas.drawLine((left + right) / 2.0F + 2.0F * this.cellWidth, (float)(top - 0.8D * this.rowHeight), (left + right) / 2.0F + 2.0F * this.cellWidth, top, this.linePaint);
		canvas.drawLine((left + right) / 2.0F - 2.0F * this.cellWidth, bottom, (left + right) / 2.0F - 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((left + right) / 2.0F + 2.0F * this.cellWidth, bottom, (left + right) / 2.0F + 2.0F * this.cellWidth, (float)(bottom + 0.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 1.8D * this.cellWidth), top, (float)(left + 1.8D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 3.6D * this.cellWidth), top, (float)(left + 3.6D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 5.4D * this.cellWidth), top, (float)(left + 5.4D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 7.2D * this.cellWidth), top, (float)(left + 7.2D * this.cellWidth), (float)(top + 1.8D * this.rowHeight), this.linePaint);
		canvas.drawLine((float)(left + 1.8D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 1.8D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 3.6D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 3.6D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 5.4D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 5.4D * this.cellWidth), bottom, this.linePaint);
		canvas.drawLine((float)(left + 7.2D * this.cellWidth), (float)(top + 2.0D * this.rowHeight), (float)(left + 7.2D * this.cellWidth), bottom, this.linePaint);
		this.textPaint2.setColor(-16777216);
		drawCenteredText("待选牌", (left + right) / 2.0F, (float)(top - 0.4D * this.rowHeight), canvas, this.labelPaint2);
		drawCenteredText("入手牌", (left + right) / 2.0F, (float)(bottom + 0.4D * this.rowHeight), canvas, this.labelPaint2);

		// The pending row is drawn first. When k reaches the end of shownCards, the hand row is
		// drawn and the method returns. Entries of 0 or less are skipped in both rows.
		for (int k = 0; ; k++) {
			if (k >= this.state.shownCards.size()) {
				for (int m = 0; m < this.state.pickedCards.size(); m++) {
					// Unboxing here throws NullPointerException if the list holds a null.
					int cardId = (Integer) this.state.pickedCards.get(m);
					String name;
					String suit;
					String short_name;
					if (cardId > 0) {
						name = excel.skill.CardRegistry.deck[cardId].name;
						suit = excel.skill.CardRegistry.deck[cardId].suit;

						short_name = excel.skill.CardRegistry.deck[cardId].rank;

						if (suit == "红桃") {
							this.currentIcon = this.heartBitmap;
						} else if (suit == "黑桃") {
							this.currentIcon = this.blackPeachBitmap;
						}else if (suit == "方块") {
							this.currentIcon = this.squareIcon;
						}
						else {
							this.currentIcon = this.defaultBitmap;
						}
						if ((suit == "方块") || (suit == "红桃")) {
							this.textPaint2.setColor(-65536);
							this.fillPaint.setColor(-65536);
						} else {
							this.textPaint2.setColor(-16777216);
							this.fillPaint.setColor(-16777216);
						}
						this.textPaint2.setTextAlign(Paint.Align.LEFT);
						canvas.drawBitmap(this.currentIcon, left + m * 18 * this.cellWidth / 10.0F, top + 23.0F * this.rowHeight / 10.0F - 6.0F * this.iconOffset, null);
						drawCenteredText(short_name, (float)(left + 1.8D * m * this.cellWidth + 12.0F * this.scaleX), (float)(top + 2.3D * this.rowHeight), canvas, this.textPaint2);
						if (name.length() < 3) {
							drawCenteredText(name, (float)(left + 0.9D * this.cellWidth + 1.8D * m * this.cellWidth), (float)(top + 3.2D * this.rowHeight), canvas, this.fillPaint);
						} else {
							drawCenteredText(name.substring(0, 2), (float)(left + 0.9D * this.cellWidth + 1.8D * m * this.cellWidth), (float)(top + 3.2D * this.rowHeight), canvas, this.fillPaint);
						}
					}
				}
				return;
			}
			int cardId = (Integer) this.state.shownCards.get(k);
			if (cardId <= 0) {
				continue;
			}
			String name = excel.skill.CardRegistry.deck[cardId].name;
			String suit = excel.skill.CardRegistry.deck[cardId].suit;

			String short_name = excel.skill.CardRegistry.deck[cardId].rank;

			if (suit == "红桃") {
				this.currentIcon = this.heartBitmap;
			} else if (suit == "黑桃") {
				this.currentIcon = this.blackPeachBitmap;
			} else if (suit == "方块") {
				this.currentIcon = this.squareIcon;
			}
			else {
				this.currentIcon = this.defaultBitmap;
			}
			if ((suit == "方块") || (suit == "红桃")) {
				this.textPaint2.setColor(-65536);
				this.fillPaint.setColor(-65536);
			} else {
				this.textPaint2.setColor(-16777216);
				this.fillPaint.setColor(-16777216);
			}
			this.textPaint2.setTextAlign(Paint.Align.LEFT);
			canvas.drawBitmap(this.currentIcon, left + k * 18 * this.cellWidth / 10.0F, top + 3.0F * this.rowHeight / 10.0F - 6.0F * this.iconOffset, null);
			drawCenteredText(short_name, (float)(left + 1.8D * k * this.cellWidth + 12.0F * this.scaleX), (float)(top + 0.3D * this.rowHeight), canvas, this.textPaint2);
			if (name.length() < 3) {
				drawCenteredText(name, (float)(left + 0.9D * this.cellWidth + 1.8D * k * this.cellWidth), (float)(top + 1.2D * this.rowHeight), canvas, this.fillPaint);
				continue;
			}
			drawCenteredText(name.substring(0, 2), (float)(left + 0.9D * this.cellWidth + 1.8D * k * this.cellWidth), (float)(top + 1.2D * this.rowHeight), canvas, this.fillPaint);
		}
	}

	// Toggles player k as a 大雾 target, then updates the prompt from the chosen targets and picks
	private void selectFog(int k) {
		// Unlike selectWind, this toggles: choosing an already-set player clears it, so several
		// targets can be held at once. A k of 0 or less only refreshes the prompt.
		if (k > 0) {
			for (int n = 0; n < this.state.targetChoices.size(); n++) {
				if (n + 1 == k) {
					if (((Integer) this.state.targetChoices.get(n)).intValue() > 0) {
						markAvailable(k);
						this.state.targetChoices.set(n, 0);
					} else {
						setSlotLabel(k, "大雾");
						this.state.targetChoices.set(n, 1);
					}
				}
			}
		}
		int count = 0;
		String str = "";

		// The target names are joined with a full-width comma, in player order.
		for (int j = 0; j < this.state.targetChoices.size(); j++) {
			if (((Integer) this.state.targetChoices.get(j)).intValue() > 0) {
				count++;
				if (str == "") {
					str = this.state.players[(j + 1)].name;
				} else {
					str = str + "，" + this.state.players[(j + 1)].name;
				}
			}
		}

		int picks = 0;
		for (int k2 = 0; k2 < this.state.candidates.size(); k2++) {
			if (((Integer) this.state.candidates.get(k2)).intValue() > 0)
				picks++;
		}

		// actionRejected becomes true only when at least one target is chosen and the target count
		// equals the pick count.
		if ((count > 0) && (count == picks)) {
			this.actionRejected = true;
			this.message =("大雾:" + str);
		} else if ((count == 0) && (picks == 0)) {
			this.message = "请选择【大雾】的【星】和对象";
			this.actionRejected = false;
		} else {
			// This reports both counts; for example, 2 picks and 1 target give 大雾2【星】和1角色.
			this.message = new StringBuilder("大雾").append(picks).append("【星】和").append(count).append("角色").toString();
			this.actionRejected = false;
		}
	}

    /**
     * Draws a two-slot card box with a label tab above it.
     */
    private void drawBoard3(float top, float left, float right, float bottom, Canvas canvas) {
        // 绘制顶部标签背景
        fillPaint2.setColor(-867706);
        // The label tab is 4 cellWidth wide and 24 statusTopOffset tall, sitting directly above
        // the box; with cellWidth 10 and statusTopOffset 1 it is 40 by 24.
        canvas.drawRect(new Rect((int)((top + bottom) / 2 - 2 * cellWidth),
                                 (int)(left - 24 * iconOffset),
                                 (int)((top + bottom) / 2 + 2 * cellWidth),
                                 (int)left), fillPaint2);

        // 绘制主区域背景
        canvas.drawRect(new Rect((int)top, (int)left, (int)right, (int)bottom), fillPaint2);

        // 高亮选中的列（selectedColumn 从 1 开始）
        if (selectedIndex > 0) {
            // Only values 1 and 2 fall inside the box; larger values shade a column past its right
            // edge.
            int columnIndex = selectedIndex - 1;
            Rect column = new Rect((int)(top + columnIndex * columnWidth),
                                    (int)left,
                                    (int)(top + (columnIndex + 1) * columnWidth),
                                    (int)bottom);
            // The highlight goes on after the main background so it overlays it; fillPaint2 is
            // recoloured at the start of each call, so this colour does not carry into the next
            // frame's backgrounds.
            fillPaint2.setColor(-1566428160);
            canvas.drawRect(column, fillPaint2);
        }

        // 绘制标签边框
        canvas.drawLine((top + bottom) / 2 - 2 * cellWidth, left - 24 * iconOffset,
                        (top + bottom) / 2 + 2 * cellWidth, left - 24 * iconOffset, linePaint);
        // The tab has no bottom line of its own; the box's top border closes it.
        canvas.drawLine((top + bottom) / 2 - 2 * cellWidth, left - 24 * iconOffset,
                        (top + bottom) / 2 - 2 * cellWidth, left, linePaint);
        canvas.drawLine((top + bottom) / 2 + 2 * cellWidth, left - 24 * iconOffset,
                        (top + bottom) / 2 + 2 * cellWidth, left, linePaint);

        // 绘制边框（实线）和中间分隔线
        canvas.drawLine(top, left, right, left, linePaint);
        canvas.drawLine(top, bottom, right, bottom, linePaint);
        canvas.drawLine(top, left, top, bottom, linePaint);
        canvas.drawLine(right, left, right, bottom, linePaint);
        canvas.drawLine((top + bottom) / 2, left, (top + bottom) / 2, bottom, linePaint);

        // 绘制标签文字
        textPaint2.setColor(Color.BLACK);
        String braggingText = "傲才出" + state.labelValue;
        drawCenteredText(braggingText, (top + bottom) / 2, left - 12 * iconOffset, canvas, labelPaint2);

        // 绘制两列的牌面信息
        for (int i = 0; i < 2; i++) {
            // Unboxing fails on a null slot entry. Ids of zero or below mean an empty slot and
            // draw nothing.
            int cardId = (Integer) state.candidates.get(i);
            if (cardId <= 0) continue;

            // A positive id must still be a valid index into CardRegistry.deck.
            String name = CardRegistry.deck[cardId].name;  // 名字
            String suit = CardRegistry.deck[cardId].suit;  // 花色
            String rank = CardRegistry.deck[cardId].rank;  // 点数

            // 选择花色图标
            if (suit == "红桃") {
                currentIcon = heartBitmap;
            } else if (suit == "黑桃") {
                currentIcon = blackPeachBitmap;
            } else if (suit == "方块") {
                currentIcon = squareIcon;
            } else {
                // Any suit not matched above gets the club icon.
                currentIcon = defaultBitmap;
            }

            // 方块和红桃用红色，其余用黑色
            if (suit == "方块" || suit == "红桃") {
                // These paints are shared and keep this colour after the loop.
                textPaint2.setColor(Color.RED);
                fillPaint.setColor(Color.RED);
            } else {
                textPaint2.setColor(Color.BLACK);
                fillPaint.setColor(Color.BLACK);
            }

            // This alignment stays on textPaint2 for later callers.
            textPaint2.setTextAlign(Paint.Align.LEFT);

            // 绘制花色图标和数字
            canvas.drawBitmap(currentIcon, top + i * columnWidth + 4 * scaleX, left + 2 * iconOffset, null);
            drawCenteredText(rank, top + i * columnWidth + 16 * scaleX, left + 10 * iconOffset, canvas, textPaint2);

            // 绘制名字（最多两个字）
            if (name.length() < 3) {
                drawCenteredText(name, top + i * columnWidth + (float) (columnWidth / 2),
                        (float) (left + 0.6 * textScale), canvas, fillPaint);
            } else {
                drawCenteredText(name.substring(0, 2), top + i * columnWidth + (float) (columnWidth / 2),
                        (float) (left + 0.6 * textScale), canvas, fillPaint);
            }
        }
    }

/**
 * Every skill and choice check in this class compares strings with ==, which tests reference
 * identity. The match holds only when skillName, currentChoice, pendingName and dragonName are
 * assigned from the same string constants used in these comparisons.
 */
    // Rebuilds the prompt text and the confirm/equip flags for the card or the card selection just made.
    private void updateMessage(int card) {
        GameState2 g2 = new GameState2();
        actionRejected = false;
        extraSelectionMade = false;
        this.cardCount = 0;
        this.selectedIndex = 0;
        this.highlightSlot = 0;
        this.pendingCount = 0;
        this.secondSelected = 0;
        this.extraCount = 0;
        this.extraTurns = 0;
        this.turnCounter = 0;
        int heroCard = this.battle.getCardCount();
        // Only this method sets this choice, a few lines below, for a qualifying card. It is
        // cleared here so it does not stick to the next card. If the new card qualifies again, it
        // is set again further down.
        if (this.currentChoice == "\u6b66\u795e") {
            this.currentChoice = "";
        }
        // Any skillName or currentChoice not listed here takes the single-card path, which reads
        // the card argument. The listed values are multi-card modes and skip to the selectedCards
        // path further down.
        if (this.skillName != "\u4ec1\u5fb7" && this.currentChoice != "\u5236\u8861" && this.skillName != "\u7ed3\u59fb" && this.skillName != "\u8d2f\u77f3\u65a7" && this.skillName != "\u56fe\u5b88\u5f03\u724c" && this.skillName != "\u4e71\u51fb" && this.skillName != "\u597d\u65bd\u7ed9\u724c" && this.skillName != "\u5f03\u724c" && this.skillName != "\u9057\u8ba1" && this.skillName != "\u5927\u4e1a\u708e\u5f03\u724c" && this.skillName != "\u88ab\u521a\u70c8" && this.skillName != "\u7389\u73ba\u4e22\u5931" && this.currentChoice != "\u86c7\u77db" && this.skillName != "\u88ab\u82f1\u9b42\u5f03\u724c" && this.skillName != "\u88ab\u9882\u8bcd" && this.skillName != "\u5eb8\u8086\u5f03\u724c" && this.skillName != "\u79bb\u9b42\u7ed9\u724c" && this.skillName != "\u7f14\u76df\u5f03\u724c" && this.currentChoice != "\u9f99\u9b42" && this.skillName != "\u88ab\u60b2\u6b4c\u5f03\u724c" && this.skillName != "\u4e03\u661f\u9009\u724c" && this.skillName != "\u4e03\u661f\u6362\u724c" && this.skillName != "\u88ab\u90c4\u7e20\u5f03\u724c" && this.currentChoice != "\u9ee9\u6b66") {
            if (this.currentChoice == "\u86ca\u60d1") {
                // For this choice the card argument is ignored and the stored cardIndex is used
                // instead.
                card = this.cardIndex;
                if (card == 0 || this.state.pendingName == "") {
                    actionRejected = false;
                    if (card == 0) {
                        this.message = this.state.pendingName + "(\u86ca\u60d1)\u3010\u8bf7\u9009\u62e9\u6253\u51fa\u7684\u624b\u724c\u3011";
                    }
                    // When both the card and the name are missing, this message overwrites the
                    // card prompt, so the name is asked for first.
                    if (this.state.pendingName == "") {
                        this.message = "\u3010\u8bf7\u9009\u62e9\u86ca\u60d1\u540d\u79f0\u3011";
                        return;
                    }
                    return;
                }
            }
            int cardId;
            String cardType;
            String titleText;
            // A positive card is an index into the hand. Zero means no hand card is involved, and
            // only the two choices handled in the else branch go on from there.
            if (card > 0) {
                cardId = this.battle.getCardAt(card);
                titleText = this.battle.getCardEffect(card, this.currentChoice);
                if (card <= 20 && titleText == "\u6740" && CardRegistry.deck[cardId].suit == "\u7ea2\u6843" && this.battle.canTrigger("\u6b66\u795e")) {
                    this.currentChoice = "\u6b66\u795e";
                }
                cardType = this.battle.getCardDescription(card);
            } else {
                // Any other choice with no card returns here without touching message, so the
                // previous prompt stays on screen.
                if (this.currentChoice != "\u5947\u7b56") {
                    if (this.skillName != "\u653b\u5fc3\u9009\u724c") {
                        return;
                    }
                    this.message = "\u8bf7\u9009\u62e9\u8981\u5904\u7406\u7684\u7ea2\u6843\u724c";
                    this.evaluateActions(this.skillName, "");
                    this.controller.showMessage("@@@!!!");
                    return;
                }
                if (this.state.pendingName == "") {
                    actionRejected = false;
                    this.message = "\u3010\u8bf7\u9009\u62e9\u5947\u7b56\u9526\u56ca\u724c\u540d\u79f0\u3011";
                    return;
                }
                // There is no hand card here, so cardId is 0 and the title comes from the chosen
                // pendingName.
                cardType = "\u9526\u56ca\u724c";
                titleText = this.state.pendingName;
                cardId = 0;
            }
            // For each skill in this list the card only needs confirming. Control drops to the
            // else at the end of this chain, which sets the confirm flag.
            if (this.skillName != "\u70c8\u5203\u51fa\u724c" && this.skillName != "\u88ab\u9a71\u864e" && this.skillName != "\u88ab\u9677\u9635" && this.skillName != "\u9b3c\u624d" && this.skillName != "\u9b3c\u9053" && this.skillName != "\u88ab\u96cc\u96c4" && this.skillName != "\u88ab\u5236\u9738" && this.skillName != "\u653e\u706b\u653b" && this.skillName != "\u88ab\u706b\u653b" && this.skillName != "\u88ab\u5929\u4e49" && this.skillName != "\u9752\u9f99\u5043\u6708\u5200" && this.skillName != "\u65e0\u61c8" && this.skillName != "\u6025\u6551" && this.skillName != "\u6551\u547d" && this.skillName != "\u60b2\u6b4c\u5f03\u724c" && this.skillName != "\u8865\u76ca" && this.skillName != "\u653b\u5fc3\u9009\u724c" && this.skillName != "\u88ab\u6311\u62e8" && this.skillName != "\u6177\u5ffe") {
                if (this.skillName == "\u90c4\u7e201" || this.skillName == "\u90c4\u7e202") {
                    actionRejected = true;
                } else if (this.skillName != "\u88ab\u7b14\u4f10" && this.skillName != "\u6743\u8ba1") {
                    if (this.skillName == "\u88ab\u6069\u6028") {
                        actionRejected = true;
                    } else if (this.skillName == "\u56fe\u5b88\u7ed9\u724c") {
                        this.controller.skills.triggerWithCard(this.battle, "图守给牌", g2);
                        this.message = "\u8bf7\u9009\u62e9\u56fe\u5b88\u7684\u89d2\u8272";
                    } else if (this.skillName == "\u76f4\u8c0f") {
                        this.controller.skills.triggerWithCard(this.battle, "直谏", this.currentChoice, cardId, g2);
                    } else if (this.skillName != "\u7834\u4eab\u4e50" && this.skillName != "\u5de7\u53d8" && this.skillName != "\u88ab\u6311\u8845") {
                        if (this.skillName == "\u653e\u6743") {
                            // This loop visits indices 2 through 8 inclusive, so state.players
                            // must hold at least 9 entries. Dead players are left unchanged.
                            for (int i = 2; i <= 8; i++) {
                                if (!this.state.players[i].dead) {
                                    this.state.players[i].priority = 1;
                                }
                            }
                        } else if (this.skillName == "\u9a71\u864e") {
                            this.controller.skills.triggerWithCard(this.battle, "\u9a71\u864e", g2);
                        } else if (this.skillName == "\u5929\u4e49") {
                            this.controller.skills.triggerWithCard(this.battle, "\u5929\u4e49", g2);
                        } else if (this.currentChoice == "\u9752\u56ca") {
                            this.controller.skills.triggerWithCard(this.battle, "\u9752\u56ca", g2);
                            // skillName is replaced by the choice here and in the sibling branches
                            // so the summary message at the end shows it.
                            this.skillName = "\u9752\u56ca";
                        } else if (this.currentChoice == "\u5492\u7f1a") {
                            this.skillName = "\u5492\u7f1a";
                            this.controller.skills.triggerWithCard(this.battle, "咒缚", g2);
                        } else if (this.currentChoice == "\u4f0f\u6740") {
                            this.skillName = "\u4f0f\u6740";
                            this.controller.skills.triggerWithCard(this.battle, "伏杀", g2);
                        } else if (this.currentChoice == "\u9677\u9635") {
                            this.skillName = "\u9677\u9635";
                            // Both outcomes return, which skips the summary message built at the
                            // end.
                            if (this.controller.skills.triggerWithCard(this.battle, "\u9677\u9635", g2)) {
                                this.message = "\u8bf7\u9009\u62e9\u3010\u9677\u9635\u3011\u7684\u5bf9\u8c61";
                                return;
                            } else {
                                this.message = "\u6ca1\u6709\u3010\u9677\u9635\u3011\u7684\u5bf9\u8c61";
                                return;
                            }
                        } else if (this.currentChoice == "\u7729\u60d1") {
                            this.controller.skills.triggerWithCard(this.battle, "眩惑", g2);
                            this.skillName = "\u7729\u60d1";
                        } else if (this.skillName == "\u7b14\u4f10") {
                            this.battle.chooseAttack(g2);
                            actionRejected = false;
                        } else if (this.skillName == "\u660e\u7b56") {
                            this.controller.skills.triggerWithCard(this.battle, "明策", g2);
                        } else if (this.skillName == "\u6d41\u79bb") {
                            this.controller.skills.triggerWithCard(this.battle, "\u6d41\u79bb", "", cardId, this.state.candidates, g2);
                        } else if (this.skillName == "\u5929\u9999" || this.skillName == "\u795e\u901f2") {
                            this.controller.skills.triggerWithCard(this.battle, "", g2);
                        } else if (this.currentChoice == "\u5f3a\u88ad2") {
                            // On failure the round state is reset before returning, so no partial
                            // targeting remains.
                            if (!this.controller.skills.triggerWithCard(this.battle, "\u5f3a\u88ad", "", cardId, g2)) {
                                this.clearSelection();
                                this.message = "\u6ca1\u6709\u53ef\u5f3a\u88ad\u5bf9\u8c61\uff01";
                                return;
                            }
                            this.skillName = "\u5f3a\u88ad2";
                        } else if (this.skillName == "\u79bb\u95f4") {
                            this.controller.skills.triggerWithCard(this.battle, "\u79bb\u95f41", g2);
                            this.message = this.skillName + ":\u8bf7\u9009\u62e9\u5148\u51fa\u6740\u7684\u5bf9\u8c61";
                            return;
                        } else if (this.skillName != "\u88ab\u6740" && this.skillName != "\u88ab\u4e07\u7bad" && this.skillName != "\u88ab\u62a4\u9a7e") {
                            if (this.skillName != "\u88ab\u51b3\u6597" && this.skillName != "\u88ab\u5357\u86ee" && this.skillName != "\u88ab\u6fc0\u5c06\u653b" && this.skillName != "\u88ab\u6fc0\u5c06\u9632" && this.skillName != "\u88ab\u501f\u5200" && this.skillName != "\u88ab\u4e71\u6b66") {
                                if (this.skillName == "\u65e0\u61c8") {
                                    if (titleText == "\u65e0\u61c8\u53ef\u51fb") {
                                        actionRejected = true;
                                    }
                                } else if (this.skillName == "\u4fee\u7f57") {
                                    actionRejected = true;
                                } else {
                                    if (this.skillName == "\u79bb\u9b42") {
                                        if (this.controller.skills.triggerWithCard(this.battle, "离魂", g2)) {
                                            this.message = "\u3010\u8bf7\u9009\u79bb\u9b42\u7684\u5bf9\u8c61\u3011";
                                            return;
                                        } else {
                                            this.message = "\u3010\u6ca1\u6709\u79bb\u9b42\u7684\u5bf9\u8c61\u3011";
                                            return;
                                        }
                                    }
                                    // The round state and skillName are cleared before dispatching
                                    // on the card title. Each title branch sets skillName only
                                    // when its trigger finds a target. An empty skillName at the
                                    // summary therefore means the card is described by its title
                                    // and type.
                                    this.clearSelection();
                                    this.skillName = "";
                                    if (this.currentChoice == "\u5236\u9738") {
                                        this.skillName = "\u5236\u9738";
                                        if (this.controller.skills.triggerWithCard(this.battle, "制霸", g2)) {
                                            this.message = "\u8bf7\u9009\u62e9" + this.skillName + "\u7684\u5bf9\u8c61";
                                            return;
                                        } else {
                                            this.message = "\u6ca1\u6709" + this.skillName + "\u7684\u5bf9\u8c61";
                                            return;
                                        }
                                    } else if (titleText == "\u6740" || titleText == "\u96f7\u6740" || titleText == "\u706b\u6740") {
                                        // If the trigger returns false, skillName stays empty and
                                        // the method returns with a no-target message. The confirm
                                        // flag is not set.
                                        if (this.controller.skills.triggerWithCard(this.battle, "\u6740", this.currentChoice, cardId, g2)) {
                                            this.skillName = "\u6740";
                                        } else {
                                            this.message = "\u6ca1\u6709\u53ef\u6740\u5bf9\u8c61\uff01";
                                            return;
                                        }
                                    } else if (titleText == "\u8fc7\u6cb3\u62c6\u6865") {
                                        if (this.controller.skills.triggerWithCard(this.battle, "\u62c6", this.currentChoice, cardId, g2)) {
                                            this.skillName = "\u62c6";
                                        } else {
                                            this.message = "\u6ca1\u6709\u53ef\u62c6\u5bf9\u8c61\uff01";
                                            return;
                                        }
                                    } else if (titleText == "\u4e50\u4e0d\u601d\u8700") {
                                        if (this.controller.skills.triggerWithCard(this.battle, "\u4e50", this.currentChoice, cardId, g2)) {
                                            this.skillName = "\u4e50";
                                        } else {
                                            this.message = "\u6ca1\u6709\u53ef\u4e50\u5bf9\u8c61\uff01";
                                            return;
                                        }
                                    } else if (titleText == "\u5175\u7cae\u5bf8\u65ad") {
                                        if (this.controller.skills.triggerWithCard(this.battle, "\u65ad", this.currentChoice, cardId, g2)) {
                                            this.skillName = "\u65ad";
                                        } else {
                                            this.message = "\u6ca1\u6709\u53ef\u65ad\u5bf9\u8c61\uff01";
                                            return;
                                        }
                                    } else if (titleText == "\u706b\u653b") {
                                        if (this.controller.skills.triggerWithCard(this.battle, "\u706b\u653b", this.currentChoice, cardId, g2)) {
                                            this.skillName = "\u706b\u653b";
                                        } else {
                                            this.message = "\u6ca1\u6709\u53ef\u706b\u653b\u5bf9\u8c61\uff01";
                                            return;
                                        }
                                    } else if (titleText == "\u987a\u624b\u7275\u7f8a") {
                                        if (this.controller.skills.triggerWithCard(this.battle, "\u987a", this.currentChoice, cardId, g2)) {
                                            this.skillName = "\u987a";
                                        } else {
                                            this.message = "\u6ca1\u6709\u53ef\u987a\u5bf9\u8c61\uff01";
                                            return;
                                        }
                                    } else if (titleText == "\u51b3\u6597") {
                                        if (this.controller.skills.triggerWithCard(this.battle, "\u51b3\u6597", this.currentChoice, cardId, g2)) {
                                            this.skillName = "\u51b3\u6597";
                                        } else {
                                            this.message = "\u6ca1\u6709\u53ef\u51b3\u6597\u5bf9\u8c61\uff01";
                                            return;
                                        }
                                    } else if (titleText == "\u501f\u5200\u6740\u4eba") {
                                        this.pendingCount = 0;
                                        this.secondSelected = 0;
                                        if (this.controller.skills.triggerWithCard(this.battle, "\u501f\u5200", this.currentChoice, cardId, g2)) {
                                            this.skillName = "\u501f\u5200";
                                        } else {
                                            this.message = "\u6ca1\u6709\u73a9\u5bb6\u6709\u6b66\u5668\uff01";
                                            return;
                                        }
                                    } else if (this.currentChoice == "\u9ec4\u5929" && (titleText == "\u95ea" || titleText == "\u95ea\u7535")) {
                                        this.skillName = "\u9ec4\u5929";
                                        if (this.controller.skills.triggerWithCard(this.battle, "黄天", g2)) {
                                            this.message = "\u8bf7\u9009\u62e9" + this.skillName + "\u7684\u5bf9\u8c61";
                                            return;
                                        } else {
                                            this.message = "\u6ca1\u6709" + this.skillName + "\u7684\u5bf9\u8c61";
                                            return;
                                        }
                                    } else if (titleText != "\u95ea" && titleText != "\u65e0\u61c8\u53ef\u51fb") {
                                        if (titleText == "\u6843") {
                                            this.skillName = "";
                                            actionRejected = true;
                                        } else if (titleText == "\u65e0\u4e2d\u751f\u6709") {
                                            this.skillName = "";
                                            actionRejected = true;
                                        } else if (titleText == "\u5357\u86ee\u5165\u4fb5") {
                                            this.skillName = "";
                                            actionRejected = true;
                                        } else if (titleText == "\u4e07\u7bad\u9f50\u53d1") {
                                            this.skillName = "";
                                            actionRejected = true;
                                        } else if (titleText == "\u4e94\u8c37\u4e30\u767b") {
                                            this.skillName = "";
                                            actionRejected = true;
                                        } else if (titleText == "\u6843\u56ed\u7ed3\u4e49") {
                                            this.skillName = "";
                                            actionRejected = true;
                                        } else if (titleText == "\u95ea\u7535") {
                                            // BattleAi.canActivate alone decides whether this card
                                            // is confirmed or answered with a cannot-play message.
                                            if (BattleAi.canActivate(this.battle, card)) {
                                                this.skillName = "";
                                                actionRejected = true;
                                            } else {
                                                this.skillName = "";
                                                this.message = "\u60a8\u73b0\u5728\u4e0d\u80fd\u591f\u51fa\u6b64\u3010" + titleText + "\u3011";
                                            }
                                        } else if (titleText == "\u94c1\u7d22\u8fde\u73af") {
                                            // The trigger's result is not checked here. skillName,
                                            // the message and the confirm flag are set whether or
                                            // not it succeeds.
                                            this.controller.skills.triggerWithCard(this.battle, "\u8fde\u73af", this.currentChoice, cardId, g2);
                                            this.skillName = "\u8fde\u73af";
                                            this.message = "\u8bf7\u51b3\u5b9a\u8fdb\u884c\u8fde\u73af\u8fd8\u662f\u8fdb\u884c\u91cd\u94f8";
                                            actionRejected = true;
                                        } else if (titleText == "\u9152") {
                                            this.skillName = "\u559d\u9152";
                                            actionRejected = true;
                                        } else {
                                            this.skillName = "";
                                            actionRejected = true;
                                        }
                                    } else {
                                        this.skillName = "";
                                        this.message = "\u60a8\u73b0\u5728\u4e0d\u80fd\u591f\u51fa" + "\u3010" + titleText + "\u3011";
                                    }
                                }
                            } else if (titleText == "\u6740" || titleText == "\u96f7\u6740" || titleText == "\u706b\u6740") {
                                actionRejected = true;
                            }
                        } else if (titleText == "\u95ea") {
                            actionRejected = true;
                        }
                    } else {
                        actionRejected = true;
                    }
                } else {
                    actionRejected = true;
                }
            } else {
                actionRejected = true;
            }
            // Summary text for the single-card path. A non-empty skillName takes precedence, and
            // the equip-or-recast flag is raised only in the last branch.
            if (this.skillName != "") {
                if (this.skillName == "\u6740" && this.battle.canTrigger("\u795e\u621f")) {
                    if (this.currentChoice == "") {
                        this.message = this.skillName + "(\u795e\u621f)\u53ef\u4ee5\u6740\u591a\u4eba\uff01";
                    } else {
                        this.message = this.skillName + "(" + this.currentChoice + "+\u795e\u621f)\u53ef\u4ee5\u6740\u591a\u4eba\uff01";
                    }
                } else if (this.currentChoice != "" && !this.skillName.equals(this.currentChoice)) {
                    this.message = this.skillName + "(" + this.currentChoice + ")";
                } else {
                    this.message = this.skillName;
                }
            } else if (this.currentChoice == "\u86ca\u60d1" || this.currentChoice == "\u5947\u7b56") {
                this.message = titleText + "(" + this.currentChoice + ")";
            } else if (this.state.mode != 90 || cardType != "\u6b66\u5668") {
                this.message = titleText + "(" + cardType + ")";
            } else {
                extraSelectionMade = true;
                this.message = titleText + "(\u88c5\u5907\u6216\u91cd\u94f8)";
            }
            return;
        }
        // Multi-card path. Here the flag depends on how many cards are in selectedCards rather
        // than on a single card.
        int selectedSize = this.selectedCards.size();
        if (this.skillName == "\u4e03\u661f\u9009\u724c") {
            // Exactly 7 cards are required. Any other count, more or fewer, only updates the
            // progress text, for example 5/7.
            if (selectedSize != 7) {
                this.message = this.skillName + "(" + selectedSize + "/7)";
                return;
            }
            this.message = this.skillName + "(7/7)";
            actionRejected = true;
            return;
        }
        if (this.skillName == "\u5927\u4e1a\u708e\u5f03\u724c") {
            // Both conditions must hold: exactly 4 cards, and checkFourSuits accepting them. The
            // message is left unchanged either way.
            if (selectedSize == 4 && this.battle.checkFourSuits(this.selectedCards)) {
                actionRejected = true;
            }
            return;
        }
        if (this.skillName == "\u4e03\u661f\u6362\u724c") {
            int xingCount = 0;
            // Counts the entries of state.candidates that are above zero. For example, counts of 2, 0
            // and 1 give 2, so exactly 2 selected cards confirm.
            for (int ix = 0; ix < this.state.candidates.size(); ix++) {
                if (((Integer) this.state.candidates.get(ix)).intValue() > 0) {
                    xingCount++;
                }
            }
            this.message = this.skillName + "(" + xingCount + "\u3010\u661f\u3011\u6362" + selectedSize + "\u624b\u724c";
            // Zero selected never confirms, even when the positive count is also zero. That case
            // gets a separate prompt.
            if (selectedSize > 0 && selectedSize == xingCount) {
                actionRejected = true;
                return;
            } else {
                if (selectedSize == 0 && xingCount == 0) {
                    this.message = "\u8bf7\u9009\u62e9\u8981\u66ff\u6362\u7684\u3010\u661f\u3011\u548c\u624b\u724c";
                    return;
                }
                return;
            }
        }
        // discardCount is computed only in its own branch below. It stays 0 everywhere else and is
        // read again for the final message.
        int discardCount = 0;
        if (this.skillName == "\u88ab\u82f1\u9b42\u5f03\u724c") {
            if (selectedSize == this.state.handLimit) {
                actionRejected = true;
            }
        } else if (this.currentChoice == "\u9ee9\u6b66") {
            this.skillName = "\u9ee9\u6b66";
            this.clearSelection();
            g2.setSortedScores(this.selectedCards);
            this.controller.skills.triggerWithCard(this.battle, "黩武", g2);
            this.message = "\u8bf7\u9009\u62e9\u9ee9\u6b66\u7684\u5bf9\u8c61(" + selectedSize + "\u4f53\u529b)";
            return;
        } else if (this.skillName == "\u88ab\u9882\u8bcd") {
            if (selectedSize == 2) {
                actionRejected = true;
            }
        } else if (this.skillName == "\u5eb8\u8086\u5f03\u724c") {
            if (selectedSize == this.controller.skills.getCount()) {
                actionRejected = true;
            }
        } else if (this.skillName == "\u79bb\u9b42\u7ed9\u724c") {
            if (selectedSize == this.state.spiritLimit) {
                actionRejected = true;
            }
        } else if (this.skillName == "\u88ab\u60b2\u6b4c\u5f03\u724c") {
            if (selectedSize == 2) {
                actionRejected = true;
            }
        } else if (this.skillName == "\u7f14\u76df\u5f03\u724c") {
            if (selectedSize == this.state.locked2) {
                actionRejected = true;
            }
        } else if (this.skillName == "\u8d2f\u77f3\u65a7" || this.skillName == "\u56fe\u5b88\u5f03\u724c") {
            if (selectedSize == 2) {
                actionRejected = true;
            }
        } else if (this.currentChoice == "\u5236\u8861") {
            this.skillName = "\u5236\u8861";
            if (selectedSize > 0) {
                actionRejected = true;
            }
        } else if (this.skillName == "\u5f03\u724c") {
            discardCount = this.battle.countDiscardNeeded();
            if (selectedSize == discardCount) {
                actionRejected = true;
            }
        } else if (this.skillName == "\u4ec1\u5fb7" || this.skillName == "\u9057\u8ba1") {
            // In mode 90, the selected count plus rendeGiven may not exceed 2. For example, with
            // rendeGiven 1, selecting 2 gives 3, so the round state is reset and the method
            // returns.
            if (this.state.mode == 90 && this.skillName == "\u4ec1\u5fb7" && selectedSize + this.battle.rendeGiven > 2) {
                this.clearSelection();
                this.message = "\u864e\u7262\u5173\uff0c\u4e0d\u5141\u8bb8\u4ec1\u5fb7\u8d85\u8fc7\u4e24\u5f20\u624b\u724c";
                return;
            } else if (selectedSize > 0) {
                this.controller.skills.triggerWithCard(this.battle, "\u6551", g2);
            } else {
                this.clearSelection();
            }
        } else if (this.skillName == "\u88ab\u521a\u70c8" || this.skillName == "\u88ab\u90c4\u7e20\u5f03\u724c") {
            if (selectedSize == 2) {
                actionRejected = true;
            }
        } else if (this.skillName == "\u597d\u65bd\u7ed9\u724c") {
            if (selectedSize == this.state.giveCount) {
                actionRejected = true;
            }
        } else if (this.skillName == "\u7389\u73ba\u4e22\u5931") {
            // A single card is enough only when the hand held exactly one card when this call
            // began. Otherwise two are needed.
            if (selectedSize == 1 && heroCard == 1) {
                actionRejected = true;
            } else if (selectedSize == 2) {
                actionRejected = true;
            }
        } else if (this.skillName == "\u7ed3\u59fb") {
            if (selectedSize == 2) {
                this.controller.skills.triggerWithCard(this.battle, "\u7ed3\u59fb", g2);
            } else {
                this.clearSelection();
            }
        } else if (this.skillName == "\u4e71\u51fb") {
            if (selectedSize != 2) {
                this.message = "\u4e71\u51fb\u9700\u9009\u4e24\u5f20\u540c\u82b1\u8272\u624b\u724c";
                return;
            }
            // selectedCards holds Integer hand indices. Each index is mapped to a card id with
            // getCardAt before the names are compared.
            card = ((Integer) this.selectedCards.get(0)).intValue();
            int card2 = ((Integer) this.selectedCards.get(1)).intValue();
            card = this.battle.getCardAt(card);
            card2 = this.battle.getCardAt(card2);
            // The names are compared by reference, so getCardName must return the same constant
            // for equal names.
            if (this.battle.getCardName(card) == this.battle.getCardName(card2)) {
                actionRejected = true;
                this.message = "\u8bf7\u70b9\u51fb\u786e\u8ba4\u4ee5\u53d1\u52a8\u4e71\u51fb";
                return;
            } else {
                this.message = "\u4e71\u51fb\u6240\u9009\u4e24\u5f20\u624b\u724c\u82b1\u8272\u4e0d\u540c\uff01";
                return;
            }
        }
        // The counting branches above do not return, so they fall through to here and to the final
        // message. This block adds the effect of the choice on top of them.
        if (this.currentChoice == "\u86c7\u77db") {
            // While answering one of these five skills, two cards only confirm the response. In
            // any other state, two cards are turned into the skill set on the next branch and
            // triggered.
            if (this.skillName == "\u88ab\u6fc0\u5c06\u653b" || this.skillName == "\u88ab\u6fc0\u5c06\u9632" || this.skillName == "\u88ab\u501f\u5200" || this.skillName == "\u88ab\u51b3\u6597" || this.skillName == "\u88ab\u5357\u86ee") {
                if (selectedSize == 2) {
                    actionRejected = true;
                }
            } else if (selectedSize == 2) {
                this.skillName = "\u6740";
                // The alternative trigger is used only when the skill is both available and has a
                // card id above zero.
                if (this.battle.canTrigger("\u5929\u4e49") && this.battle.findCardId("\u5929\u4e49") > 0) {
                    this.controller.skills.triggerWithCard(this.battle, "\u6740", "\u5929\u4e49", g2);
                } else {
                    this.controller.skills.triggerWithCard(this.battle, "\u6740", g2);
                }
            } else {
                this.clearSelection();
            }
        } else if (this.currentChoice == "\u9f99\u9b42") {
            // The required card count is the hero's hp but never less than 1. For example, hp 3
            // needs 3 cards, while hp 0 or 1 needs 1.
            int lj = 1;
            if (this.battle.hp > 1) {
                lj = this.battle.hp;
            }
            // With charges left, a full selection only sets the confirm flag. Without charges, the
            // round state is reset first, and only these two dragonName values act on a full
            // selection.
            if (this.state.dragonCharges > 0) {
                if (selectedSize == lj) {
                    actionRejected = true;
                }
            } else {
                this.clearSelection();
                if (selectedSize == lj) {
                    if (this.state.dragonName == "\u706b\u6740") {
                        this.skillName = "\u6740";
                        this.controller.skills.triggerWithCard(this.battle, "\u6740", g2);
                    } else if (this.state.dragonName == "\u6843") {
                        actionRejected = true;
                    }
                }
            }
            // Zero selected shows the card prompt. A missing name overrides it with the name
            // prompt, as in the single-card path.
            if (selectedSize == 0 || this.state.dragonName == "") {
                if (selectedSize == 0) {
                    this.message = this.state.dragonName + "(\u9f99\u9b42" + lj + ")\u3010\u8bf7\u9009\u724c\u3011";
                }
                if (this.state.dragonName == "") {
                    this.message = "\u3010\u8bf7\u9009\u9f99\u9b42\u540d\u79f0\u3011";
                    return;
                }
                return;
            } else {
                this.message = this.state.dragonName + "(" + this.currentChoice + lj + ")";
                return;
            }
        }
        // Generic fallback text. A non-empty choice is shown in parentheses after the skill name.
        if (this.currentChoice != "") {
            this.message = this.skillName + "(" + this.currentChoice + ")";
            return;
        }
        this.message = this.skillName;
        // The discard prompt shows the required count computed above, for example 2 when
        // countDiscardNeeded returns 2.
        if (this.skillName == "\u5f03\u724c") {
            this.message = "\u5f03\u724c(" + discardCount + "\u5f20)";
        }
    }

/**
 * Surface view for a battle. Taps are resolved by handleSelection, and drawPanel shows the zones
 * of players[turnCounter].
 */
    /**
     * Draws the current player's eight zones as a 4 x 2 grid. Each cell is 2 * cellWidth wide and
     * 1.8 * rowHeight tall, with the bottom row anchored to endY. For example, with cellWidth 30
     * the top cell i = 2 spans startX + 120 to startX + 180. Returns before any drawing when
     * turnCounter is 0, so players[0] is never read.
     */
    private void drawPanel(float startX, float startY, float endX, float endY, Canvas canvas) {
        if (turnCounter == 0)
            return;
        int bgColor = 0xFFF2C286;
        fillPaint2.setColor(bgColor);

        Rect panelRect = new Rect((int) startX, (int) startY, (int) endX, (int) endY);
        canvas.drawRect(panelRect, fillPaint2);

        // Dim the slots that are empty or may not be picked by the current skill
        for (int i = 0; i < 8; i++) {
            Rect slotRect;
            int cardName = 0;
            if (i < 4) {
                slotRect = new Rect(
                        (int) (startX + i * 2 * cellWidth),
                        (int) startY,
                        (int) (startX + 2 * (i + 1) * cellWidth),
                        (int) (startY + 1.8 * rowHeight));
            } else {
                slotRect = new Rect(
                        (int) (startX + 2 * (i - 4) * cellWidth),
                        (int) (endY - 1.8 * rowHeight),
                        (int) (startX + 2 * ((i - 4) + 1) * cellWidth),
                        (int) endY);
            }
            // Loop index i maps to slot id 32, 27, 22, 26, 28, 29, 30, 31, in the same order as
            // the labels drawn below. A cardName of 0 marks the slot as empty.
            switch (1 + i) {
                case 1:
                    cardName = state.players[turnCounter].getCardCount() == 0 ? 0 : 32;
                    break;
                case 2:
                    cardName = state.players[turnCounter].getCardAt(27) == 0 ? 0 : 27;
                    break;
                case 3:
                    cardName = state.players[turnCounter].getCardAt(22) == 0 ? 0 : 22;
                    break;
                case 4:
                    cardName = state.players[turnCounter].getCardAt(26) == 0 ? 0 : 26;
                    break;
                case 5:
                    cardName = state.players[turnCounter].getCardAt(28) == 0 ? 0 : 28;
                    break;
                case 6:
                    cardName = state.players[turnCounter].getCardAt(29) == 0 ? 0 : 29;
                    break;
                case 7:
                    cardName = state.players[turnCounter].getCardAt(30) == 0 ? 0 : 30;
                    break;
                case 8:
                    cardName = state.players[turnCounter].getCardAt(31) == 0 ? 0 : 31;
                    break;
            }
            // An empty slot is always dimmed. 麒麟弓 leaves only indices 6 and 7 pickable, 反馈 dims
            // the three top-row slots after the hand, and 巧变移牌 dims only the hand. These rules
            // mirror the filter in handleSelection.
            if (cardName == 0 || skillName == "麒麟弓" && i != 6 && i != 7
                    || skillName == "反馈" && i > 0 && i < 4
                    || skillName == "巧变移牌" && i == 0) {
                fillPaint2.setColor(0xA1808080);
                canvas.drawRect(slotRect, fillPaint2);
            }
        }

        // highlightSlot is 1-based: 1 to 4 is the top row, 5 to 8 the bottom row, and 0 means no
        // highlight.
        if (highlightSlot > 0) {
            Rect rect;
            if (highlightSlot < 5) {
                int x = highlightSlot - 1;
                rect = new Rect(
                        (int) (startX + x * 2 * cellWidth),
                        (int) startY,
                        (int) (startX + 2 * (x + 1) * cellWidth),
                        (int) (startY + 1.8 * rowHeight));
            } else {
                int y = highlightSlot - 5;
                rect = new Rect(
                        (int) (startX + y * 2 * cellWidth),
                        (int) (endY - 1.8 * rowHeight),
                        (int) (startX + 2 * (y + 1) * cellWidth),
                        (int) endY);
            }

            // Drawn after the dimming, so the highlight lies over a dimmed cell.
            fillPaint2.setColor(0xA2A23400);
            canvas.drawRect(rect, fillPaint2);
        }
        // The quarter dividers line up with the cells only when endX - startX equals 8 *
        // cellWidth.
        canvas.drawLine(startX, startY, endX, startY, linePaint);
        canvas.drawLine(startX, endY, endX, endY, linePaint);
        canvas.drawLine(startX, startY, startX, endY, linePaint);
        canvas.drawLine(endX, startY, endX, endY, linePaint);
        canvas.drawLine(startX, (startY + endY) / 2f, endX, (startY + endY) / 2f,
                linePaint);
        canvas.drawLine(startX + 1f * (endX - startX) / 4, startY, startX + 1f
                * (endX - startX) / 4, endY, linePaint);
        canvas.drawLine(startX + 2f * (endX - startX) / 4, startY, startX + 2f
                * (endX - startX) / 4, endY, linePaint);
        canvas.drawLine(startX + 3f * (endX - startX) / 4, startY, startX + 3f
                * (endX - startX) / 4, endY, linePaint);

        // Values are centred at odd multiples of cellWidth, the middle of each cell, while labels
        // sit in each cell's left half.
        textPaint2.setTextAlign(Paint.Align.CENTER);
        textPaint2.setColor(0xFF000000);
        drawCenteredText("手牌", (float) (startX + cellWidth * 0.5),
                (float) (startY + rowHeight * 0.3), canvas, textPaint2);
        drawCenteredText("闪电", (float) (startX + cellWidth * 2.5),
                (float) (startY + rowHeight * 0.3), canvas, textPaint2);
        drawCenteredText("断", (float) (startX + cellWidth * 4.5),
                (float) (startY + rowHeight * 0.3), canvas, textPaint2);
        drawCenteredText("乐", (float) (startX + cellWidth * 6.5),
                (float) (startY + rowHeight * 0.3), canvas, textPaint2);
        drawCenteredText("武器", (float) (startX + cellWidth * 0.5),
                (float) (startY + rowHeight * 2.1), canvas, textPaint2);
        drawCenteredText("防具", (float) (startX + cellWidth * 2.5),
                (float) (startY + rowHeight * 2.1), canvas, textPaint2);
        drawCenteredText("+1马", (float) (startX + cellWidth * 4.5),
                (float) (startY + rowHeight * 2.1), canvas, textPaint2);
        drawCenteredText("-1马", (float) (startX + cellWidth * 6.5),
                (float) (startY + rowHeight * 2.1), canvas, textPaint2);

        // Only the number of hand cards is shown, not the cards themselves.
        drawCenteredText("手牌(" + state.players[turnCounter].getCardCount() + ")",
                (float) (startX + cellWidth * 1), (float) (startY + rowHeight
                        * 1.2), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].getCardName(state.players[turnCounter].lightningSlot), startX + cellWidth * 3,
                (float) (startY + rowHeight * 1.2), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].getCardName(state.players[turnCounter].supplyShortageSlot), startX + cellWidth * 5,
                (float) (startY + rowHeight * 1.2), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].getCardName(state.players[turnCounter].indulgenceSlot), startX + cellWidth * 7,
                (float) (startY + rowHeight * 1.2), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].getCardName(state.players[turnCounter].weapon),
                (float) (startX + cellWidth * 1), (float) (startY + rowHeight
                        * 3), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].getCardName(state.players[turnCounter].armor),
                (float) (startX + cellWidth * 3), (float) (startY + rowHeight
                        * 3), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].getCardName(state.players[turnCounter].plusHorse),
                (float) (startX + cellWidth * 5),
                (float) (startY + rowHeight * 3), canvas, textPaint2);
        drawCenteredText(state.players[turnCounter].getCardName(state.players[turnCounter].minusHorse), startX + cellWidth
                * 7, (float) (startY + rowHeight * 3), canvas, textPaint2);
    }

    /**
     * Interprets a 1-based tapped index id according to skillName, currentChoice or mode. The
     * first matching branch wins, so branch order decides which flow handles a tap. An accepted
     * pick sets actionRejected to true and a message; ids of 0 or less are ignored in most
     * branches.
     */
    private void handleSelection(int id) {
        GameState2 originalState = new GameState2();
        if (skillName == "固政" || skillName == "急袭选牌" || skillName == "急袭"
                || currentChoice == "排异") {
            if (id > 0) {
                cardCount = id;
                // candidates is 0-based, hence id - 1. An id past the list size throws
                // IndexOutOfBoundsException.
                int cardId = (Integer) state.candidates.get(cardCount - 1);

                // 急袭 restarts as skill "顺" with currentChoice "急袭", so the next tap goes through
                // the 顺 branch to pick a target slot. The chosen card travels in
                // originalState.ranks.
                if (skillName == "急袭选牌" || skillName == "急袭") {
                    skillName = "顺";
                    currentChoice = "急袭";
                    selectedIndex = 0;
                    highlightSlot = 0;
                    clearSelection();
                    originalState.reset();
                    originalState.ranks.add(cardId);
                    originalState.title = "急袭";
                    message = "请选择急袭的对象和物件";
                    controller.skills.triggerWithCard(battle, "顺", originalState);
                    actionRejected = false;
                } else if (currentChoice == "排异") {
                    skillName = "排异";
                    selectedIndex = 0;
                    swapFirst = 0;
                    highlightSlot = 0;
                    clearSelection();
                    originalState.reset();
                    originalState.ranks.add(cardId);
                    originalState.title = "排异";
                    message = "请选择排异的牌和对象";
                    controller.skills.triggerWithCard(battle, "排异", originalState);
                    cardIndex = id;
                    actionRejected = false;
                } else {
                    message = "您选择了" + CardRegistry.deck[cardId].name;
                    selectedIndex = cardCount;
                    actionRejected = true;
                }
            }
        } else if (currentChoice == "龙魂") {
            // Option 2 is allowed only while canUseAbility or isBlocking holds, and option 1 only
            // while the hero is below maxHp. Any other id, or a failed check, leaves the state
            // untouched. On success, earlier selections are cleared before evaluateActions so they
            // cannot leak into the converted card.
            if (id == 2) {
                if (battle.canUseAbility() || battle.isBlocking()) {
                    choiceIndex = id;
                    state.dragonName = state.fourLabels[id - 1];
                    cardIndex = 0;
                    anchorIndex = 0;
                    clearSelection();
                    selectedCards.clear();
                    cardsDiscarded.clear();
                    attackTargetIds.clear();
                    actionRejected = false;
                    evaluateActions("", currentChoice);
                    updateMessage(0);
                    return;
                }
            } else if (id == 1) {
                if (battle.maxHp > battle.hp) {
                    choiceIndex = id;
                    state.dragonName = state.fourLabels[id - 1];
                    cardIndex = 0;
                    anchorIndex = 0;
                    clearSelection();
                    selectedCards.clear();
                    cardsDiscarded.clear();
                    attackTargetIds.clear();
                    actionRejected = false;
                    evaluateActions("", currentChoice);
                    updateMessage(0);
                    return;
                }
            }
        } else if (skillName == "闯关") {
            // buffs is indexed by id directly, not id - 1. Empty ally and enemy names are skipped
            // so no empty entries appear in the list.
            if (id > 0) {
                selectedIndex = id;
                message = "第" + CardRegistry.stages[id].level + "关【" + CardRegistry.stages[id].title
                        + "(" + CardRegistry.stages[id].lordName;
                if (CardRegistry.stages[id].loyalName != "")
                    message += "," + CardRegistry.stages[id].loyalName;
                if (CardRegistry.stages[id].spyName != "")
                    message += "," + CardRegistry.stages[id].spyName;
                message += ") VS (" + CardRegistry.stages[id].seatFour;
                if (CardRegistry.stages[id].seatFive != "")
                    message += "," + CardRegistry.stages[id].seatFive;
                if (CardRegistry.stages[id].seatSix != "")
                    message += "," + CardRegistry.stages[id].seatSix;
                if (CardRegistry.stages[id].seatThree != "")
                    message += "," + CardRegistry.stages[id].seatThree;
                if (CardRegistry.stages[id].seatSeven != "")
                    message += "," + CardRegistry.stages[id].seatSeven;
                message += ")】";

                actionRejected = true;
                return;
            }
        } else if (skillName == "选主公" || skillName == "选将" || skillName == "选副将"
                || skillName == "点将") {
            // A candidateFlags entry of 0 means the option is still free; already taken options ignore
            // the tap.
            if (id > 0 && (Integer) state.candidateFlags.get(id - 1) == 0) {
                selectedIndex = id;
                int cardId = (Integer) state.candidates.get(id - 1);
                message = "您选择了" + CardRegistry.generals[cardId].name;
                actionRejected = true;
                return;
            }
        } else if (mode == "3V3选将" || mode == "KOF选将" || skillName == "选化身牌") {
            if (id > 0) {
                selectedIndex = id;

                int cardId = (Integer) state.candidates.get(id - 1);
                int power = CardRegistry.generals[cardId].skillA;
                String weaponName = "";
                if (power > 0)
                    weaponName = CardRegistry.skills[power].name;
                power = CardRegistry.generals[cardId].skillB;
                if (power > 0)
                    weaponName += "," + CardRegistry.skills[power].name;
                power = CardRegistry.generals[cardId].skillC;
                if (power > 0)
                    weaponName += "," + CardRegistry.skills[power].name;
                power = CardRegistry.generals[cardId].skillD;
                if (power > 0)
                    weaponName += "," + CardRegistry.skills[power].name;
                power = CardRegistry.generals[cardId].attack;
                if (power > 0)
                    weaponName += "," + CardRegistry.skills[power].name;
                message = CardRegistry.generals[cardId].name + "(" + weaponName + ")";
                actionRejected = true;
                return;
            }
        } else if (skillName == "3V3选主公" || skillName == "3V3选副将"
                || skillName == "KOF选第一武将" || skillName == "KOF选第二武将"
                || skillName == "KOF选第三武将") {
            if (id > 0) {
                selectedIndex = id;
                // These skills read from poolA instead of candidates.
                int cardId = (Integer) state.poolA.get(id - 1);
                message = "您选择了" + CardRegistry.generals[cardId].name;
                actionRejected = true;
                return;
            }
        } else if (skillName == "五谷选牌") {
            // Once pickCount is 0 or less, any tap clears the selection. With picks left, a
            // non-positive id does nothing.
            if (id > 0 && state.waitRounds > 0) {
                if ((Integer) state.candidateFlags.get(id - 1) == 0) {
                    selectedIndex = id;
                    int cardId = (Integer) state.candidates.get(selectedIndex - 1);
                    message = "您选择了" + CardRegistry.deck[cardId].name;
                    actionRejected = true;
                    return;
                }
            } else if (state.waitRounds <= 0) {
                selectedIndex = 0;
                return;
            }
        } else if (skillName == "七星换牌" || skillName == "大雾") {
            // Here candidates holds 0/1 marks rather than card ids, and each tap flips one mark.
            // Only 七星换牌 refreshes the message.
            if (id > 0) {
                if ((Integer) state.candidates.get(id - 1) == 0)
                    state.candidates.set(id - 1, 1);
                else
                    state.candidates.set(id - 1, 0);
                if (skillName == "七星换牌")
                    updateMessage(0);
                return;
            }
        } else if (skillName == "狂风") {
            // Single choice: all marks are cleared before the tapped one is set, so exactly one
            // entry is 1.
            if (id > 0) {
                for (int s = 0; s < state.candidates.size(); s++) {
                    state.candidates.set(s, 0);
                }
                state.candidates.set(id - 1, 1);
                return;
            }
        } else if (skillName == "攻心选牌") {
            if (id > 0 && state.waitRounds > 0) {
                int cardId = (Integer) state.candidates.get(id - 1);
                if (cardId > 0) {
                    // Only cards whose name from the target player is "红桃" can be picked.
                    if (state.players[state.shownSeat].getCardName(cardId) == "红桃") {
                        selectedIndex = id;
                        message = "您选择了" + CardRegistry.deck[cardId].name;
                        actionRejected = true;
                        return;
                    }
                }
            } else if (state.waitRounds <= 0) {
                selectedIndex = 0;
                return;
            }
        } else if (skillName == "观星") {
            // The first tap remembers a slot, the second swaps the two slots
            if (selectedIndex > 0) {
                if (swapFirst == 0) {
                    swapFirst = selectedIndex;
                    return;
                }

                if (selectedIndex != swapFirst) {
                    if (selectedIndex <= 5) {
                        if (swapFirst <= 5) {
                            int item1 = leftSlots[swapFirst - 1];
                            int item2 = leftSlots[selectedIndex - 1];
                            leftSlots[swapFirst - 1] = item2;
                            leftSlots[selectedIndex - 1] = item1;
                        } else {
                            int item1 = bottomCards[swapFirst - 6];
                            int item2 = leftSlots[selectedIndex - 1];
                            bottomCards[swapFirst - 6] = item2;
                            leftSlots[selectedIndex - 1] = item1;
                        }
                    }
                    else {
                        if (swapFirst <= 5) {
                            int item1 = leftSlots[swapFirst - 1];
                            int item2 = bottomCards[selectedIndex - 6];
                            leftSlots[swapFirst - 1] = item2;
                            bottomCards[selectedIndex - 6] = item1;
                        } else {
                            int item1 = bottomCards[swapFirst - 6];
                            int item2 = bottomCards[selectedIndex - 6];
                            bottomCards[swapFirst - 6] = item2;
                            bottomCards[selectedIndex - 6] = item1;
                        }
                    }
                }
                selectedIndex = 0;
                swapFirst = 0;
                return;
            }

        } else if (skillName == "涉猎") {
            if (selectedIndex > 0) {
                // 涉猎 uses two rows at the same positions: 1 to 5 is the shown row and 6 to 10 the
                // picked row. Picking moves a card from shownCards[k] to pickedCards[k], and
                // tapping 6 + k moves it back. For example, 7 returns pickedCards[1] to
                // shownCards[1].
                if (selectedIndex <= 5 && selectedIndex <= state.shownCards.size()) {
                    int cardId = (Integer) state.shownCards.get(selectedIndex - 1);
                    if (cardId > 0) {
                        String cardName = battle.getCardName(cardId);
                        state.pickedCards.set(selectedIndex - 1, cardId);
                        state.shownCards.set(selectedIndex - 1, (int) 0);

                        // Cards sharing the picked card's suit go back to the shown row
                        for (int s = 0; s < state.pickedCards.size(); s++) {
                            int cardId2 = (Integer) state.pickedCards.get(s);
                            // Skipping the just-picked position and comparing getCardName results
                            // means at most one picked card per name remains after each pick.
                            if (s != selectedIndex - 1 && cardId2 > 0
                                    && battle.getCardName(cardId2).equals(cardName)) {
                                state.shownCards.set(s, cardId2);
                                state.pickedCards.set(s, (int) 0);
                            }
                        }
                    }
                } else if (selectedIndex - 5 <= 5
                        && selectedIndex - 5 <= state.pickedCards.size()) {
                    int cardId = (Integer) state.pickedCards.get(selectedIndex - 6);
                    if (cardId > 0) {
                        state.pickedCards.set(selectedIndex - 6, (int) 0);

                        state.shownCards.set(selectedIndex - 6, cardId);
                    }
                }
                selectedIndex = 0;
                return;
            }

        } else if (skillName == "被反间" || skillName == "被伏杀") {
            if (id > 0) {
                selectedIndex = id;
                message = "您选择了" + state.suitNames[selectedIndex - 1];
                actionRejected = true;
                return;
            }
        } else if (skillName == "选化身技能") {
            if (id > 0) {
                selectedIndex = id;

                int cardId = (Integer) state.candidates.get(id - 1);
                message = "您选择了" + CardRegistry.skills[cardId].name;
                actionRejected = true;
                return;
            }
        } else if (skillName == "傲才选牌") {
            if (id > 0) {
                selectedIndex = id;
                int cardId = (Integer) state.candidates.get(id - 1);
                String weaponName = CardRegistry.deck[cardId].name;

                // 武神 makes 红桃 cards count as 杀, and 禁酒 makes 酒 count as 杀. A pick is accepted when
                // it equals requiredCard, when it is 火杀 or 雷杀 and 杀 is required, or when it is 酒
                // and 桃 is required with requiredFlag 1. Otherwise the message ends in (不可).
                if (battle.canTrigger("武神") && CardRegistry.deck[cardId].suit == "红桃")
                    weaponName = "杀";
                if (battle.canTrigger("禁酒") && CardRegistry.deck[cardId].name == "酒")
                    weaponName = "杀";
                actionRejected = false;
                if (weaponName == state.requiredCard)
                    actionRejected = true;
                else if (state.requiredCard == "杀") {
                    if (weaponName == "火杀" || weaponName == "雷杀")
                        actionRejected = true;
                }
                else if (state.requiredCard == "桃" && state.requiredFlag == 1) {
                    if (weaponName == "酒")
                        actionRejected = true;
                }
                if (actionRejected)
                    message = "您选择了" + weaponName;
                else
                    message = "您选择了" + weaponName + "(不可)";
                return;
            }
        }
        else if (skillName == "反馈" || skillName == "猛进" || skillName == "烈刃抽牌"
                || skillName == "眩惑拿牌" || skillName == "寒冰剑" || skillName == "麒麟弓" || skillName == "顺"
                || skillName == "拆" || skillName == "重顺拆" || skillName == "危城" || skillName == "归心"
                || skillName == "挑衅弃牌"|| skillName == "巧变移牌") {
            // turnCounter 0 is never read here, matching the early return in drawPanel.
            if (id > 0 && turnCounter > 0) {
                // Turns the 1-based tapped index into a slot id. The hand (32) counts as present
                // when its count is non-zero; every other slot is present when getCardAt is
                // non-zero. An empty slot becomes 0.
                int title = skillIdFromIndex(id);
                if (title == 32) {
                    if (state.players[turnCounter].getCardCount() == 0)
                        title = 0;
                } else {
                    if (state.players[turnCounter].getCardAt(title) == 0)
                        title = 0;
                }

                // Per-skill filter on the tapped slot, matching the dimming in drawPanel where
                // both exist. 麒麟弓 keeps only slots 30 and 31 (the two horses). The 反馈 group drops
                // every id below 28, which removes 22, 26 and 27 but keeps equipment and the hand
                // (32). 巧变移牌 drops only the hand. A filtered slot becomes 0, and the switch below
                // then returns with nothing changed.
                if (skillName == "顺" || skillName == "拆" || skillName == "重顺拆"|| skillName == "归心") {
                    // any non-empty slot may be taken
                } else if (skillName == "麒麟弓") {
                    if (title != 30 && title != 31) {
                        title = 0;
                    }
                } else if (skillName == "反馈" || skillName == "猛进" || skillName == "烈刃抽牌"
                        || skillName == "眩惑拿牌" || skillName == "寒冰剑"
                        || skillName == "挑衅弃牌" || skillName == "危城") {
                    if (title < 28) {
                        title = 0;
                    }
                } else if (skillName == "巧变移牌") {
                    if (title == 32) {
                        title = 0;
                    }
                }
                String weaponName = "";
                switch (title) {
                    case 32:
                        weaponName = "手牌";
                        break;
                    case 27:
                        weaponName = "闪";
                        break;
                    case 22:
                        weaponName = "断";
                        break;
                    case 26:
                        weaponName = "乐";
                        break;
                    case 28:
                        weaponName = "武器";
                        break;
                    case 29:
                        weaponName = "防具";
                        break;
                    case 30:
                        weaponName = "+1马";
                        break;
                    case 31:
                        weaponName = "-1马";
                        break;
                    default:
                        return;
                }
                highlightSlot = id;

                // 巧变 needs a second pick for the recipient, so it does not set actionRejected. Any
                // earlier second pick is passed to markAvailable before being cleared.
                if (skillName == "巧变移牌") {
                    message = "巧变:" + state.players[turnCounter].name + "的" + weaponName
                            + "给？";
                    if (secondSelected > 0) {
                        markAvailable(secondSelected);
                    }
                    secondSelected = 0;
                    battle.selectTargetByKind(state.players[turnCounter], title, originalState);
                    return;
                }

                message = skillName + ":" + state.players[turnCounter].name + "的"
                        + weaponName;
                actionRejected = true;
                return;

            }
        }
        else if (currentChoice == "蛊惑") {
            if (id > 0) {
                highlightIndex = id;

                // With picks left the choice comes from declareOptions; otherwise it comes from
                // fallbackDeclareOptions at the same index.
                if (state.waitRounds > 0)
                    state.pendingName = state.tokens[id - 1];
                else
                    state.pendingName = state.altTokens[id - 1];

                updateMessage(0);
                return;

            }
        } else if (currentChoice == "奇策") {
            if (id > 0) {
                highlightIndex = id;
                state.pendingName = state.tenLabels[id - 1];

                updateMessage(0);
                return;

            }
        }
    }

    /**
     * Indexes 1 to 8 map to ids 32, 27, 22, 26 and 28 to 31, which are the same ids that
     * onSkillSelected handles apart. Any other index gives 0.
     */
    private static int skillIdFromIndex(int skillIndex) {
        switch (skillIndex) {
            case 1:
                return 32;
            case 2:
                return 27;
            case 3:
                return 22;
            case 4:
                return 26;
            case 5:
                return 28;
            case 6:
                return 29;
            case 7:
                return 30;
            case 8:
                return 31;
            default:
                return 0;
        }
    }

    private void onSkillSelected(int cardId) {
        int handCount = battle.getCardCount();
        // In this case only ids 28 to 31 act, each prefixed with its slot kind. Any other id does
        // nothing.
        if (skillName == "反馈自己" && battle.priority == 2) {
            if (cardId >= 28 && cardId <= 31) {
                int equipmentId = battle.getCardAt(cardId);
                String title = CardRegistry.deck[equipmentId].name;
                switch (cardId) {
                    case 28:
                        title = "武器(" + title + ")";
                        break;
                    case 29:
                        title = "防具(" + title + ")";
                        break;
                    case 30:
                        title = "防御马(" + title + ")";
                        break;
                    case 31:
                        title = "攻击马(" + title + ")";
                        break;
                    default:
                        break;
                }
                message = "反馈自己=>" + title;
                this.highlightSlot = cardId;
                // The selection is reset so that only the chosen slot stays reserved.
                selectedCards.clear();
                addReserved(cardId);
                actionRejected = true;
            }
        } else {
            // Ids 1 through handCount are hand cards. An id of 0 falls through to the later
            // checks.
            if (cardId > 0 && cardId <= handCount) {
                onCardTap(cardId);
                return;
            }
            // Ids 22, 26 and 27 skip the slot handling and reach only the skill check below.
            if (cardId != 22 && cardId != 26 && cardId != 27) {
                if (cardId >= 28 && cardId <= 31) {
                    // With this weapon and a card in mountSlot, the mount slot is used before the
                    // weapon tap.
                    if (cardId == 28 && battle.getTitle() == "丈八蛇矛" && battle.mountSlot.code > 0) {
                        handleCard(battle.mountSlot);
                    }
                    onSkillTap(cardId);
                    return;
                }
                if (cardId == 99) {
                    if (battle.priority == 1 || battle.priority == 2) {
                        if (skillName == "甘露") {
                            selectedIndex = 1;
                            actionRejected = false;
                            selectCharacter("甘露");
                            return;
                        }
                        if (skillName == "攻心" || currentChoice == "堰守") {
                            selectedIndex = 1;
                            actionRejected = false;
                            updateActionText();
                            return;
                        }
                        if (currentChoice == "颂词") {
                            selectedIndex = 1;
                            updateWordStatus();
                        } else if (currentChoice == "排异") {
                            selectedIndex = 1;
                            updateDissentStatus();
                        }
                    }
                } else if (cardId != 100 && cardId > 100) {
                    switch (cardId - 100) {
                        case 1:
                            handleCard(battle.cardSlots[0]);
                            break;
                        case 2:
                            handleCard(battle.cardSlots[1]);
                            break;
                        case 3:
                            handleCard(battle.cardSlots[2]);
                            break;
                        case 4:
                            handleCard(battle.cardSlots[3]);
                            break;
                        case 5:
                            handleCard(battle.cardSlots[4]);
                            break;
                        default:
                            break;
                    }
                }
            }

            // This is reached by ids 22, 26, 27, 99 and 100 and above, since hand cards and 28 to
            // 31 return earlier. 甘露 and the 攻心/堰守 case also return at 99.
            if (battle.priority == 1 && cardId >= 99 && (skillName == "借刀" || skillName == "青囊" || skillName == "火攻"
                    || skillName == "连环" || skillName == "驱虎伤人"
                    || skillName == "节命" || skillName == "巧变移牌")) {
                actionRejected = false;
                selectedIndex = 1;
                if (skillName == "借刀") {
                    updateTargetText();
                } else if (skillName == "青囊") {
                    updateActionText();
                } else if (skillName == "火攻") {
                    updateActionText();
                } else if (skillName == "连环") {
                    selectRole();
                } else if (skillName == "驱虎伤人") {
                    updateActionText();
                } else if (skillName == "节命") {
                    updateActionText();
                } else if (skillName == "巧变移牌") {
                    // For 巧变移牌 the selection is replaced by this single id.
                    selectedCards.clear();
                    selectedCards.add(cardId);
                    onSwapSelected(1);
                }
            }
        }
    }

    private void drawSlotRow(float top, float bottom, float left, float right, Canvas canvas) {
        fillPaint2.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) top, (int) bottom, (int) left, (int) right), fillPaint2);
        int i;
        if (selectedIndex >= 0) {
            for (i = 0; i < 4; ++i) {
                if (i == selectedIndex - 1) {
                    // Only a selectedIndex of 1 to 4 highlights one of the four 2-cell columns. 0
                    // or anything above 4 highlights nothing.
                    Rect rect = new Rect((int) (top + (float) (i * 2) * cellWidth), (int) bottom, (int) (top + (float) (2 * (i + 1)) * cellWidth), (int) (bottom + 1.5 * rowHeight));
                    fillPaint2.setColor(0xA2A23400);
                    canvas.drawRect(rect, fillPaint2);
                    break;
                }
            }
        }

        canvas.drawLine(top, bottom, left, bottom, linePaint);
        canvas.drawLine(top, right, left, right, linePaint);
        canvas.drawLine(top, bottom, top, right, linePaint);
        canvas.drawLine(left, bottom, left, right, linePaint);
        // The dividers at 2, 4 and 6 cellWidth assume the row spans eight cellWidth units.
        canvas.drawLine(top + (float) 2 * cellWidth, bottom, top + (float) 2 * cellWidth, right, linePaint);
        canvas.drawLine(top + (float) 4 * cellWidth, bottom, top + (float) 4 * cellWidth, right, linePaint);
        canvas.drawLine(top + (float) 6 * cellWidth, bottom, top + (float) 6 * cellWidth, right, linePaint);
        // For these two skill names, four bitmaps are drawn, one per column, instead of candidate
        // labels.
        if (skillName != "被反间" && skillName != "被伏杀") {
            for (i = 0; i < state.candidates.size(); ++i) {
                final int heroIndex = (Integer) state.candidates.get(i);
                this.drawCenteredText(CardRegistry.skills[heroIndex].name, top + cellWidth + (float) (i * 2) * cellWidth, (float) (bottom + 0.75 * rowHeight), canvas, textPaint);
            }
        } else {
            canvas.drawBitmap(blackPeachBitmap, top + cellWidth + 0.0f * cellWidth - 6.0f * scaleX, bottom + 3.0f * rowHeight / 4.0f - 6.0f * iconOffset, null);
            canvas.drawBitmap(heartBitmap, top + cellWidth + 2.0f * cellWidth - 6.0f * scaleX, bottom + 3.0f * rowHeight / 4.0f - 6.0f * iconOffset, null);
            canvas.drawBitmap(defaultBitmap, top + cellWidth + 4.0f * cellWidth - 6.0f * scaleX, bottom + 3.0f * rowHeight / 4.0f - 6.0f * iconOffset, null);
            canvas.drawBitmap(squareIcon, top + cellWidth + 6.0f * cellWidth - 6.0f * scaleX, bottom + 3.0f * rowHeight / 4.0f - 6.0f * iconOffset, null);
        }
    }

    private void drawPlayerGrid(float top, float bottom, float left, float right, Canvas canvas) {
        fillPaint2.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) top, (int) bottom, (int) left, (int) right), fillPaint2);

        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                Rect rect = new Rect((int) (top + (float) (i * 2) * cellWidth), (int) (bottom + 1.2 * j * rowHeight), (int) (top + (float) (2 * (i + 1)) * cellWidth), (int) (bottom + 1.2 * (j + 1) * rowHeight));
                // cellIndex is read as [row][column] and gives the candidate index for each cell.
                int k = grid4x4[j][i];
                // In the two draft modes, flag 5 greys a cell and flag 1 paints it green, and both
                // take precedence over the selection. These modes need k to be within
                // candidateFlags.
                if (mode != "3V3选将" && mode != "KOF选将") {
                    if (selectedIndex > 0 && k == selectedIndex - 1) {
                        fillPaint2.setColor(0xA2A23400);
                        canvas.drawRect(rect, fillPaint2);
                    }
                } else if ((Integer) state.candidateFlags.get(k) == 5 && (mode == "3V3选将" || mode == "KOF选将")) {
                    fillPaint2.setColor(0xA1808080);
                    canvas.drawRect(rect, fillPaint2);
                } else if ((Integer) state.candidateFlags.get(k) == 1 && (mode == "3V3选将" || mode == "KOF选将")) {
                    fillPaint2.setColor(0xFF00FF00);
                    canvas.drawRect(rect, fillPaint2);
                } else if (selectedIndex > 0 && k == selectedIndex - 1) {
                    fillPaint2.setColor(0xA2A23400);
                    canvas.drawRect(rect, fillPaint2);
                }
            }
        }

        canvas.drawLine(top, bottom, left, bottom, linePaint);
        canvas.drawLine(top, right, left, right, linePaint);
        canvas.drawLine(top, bottom, top, right, linePaint);
        canvas.drawLine(left, bottom, left, right, linePaint);
        // Rows are 1.2 rowHeight tall, so the dividers sit at 1.2, 2.4 and 3.6.
        canvas.drawLine(top, (float) (bottom + 1.2 * rowHeight), left, (float) (bottom + 1.2 * rowHeight), linePaint);
        canvas.drawLine(top, (float) (bottom + 2.4 * rowHeight), left, (float) (bottom + 2.4 * rowHeight), linePaint);
        canvas.drawLine(top, (float) (bottom + 3.6 * rowHeight), left, (float) (bottom + 3.6 * rowHeight), linePaint);
        canvas.drawLine(top + 2.0f * cellWidth, bottom + 0.0f * rowHeight, top + 2.0f * cellWidth, right, linePaint);
        canvas.drawLine(top + 4.0f * cellWidth, bottom + 0.0f * rowHeight, top + 4.0f * cellWidth, right, linePaint);
        canvas.drawLine(top + 6.0f * cellWidth, bottom + 0.0f * rowHeight, top + 6.0f * cellWidth, right, linePaint);
        textPaint.setColor(0xFF0000FF);

        // At most 16 names are drawn, four per row. The y value of 0.6 plus 1.2 per row is the
        // centre of each 1.2-high cell.
        for (int i = 0; i < 16 && i < state.candidates.size(); ++i) {
            final int heroIndex = (Integer) state.candidates.get(i);
            final String heroName = CardRegistry.generals[heroIndex].name;
            if (i >= 0 && i <= 3) {
                this.drawCenteredText(heroName, top + cellWidth + (float) (i * 2) * cellWidth, (float) (bottom + 0.6 * rowHeight), canvas, textPaint);
            } else if (i >= 4 && i <= 7) {
                this.drawCenteredText(heroName, top + cellWidth + (float) (2 * (i - 4)) * cellWidth, (float) (bottom + 1.8 * rowHeight), canvas, textPaint);
            } else if (i >= 8 && i <= 11) {
                this.drawCenteredText(heroName, top + cellWidth + (float) (2 * (i - 8)) * cellWidth, (float) (bottom + 3.0 * rowHeight), canvas, textPaint);
            } else {
                this.drawCenteredText(heroName, top + cellWidth + (float) (2 * (i - 12)) * cellWidth, (float) (bottom + 4.2 * rowHeight), canvas, textPaint);
            }

        }

    }

    private void drawBattleGrid(float top, float bottom, float left, float right, Canvas canvas) {
        fillPaint2.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) top, (int) bottom, (int) left, (int) right), fillPaint2);
        // The first column is half as wide as the rest, so the width holds iColumns - 0.5 column
        // widths. For a width of 700 and iColumns 4, 2 * 700 / 7 = 200, giving 100 + 3 * 200 =
        // 700.
        float columnWidth = 2.0F * (left - top) / (float) (2 * iColumns - 1);
        // One extra row is reserved for the column titles. A height of 500 with iRows 4 gives
        // cells of 100.
        float cellHeight = (right - bottom) / (float) (iRows + 1);

        // Header row: the first column is half as wide as the others
        for (int col = 0; col < iColumns; col++) {
            float totalOffset;
            float step;
            if (col <= 0) {
                fillPaint2.setColor(0xA1808080);
                step = 0.5f;
                totalOffset = 0.0f;
            } else {
                totalOffset = columnWidth * ((float) col - 0.5f);
                step = 1.0f;
                // selectedColumn can highlight only col 1 and above. The first column is always
                // grey.
                if (col == factionTab) {
                    fillPaint2.setColor(0xA2A23400);
                } else {
                    fillPaint2.setColor(0xA3F2C286);
                }
            }
            float columnLeft = top + totalOffset;
            canvas.drawRect(new Rect((int) columnLeft, (int) bottom, (int) (columnLeft + step * columnWidth), (int) (bottom + cellHeight)), fillPaint2);
        }

        // The left column rows act as page selectors, and the one matching secondSelected is
        // highlighted.
        for (int row = 1; row <= iRows; row++) {
            if (row == heroPage) {
                fillPaint2.setColor(0xA2A23400);
            } else {
                fillPaint2.setColor(0xA3F2C286);
            }
            float rowY = bottom + cellHeight * row;
            canvas.drawRect(new Rect((int) top, (int) rowY, (int) (top + columnWidth / 2.0f), (int) (rowY + cellHeight)), fillPaint2);
        }

        cells:
        for (int row = 0; row < iRows; row++) {
            for (int col = 0; col < iColumns - 1; col++) {
                // secondSelected is a 1-based page number, and each page holds iRows * (iColumns -
                // 1) candidates. With iRows 4 and iColumns 4, a page holds 12, so page 2, row 1,
                // col 0 gives 12 + 3 + 0 = 15. A secondSelected of 0 makes the index negative.
                int gridIndex = col + (iRows * (iColumns - 1) * (heroPage - 1) + row * (iColumns - 1));
                // This leaves both loops at the end of the list. Cells after it keep the
                // background fill drawn above.
                if (gridIndex >= state.candidates.size()) {
                    break cells;
                }
                // A candidate with a flag above zero is greyed even when it is the selected one.
                if ((Integer) state.candidateFlags.get(gridIndex) > 0) {
                    fillPaint2.setColor(0xA1808080);
                } else if (gridIndex == selectedIndex - 1) {
                    fillPaint2.setColor(0xA2A23400);
                } else {
                    fillPaint2.setColor(0xA3F2C286);
                }

                float cellLeft = top + columnWidth * (0.5f + col);
                float cellRight = cellLeft + columnWidth;
                float cellTop = bottom + cellHeight * (row + 1);
                canvas.drawRect(new Rect((int) cellLeft, (int) cellTop, (int) cellRight, (int) (cellTop + cellHeight)), fillPaint2);
            }
        }

        Paint paint = this.linePaint;
        for (int row = 0; row <= iRows + 1; row++) {
            float lineY = bottom + cellHeight * row;
            canvas.drawLine(top, lineY, left, lineY, paint);
        }

        // col steps -1, 1, 3, and so on, and -1 is clamped to 0 to draw the left border. With
        // iColumns 4 and a width of 200, the lines fall at 0, 100, 300, 500 and 700. The last one
        // is the right edge.
        for (int col = -1; col <= 2 * iColumns; col += 2) {
            float columnOffset = columnWidth * (0.5f * (float) (col >= 0 ? col : 0));
            canvas.drawLine(top + columnOffset, bottom, top + columnOffset, right, paint);
        }

        this.textPaint.setFakeBoldText(true);
        for (int i = 0; i < iColumns; ++i) {
            float cWidth;
            if (i <= 0) {
                paint = this.textPaint;
                paint.setColor(0xFFFF0000);
                cWidth = 0.25f;
            } else {
                paint = this.textPaint;
                paint.setColor(0xFF00FF00);
                cWidth = i;
            }

            // Column i spans (i - 0.5) to (i + 0.5) widths, so i * columnWidth is its centre. The
            // half-width first column is centred at 0.25.
            this.drawCenteredText(this.factionTabs[i], top + cWidth * columnWidth, bottom + cellHeight / 2.0f, canvas, paint);
        }

        paint = this.textPaint;
        paint.setFakeBoldText(true);
        paint.setColor(0xFF000000);

        int totalCards = state.candidates.size();
        int stride = iRows * (iColumns - 1);

        // A row label appears only if that page has at least one candidate. With a stride of 12
        // and 20 candidates, only (1) and (2) are drawn.
        for (int row = 1; row <= iRows && stride * (row - 1) < totalCards; row++) {
            this.drawCenteredText("(" + row + ")", top + columnWidth / 4.0f, (float) (bottom + (0.5 + row) * cellHeight), canvas, this.textPaint);
        }

        paint = this.textPaint;
        paint.setFakeBoldText(false);
        paint.setColor(0xFF0000FF);
        int base = iRows * (iColumns - 1) * (heroPage - 1);
        for (int row = 0; row < iRows; row++) {
            for (int col = 0; col < iColumns - 1; col++) {
                int index = base + (col + row * (iColumns - 1));
                if (index >= state.candidates.size()) {
                    // Returning here is the same as finishing, since text drawing is the last
                    // step.
                    return;
                }
                int heroIndex = (Integer) state.candidates.get(index);

                // A cell starts at (0.5 + col) widths and is one width wide, so (col + 1) is its
                // centre.
                this.drawCenteredText(CardRegistry.generals[heroIndex].name, top + columnWidth * (col + 1), bottom + cellHeight * (1.5f + row), canvas, this.textPaint);
            }
        }
    }

    public final Bitmap loadPortrait(int heroSlot) {
        String heroImage = CardRegistry.generals[state.players[heroSlot].level].portrait;
        String name = state.players[heroSlot].name;

        if (heroSlot == 1) {
            // Slot 1 alone is drawn with the text loader and the cardScaledWidth / cardHeight2
            // ratio.
            return this.loadTextBitmap(name, heroImage, cardWidth2, cardHeight2, cardScaledWidth / cardHeight2, portraitPaint);
        }
        return this.loadNamedBitmap(name, heroImage, cardWidth2, cardHeight2, portraitPaint);
    }

    public final void loadSlotImage(int heroSlot, int slotIndex) {
        // A slotIndex past the player's card list returns without loading anything.
        if (slotIndex >= state.players[heroSlot].roleList.size()) {
            return;
        }

        int cardId = (Integer) state.players[heroSlot].roleList.get(slotIndex);
        String cardImage = CardRegistry.generals[cardId].portrait;
        String cardName = CardRegistry.generals[cardId].name;
        if (heroSlot == 1) {
            state.players[1].ownerCards[slotIndex] = this.loadNamedBitmap(cardName, cardImage, cardWidth2, cardHeight2, portraitPaint);
            return;
        }
        state.players[heroSlot].ownerCards[slotIndex] = this.loadNamedBitmap(cardName, cardImage, cardWidth2, cardHeight2, portraitPaint);
    }

    public final void showHint(int heroIndex, String effectName, String soundName) {
        // Sound plays only when it is not blocked, act sound is on, and the game is not in the
        // background. Fast-forward also silences it unless shouldResetFight is set.
        if (!state.soundBlocked && game.actSoundOn && !game.inBackground && (game.shouldResetFight || !state.fastForward)) {
            // soundName is played only when heroIndex is above 0. Otherwise effectName is tried.
            if (soundName != "" && heroIndex > 0) {
                CardRegistry.playRandomSound(soundName, volumeRatio, volumeRatio);
            } else if (effectName != "") {
                // A death effect plays the player's own death sound instead of the shared effect.
                if (effectName == "阵亡" && heroIndex > 0) {
                    CardRegistry.playRandomSound(CardRegistry.generals[state.players[heroIndex].level].deathSound, volumeRatio, volumeRatio);
                } else {
                    CardRegistry.playEffect(cursor, effectName, volumeRatio, volumeRatio);
                }
            }
        }
    }

    public final void drawScene(Canvas canvas) {
        try {
            this.drawReport(canvas);
        } catch (Exception ex) {
            // An exception does not propagate out of drawScene, so the flag is the only trace left
            // for the caller.
            state.drawFailed = true;
            ex.printStackTrace();
        }
    }

/**
 * Battle surface. It turns gestures into scrolling or a screenshot, and marks which hand cards and
 * equipment slots can be chosen for the current action.
 */
	// Marks which hand cards and equipment slots may be played for the given action
	public final void evaluateActions(String s, String s1)
	{
		state.messages.add("\u8bbe\u5b9a\u52A8\u4F5C\u53EF\u51FA\u724C");
		// With 11 or more cards, mode2 keeps its previous value.
		if(battle.getCardCount() < 11)
			mode2 = 0;
		// Hand positions are 1-based and run from 1 to j inclusive. An empty hand adds no hand
		// entries.
		int j = battle.getCardCount();
		// Every list and counter is reset so that nothing carries over from the previous prompt.
		cardsDiscarded.clear();
		attackTargetIds.clear();
		selectedCards.clear();
		cardCount = 0;
		selectedIndex = 0;
		targetCount = 0;
		secondSelected = 0;
		extraCount = 0;
		extraTurns = 0;
		highlightSlot = 0;
		autoSkip = false;
		autoEnd = false;
		// In turn phase 1, selection is always on. It is auto-skipped only when both the action
		// and the pending prompt are empty.
		if(state.currentSeat == 1)
		{
			hasTarget = true;
			actionRejected = false;
			isSelecting = true;
			fourthReady = true;
			if(s == "" && state.pendingPrompt == "")
			{
				autoSkip = true;
				autoEnd = true;
			} else
			if(s.indexOf("\u51B3\u5B9A") >= 0)
				actionRejected = true;
			else
			if(s == "\u89C2\u661F" || s == "\u6D89\u730E")
				actionRejected = true;
		} else
		if(s == "")
		{
			// Outside phase 1, an empty action leaves nothing selectable.
			hasTarget = false;
			actionRejected = false;
			isSelecting = false;
			fourthReady = false;
		} else
		{
			hasTarget = true;
			actionRejected = false;
			isSelecting = true;
			fourthReady = true;
			if(s.indexOf("\u51B3\u5B9A") >= 0)
				actionRejected = true;
		}
		// An action containing this marker marks no card, so both lists stay empty.
		if(s.indexOf("\u51B3\u5B9A") >= 0);
		else
		if(s == "\u70B9\u5C06")
		{
			// This action fixes the counts and switches the phase instead of listing cards.
			selectedHeroSlot = 0;
			targetCount = 1;
			heroPage = 1;
			state.setPhase(1);
		} else
		if(s == "\u89C2\u661F" || s == "\u9009\u5C06" || s == "\u9009\u4E3B\u516C" || s == "\u51B3\u5B9A" || s == "\u56FA\u653F" || s == "\u6B66\u9B42" || s == "" && state.currentSeat != 1);
		else
		{
			for(int l = 1; l <= j; l++)
			{
				int i1 = battle.getCardAt(l);
				String s2 = battle.getCardEffect(l, s1);
				String s4 = battle.getCardName(i1);
				String s5 = battle.getCardDescription(l);
				// k2 is used only by the recent-cards window below.
				int k2 = battle.getCardCount();
				int j1;
				// The gates run in a fixed order. If any of the first three lists matches (the
				// first also tests currentChoice), every card is unplayable (-1). The next four
				// lists make every card playable (1). The single exclusion after them makes every
				// card unplayable. Four named actions make every card playable. Every other action
				// falls through to the per-card rules.
				if(s != "\u62A4\u9A7E" && s1 != "\u6FC0\u5C06" && s != "\u795E\u901F1" && s1 != "\u5F3A\u88AD1" && s != "\u6025\u88AD\u9009\u724C" && s != "\u6025\u88AD" && s != "\u5371\u57CE" && s != "\u7A81\u88AD" && s != "\u4E94\u8C37\u9009\u724C" && s != "\u8282\u547D" && s != "\u9A71\u864E\u4F24\u4EBA" && s != "\u653B\u5FC3" && s != "\u660E\u7B56\u6740" && currentChoice != "\u88AB\u4F0F\u6740" && s != "\u597D\u65BD" && s != "\u70C8\u5203\u62BD\u724C" && s != "\u7729\u60D1\u62FF\u724C" && s != "\u53CD\u95F4" && s1 != "\u9882\u8BCD" && s != "\u88AB\u53CD\u95F4" && s != "\u65E0\u524D" && s1 != "\u4E1A\u708E" && s != "\u9E92\u9E9F\u5F13" && s != "\u96F7\u51FB" && s != "\u53CD\u9988" && s != "\u53CD\u9988\u81EA\u5DF1" && s != "\u731B\u8FDB" && s != "\u5F52\u5FC3" && s != "\u91CD\u987A\u62C6" && s != "\u5BD2\u51B0\u5251" && s != "\u82F1\u9B42" && s1 != "\u7F14\u76DF" && s != "\u6311\u8845" && s != "\u6311\u8845\u5F03\u724C" && s1 != "\u5947\u7B56")
					if(s1 != "\u9152\u8BD7" && s1 != "\u6392\u5F02" && s1 != "\u6311\u62E8" && s1 != "\u5830\u5B88")
						if(s != "\u5927\u96FE" && s != "\u72C2\u98CE" && s != "\u5DE7\u53D8\u79FB\u724C" && s != "\u653E\u9010" && s != "\u7518\u9732" && s != "\u5B89\u6064")
							if(s1 != "\u86CA\u60D1" && s != "\u88AB\u5236\u9738" && s != "\u653E\u6743" && s != "\u5DE7\u53D8")
								if(s != "\u9B3C\u624D" && s1 != "\u5236\u8861" && s != "\u4EC1\u5FB7" && s != "\u7ED3\u59FB" && s != "\u6D41\u79BB" && s != "\u5927\u4E1A\u708E\u5F03\u724C" && s != "\u79BB\u95F4" && s != "\u5F03\u724C" && s1 != "\u9752\u56CA" && s != "\u7B14\u4F10" && s != "\u88AB\u521A\u70C8" && s != "\u7389\u73BA\u4E22\u5931" && s != "\u8D2F\u77F3\u65A7" && s != "\u88AB\u96CC\u96C4" && s != "\u88AB\u706B\u653B" && s != "\u9A71\u864E" && s != "\u5929\u4E49" && s1 != "\u9677\u9635" && s != "\u4E71\u51FB" && s != "\u88AB\u5929\u4E49" && s != "\u88AB\u82F1\u9B42\u5F03\u724C" && s != "\u88AB\u9882\u8BCD" && s != "\u597D\u65BD\u7ED9\u724C" && s != "\u8865\u76CA"  && s != "\u7F14\u76DF\u5F03\u724C" && s != "\u70C8\u5203\u51FA\u724C" && s != "\u60B2\u6B4C\u5F03\u724C" && s != "\u88AB\u60B2\u6B4C\u5F03\u724C" && s != "\u88AB\u9A71\u864E" && s != "\u79BB\u9B42" && s != "\u88AB\u9677\u9635" && s != "\u56FE\u5B88\u5F03\u724C" && s != "\u56FE\u5B88\u7ED9\u724C")
									if(s != "\u6743\u8BA1" && s1 != "\u9EE9\u6B66" && s1 != "\u5492\u7F1A" && s1 != "\u4F0F\u6740")
										if(s != "\u88AB\u90C4\u7E20\u5F03\u724C" && s != "\u88AB\u6311\u62E8" && s != "\u6177\u5FFE")
											if(s != "\u50B2\u624D\u9009\u724C")
												if(s == "\u5EB8\u8086\u5F03\u724C" || s == "\u79BB\u9B42\u7ED9\u724C" || s == "\u4E03\u661F\u9009\u724C" || s == "\u4E03\u661F\u6362\u724C")
												{
													j1 = 1;
												} else
												{
													// The first matching branch decides. s and s1 checks
													// are interleaved, so moving a branch changes which
													// rule wins.
													boolean flag1 = false;
													if(s1 == "\u76F4\u8C0F")
													{
														if(s5 == "\u6B66\u5668" || s5 == "\u9632\u5177" || s5 == "\u653B\u51FB\u9A6C" || s5 == "\u9632\u5FA1\u9A6C")
															flag1 = true;
													} else
													if(s == "\u90C4\u7E201")
													{
														if(s5 == "\u57FA\u672C\u724C")
															flag1 = true;
													} else
													if(s == "\u90C4\u7E202")
													{
														if(s5 != "\u57FA\u672C\u724C")
															flag1 = true;
													} else
													if(s == "\u88AB\u7B14\u4F10")
													{
														// The card kind must equal the kind of
														// heroes[battle.locked2]. Failing that, an
														// equipment-type card still qualifies when that kind
														// is also an equipment type.
														if(s5.equals(CardRegistry.deck[battle.locked2].type))
															flag1 = true;
														else
														if(s5.equals("\u6B66\u5668") || s5.equals("\u9632\u5177") || s5.equals("\u653B\u51FB\u9A6C") || s5.equals("\u9632\u5FA1\u9A6C"))
														{
															String s15 = CardRegistry.deck[battle.locked2].type;
															if(s15.equals("\u6B66\u5668") || s15.equals("\u9632\u5177") || s15.equals("\u653B\u51FB\u9A6C") || s15.equals("\u9632\u5FA1\u9A6C"))
																flag1 = true;
														}
													} else
													if(s1 == "\u660E\u7B56")
													{
														if(s5 == "\u6B66\u5668" || s5 == "\u9632\u5177" || s5 == "\u653B\u51FB\u9A6C" || s5 == "\u9632\u5FA1\u9A6C")
															flag1 = true;
														else
														if(s2 == "\u6740" || s2 == "\u706B\u6740" || s2 == "\u96F7\u6740")
															flag1 = true;
													} else
													if(s == "\u7834\u4EAB\u4E50")
													{
														if(s5 == "\u57FA\u672C\u724C")
															flag1 = true;
													} else
													if(s == "\u653E\u706B\u653B")
													{
														if(s4 == state.shownSuit)
															flag1 = true;
													} else
													if(s == "\u88AB\u6069\u6028" || s1 == "\u7729\u60D1")
													{
														if(s4 == "\u7EA2\u6843")
															flag1 = true;
													} else
													if(s == "\u9057\u8BA1")
													{
														// Only the last drawCount positions qualify. For
														// example, k2 = 6 and drawCount = 2 accept
														// positions 5 and 6.
														if(l <= k2 && l > k2 - battle.drawCount)
															flag1 = true;
													} else
													if(s == "\u88AB\u6740" || s == "\u88AB\u4E07\u7BAD" || s == "\u88AB\u62A4\u9A7E")
													{
														if(s2 == "\u95EA")
															flag1 = true;
													} else
													if(s == "\u88AB\u51B3\u6597" || s == "\u88AB\u5357\u86EE" || s == "\u9752\u9F99\u5043\u6708\u5200" || s == "\u88AB\u501F\u5200" || s == "\u88AB\u6FC0\u5C06\u653B" || s == "\u88AB\u6FC0\u5C06\u9632" || s == "\u88AB\u6311\u8845")
													{
														if(s1 == "\u86C7\u77DB" || s2 == "\u6740" || s2 == "\u96F7\u6740" || s2 == "\u706B\u6740")
															flag1 = true;
													} else
													if(s == "\u65E0\u61C8")
													{
														if(battle.canAct() && s2 == "\u65E0\u61C8\u53EF\u51FB")
															flag1 = true;
													} else
													if(s == "\u9B3C\u9053")
													{
														if(s4 != "\u9ED1\u6843" && s4 != "\u6885\u82B1")
															flag1 = false;
														else
															flag1 = true;
													} else
													if(s == "\u653B\u5FC3\u9009\u724C")
													{
														if(state.stateFlag == 1 && s4 == "\u7EA2\u6843")
															flag1 = true;
													} else
													if(s == "\u6551\u547D")
													{
														if(s2 == "\u6843")
															flag1 = true;
														else
														if(s2 == "\u9152")
														{
															if(state.wineFlag == 1)
																flag1 = true;
														}
													} else
													if(s == "\u795E\u901F2")
													{
														if(s5 == "\u6B66\u5668" || s5 == "\u9632\u5177" || s5 == "\u9632\u5FA1\u9A6C" || s5 == "\u653B\u51FB\u9A6C")
															flag1 = true;
													} else
													if(s1 == "\u5F3A\u88AD2")
													{
														if(s5 != "\u6B66\u5668")
															flag1 = false;
														else
															flag1 = true;
													} else
													if(s == "\u5929\u9999")
													{
														if(s4 != "\u7EA2\u6843")
															flag1 = false;
														else
															flag1 = true;
													} else
													if(s == "\u4FEE\u7F57")
													{
														if(s4 != state.paramSuit)
															flag1 = false;
														else
															flag1 = true;
													} else
													if(s1 == "\u8FDE\u73AF")
													{
														if(s2 == "\u94C1\u7D22\u8FDE\u73AF" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u9F99\u9B42")
													{
														if(state.dragonName == s2 && s2 != "")
															flag1 = true;
													} else
													if(s1 == "\u7729\u60D1")
													{
														if(s4 != "\u7EA2\u6843")
															flag1 = false;
														else
															flag1 = true;
													} else
													if(s1 == "\u53CC\u96C4")
													{
														if(s2 == "\u51B3\u6597" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u56FD\u8272")
													{
														if(s2 == "\u4E50\u4E0D\u601D\u8700" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u5947\u88AD")
													{
														if(s2 == "\u8FC7\u6CB3\u62C6\u6865" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u6B66\u5723" || s1 == "\u9F99\u80C6")
													{
														if(s2 == "\u6740")
														{
															if(battle.canUseAbility())
																flag1 = true;
														} else
														{
															flag1 = false;
														}
														// This runs after the branch above, so this card
														// value is playable if either canUseAbility or
														// isBlocking holds.
														if(s2 == "\u6740" && battle.isBlocking())
															flag1 = true;
													} else
													if(s1 == "\u86C7\u77DB")
													{
														flag1 = true;
													} else
													if(s1 == "\u706B\u8BA1")
													{
														if(s2 == "\u706B\u653B" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u65AD\u7CAE")
													{
														if(s2 == "\u5175\u7CAE\u5BF8\u65AD" && battle.canAct())
															flag1 = true;
													} else
													if(s1 == "\u9152\u6C60")
													{
														if(s2 == "\u9152" && battle.drunkLevel == 0)
															flag1 = true;
													} else
													if(s1 == "\u9EC4\u5929")
													{
														if(s2 == "\u95EA" || s2 == "\u95EA\u7535")
															flag1 = true;
													} else
													if(s1 == "\u5236\u9738")
													{
														flag1 = true;
													} else
													if(s2 == "\u65E0\u61C8\u53EF\u51FB" || s2 == "\u95EA")
														flag1 = false;
													else
													if(s1 == "" && s5 == "\u9526\u56CA\u724C" && !battle.canAct())
														flag1 = false;
													else
													if(s2 == "\u6740" || s2 == "\u96F7\u6740" || s2 == "\u706B\u6740")
													{
														if(battle.isBlocking() || battle.canUseAbility())
															flag1 = true;
													} else
													if(s2 == "\u6843")
													{
														// Usable only when hp differs from maxHp.
														if(battle.hp != battle.maxHp)
															flag1 = true;
													} else
													if(s2 == "\u9152")
													{
														if(battle.drunkLevel <= 0)
															flag1 = true;
													} else
													if(s2 == "\u95EA\u7535")
													{
														if(controller.ai.canActivate(battle, l))
															flag1 = true;
													} else
													{
														// Any card value not listed is playable by default.
														flag1 = true;
													}
													if(flag1)
														j1 = 1;
													else
														j1 = -1;
												}
											else
												j1 = -1;
										else
											j1 = 1;
									else
										j1 = 1;
								else
									j1 = 1;
							else
								j1 = 1;
						else
							j1 = -1;
					else
						j1 = -1;
				else
					j1 = -1;
				// j1 is always 1 or -1 here, so every hand position lands in exactly one list.
				if(j1 == 1)
				{
					cardsDiscarded.add(Integer.valueOf(l));
					continue;
				}
				if(j1 == -1)
					attackTargetIds.add(Integer.valueOf(l));
			}

			// Equipment uses fixed positions in the same lists: 28 weapon, 29 armor, 30 defense
			// horse, 31 attack horse. Each is checked only when its id is above 0.
			if(battle.weapon > 0)
			{
				byte byte0 = 28;
				int k1 = canUseCard(byte0, s, s1);
				if(k1 == 1)
					cardsDiscarded.add(Integer.valueOf(byte0));
				else
				if(k1 == -1)
					attackTargetIds.add(Integer.valueOf(byte0));
				// mountSlot.slot is rewritten to 1 or 0 only when all these hold. A mode of 2 is
				// left untouched.
				if(CardRegistry.deck[battle.weapon].name == "\u4E08\u516B\u86C7\u77DB" && s.indexOf("\u5F03\u724C") < 0 && s != "\u88AB\u521A\u70C8" && s != "\u7389\u73BA\u4E22\u5931" && s != "\u8D2F\u77F3\u65A7" && battle.mountSlot.code != 0 && battle.mountSlot.slot != 2 && skillName == "")
				{
					k1 = canUseSkill(s, "\u86C7\u77DB");
					if(k1 == 1)
						battle.mountSlot.slot = 1;
					else
						battle.mountSlot.slot = 0;
				}
			}
			if(battle.armor > 0)
			{
				byte byte1 = 29;
				int l1 = canUseCard(byte1, s, s1);
				if(l1 == 1)
					cardsDiscarded.add(Integer.valueOf(byte1));
				else
				if(l1 == -1)
					attackTargetIds.add(Integer.valueOf(byte1));
			}
			if(battle.plusHorse > 0)
			{
				byte byte2 = 30;
				int l1 = canUseCard(byte2, s, s1);
				if(l1 == 1)
					cardsDiscarded.add(Integer.valueOf(byte2));
				else
				if(l1 == -1)
					attackTargetIds.add(Integer.valueOf(byte2));
			}
			if(battle.minusHorse > 0)
			{
				byte byte3 = 31;
				int l1 = canUseCard(byte3, s, s1);
				if(l1 == 1)
					cardsDiscarded.add(Integer.valueOf(byte3));
				else
				if(l1 == -1)
					attackTargetIds.add(Integer.valueOf(byte3));
			}
			// Positions 26, 27 and 22 are added, as playable only, just for this action, and each
			// only when its counter is above 0.
			if(s == "\u5DE7\u53D8\u79FB\u724C")
			{
				if(battle.indulgenceSlot > 0)
					cardsDiscarded.add(Integer.valueOf(26));
				if(battle.lightningSlot > 0)
					cardsDiscarded.add(Integer.valueOf(27));
				if(battle.supplyShortageSlot > 0)
					cardsDiscarded.add(Integer.valueOf(22));
			}
			// Slots 1 to 5 are updated after both lists are filled.
			updateSlotState(s, 1);
			updateSlotState(s, 2);
			updateSlotState(s, 3);
			updateSlotState(s, 4);
			updateSlotState(s, 5);
		}
	}

	/**
	 * Returns null when the seat hint is empty. The size is 55 by 60, scaled by iconScale.
	 */
	public final Bitmap loadCardBitmap(int i)
	{
		String s = CardRegistry.generals[state.players[i].index].portrait;
		String s1 = CardRegistry.generals[state.players[i].index].name;
		Bitmap bitmap = null;
		if(s.equals("") != true)
			bitmap = loadNamedBitmap(s1, s, 55F * iconScale, 60F * iconScale, portraitPaint);
		return bitmap;
	}

	public final Bitmap loadPortraitBitmap(int i)
	{
		// The "s" prefix means this key is never empty, so a bitmap is always requested.
		String s = (new StringBuilder("s")).append(CardRegistry.generals[state.players[i].level].portrait).toString();
		String s1 = state.players[i].name;
		Bitmap s2 = null;
		if(s.equals("") != true)
			if(i == 1)
				s2= loadTextBitmap(s1, s,45F * iconScale, 100F * iconScale, cardScaledWidth / cardHeight2, framePaint);
			else
				s2 = loadNamedBitmap(s1, s, 45F * iconScale, 100F * iconScale, framePaint);
		return s2;
	}

	public final Bitmap loadIconBitmap(int i) {
		// The prefixed key is never empty, so a bitmap is always requested.
		String s = (new StringBuilder("s")).append(CardRegistry.generals[state.players[i].index].portrait).toString();
		String s1 = CardRegistry.generals[state.players[i].index].name;
		Bitmap bitmap = null;
		if(s.equals("") != true)
			if(i == 1)
				bitmap= loadTextBitmap(s1, s,45F * iconScale, 100F * iconScale, cardScaledWidth / cardHeight2, framePaint);
			else
				bitmap = loadNamedBitmap(s1, s, 45F * iconScale, 100F * iconScale, framePaint);
		return bitmap;
	}

	@Override
	public final boolean onDown(MotionEvent motionevent)
	{
		// Returning true from onDown lets GestureDetector go on to report the fling.
		return true;
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawScene(canvas);
	}

	@Override
	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
	{
		// f2 is positive when the finger moved upward.
		float f2 = motionevent.getY() - motionevent1.getY();
		(new StringBuilder("onFling:e2Y=")).append(f2).append("-Height:").append(bottomY2).append("-velcityY=").append(f1).toString();
		// The bounds are exclusive on all four sides.
		if(touchEnabled && motionevent.getX() > frameLeft && motionevent.getX() < frameRight && motionevent.getY() > frameTop && motionevent.getY() < frameBottom)
		{
			flinging = true;
			scrollPosition = (int)f1;
			// The speed is the part of the velocity covered in one frame of timeLimit ms. For
			// example, frameDelay = 50 and a velocity of -1200 give flingSpeed 60.
			flingSpeed = Math.abs(scrollPosition) * game.timeLimit / 1000;
		} else
		if(f2 > 0.9D * (double)bottomY2)
			takeScreenshot(true);
		return false;
	}

	// Shows the details of the general, card or skill under a long press.
	@Override
	public final void onLongPress(MotionEvent e) {
		float xPos = e.getX();
		float yPos = e.getY();
		int hitRow = seatAt(xPos, yPos);

		if (hitRow == 1) {
			int hitcol = hitTest(xPos, yPos);
			// Columns at 0 or below are not a hit.
			if (hitcol <= 0) {
				return;
			}
			showInfo(hitRow, hitcol);
		} else {
			if (hitRow > 1) {
				int hitcol = hitTestSlot(hitRow, xPos, yPos);
				showInfo(hitRow, hitcol);
			} else {
				if (skillName == "急袭" || skillName == "选主公" || skillName == "选将"
						|| skillName == "选副将" || skillName == "闯关"
						|| skillName == "五谷选牌" || skillName == "3V3选将"
						|| skillName == "KOF选将" || skillName == "3V3选主公"
						|| skillName == "3V3选副将" || skillName == "KOF选第一武将"
						|| skillName == "KOF选第二武将"
						|| skillName == "KOF选第三武将" || skillName == "选化身牌"
						|| skillName == "选化身技能" || skillName == "急袭选牌"
						|| skillName == "反馈" || skillName == "猛进"
						|| skillName == "烈刃抽牌" || skillName == "眩惑拿牌"
						|| skillName == "寒冰剑" || skillName == "麒麟弓"
						|| skillName == "挑衅弃牌" || skillName == "顺"
						|| skillName == "危城" || skillName == "拆"
						|| skillName == "重顺拆" || skillName == "巧变移牌"
						|| skillName == "归心") {
					int cellIndex2 = cellIndexAt(xPos, yPos);
					if (cellIndex2 <= 0) {
						return;
					}

					String text2 = "";
					String text3 = "";
					if (cellIndex2 == 0) {
						return;
					}

					if (skillName == "五谷选牌") {
						// Cell indexes are 1-based here, so cell 1 maps to choices entry 0.
						int id = (Integer) state.candidates.get(cellIndex2 - 1);
						text2 = "【" + CardRegistry.deck[id].name + "("
								+ CardRegistry.deck[id].suit + CardRegistry.deck[id].rank
								+ ")】" + "\r\n" + CardRegistry.deck[id].description;
						text3 = "卡牌信息";
					} else if (skillName == "反馈" || skillName == "猛进"
							|| skillName == "烈刃抽牌" || skillName == "眩惑拿牌"
							|| skillName == "寒冰剑" || skillName == "麒麟弓"
							|| skillName == "顺" || skillName == "危城"
							|| skillName == "拆" || skillName == "重顺拆"
							|| skillName == "挑衅弃牌" || skillName == "归心") {
						int skillId = skillIdFromIndex(cellIndex2);
						if (skillId == 32) {
							return;
						}

						// Turn 0 has no player whose cards can be shown.
						if (turnCounter == 0) {
							return;
						}
						int cardId = state.players[turnCounter]
								.getCardAt(skillId);

						// A card id of 0 means the slot is empty, so nothing is shown.
						if (cardId == 0) {
							return;
						}
						text2 = "【" + CardRegistry.deck[cardId].name + "("
								+ CardRegistry.deck[cardId].suit
								+ CardRegistry.deck[cardId].rank + ")】" + "\r\n"
								+ CardRegistry.deck[cardId].description;
						text3 = "卡牌信息";

					} else if (skillName == "选主公" || skillName == "选将"
							|| skillName == "3V3选将" || skillName == "KOF选将"
							|| skillName == "3V3选主公"
							|| skillName == "3V3选副将"
							|| skillName == "KOF选第一武将"
							|| skillName == "KOF选第二武将"
							|| skillName == "KOF选第三武将" || skillName == "选副将") {
						int id;
						// The 3V3 lord and deputy picks and the KOF picks read from poolA.
						// Every other hero pick reads from choices.
						if (skillName == "3V3选主公" || skillName == "3V3选副将"
								|| skillName == "KOF选第一武将"
								|| skillName == "KOF选第二武将"
								|| skillName == "KOF选第三武将") {
							id = (Integer) state.poolA.get(cellIndex2 - 1);

						} else {
							id = (Integer) state.candidates.get(cellIndex2 - 1);
						}
						text2 = "【" + CardRegistry.generals[id].name + "("
								+ CardRegistry.generals[id].faction + "."
								+ CardRegistry.generals[id].maxHp + ")】";
						// Skill slots at 0 or below are unused and are skipped. Only the filled
						// ones are listed.
						if (CardRegistry.generals[id].skillA > 0) {
							text2 += "\r\n"
									+ CardRegistry.skills[CardRegistry.generals[id].skillA].name
									+ ":"
									+ CardRegistry.skills[CardRegistry.generals[id].skillA].description;

						}
						if (CardRegistry.generals[id].skillB > 0) {
							text2 += "\r\n"
									+ CardRegistry.skills[CardRegistry.generals[id].skillB].name
									+ ":"
									+ CardRegistry.skills[CardRegistry.generals[id].skillB].description;

						}
						if (CardRegistry.generals[id].skillC > 0) {
							text2 += "\r\n"
									+ CardRegistry.skills[CardRegistry.generals[id].skillC].name
									+ ":"
									+ CardRegistry.skills[CardRegistry.generals[id].skillC].description;

						}
						if (CardRegistry.generals[id].skillD > 0) {
							text2 += "\r\n"
									+ CardRegistry.skills[CardRegistry.generals[id].skillD].name
									+ ":"
									+ CardRegistry.skills[CardRegistry.generals[id].skillD].description;

						}
						if (CardRegistry.generals[id].attack > 0) {
							text2 += "\r\n"
									+ CardRegistry.skills[CardRegistry.generals[id].attack].name
									+ ":"
									+ CardRegistry.skills[CardRegistry.generals[id].attack].description;

						}

						text3 = "武将信息";

					}

					// Nothing is sent when no branch produced text.
					if (text2 != "") {
						sendMessage(text2, text3);

					}
				}
			}
		}

	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		if (touchEnabled) {
			// Scrolling counts only when touch is enabled and the gesture began strictly inside
			// the clip rectangle. Where it moves to afterwards does not matter.
			if (e1.getX() > frameLeft && e1.getX() < frameRight
					&& e1.getY() > frameTop && e1.getY() < frameBottom) {
				scrollOffset += (int) distanceY;
			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// Any tap ends a fling.
		flinging = false;
		return false;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		// The gesture detector sees every event before the release clamp below, so any scroll it
		// applies on this event is clamped in the same pass.
		gestureDetector.onTouchEvent(event);

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP: {
			// Clamp the scroll offset to the length of the list.
			final int off = Math.abs(scrollOffset);
			final float half = cellWidth2;
			// Worked example: with 10 items and cellWidth2 40, an offset of -410 gives 410 / 40 =
			// 10.25, which is above 10, so the offset snaps to -400. The range kept on release is
			// -size * cellWidth2 to 0.
			if (off / half > state.messages.size()) {
				scrollOffset = -1
						* (int) (state.messages.size() * cellWidth2);
			}
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
		}
			break;
		}
		return false;
	}

/*
 * Touch handling and surface callbacks of the battle view.
 */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float tx;
        float ty;
        int regionHit;
        int value;

        tx = event.getX();
        ty = event.getY();
        // Only ACTION_DOWN is handled here, and only while state.inputLocked is false. Moves, ups
        // and locked taps go straight to super.onTouchEvent. The regions below form one else-if
        // chain, so a tap acts on at most one of them. The hide-panel toggle is the exception: it
        // is checked before the phase-specific buttons and can fire together with one of them.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !state.inputLocked) {
            try {
                // sound toggle
                if (tx >= fieldLeft && tx <= fieldRight && ty >= fieldTop
                        && ty <= fieldBottom) {
                    // The background toggle only acts while at least one of the two sound flags is
                    // on. It sends message 43 when entering the background and 42 when leaving it.
                    if (game.actSoundOn || game.bkSoundOn) {
                        game.inBackground = !game.inBackground;
                        if (game.inBackground) {
                            game.uiHandler.sendEmptyMessage(43);
                        } else {
                            game.uiHandler.sendEmptyMessage(42);
                        }
                    }
                } else if (tx > captureLeft && tx < captureLeft + captureWidth && ty > captureTop
                        && ty < captureTop + captureHeight) {
                    takeScreenshot(false);
                } else if (dragActive && state.status == 0 && dragColumn > 1) {
                    // pick the role mark for the seat being marked
                    if ((tx > seat2Right - 25.0F * scaleX && tx < seat2Right && ty > seat2Top && ty < seat2Top + 100.0F * iconOffset)
                            || (tx > seat3Right - 25.0F * scaleX && tx < seat3Right && ty > seat3Top && ty < seat3Top + 100.0F * iconOffset)
                            || (tx > seat4Right - 25.0F * scaleX && tx < seat4Right && ty > seat4Top && ty < seat4Top + 100.0F * iconOffset)
                            || (tx > seat5Right - 25.0F * scaleX && tx < seat5Right && ty > seat5Top && ty < seat5Top + 100.0F * iconOffset)
                            || (tx > seat6Right - 25.0F * scaleX && tx < seat6Right && ty > seat6Top && ty < seat6Top + 100.0F * iconOffset)
                            || (tx > seat7Right - 25.0F * scaleX && tx < seat7Right && ty > seat7Top && ty < seat7Top + 100.0F * iconOffset)
                            || (tx > seat8Right - 25.0F * scaleX && tx < seat8Right && ty > seat8Top && ty < seat8Top + 100.0F * iconOffset)) {
                        // The label only changes if the tap lands in the same seat column that
                        // started the marking. A tap on another seat's badge strip does nothing.
                        if (seatAt(tx, ty) == dragColumn) {
                            switch (dragColumn) {
                            case 2:
                                // Turns the tap height into a row index, with rows 25*iconOffset
                                // tall under the seat's badge top. For example, with iconOffset
                                // 1.5 and a tap 80 px below col1Top, 80 / 37.5 truncates to row 2.
                                // Seat number dragColumn n reads the top of badge column n-1.
                                value = (int) ((ty - seat2Top) / (25.0F * iconOffset));
                                break;
                            case 3:
                                value = (int) ((ty - seat3Top) / (25.0F * iconOffset));
                                break;
                            case 4:
                                value = (int) ((ty - seat4Top) / (25.0F * iconOffset));
                                break;
                            case 5:
                                value = (int) ((ty - seat5Top) / (25.0F * iconOffset));
                                break;
                            case 6:
                                value = (int) ((ty - seat6Top) / (25.0F * iconOffset));
                                break;
                            case 7:
                                value = (int) ((ty - seat7Top) / (25.0F * iconOffset));
                                break;
                            case 8:
                                value = (int) ((ty - seat8Top) / (25.0F * iconOffset));
                                break;
                            default:
                                value = 0;
                                break;
                            }
                            // Rows 0..3 fill the 100*iconOffset strip tested above and each sets
                            // one role label on that seat. Any other row leaves the label
                            // unchanged.
                            switch (value) {
                            case 0:
                                state.players[dragColumn].role = "\uff1f"; // ?
                                break;
                            case 1:
                                state.players[dragColumn].role = "\u5fe0\u81e3"; // 忠臣
                                break;
                            case 2:
                                state.players[dragColumn].role = "\u5185\u5978"; // 内奸
                                break;
                            case 3:
                                state.players[dragColumn].role = "\u53cd\u8d3c"; // 反贼
                                break;
                            default:
                                break;
                            }
                        }
                    }
                    // The marking state is cleared on every tap that reaches this branch, whether
                    // or not a label was set, so a stray tap cancels the marking.
                    dragActive = false;
                    dragColumn = 0;
                } else if (state.status == -1) {
                    // In phase -1 any tap outside the sound and avatar areas resets the selection.
                    resetSelection();
                } else if (state.status >= 0) {
                    // hide-panel toggle
                    if (tx >= hideBtnLeft && tx <= hideBtnRight && ty >= hideBtnTop
                            && ty <= hideBtnBottom) {
                        // Showing or hiding the panel also resets all scroll and fling state, so
                        // the panel reopens at its start.
                        touchEnabled = (touchEnabled) ? false : true;
                        scrollOffset = 0;
                        flingSpeed = 0;
                        scrollPosition = 0;
                    }

                    if (state.status == 5) {
                        // In mode 22 with the detail overlay open, only the skip and cancel
                        // rectangles respond. The ok and end rectangles are checked only once the
                        // overlay is closed.
                        if (state.mode == 22 && state.detailShown) {
                            if (tx >= skipBtnLeft && tx <= skipBtnRight
                                    && ty >= skipBtnTop && ty <= skipBtnBottom) {
                                state.detailShown = false;
                            } else if (tx >= cancelBtnLeft && tx <= cancelBtnRight
                                    && ty >= cancelBtnTop && ty <= cancelBtnBottom) {
                                takeScreenshot(false);
                            }
                        } else {
                            if (tx >= okBtnLeft && tx <= okBtnRight
                                    && ty >= okBtnTop && ty <= okBtnBottom) {
                                resetSelection();
                            } else if (tx >= endBtnLeft && tx <= endBtnRight
                                    && ty >= endBtnTop && ty <= endBtnBottom) {
                                takeScreenshot(false);
                            } else if (!(tx >= retreatBtnLeft && tx <= retreatBtnRight
                                    && ty >= retreatBtnTop && ty < retreatBtnBottom)
                                    && state.mode == 22 && !state.detailShown
                                    && tx >= lockBtnLeft && tx <= lockBtnRight
                                    && ty >= lockBtnTop && ty < lockBtnBottom) {
                                state.detailShown = true;
                            }
                        }
                    } else if (state.status == 0) {
                        // start marking the role of another seat
                        if (!dragActive
                                && (state.mode == 5 || state.mode == 8) && !game.autoBiaofan
                                && ((tx > seat2Right - 25.0F * scaleX && tx < seat2Right
                                    && ty > seat2Top && ty < seat2Top
                                    + 25.0F * iconOffset)
                                    || (tx > seat3Right - 25.0F * scaleX
                                            && tx < seat3Right && ty > seat3Top
                                            && ty < seat3Top + 25.0F * iconOffset)
                                    || (tx > seat4Right - 25.0F * scaleX
                                            && tx < seat4Right && ty > seat4Top
                                            && ty < seat4Top + 25.0F * iconOffset)
                                    || (tx > seat5Right - 25.0F * scaleX
                                            && tx < seat5Right && ty > seat5Top
                                            && ty < seat5Top + 25.0F * iconOffset)
                                    || (tx > seat6Right - 25.0F * scaleX
                                            && tx < seat6Right && ty > seat6Top
                                            && ty < seat6Top + 25.0F * iconOffset)
                                    || (tx > seat7Right - 25.0F * scaleX
                                            && tx < seat7Right && ty > seat7Top
                                            && ty < seat7Top + 25.0F * iconOffset)
                                    || (tx > seat8Right - 25.0F * scaleX
                                            && tx < seat8Right && ty > seat8Top
                                            && ty < seat8Top + 25.0F * iconOffset))) {
                            value = seatAt(tx, ty);
                            // Columns 0 and 1 are not seats that can be marked, and the player's
                            // own seat (state.localSeat) is excluded. Hiding the panel keeps the
                            // badge strip reachable while marking.
                            if (value > 1 && value != state.localSeat) {
                                dragColumn = value;
                                dragActive = true;
                                touchEnabled = false;
                            }
                        } else if (tx >= helpBtnLeft && tx <= helpBtnRight && ty >= helpBtnTop
                                && ty <= helpBtnBottom) {
                            showHelp();
                        } else if (tx >= retreatBtnLeft && tx <= retreatBtnRight
                                && ty >= retreatBtnTop && ty <= retreatBtnBottom)
                        // retreat
                        {
                            // Retreat drops every local and state-side selection before posting
                            // command 4. The controller therefore sees empty pick lists.
                            if (autoSkip && autoEnd) {
                                hasTarget = false;
                                isSelecting = false;
                                autoSkip = false;
                                actionRejected = false;
                                autoEnd = false;
                                state.guhuoUses = 0;
                                state.dragonSoulUses = 0;
                                selectedCards.clear();
                                cardsDiscarded.clear();
                                attackTargetIds.clear();
                                state.pickedCards.clear();
                                state.pickedTargets.clear();
                                state.pendingAction = 4;
                            }
                        } else if (tx >= okBtnLeft && tx <= okBtnRight
                                && ty >= okBtnTop && ty <= okBtnBottom)
                        // confirm
                        {
                            if (hasTarget && actionRejected) {
                                GameState2 pending = new GameState2();
                                message = "";
                                state.confirmed = true;
                                state.guhuoUses = 0;
                                state.dragonSoulUses = 0;
                                // Picked cards and targets are kept while a prompt is pending or
                                // outside turn stage 1, so the prompt handling can still read
                                // them.
                                if (state.waitRounds == 0 && state.currentSeat == 1) {
                                    state.pickedCards.clear();
                                    state.pickedTargets.clear();
                                }
                                hasTarget = false;
                                isSelecting = false;
                                autoSkip = false;
                                actionRejected = false;
                                autoEnd = false;

                                if (skillName == "\u51b3\u5b9a"
                                // decide
                                ) {
                                    controller.clearPrompts();
                                } else if (skillName == "\u89c2\u661f"
                                // stargazing
                                ) {
                                    // Stargazing reads the first five entries of leftSlots and
                                    // forwards only positive card ids. leftSlots must therefore
                                    // hold at least five entries.
                                    for (int slot = 0; slot < 5; slot++) {
                                        if (leftSlots[slot] > 0) {
                                            state.drawPile
                                                    .add(leftSlots[slot]);
                                        }
                                    }
                                    controller.clearPrompts();
                                } else {
                                    // The raid decision splits in two. If battle.hasRaidTarget
                                    // finds a target, the choice moves to the raid's first step
                                    // and asks for one. Otherwise skillName is emptied and a
                                    // notice is shown. In both cases the available actions are
                                    // re-evaluated.
                                    if (skillName == "\u5f3a\u88ad\u51b3\u5b9a") {
                                        if (battle.hasRaidTarget(pending)) {
                                            currentChoice = ("\u5f3a\u88ad1");
                                            skillName = ("\u5f3a\u88ad1");
                                            message = "\u8bf7\u9009\u6389\u8840\u5f3a\u88ad\u4f24\u5bb3\u7684\u5bf9\u8c61";
                                        } else {
                                            skillName = "";
                                            message = "\u65e0\u53ef\u5f3a\u88ad\u7684\u5bf9\u8c61\uff01";
                                        }
                                        evaluateActions(skillName,
                                                currentChoice);
                                    } else {
                                        // These "decision" skill names are mapped back to the
                                        // plain skill name before the play is submitted.
                                        if (skillName == "\u4e71\u6b66\u51b3\u5b9a") {
                                            skillName = "\u4e71\u6b66";
                                        } else if (skillName == "\u82e6\u8089\u51b3\u5b9a") {
                                            skillName = "\u82e6\u8089";
                                        } else if (skillName == "\u795e\u6124\u51b3\u5b9a") {
                                            skillName = "\u795e\u6124";
                                        }
                                        state.selectedCardIds
                                                .clear();
                                        for (int m = 0; m < selectedCards.size(); m++) {
                                            new StringBuilder()
                                                    .append(selectedCards
                                                            .get(m))
                                                    .toString();
                                        }
                                        // sort the selected cards in descending order
                                        for (int m = 0; m < selectedCards.size(); m++) {
                                            int key = (Integer) selectedCards
                                                    .get(m);
                                            int k = m + 1;
                                            while (k < selectedCards.size()) {
                                                int other = (Integer) selectedCards
                                                        .get(k);
                                                if (key < other) {
                                                    selectedCards.set(m, other);
                                                    selectedCards.set(k, key);
                                                    key = other;
                                                }
                                                k++;
                                            }
                                        }
                                        for (int m = 0; m < selectedCards.size(); m++) {
                                            new StringBuilder()
                                                    .append(selectedCards
                                                            .get(m))
                                                    .toString();
                                        }
                                        for (int pick = 0; pick < selectedCards.size(); pick++) {
                                            int sorted = (Integer) selectedCards
                                                    .get(pick);
                                            state.selectedCardIds
                                                    .add(sorted);
                                        }
                                        selectedCards.clear();
                                        cardsDiscarded.clear();
                                        attackTargetIds.clear();
                                        attackTargetCount = 0;
                                        battle.resetFlags();
                                        int index;
                                        int cardId;
                                        if (currentChoice == "\u6025\u88ad") {
                                            // skillCardPosition is 1-based. Position 1 reads entry
                                            // 0 of the list for that choice. Other choices use the
                                            // 0-based cardIndex from the hand.
                                            index = cardCount - 1;
                                            cardId = (Integer) battle.delayedTricks
                                                    .get(index);
                                        } else if (currentChoice == "\u6392\u5f02") {
                                            index = cardCount - 1;
                                            cardId = (Integer) battle.attackers
                                                    .get(index);
                                        } else {
                                            index = cardIndex;
                                            cardId = battle
                                                    .getCardAt(index);
                                        }
                                        state.selectedCard = index;
                                        state.playCardId = cardId;
                                        state.colIndex = highlightSlot;
                                        // For these skills the highlighted slot is converted
                                        // through skillIdFromIndex before it is stored as the
                                        // target slot. For all other skills the raw slot is
                                        // stored.
                                        if (skillName == "\u53cd\u9988" // feedback
                                                || skillName == "\u731b\u8fdb"
                                                || skillName == "\u70c8\u5203\u62bd\u724c"
                                                || skillName == "\u7729\u60d1\u62ff\u724c"
                                                || skillName == "\u5bd2\u51b0\u5251" // ice sword
                                                || skillName == "\u9e92\u9e9f\u5f13"
                                                || skillName == "\u987a" // shunshou
                                                || skillName == "\u62c6" // chai
                                                || skillName == "\u91cd\u987a\u62c6"
                                                || skillName == "\u5371\u57ce"
                                                || skillName == "\u6311\u8845\u5f03\u724c"
                                                || skillName == "\u5de7\u53d8\u79fb\u724c"
                                                || skillName == "\u5f52\u5fc3"
                                        ) {
                                            state.colIndex = skillIdFromIndex(highlightSlot);
                                        }
                                        state.cardCount = cardCount;
                                        state.pickIndex = selectedIndex;
                                        state.targetA = firstSelected;
                                        state.targetB = secondSelected;
                                        state.targetC = extraCount;
                                        state.targetD = extraTurns;
                                        // While a prompt is pending, the confirmation answers that
                                        // prompt and records the choice. Otherwise command 2
                                        // submits the play.
                                        if (state.waitRounds > 0) {
                                            state.lastChoice = currentChoice;
                                            controller.clearPrompts();
                                        } else {
                                            state.pendingAction = 2;
                                        }
                                    }
                                }
                            }
                        } else if (extraSelectionMade
                                && tx >= lockBtnLeft && tx <= lockBtnRight
                                && ty >= lockBtnTop && ty <= lockBtnBottom) {
                            // The extra button always clears the picked cards and targets, unlike
                            // confirm. It then submits the current hand card with command 15.
                            if (hasTarget && actionRejected) {
                                message = "";
                                state.confirmed = true;
                                state.guhuoUses = 0;
                                state.dragonSoulUses = 0;
                                state.pickedCards.clear();
                                state.pickedTargets.clear();
                                state.selectedCardIds
                                        .clear();
                                selectedCards.clear();
                                cardsDiscarded.clear();
                                attackTargetIds.clear();
                                attackTargetCount = 0;
                                battle.resetFlags();
                                int index = cardIndex;
                                int cardId = battle
                                        .getCardAt(index);
                                state.selectedCard = index;
                                state.playCardId = cardId;
                                state.pendingAction = 15;
                            }
                        } else if (tx >= endBtnLeft && tx <= endBtnRight
                                && ty >= endBtnTop && ty <= endBtnBottom)
                        // cancel
                        {
                            if (isSelecting && fourthReady) {
                                hasTarget = false;
                                isSelecting = false;
                                autoSkip = false;
                                actionRejected = false;
                                autoEnd = false;
                                // Cancelling the raid decision does not reset the turn. It
                                // switches to the raid's second step and asks for a weapon card
                                // and a target.
                                if (skillName == "\u5f3a\u88ad\u51b3\u5b9a") {
                                    currentChoice = "\u5f3a\u88ad2";
                                    evaluateActions("",
                                            "\u5f3a\u88ad2");
                                    message = "\u8bf7\u9009\u62e9\u6b66\u5668\u724c\u548c\u5f3a\u88ad\u5bf9\u8c61\uff01";
                                } else {
                                    if (state.waitRounds == 0
                                            && state.currentSeat == 1) {
                                        state.pickedCards.clear();
                                        state.pickedTargets.clear();
                                        skillName = "";
                                    }
                                    // Cancel also returns the hand view to its first page (mode2
                                    // 0).
                                    mode2 = 0;
                                    state.guhuoUses = 0;
                                    state.dragonSoulUses = 0;
                                    message = "";
                                    pickedSlot = 0;
                                    cardIndex = 0;
                                    state.confirmed = false;
                                    game.activityPaused = false;
                                    state.playCardId = 0;
                                    state.selectedCard = 0;
                                    attackTargetCount = 0;
                                    selectedCards.clear();
                                    cardsDiscarded.clear();
                                    attackTargetIds.clear();
                                    // The prompts are cleared in both cases. The actions are
                                    // re-evaluated from scratch only when no prompt was pending.
                                    if (state.waitRounds > 0) {
                                        controller.clearPrompts();
                                    } else {
                                        controller.clearPrompts();
                                        evaluateActions("", "");
                                    }
                                }
                                // Command 3 is posted for both cancel paths, including the
                                // raid-decision one.
                                state.pendingAction = 3;
                            }
                        } else if (tx >= pageBtnLeft && tx <= pageBtnRight
                                && ty >= pageBtnTop && ty <= pageBtnBottom)
                        // page turn
                        {
                            // Paging only applies when the hand holds more than 10 cards. mode2
                            // toggles between 0 and 1.
                            if (battle.getCardCount() > 10) {
                                if (mode2 == 0) {
                                    mode2 = 1;
                                } else {
                                    mode2 = 0;
                                }
                            }
                        } else if (tx >= pauseBtnLeft && tx <= pauseBtnRight
                                && ty >= pauseBtnTop && ty <= pauseBtnBottom)
                        // pause
                        {
                            // Pausing keeps the current message so it can be restored on resume.
                            // If it can't be restored, the resume text is shown instead.
                            if (!game.activityPaused) {
                                savedStatusMessage = message;
                                message = "\u6e38\u620f\u6682\u505c\u4e2d\u2026\u2026"; // pause
                                game.activityPaused = true;
                            } else {
                                game.activityPaused = false;
                                if (savedStatusMessage != ""
                                        && message != "\u6e38\u620f\u6682\u505c\u4e2d\u2026\u2026") {
                                    message = savedStatusMessage;
                                } else {
                                    message = "\u6e38\u620f\u6062\u590d";
                                }
                            }
                        } else if (!game.activityPaused) {
                            if (((currentChoice == "\u86ca\u60d1" || currentChoice
                                    .equals("\u5947\u7b56"))
                                    && skillName != "\u987a" && skillName != "\u62c6"
                                    && skillName != "\u91cd\u987a\u62c6")
                                    || (currentChoice == "\u9f99\u9b42" && state.dragonSoulUses > 0)
                                    || skillName == "\u56fa\u653f")
                            {
                                value = cellIndexAt(tx, ty);
                                // For these choices a tap outside any cell (index 0 or less) is
                                // not passed on.
                                if (value > 0) {
                                    handleSelection(value);
                                }
                            } else if (skillName == "\u6025\u88ad") {
                                // For this skill the index goes to handleSelection even when it is
                                // 0.
                                handleSelection(cellIndexAt(tx, ty));
                            }

                            // Card, hero and option picking screens. Every tap goes to
                            // handleSelection first. The exchange, fog and wind screens then take
                            // extra steps.
                            if (skillName == "\u9009\u4e3b\u516c"
                                    || skillName == "\u9009\u5c06"
                                    || skillName == "\u88ab\u53cd\u95f4"
                                    || skillName == "\u9009\u526f\u5c06"
                                    || skillName == "\u95ef\u5173"
                                    || skillName == "\u4e03\u661f\u6362\u724c"
                                    || skillName == "\u5927\u96fe" // fog
                                    || skillName == "\u72c2\u98ce" // wind
                                    || skillName == "\u4e94\u8c37\u9009\u724c"
                                    || skillName == "\u89c2\u661f" // stargazing
                                    || skillName == "\u6d89\u730e"
                                    || skillName == "3V3\u9009\u5c06"
                                    || skillName == "KOF\u9009\u5c06"
                                    || skillName == "3V3\u9009\u4e3b\u516c"
                                    || skillName == "KOF\u9009\u7b2c\u4e00\u6b66\u5c06"
                                    || skillName == "KOF\u9009\u7b2c\u4e8c\u6b66\u5c06"
                                    || skillName == "KOF\u9009\u7b2c\u4e09\u6b66\u5c06"
                                    || skillName == "3V3\u9009\u526f\u5c06"
                                    || skillName == "\u9009\u5316\u8eab\u724c"
                                    || skillName == "\u9009\u5316\u8eab\u6280\u80fd"
                                    || skillName == "\u6025\u88ad\u9009\u724c"
                                    || (skillName == "\u653b\u5fc3\u9009\u724c" && state.pickLimit > 1)
                                    || skillName == "\u88ab\u4f0f\u6740"
                                    || skillName == "\u50b2\u624d\u9009\u724c"
                            )

                            {
                                handleSelection(cellIndexAt(tx, ty));
                                if (skillName == "\u4e03\u661f\u6362\u724c") {
                                    regionHit = seatAt(tx, ty);
                                    if (regionHit == 1) {
                                        int l = hitTest(tx, ty);
                                        // On the exchange screen a hit in column 1 with an index
                                        // from 1 to 20 also selects that entry.
                                        if (l > 0 && l < 21) {
                                            onSkillSelected(l);
                                        }
                                    }
                                } else if (skillName == "\u5927\u96fe" // fog
                                        || skillName == "\u72c2\u98ce" // wind
                                ) {
                                    int ren;
                                    // Fog and wind take 0 for the wind rectangle, or for column 1
                                    // with a hit index below 99. Otherwise they take the tapped
                                    // column number.
                                    if (tx > zoneOneLeft
                                            && tx < zoneOneRight
                                            && ty > zoneOneTop
                                            && ty < zoneOneBottom
                                    ) {
                                        ren = 0;
                                    } else {
                                        ren = seatAt(
                                                tx, ty);
                                        if (ren == 1 && hitTest(tx, ty) < 99) {
                                            ren = 0;
                                        }
                                    }
                                    if (skillName == "\u72c2\u98ce") // wind
                                    {
                                        selectWind(ren);
                                    } else {
                                        selectFog(ren);
                                    }
                                }
                            } else if (skillName == "\u70b9\u5c06") // appoint
                            {
                                ChooseHero(tx, ty);
                            } else if (skillName == "\u53cd\u9988" // feedback
                                    || skillName == "\u731b\u8fdb"
                                    || skillName == "\u70c8\u5203\u62bd\u724c"
                                    || skillName == "\u7729\u60d1\u62ff\u724c"
                                    || skillName == "\u5bd2\u51b0\u5251" // ice sword
                                    || skillName == "\u9e92\u9e9f\u5f13"
                                    || skillName == "\u6311\u8845\u5f03\u724c"
                            ) {
                                handleSelection(cellIndexAt(tx, ty));
                            } else {
                                if (skillName == "\u987a" // shunshou
                                        || skillName == "\u62c6" // chai
                                        || skillName == "\u91cd\u987a\u62c6"
                                        || skillName == "\u5371\u57ce"
                                        || skillName == "\u5de7\u53d8\u79fb\u724c"
                                        || skillName == "\u5f52\u5fc3"
                                        || currentChoice == "\u6392\u5f02"
                                ) {
                                    value = cellIndexAt(tx, ty);
                                    handleSelection(value);
                                    // When a cell was hit, handling ends here and the skill and
                                    // target dispatch below is skipped.
                                    if (value > 0) {
                                        return (super.onTouchEvent(event));
                                    }
                                }

                                // Column 1 holds the skills and hand entries. Columns above 1 are
                                // seats, and the tapped slot within the seat is passed on. Column
                                // 0 or less is ignored.
                                final int columnHit = seatAt(tx, ty);
                                if (columnHit == 1) {
                                    value = hitTest(tx, ty);
                                    if (value > 0) {
                                        onSkillSelected(value);
                                    }
                                } else if (columnHit > 1) {
                                    onTargetChosen(columnHit, hitTestSlot(columnHit, tx, ty));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                state.errorOccurred = true;
                controller.reportError(e2);
                e2.printStackTrace();
            }
        }
        return (super.onTouchEvent(event));
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceholder,
            int i, int j, int k) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceholder) {
        // A Thread can only be started once, so each surface creation builds and starts a new
        // RenderThread.
        effects = new RenderThread(surfaceHolder, this, controller);
        effects.setRunning(true);
        effects.start();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // This only clears the running flag. It does not wait for the render thread to stop.
        effects.setRunning(false);
    }

  // Draws one of the other seats (2 to 8) in its bounds: background, picture, seat frame, name,
  // identity badge, health, hand count in the corner badge, the four equipment rows (the same
  // rows hitTestSlot reports as 28 to 31), judge-zone marks and, last, the selection marker.
  private void drawPlayer(Player hero, float left, float top, float right, float bottom, Canvas canvas) {
    canvas.drawBitmap(bitmapPlayerFrame, left, top, null);
    if (hero.avatar != null) {
      canvas.drawBitmap(hero.avatar, left, top, null);
    }
    canvas.drawBitmap(bitmapPanel, left, top, null);
    drawPortrait(hero, canvas);
    drawCenteredText(hero.name, (left + right) / 2.0F, top + 8.0F * iconOffset, canvas, portraitPaint);
    if (hero.role == "\u4e3b\u516c" || hero.label == "\u4e3b\u516c") {
      canvas.drawBitmap(background2, right - 18.0F * iconScale, top, null);
    } else if (hero.role == "\u5fe0\u81e3") {
      canvas.drawBitmap(bitmapLoyalBadge, right - 18.0F * iconScale, top, null);
    } else if (hero.role == "\u5185\u5978") {
      canvas.drawBitmap(bitmapTraitorBadge, right - 18.0F * iconScale, top, null);
    } else if (hero.role == "\u53cd\u8d3c") {
      canvas.drawBitmap(bitmapRebelBadge, right - 18.0F * iconScale, top, null);
    } else {
      canvas.drawBitmap(bitmapUnknownBadge, right - 18.0F * iconScale, top, null);
    }
    drawHealth(hero.hp, hero.maxHp, right - 9.0F * iconScale, top + 25.0F * iconScale, canvas);
    drawStatPair(hero.hp, hero.maxHp, right - 9.0F * iconScale, top + 25.0F * iconScale, canvas);
    drawCenteredText(hero.getCardCount() + "", right - 9.0F * iconScale, bottom - 9.0F * iconOffset, canvas, paintNumber);
    drawCardLabel(hero.weapon, left + 37.0F * scaleX, top + 49.0F * iconOffset, canvas, textPaint2);
    drawCardLabel(hero.armor, left + 37.0F * scaleX, top + 64.0F * iconOffset, canvas, textPaint2);
    drawCardLabel(hero.plusHorse, left + 37.0F * scaleX, top + 79.0F * iconOffset, canvas, textPaint2);
    drawCardLabel(hero.minusHorse, left + 37.0F * scaleX, top + 93.0F * iconOffset, canvas, textPaint2);
    if (hero.indulgenceSlot > 0)
      drawCenteredText("\u4e50", left + 8.0F * iconScale, top + 34.0F * iconOffset, canvas, boldTextPaint);
    if (hero.lightningSlot > 0)
      drawCenteredText("\u95ea", left + 20.0F * iconScale, top + 34.0F * iconOffset, canvas, boldTextPaint);
    if (hero.supplyShortageSlot > 0)
      drawCenteredText("\u65ad", left + 32.0F * iconScale, top + 34.0F * iconOffset, canvas, boldTextPaint);
    if (hero.immune)
      drawCenteredText("\u8fde", left + 44.0F * iconScale, top + 34.0F * iconOffset, canvas, boldTextPaint);
    if (hero.faceDown)
      drawCenteredText("\u7ffb", left + 56.0F * iconScale, top + 34.0F * iconOffset, canvas, boldTextPaint);
    if (hero.stateText != "") {
      drawCenteredText(hero.stateText, (left + right) / 2.0F, top + 22.0F * iconOffset, canvas, paintRepairText);
    }
    if (hero.dead) {
      canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), shadowPaint);
    }
    drawUnitMarker(canvas, hero);
  }

  // The KOF reserve picture of seat 5, like drawSeatCard does for seat 1.
  private void drawCardFrame(Canvas canvas, Bitmap cardBitmap, int seatIndex, float x, float y, float width, float height) {
    boolean equipped = (int) state.players[5].equipList.get(seatIndex) == 1;
    boolean current = state.players[5].level == (int) state.players[5].roleList.get(seatIndex);
    canvas.drawBitmap(cardBitmap, x, y, null);
    if (equipped) {
      fillPaint2.setColor(0xA1808080);
      canvas.drawRect(new Rect((int) x, (int) y, (int) (x + width), (int) (y + height)), fillPaint2);
    }
    canvas.drawBitmap(current ? bitmapFrameActive : bitmapFrameIdle, x, y, null);
  }

  // In plain mode drawHealth shows only the health icon, so the pair hp/maxHp is written on it.
  private void drawStatPair(int currentHp, int maxHp, float x, float y, Canvas canvas) {
    if (game.introShown) {
      drawCenteredText(currentHp + "/" + maxHp, x, y + 5.0F * iconScale, canvas, paintNumber);
    }
  }

  // Draws the prompt line and the battle log. Hidden (touchEnabled false), the last three lines
  // stand at the top left of the table; shown, the frame lists every line, the newest at the
  // bottom, moved down by -scrollOffset (0 to lines * cellWidth2, clamped in onTouch).
  private void drawLog(Canvas canvas) {
    if (message != "") {
      drawCenteredText(message, (dotX + dotLeftX) / 2.0F, labelY, canvas, paintTitle);
    }
    int count = Math.min(hoverIndex, state.messages.size());
    if (!touchEnabled) {
      for (int line = Math.max(0, count - 3); line < count; line++) {
        canvas.drawText((String) state.messages.get(line), dotInnerX, dotY + (line - count + 4) * cellWidth2, infoPaint);
      }
      return;
    }
    canvas.drawRect(frameLeft, frameTop, frameRight, frameBottom, shadowPaint);
    canvas.save();
    canvas.clipRect(frameLeft, frameTop, frameRight, frameBottom);
    for (int line = count - 1; line >= 0; line--) {
      float y = frameBottom - 4.0F - (count - 1 - line) * cellWidth2 - scrollOffset;
      if (y < frameTop) {
        break;
      }
      if (y < frameBottom + cellWidth2) {
        canvas.drawText((String) state.messages.get(line), frameTextX, y, infoPaint);
      }
    }
    canvas.restore();
  }

  // A tap on another seat (2 to 8) while an action waits for its targets; slot is the region of
  // that seat hitTestSlot found. Only seats the engine marked selectable (priority above 0) are
  // taken. Skills with their own target rules go to their helpers; any other action takes one
  // target: a tap on it clears it, a tap on another seat replaces it.
  private void onTargetChosen(int seat, int slot) {
    if (state.players[seat].priority <= 0 || skillName == "" && currentChoice == "") {
      return;
    }
    selectedIndex = seat;
    word = skillName;
    unconscious = currentChoice;
    if (skillName == "\u5de7\u53d8\u79fb\u724c") {
      selectedCards.clear();
      selectedCards.add(slot);
      onSwapSelected(seat);
    } else if (skillName == "\u501f\u5200") {
      updateTargetText();
    } else if (skillName == "\u8fde\u73af") {
      selectRole();
    } else if (skillName == "\u7518\u9732" || skillName == "\u5b89\u6064" || skillName == "\u7f14\u76df"
        || skillName == "\u6311\u62e8" || skillName == "\u79bb\u95f4") {
      selectCharacter(skillName);
    } else if (currentChoice == "\u4e1a\u708e") {
      updateStatus();
    } else if (skillName == "\u653b\u5fc3" || currentChoice == "\u5830\u5b88" || skillName == "\u9752\u56ca"
        || skillName == "\u706b\u653b" || skillName == "\u9a71\u864e\u4f24\u4eba" || skillName == "\u8282\u547d") {
      updateActionText();
    } else if (currentChoice == "\u9882\u8bcd") {
      updateWordStatus();
    } else if (currentChoice == "\u6392\u5f02") {
      updateDissentStatus();
    } else if (skillName == "\u6740" && (battle.canTrigger("\u795e\u621f")
        || battle.getTitle() == "\u65b9\u5929\u753b\u621f" && battle.getCardCount() == 1)) {
      chooseOpponent();
    } else if (firstSelected == seat) {
      firstSelected = 0;
      markAvailable(seat);
      message = skillName;
      actionRejected = false;
    } else {
      if (firstSelected > 0) {
        markAvailable(firstSelected);
      }
      firstSelected = seat;
      setSlotLabel(seat, skillName);
      message = skillName + "=>" + state.players[seat].name;
      actionRejected = true;
    }
  }
}
