package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import excel.skill.BattleManager;
import excel.skill.CardRegistry;
import excel.skill.GameState;
import excel.skill.Hero;
import excel.skill.Player;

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
  public boolean animating;
  public boolean fourthReady;
  public boolean touchEnabled;
  public boolean isSelecting;
  public ArrayList attackTargetIds;
  public ArrayList cardsDiscarded;
  public ArrayList selectedCards;
  public Player localPlayer;
  public String mode;
  public String skillName;
  public String currentChoice;
  public String promptMessage;
  public String savedStatusMessage;
  /**
   * This is a 1-based position in gameState.heroIds, and 0 means no hero is chosen. ChooseHero
   * stores index + 1 here and resets it to 0 when the faction tab changes.
   */
  public int selectedHeroSlot;
  public int secondSelected;
  public int factionTab;
  public int highlightIndex;
  public GameState gameState;
  public BattleManager controller;
  public ExcelSGS game;
  public CardRegistry cardRegistry;
  Toast toast;
  Bitmap bitmapFrame;
  Bitmap bitmapPanel;
  Hero currentHero = null;
  Bitmap bitmapCache;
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
  Bitmap bitmapWind;
  Bitmap bitmapFog;
  Bitmap bitmapWise;
  Bitmap bitmapSeal;
  Bitmap bitmapIcon;
  Bitmap bigNumberBitmap;
  Bitmap iconBitmap;
  Bitmap squareIconBitmap;
  HashMap imageCache;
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
  Bitmap filledStarBitmap;
  Bitmap hollowStarBitmap;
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
  private String promptText;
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
  private float baseWidth;
  private float baseHeight;
  private float offsetX;
  private float offsetY;
  private float textSizeTiny;
  private float textSizeSmall;
  private float textSizeMedium;
  private float textSizeNormal;
  private float textSizeLarge;
  private float textSizeTitle;
  private float scale;
  private float scaleX;
  private float scaleY;
  private float iconSize;
  private float avatarSize;
  private float badgeSize;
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
  private int selectedIndex;
  private int selectedCount;
  private int modeFlag;
  private int hoverIndex;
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
  public float lineHeight;
  public boolean heroSelected;
  public boolean autoEnd;
  public boolean actionRejected;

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
    baseWidth = 480.0F;
    baseHeight = 320.0F;
    offsetX = 0.0F;
    offsetY = 0.0F;
    textSizeTiny = 11.0F;
    textSizeSmall = 13.0F;
    textSizeMedium = 14.0F;
    textSizeNormal = 15.0F;
    textSizeLarge = 16.0F;
    textSizeTitle = 20.0F;
    scale = 1.0F;
    scaleX = 1.0F;
    scaleY = 1.0F;
    iconSize = 25.0F;
    avatarSize = 25.0F;
    badgeSize = 25.0F;
    lineHeight = 20.0F;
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
    animating = false;
    fourthReady = false;
    touchEnabled = false;
    isSelecting = false;
    attackTargetIds = new ArrayList<>();
    cardsDiscarded = new ArrayList<>();
    selectedCards = new ArrayList<>();
    localPlayer = null;
    mode = "";
    skillName = "";
    currentChoice = "";
    promptMessage = "";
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
    gameState = sgs.gameState;
    // This clears choices left in the shared GameState before the BattleManager is built over it,
    // so a new view starts with no chosen cards or targets.
    gameState.chosenCards.clear();
    gameState.chosenTargets.clear();
    controller = new BattleManager(this, gameState);
    surfaceHolder = getHolder();
    surfaceHolder.addCallback(this);
    // Seat 1 is the local player. seatAt maps seat numbers directly onto gameState.players
    // indexes.
    localPlayer = gameState.players[1];
    // This runs last, so it sees every field at its starting value and the surface callback
    // already registered.
    initialize();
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
          gameState.selectFaction(tab);
          // Switching faction clears the current choice and returns to page 1.
          selectedHeroSlot = 0;
          heroPage = 1;
          heroSelected = false;
          promptMessage = "\u8bf7\u60a8\u9009\u5c06^_^";
          return;
        }
      } else if (left + cellWidth / 2.0F > x) {
        // This matches the size of the table CreatTable builds, which is 20 for 4 rows of 5.
        int perPage = iRows * (-1 + iColumns);
        // Row 0 is the tab row and is handled above, so page here runs from 1 to iRows.
        int page = (int) ((y - top) / cellHeight);
        // A page is accepted only if it holds at least one hero. With 45 heroes, pages 1-3 pass,
        // and page 4 (which would start at index 60) is ignored.
        if (perPage * (page - 1) < gameState.heroIds.size()) {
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
        if (index < gameState.heroIds.size() && ((Integer) gameState.heroLocked.get(index)).intValue() == 0) {
          // This is stored 1-based so that 0 stays free to mean no hero chosen.
          selectedHeroSlot = index + 1;
          int heroId = (Integer) gameState.heroIds.get(index);
          promptMessage = new StringBuilder("\u60a8\u9009\u62e9\u4e86").append(Hero.heroes[heroId].name).toString();
          heroSelected = true;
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
    if (seat == 0 || gameState.players[seat].dead || gameState.players[seat].hp == 0) {
      return 0;
    }
    return seat;
  }
}
