package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import excel.skill.CardRegistry;
import excel.skill.GameState;

public final class BattleView extends SurfaceView
		implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {

	public ExcelSGS game;
	public GameState state;
	
	int hoverIndex;
	int scrollOffset;

	private Paint linePaint;
	private Paint fillPaint;
	private Paint fillPaint2;
	private Paint accentPaint;
	private Paint boldTextPaint;
	private Paint centerTextPaint;
	private Paint ornamentPaint;
	private Paint portraitPaint;
	private Paint titleTextPaint;
	private Paint infoPaint;
	private Paint rightInfoPaint;
	private Paint noticePaint;
	private Paint promptPaint;
	private Paint backdropPaint;
	
	/**
	 * Seat N's bounds are used for players[N]. Seat 1 is the one drawn with drawCharacter.
	 */
	private float seat1Left, seat1Top, seat1Right, seat1Bottom;
	private float seat2Left, seat2Top, seat2Right, seat2Bottom;
	private float seat3Left, seat3Top, seat3Right, seat3Bottom;
	private float seat4Left, seat4Top, seat4Right, seat4Bottom;
	private float seat5Left, seat5Top, seat5Right, seat5Bottom;
	private float seat6Left, seat6Top, seat6Right, seat6Bottom;
	private float seat7Left, seat7Top, seat7Right, seat7Bottom;
	private float seat8Left, seat8Top, seat8Right, seat8Bottom;
	
	private float backgroundLeft;
	private float backgroundTop;
	private float backgroundWidth;
	private float backgroundHeight;
	
	private float scaleX;
	private float iconOffset;
	private float iconScale;
	private float miniCardWidth;
	private float miniCardHeight;
	
	private float recastBtnLeft;
	private float recastBtnTop;
	private float recastBtnRight;
	private float recastBtnBottom;
	private float retreatLeft;
	private float retreatTop;
	private float retreatRight;
	private float retreatBottom;
	
	private float zoneTwoLeft,zoneTwoTop,zoneTwoRight,zoneTwoBottom;
	private float zoneThreeLeft,zoneThreeTop,zoneThreeRight,zoneThreeBottom;
	private float zoneFourLeftEdge;
	private float zoneFourTop;
	private float zoneFourRight;
	private float zoneFourBottom;
	private float zoneFiveLeft;
	private float zoneFiveTop;
	private float zoneFiveRight;
	private float zoneFiveBottom;
	private float zoneSixLeft;
	private float zoneSixTop;
	private float zoneSixRight;
	private float zoneSixBottom;
	private float zoneSevenLeft;
	private float zoneSevenTop;
	private float zoneSevenRight;
	private float zoneSevenBottom;
	private float zoneEightLeft;
	private float zoneEightTop;
	private float zoneEightRight;
	private float zoneEightBottom;
	
	
	private float reportLeft;
	private float reportRight;
	private float reportTop;
	private float reportBottom;
	private float slotWidth;
	private float slotHeight;
	
	private float boundRight,boundBottom;
	private float windRight,windBottom;
	
	private float cellLeft,cellTop;
	private float cellRight,cellBottom;
	
	private float[] markerXs;
	private float[] markerYs;
	private float avatarX;
	private float avatarY;
	
	
	// Action button bounds
	private float skipBtnLeft,skipBtnRight,skipBtnTop,skipBtnBottom;
	private float cancelBtnLeft,cancelBtnRight,cancelBtnTop,cancelBtnBottom;
	private float okBtnLeft,okBtnTop,okBtnRight,okBtnBottom;
	private float endBtnLeft,endBtnTop,endBtnRight,endBtnBottom;
	
	// Audio state
	AudioManager audioManager = ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE));
	float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	float volumeRatio = volume / maxVolume;
	
	public String heroName;
	public int currentIndex;
	public int cursor;
	public int lastAction;
	public boolean hasTarget;
	public boolean fourthReady;
	public boolean animating;
	public boolean autoSkip;
	public boolean autoEnd;
	public boolean standardField;
	public boolean touchEnabled;
	public boolean extraSelectionMade;
	public String currentChoice;
	public boolean actionRejected;
	public String skillName;
	private boolean dragActive;
	private int dragColumn;
	public boolean isSelecting;
	public String mode;

	
	Path path;
	Path borderPath;
	Path outlinePath;
	Path arrowPath;
	
	Bitmap bitmapMarkC;
	Bitmap bitmapMarkB;
	Bitmap bitmapDefault;
	Bitmap discardIconAlt;
	Bitmap cancelIconAlt;
	Bitmap actionIcons;
	Bitmap background2;
	Bitmap cornerIcon;
	Bitmap bitmapFog;
	Bitmap bitmapWind;
	
	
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
		if(game.backgroundBitmap != null && game.screenState == 2) {
			canvas.drawBitmap(game.backgroundBitmap, backgroundLeft, backgroundTop, null);
			try {
				// 0x51 is the alpha byte of this ARGB colour, so the tint is partly transparent.
				// It is drawn over the background but before the seats, so the seats are not
				// tinted.
				if (game.nightMode) {
					canvas.drawColor(0x51006699);
				}
				// KOF battle report
				if (state.phase == 5 && state.reportReady) {
					canvas.drawRect(new Rect((int)backgroundLeft, (int)backgroundTop, (int)(backgroundLeft+backgroundWidth), (int)(backgroundTop+backgroundHeight)), backdropPaint);
					// Exits only through the return below, once i reaches the portrait count.
					// While the report is shown, drawReport returns here, so the seats, log,
					// buttons, selection panels and overlay drawn later in this method are never
					// drawn.
					for (int i = 0;; ++i) {
						if (i >= state.players[1].heroImages.length) {
							// At most 15 slots are laid out here, and index 15 is handled
							// separately below. Slots 0-8 form the first row in three groups of
							// three, with a 5*scaleX gap after each group. For example, slot 4 is
							// at reportLeft + 4*slotWidth + 5*scaleX.
							for (int slot = 0; slot < state.reportHeroIds.size() && slot < 15; ++slot) {
								int heroId;
								// An id of zero or less leaves the slot blank. A positive id
								// indexes CardRegistry.cards directly, so it must lie within that
								// array.
								if ((heroId = (Integer)state.reportHeroIds.get(slot)) > 0) {
									final Bitmap bitmap = loadNamedBitmap(CardRegistry.cards[heroId].name, CardRegistry.cards[heroId].imageName, slotWidth, slotHeight, portraitPaint);
									float x = 0.0f;
									float y = 0.0f;
									if (slot < 3) {
										x = reportLeft + slot * slotWidth;
										y = reportTop;
									} else if (slot < 6) {
										x = reportLeft + slot * slotWidth + 5.0f * scaleX;
										y = reportTop;
									} else if (slot < 9) {
										x = reportLeft + slot * slotWidth + 10.0f * scaleX;
										y = reportTop;
									} else if (slot < 12) {
										x = reportLeft + (slot - 9) * slotWidth;
										y = reportTop + 70.0f * iconOffset;
									} else if (slot < 15) {
										x = reportLeft + (slot - 6) * slotWidth + 10.0f * scaleX;
										y = reportTop + 70.0f * iconOffset;
									}
									canvas.drawBitmap(bitmap, x, y, null);
								}
							}
							int lastHeroId;
							// The sixteenth entry is drawn only when the list holds exactly 16 ids
							// and extraHeroId is positive. The two portraits are placed as a pair,
							// one slotWidth left of the report's centre and one starting at the
							// centre.
							if (state.reportHeroIds.size() == 16 && state.extraHeroId > 0 && (lastHeroId = (Integer)state.reportHeroIds.get(15)) > 0) {
								canvas.drawBitmap(loadNamedBitmap(CardRegistry.cards[lastHeroId].name, CardRegistry.cards[lastHeroId].imageName, slotWidth, slotHeight, portraitPaint), (reportLeft + reportRight) / 2.0f - slotWidth, reportTop + 64.0f * iconOffset, null);
								int extraId = state.extraHeroId;
								canvas.drawBitmap(loadNamedBitmap(CardRegistry.cards[extraId].name, CardRegistry.cards[extraId].imageName, slotWidth, slotHeight, portraitPaint), (reportLeft + reportRight) / 2.0f, reportTop + 64.0f * iconOffset, null);
							}
							if (state.kofMode == 3) {
								drawCenteredText("\u2026\u2026", (reportLeft + reportRight) / 2.0f, reportTop + 80.0f * iconOffset, canvas, titleTextPaint);
							}
							canvas.drawLine(reportLeft, reportTop, reportRight, reportTop, linePaint);
							canvas.drawLine(reportLeft, reportBottom, reportRight, reportBottom, linePaint);
							canvas.drawLine(reportLeft, reportTop, reportLeft, reportBottom, linePaint);
							canvas.drawLine(reportRight, reportTop, reportRight, reportBottom, linePaint);
							drawCenteredText("Excel\u6740KOF\u6218\u62a5\uff01", (reportLeft + reportRight) / 2.0f, backgroundTop + 20.0f * iconOffset, canvas, titleTextPaint);
							// A reportResult of 1 selects bitmapWind, and every other value
							// selects bitmapFog, at the same position.
							if (state.reportResult == 1)
								canvas.drawBitmap(bitmapWind, (reportLeft + reportRight) / 2.0f - 110.0f * scaleX, backgroundTop + backgroundHeight / 2.0f - 36.0f * iconOffset, null);
							else
								canvas.drawBitmap(bitmapFog, (reportLeft + reportRight) / 2.0f - 110.0f * scaleX, backgroundTop + backgroundHeight / 2.0f - 36.0f * iconOffset, null);
							// A kofMode outside 0-3 prints no mode line.
							switch (state.kofMode) {
								case 0: {
									drawCenteredText("\u6e38\u620f\u6a21\u5f0f\uff1a\u7ec3\u4e60KOF", reportLeft + 10.0f * scaleX, reportTop + 150.0f * iconOffset, canvas, infoPaint);
									break;
								}
								case 1: {
									drawCenteredText("\u6e38\u620f\u6a21\u5f0f\uff1a\u6807\u51c6KOF", reportLeft + 10.0f * scaleX, reportTop + 150.0f * iconOffset, canvas, infoPaint);
									break;
								}
								case 2: {
									drawCenteredText("\u6e38\u620f\u6a21\u5f0f\uff1a\u70bc\u72f1KOF", reportLeft + 10.0f * scaleX, reportTop + 150.0f * iconOffset, canvas, infoPaint);
									break;
								}
								case 3: {
									drawCenteredText("\u6e38\u620f\u6a21\u5f0f\uff1a\u65e0\u5c3d\u70bc\u72f1KOF", reportLeft + 10.0f * scaleX, reportTop + 150.0f * iconOffset, canvas, infoPaint);
									break;
								}
							}
							drawCenteredText("\u56de\u5408\u603b\u6570\uff1a" + state.roundCount, reportLeft + 10.0f * scaleX, reportTop + 175.0f * iconOffset, canvas, infoPaint);
							drawCenteredText("\u83b7\u5f97\u7ecf\u9a8c\uff1a" + state.expGained, reportLeft + 10.0f * scaleX, reportTop + 200.0f * iconOffset, canvas, infoPaint);
							drawCenteredText("\u5956\u52b1\u529f\u52cb\uff1a" + state.meritGained, reportLeft + 10.0f * scaleX, reportTop + 225.0f * iconOffset, canvas, infoPaint);
							drawCenteredText("\u51fb\u9000\u5bf9\u624b\uff1a" + state.defeatedGroups + "\u7ec4", reportRight - 10.0f * scaleX, reportTop + 150.0f * iconOffset, canvas, rightInfoPaint);
							int firstHeroId;
							// Win and loss lines appear only for the first three hero ids of
							// players[1], and only for ids above zero.
							if (state.players[1].heroIds.size() > 0 && (firstHeroId = (Integer)state.players[1].heroIds.get(0)) > 0) {
								drawCenteredText(CardRegistry.cards[firstHeroId].name + "\uff1a" + state.firstHeroWins + "\u80dc " + state.firstHeroLosses + "\u8d1f", reportRight - 10.0f * scaleX, reportTop + 175.0f * iconOffset, canvas, rightInfoPaint);
							}
							int secondHeroId;
							if (state.players[1].heroIds.size() > 1 && (secondHeroId = (Integer)state.players[1].heroIds.get(1)) > 0) {
								drawCenteredText(CardRegistry.cards[secondHeroId].name + "\uff1a" + state.secondHeroWins + "\u80dc " + state.secondHeroLosses + "\u8d1f", reportRight - 10.0f * scaleX, reportTop + 200.0f * iconOffset, canvas, rightInfoPaint);
							}
							int thirdHeroId;
							if (state.players[1].heroIds.size() > 2 && (thirdHeroId = (Integer)state.players[1].heroIds.get(2)) > 0) {
								drawCenteredText(CardRegistry.cards[thirdHeroId].name + "\uff1a" + state.thirdHeroWins + "\u80dc " + state.thirdHeroLosses + "\u8d1f", reportRight - 10.0f * scaleX, reportTop + 225.0f * iconOffset, canvas, rightInfoPaint);
							}
							drawCenteredText("", game.screenLeft + game.screenWidth / 2.0f, backgroundTop + 300.0f * iconOffset, canvas, centerTextPaint);
							drawCenteredText(game.appVersion, backgroundLeft + 50.0f * scaleX, backgroundTop + 300.0f * iconOffset, canvas, boldTextPaint);
							if (!state.spectator) {
								// These two buttons reuse the skip and cancel button bounds, so
								// touch handling for those bounds also serves the report screen.
								drawButton("\u8fd4\u56de", actionIcons, true, skipBtnLeft, skipBtnTop, skipBtnRight, skipBtnBottom, canvas);
								drawButton("\u5206\u4eab", actionIcons, true, cancelBtnLeft, cancelBtnTop, cancelBtnRight, cancelBtnBottom, canvas);
							}
							return;
						}
						// Null portraits leave a gap but keep their column. Portrait i spans
						// reportLeft + 155*scaleX + i*slotWidth to the next column, and runs from
						// 175*iconOffset below reportTop down to reportBottom.
						if (state.players[1].heroImages[i] != null) {
							canvas.drawBitmap(state.players[1].heroImages[i], null, new Rect((int)(reportLeft + 155.0f * scaleX + i * slotWidth), (int)(reportTop + 175.0f * iconOffset), (int)(reportLeft + 155.0f * scaleX + (i + 1) * slotWidth), (int)reportBottom), null);
						}
					}
				}
				drawCenteredText("", game.screenLeft + game.screenWidth / 2.0f, seat1Bottom - 15.0f * iconScale, canvas, centerTextPaint);
				if (!state.spectator) {
					if (game.holidayCode > 0 && (game.memberLevel < 3 || !state.registered)) {
						drawCenteredText("*\u4e09\u5468\u5e74\u7eaa\u5ff5\u6d3b\u52a8\uff0c\u5168\u6b66\u5c06\u514d\u79ef\u5206\u4f53\u9a8c\u4e2d\uff01*", backgroundLeft + backgroundWidth / 2.0f, seat1Top + 3.0f * iconScale, canvas, noticePaint);
					}
					else if (game.memberLevel <= 0 || !state.registered) {
						drawCenteredText("", backgroundLeft + backgroundWidth / 2.0f, seat1Top + 3.0f * iconScale, canvas, noticePaint);
					}
				}
				// gameMode decides which seats are drawn. Seat 1 always uses drawCharacter and the
				// other seats use drawPlayer. players is indexed 1 to 8, so it needs at least nine
				// entries. Any gameMode not matched below draws all eight seats.
				if (state.gameMode == 11) {
					if (state.players[1] != null) {
						drawCharacter(state.players[1], seat1Left, seat1Top, seat1Right, seat1Bottom, canvas);
					}
					if (state.players[5] != null) {
						drawPlayer(state.players[5], seat5Left, seat5Top, seat5Right, seat5Bottom, canvas);
					}
				} else if (state.gameMode == 22) {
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
					if (state.players[1].heroImages[2] != null && state.players[1].remainingHeroes.size() > 2) {
						drawSeatCard(canvas, state.players[1].heroImages[2], 2, markerXs[3], markerYs[3] + 20.0f * iconOffset, miniCardWidth, miniCardHeight);
					}
					if (state.players[1].heroImages[1] != null && state.players[1].remainingHeroes.size() > 1) {
						drawSeatCard(canvas, state.players[1].heroImages[1], 1, markerXs[3], markerYs[3] + 60.0f * iconOffset, miniCardWidth, miniCardHeight);
					}
					if (state.players[1].heroImages[0] != null && state.players[1].remainingHeroes.size() > 0) {
						drawSeatCard(canvas, state.players[1].heroImages[0], 0, markerXs[3], markerYs[3] + 100.0f * iconOffset, miniCardWidth, miniCardHeight);
					}
					if (state.players[5].heroImages[2] != null && state.players[5].remainingHeroes.size() > 2) {
						drawCardFrame(canvas, state.players[5].heroImages[2], 2, markerXs[7], markerYs[7] + 0.0f * iconOffset, miniCardWidth, miniCardHeight);
					}
					if (state.players[5].heroImages[1] != null && state.players[5].remainingHeroes.size() > 1) {
						drawCardFrame(canvas, state.players[5].heroImages[1], 1, markerXs[7], markerYs[7] + 40.0f * iconOffset, miniCardWidth, miniCardHeight);
					}
					if (state.players[5].heroImages[0] != null && state.players[5].remainingHeroes.size() > 0) {
						drawCardFrame(canvas, state.players[5].heroImages[0], 0, markerXs[7], markerYs[7] + 80.0f * iconOffset, miniCardWidth, miniCardHeight);
					}
				} else if (state.gameMode == 33) {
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
				} else if (state.gameMode == 90) {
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
				} else if (state.gameMode == 5) {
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
					canvas.drawBitmap(game.ornamentBitmap, backgroundLeft + backgroundWidth / 2.0f - game.frameWidth / 2.0f, backgroundTop + 5.0f * iconOffset, ornamentPaint);
				} else if (state.gameMode == 88 && state.modeName.equals("2V3")) {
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
				if (state.phase == -1) {
					canvas.drawBitmap(cornerIcon, avatarX - 35.0f * scaleX, avatarY - 50.0f * iconOffset, null);
				}
				drawLog(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The confirm and practice buttons share the ok bounds, and the cancel and
			// standard-field buttons share the end bounds. When both flags of a pair are set, the
			// button drawn later covers the earlier one.
			try {
				if (state.phase == 0) {
					if (hasTarget) {
						if (actionRejected) {
							drawButton("\u786e\u8ba4", actionIcons, actionRejected, okBtnLeft, okBtnTop, okBtnRight, okBtnBottom, canvas);
							if (extraSelectionMade) {
								drawButton("\u91cd\u94f8", actionIcons, true, recastBtnLeft, recastBtnTop, recastBtnRight, recastBtnBottom, canvas);
							}
						} else {
							// Drawing has a side effect: extraSelectionMade is cleared whenever
							// phase 0 has no target or the action was not rejected. The recast
							// button therefore only survives while a rejected action is shown.
							extraSelectionMade = false;
							drawButton("\u786e\u8ba4", bitmapDefault, actionRejected, okBtnLeft, okBtnTop, okBtnRight, okBtnBottom, canvas);
						}
					} else {
						extraSelectionMade = false;
					}
					if (isSelecting) {
						if (fourthReady) {
							drawButton("\u53d6\u6d88", bitmapMarkB, fourthReady, endBtnLeft, endBtnTop, endBtnRight, endBtnBottom, canvas);
						} else {
							drawButton("\u53d6\u6d88", cancelIconAlt, fourthReady, endBtnLeft, endBtnTop, endBtnRight, endBtnBottom, canvas);
						}
					}
					if (autoSkip) {
						if (autoEnd) {
							drawButton("\u5f03\u724c", bitmapMarkC, autoEnd, retreatLeft, retreatTop, retreatRight, retreatBottom, canvas);
						} else {
							drawButton("\u5f03\u724c", discardIconAlt, autoEnd, retreatLeft, retreatTop, retreatRight, retreatBottom, canvas);
						}
					}
					if (animating) {
						drawButton("\u7ec3\u4e60\u573a", actionIcons, true, okBtnLeft, okBtnTop, okBtnRight, okBtnBottom, canvas);
					}
					if (standardField) {
						drawButton("\u6807\u51c6\u573a", bitmapMarkB, true, endBtnLeft, endBtnTop, endBtnRight, endBtnBottom, canvas);
					}
				}
				// Only the first matching branch draws. Moving a branch changes which panel wins
				// when mode and skillName match different branches.
				if(mode == "\u9009\u62e9\u6b66\u5c06" || mode == "\u9009\u526f\u5c06") {
					if(skillName == "\u70b9\u5c06") {
						drawBattleGrid(cellLeft, cellTop, cellRight, cellBottom, canvas);
					}
					else {
						drawHandPanel(boundRight, boundBottom, windRight, windBottom, canvas);
					}
				}
				else if(mode == "\u4e94\u8c37\u9009\u724c") {
					if(state.choiceCards.size() > 0) {
						drawBoard2(boundRight, boundBottom, windRight, windBottom, canvas);
					}
				}
				else if(skillName == "\u4e03\u661f\u6362\u724c" || skillName == "\u5927\u96fe" || skillName == "\u72c2\u98ce") {
					if(state.choiceCards.size() > 0) {
						drawGrid(boundRight, boundBottom, windRight, windBottom, canvas);
					}
				}
				else if(skillName == "\u653b\u5fc3\u9009\u724c") {
					if(state.targetHandSize > 1) {
						drawTargets(boundRight, boundBottom, windRight, windBottom, canvas);
					}
				}
				else if(mode == "3V3\u9009\u5c06" || mode == "KOF\u9009\u5c06" || skillName == "\u9009\u5316\u8eab\u724c") {
					if(state.choiceCards.size() > 0) {
						drawPlayerGrid(zoneTwoLeft, zoneTwoTop, zoneTwoRight, zoneTwoBottom, canvas);
					}
				}
				else if(skillName == "\u56fa\u653f") {
					if(state.choiceCards.size() > 0) {
						drawHeroPanel(zoneTwoLeft, zoneTwoTop, zoneTwoRight, zoneTwoBottom, canvas);
					}
				}
				else if(mode == "3V3\u51fa\u6218" || mode == "KOF\u51fa\u6218") {
					if(state.benchHeroes.size() > 0) {
						drawCardGrid(boundRight, boundBottom, windRight, windBottom, canvas);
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
					drawTopBottomCards(zoneFiveLeft, zoneFiveTop, zoneFiveRight, zoneFiveBottom, canvas);
				}
				else if(skillName == "\u50b2\u624d\u9009\u724c") {
					drawBoard3(zoneThreeLeft, zoneThreeTop, zoneThreeRight, zoneThreeBottom, canvas);
				}
				else if(skillName == "\u6d89\u730e") {
					drawSelectionPanel(zoneFiveLeft, zoneFiveTop, zoneFiveRight, zoneFiveBottom, canvas);
				}
				else if(skillName == "\u95ef\u5173") {
					drawOrderPanel(zoneFourLeftEdge, zoneFourTop, zoneFourRight, zoneFourBottom, canvas);
				} else if(skillName != "\u6025\u88ad\u9009\u724c" && skillName != "\u6025\u88ad" && currentChoice != "\u6392\u5f02") {
					if(skillName != "\u53cd\u9988" && skillName != "\u731b\u8fdb" && skillName != "\u70c8\u5203\u62bd\u724c" && skillName != "\u7729\u60d1\u62ff\u724c" && skillName != "\u5bd2\u51b0\u5251" && skillName != "\u9e92\u9e9f\u5f13" && skillName != "\u987a" && skillName != "\u62c6" && skillName != "\u91cd\u987a\u62c6"  && skillName != "\u6311\u8845\u5f03\u724c" && skillName != "\u5de7\u53d8\u79fb\u724c" && skillName != "\u5f52\u5fc3" && skillName != "\u5371\u57ce") {
						if(currentChoice == "\u86ca\u60d1" && state.guhuoUses > 0) {
							// With a positive countdown, the panel moves to zone eight. Otherwise
							// the general panel is drawn in zone two.
							if(state.countdown > 0) {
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
					drawPickPanel(boundRight, boundBottom, windRight, windBottom, canvas);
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
				if (state.countdown > 0 && state.countdown < 99) {
					drawCenteredText(new StringBuilder().append(state.countdown).toString(), (retreatLeft + retreatRight) / 2.0f, (retreatTop + retreatBottom) / 2.0f, canvas, promptPaint);
				}
				drawLinks(canvas, state.linkSource, state.linkTargetA, state.linkTargetB, state.linkTargetC);
				if (state.spectator) {
					drawCenteredText(game.appVersion, seat8Right + 45.0f * scaleX, seat1Bottom - 5.0f * iconOffset, canvas, boldTextPaint);
				}
				// The group counter needs mode 22, a positive kofMode and at least one group.
				if (state.gameMode == 22 && state.kofMode > 0 && state.totalGroups > 0) {
					drawCenteredText("\u7b2c " + state.currentGroup + " / " + state.totalGroups + "\u7ec4", (seat1Left + seat8Right) / 2.0f, seat2Bottom - 12.0f * iconOffset, canvas, boldTextPaint);
				}
			} catch (Exception e4) {
				e4.printStackTrace();
			}
		}
	}
}
