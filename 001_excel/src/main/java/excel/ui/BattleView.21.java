package excel.ui;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.skill.BattleManager;
import excel.skill.GameState;
import excel.skill.GameState2;
import excel.skill.Hero2;
import excel.skill.RenderThread;

/*
 * Touch handling and surface callbacks of the battle view.
 */
public final class BattleView extends SurfaceView
        implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Each button has an "enabled" flag and a "ready" flag. A tap on it acts only when both are
     * true, and confirm, cancel and retreat all clear them afterwards so a second tap is ignored.
     */
    public boolean retreatEnabled;
    public boolean retreatReady;
    public boolean cancelEnabled;
    public boolean cancelReady;
    public ArrayList attackTargetIds;
    public ArrayList cardsDiscarded;
    public ArrayList selectedCards;
    public Hero2 battle;
    public String skillName;
    public String currentChoice;
    public String message;
    public String savedStatusMessage;
    public int cardCount;
    public int attackTargetCount;
    public int skillTarget;
    public int mode2;
    public GameState state;
    public BattleManager controller;
    public ExcelSGS game;
    public RenderThread effects;
    public int scrollOffset;
    public int scrollPosition;
    Bitmap background2;
    /**
     * The music stream volume is read once, when the view is constructed.
     */
    AudioManager audioManager = (AudioManager) getContext()
            .getSystemService(Context.AUDIO_SERVICE);
    private boolean dragActive;
    private int dragColumn;
    public int flingSpeed;
    float volume = (float) (audioManager
            .getStreamVolume(AudioManager.STREAM_MUSIC));
    private float col1Top;
    private float badge1X;
    private float col2Top;
    private float badge2X;
    private float col3Top;
    private float badge3X;
    private float col4Top;
    private float badge4X;
    private float col5Top;
    private float badge5X;
    private float col6Top;
    private float badge6X;
    private float baseOffset;
    private float iconOffset;
    private float scaleX;
    private float windLeft;
    private float windTop;
    private float windRight;
    private float windBottom;
    private float col7Top;
    private float badge7X;
    private float textOffset;
    private float skipBtnLeft;
    private float skipBtnRight;
    private float skipBtnTop;
    private float skipBtnBottom;
    private float cancelBtnLeft;
    private float cancelBtnRight;
    private float cancelBtnTop;
    private float cancelBtnBottom;
    private float okBtnLeft;
    private float okBtnTop;
    private float okBtnRight;
    private float okBtnBottom;
    private float endBtnLeft;
    private float endBtnTop;
    private float endBtnRight;
    private float endBtnBottom;
    private float retreatLeft;
    public boolean touchEnabled;
    private float hideBottom;
    private float avatarX;
    private float avatarY;
    private float panelWidth;
    private float panelHeight;
    private int pickedSlot;
    private int cardIndex;
    private int highlightSlot;
    private int skillCardPosition;
    private float retreatTop;
    private float retreatRight;
    private float retreatBottom;
    private float lockLeft;
    private float lockTop;
    private float lockRight;
    private float lockBottom;
    private float pageLeft;
    private float pageTop;
    private float pageRight;
    private float pageBottom;
    private float pauseLeft;
    private float pauseTop;
    private float pauseRight;
    private float pauseBottom;
    private float helpLeft;
    private float helpTop;
    private float helpRight;
    private float helpBottom;
    private float fieldLeft;
    private float fieldTop;
    private float fieldRight;
    private float fieldBottom;
    private float hideLeft;
    private float hideTop;
    private float hideRight;
    private int secondSelected;
    private int extraCount;
    private int extraTurns;
    private SurfaceHolder surfaceHolder;
    public int hoverIndex;
    public int pressedIndex;
    Path borderPath;
    Path outlinePath;
    int lastAction;
    int scrollOffset2;
    /**
     * At least five entries are read when stargazing is confirmed.
     */
    public int[] leftSlots;
    public boolean confirmReady;
    public boolean extraButtonShown;
    public boolean confirmEnabled;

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
                } else if (tx > avatarX && tx < avatarX + panelWidth && ty > avatarY
                        && ty < avatarY + panelHeight) {
                    takeScreenshot(false);
                } else if (dragActive && state.phase == 0 && dragColumn > 1) {
                    // pick the role mark for the seat being marked
                    if ((tx > badge1X - 25.0F * scaleX && tx < badge1X && ty > col1Top && ty < col1Top + 100.0F * iconOffset)
                            || (tx > badge2X - 25.0F * scaleX && tx < badge2X && ty > col2Top && ty < col2Top + 100.0F * iconOffset)
                            || (tx > badge3X - 25.0F * scaleX && tx < badge3X && ty > col3Top && ty < col3Top + 100.0F * iconOffset)
                            || (tx > badge4X - 25.0F * scaleX && tx < badge4X && ty > col4Top && ty < col4Top + 100.0F * iconOffset)
                            || (tx > badge5X - 25.0F * scaleX && tx < badge5X && ty > col5Top && ty < col5Top + 100.0F * iconOffset)
                            || (tx > badge6X - 25.0F * scaleX && tx < badge6X && ty > col6Top && ty < col6Top + 100.0F * iconOffset)
                            || (tx > badge7X - 25.0F * scaleX && tx < badge7X && ty > col7Top && ty < col7Top + 100.0F * iconOffset)) {
                        // The label only changes if the tap lands in the same seat column that
                        // started the marking. A tap on another seat's badge strip does nothing.
                        if (hitTestCell(tx, ty) == dragColumn) {
                            switch (dragColumn) {
                            case 2:
                                // Turns the tap height into a row index, with rows 25*iconOffset
                                // tall under the seat's badge top. For example, with iconOffset
                                // 1.5 and a tap 80 px below col1Top, 80 / 37.5 truncates to row 2.
                                // Seat number dragColumn n reads the top of badge column n-1.
                                value = (int) ((ty - col1Top) / (25.0F * iconOffset));
                                break;
                            case 3:
                                value = (int) ((ty - col2Top) / (25.0F * iconOffset));
                                break;
                            case 4:
                                value = (int) ((ty - col3Top) / (25.0F * iconOffset));
                                break;
                            case 5:
                                value = (int) ((ty - col4Top) / (25.0F * iconOffset));
                                break;
                            case 6:
                                value = (int) ((ty - col5Top) / (25.0F * iconOffset));
                                break;
                            case 7:
                                value = (int) ((ty - col6Top) / (25.0F * iconOffset));
                                break;
                            case 8:
                                value = (int) ((ty - col7Top) / (25.0F * iconOffset));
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
                                state.players[dragColumn].roleLabel = "\uff1f"; // ?
                                break;
                            case 1:
                                state.players[dragColumn].roleLabel = "\u5fe0\u81e3"; // 忠臣
                                break;
                            case 2:
                                state.players[dragColumn].roleLabel = "\u5185\u5978"; // 内奸
                                break;
                            case 3:
                                state.players[dragColumn].roleLabel = "\u53cd\u8d3c"; // 反贼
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
                } else if (state.phase == -1) {
                    // In phase -1 any tap outside the sound and avatar areas resets the selection.
                    resetSelection();
                } else if (state.phase >= 0) {
                    // hide-panel toggle
                    if (tx >= hideLeft && tx <= hideRight && ty >= hideTop
                            && ty <= hideBottom) {
                        // Showing or hiding the panel also resets all scroll and fling state, so
                        // the panel reopens at its start.
                        touchEnabled = (touchEnabled) ? false : true;
                        scrollOffset = 0;
                        flingSpeed = 0;
                        scrollPosition = 0;
                    }

                    if (state.phase == 5) {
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
                            } else if (!(tx >= retreatLeft && tx <= retreatRight
                                    && ty >= retreatTop && ty < retreatBottom)
                                    && state.mode == 22 && !state.detailShown
                                    && tx >= lockLeft && tx <= lockRight
                                    && ty >= lockTop && ty < lockBottom) {
                                state.detailShown = true;
                            }
                        }
                    } else if (state.phase == 0) {
                        // start marking the role of another seat
                        if (!dragActive
                                && (state.mode == 5 || state.mode == 8) && !game.autoBiaofan
                                && ((tx > badge1X - 25.0F * scaleX && tx < badge1X
                                    && ty > col1Top && ty < col1Top
                                    + 25.0F * iconOffset)
                                    || (tx > badge2X - 25.0F * scaleX
                                            && tx < badge2X && ty > col2Top
                                            && ty < col2Top + 25.0F * iconOffset)
                                    || (tx > badge3X - 25.0F * scaleX
                                            && tx < badge3X && ty > col3Top
                                            && ty < col3Top + 25.0F * iconOffset)
                                    || (tx > badge4X - 25.0F * scaleX
                                            && tx < badge4X && ty > col4Top
                                            && ty < col4Top + 25.0F * iconOffset)
                                    || (tx > badge5X - 25.0F * scaleX
                                            && tx < badge5X && ty > col5Top
                                            && ty < col5Top + 25.0F * iconOffset)
                                    || (tx > badge6X - 25.0F * scaleX
                                            && tx < badge6X && ty > col6Top
                                            && ty < col6Top + 25.0F * iconOffset)
                                    || (tx > badge7X - 25.0F * scaleX
                                            && tx < badge7X && ty > col7Top
                                            && ty < col7Top + 25.0F * iconOffset))) {
                            value = hitTestCell(tx, ty);
                            // Columns 0 and 1 are not seats that can be marked, and the player's
                            // own seat (state.localSeat) is excluded. Hiding the panel keeps the
                            // badge strip reachable while marking.
                            if (value > 1 && value != state.localSeat) {
                                dragColumn = value;
                                dragActive = true;
                                touchEnabled = false;
                            }
                        } else if (tx >= helpLeft && tx <= helpRight && ty >= helpTop
                                && ty <= helpBottom) {
                            showHelp();
                        } else if (tx >= retreatLeft && tx <= retreatRight
                                && ty >= retreatTop && ty <= retreatBottom)
                        // retreat
                        {
                            // Retreat drops every local and state-side selection before posting
                            // command 4. The controller therefore sees empty pick lists.
                            if (retreatEnabled && retreatReady) {
                                confirmEnabled = false;
                                cancelEnabled = false;
                                retreatEnabled = false;
                                confirmReady = false;
                                retreatReady = false;
                                state.cardPickCount = 0;
                                state.skillPickCount = 0;
                                selectedCards.clear();
                                cardsDiscarded.clear();
                                attackTargetIds.clear();
                                state.pickedCards.clear();
                                state.pickedTargets.clear();
                                state.command = 4;
                            }
                        } else if (tx >= okBtnLeft && tx <= okBtnRight
                                && ty >= okBtnTop && ty <= okBtnBottom)
                        // confirm
                        {
                            if (confirmEnabled && confirmReady) {
                                GameState2 pending = new GameState2();
                                message = "";
                                state.confirmed = true;
                                state.cardPickCount = 0;
                                state.skillPickCount = 0;
                                // Picked cards and targets are kept while a prompt is pending or
                                // outside turn stage 1, so the prompt handling can still read
                                // them.
                                if (state.pendingPrompts == 0 && state.turnStage == 1) {
                                    state.pickedCards.clear();
                                    state.pickedTargets.clear();
                                }
                                confirmEnabled = false;
                                cancelEnabled = false;
                                retreatEnabled = false;
                                confirmReady = false;
                                retreatReady = false;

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
                                            state.stargazeCards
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
                                        battle.resetMarks();
                                        int index;
                                        int cardId;
                                        if (currentChoice == "\u6025\u88ad") {
                                            // skillCardPosition is 1-based. Position 1 reads entry
                                            // 0 of the list for that choice. Other choices use the
                                            // 0-based cardIndex from the hand.
                                            index = skillCardPosition - 1;
                                            cardId = (Integer) battle.sneakCards
                                                    .get(index);
                                        } else if (currentChoice == "\u6392\u5f02") {
                                            index = skillCardPosition - 1;
                                            cardId = (Integer) battle.expelCards
                                                    .get(index);
                                        } else {
                                            index = cardIndex;
                                            cardId = battle
                                                    .cardAt(index);
                                        }
                                        state.playCardIndex = index;
                                        state.playCardId = cardId;
                                        state.targetSlot = highlightSlot;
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
                                            state.targetSlot = skillIdFromIndex(highlightSlot);
                                        }
                                        state.cardCount = cardCount;
                                        state.skillTarget = skillTarget;
                                        state.secondSelected = secondSelected;
                                        state.extraCount = extraCount;
                                        state.extraTurns = extraTurns;
                                        // While a prompt is pending, the confirmation answers that
                                        // prompt and records the choice. Otherwise command 2
                                        // submits the play.
                                        if (state.pendingPrompts > 0) {
                                            state.lastChoice = currentChoice;
                                            controller.clearPrompts();
                                        } else {
                                            state.command = 2;
                                        }
                                    }
                                }
                            }
                        } else if (extraButtonShown
                                && tx >= lockLeft && tx <= lockRight
                                && ty >= lockTop && ty <= lockBottom) {
                            // The extra button always clears the picked cards and targets, unlike
                            // confirm. It then submits the current hand card with command 15.
                            if (confirmEnabled && confirmReady) {
                                message = "";
                                state.confirmed = true;
                                state.cardPickCount = 0;
                                state.skillPickCount = 0;
                                state.pickedCards.clear();
                                state.pickedTargets.clear();
                                state.selectedCardIds
                                        .clear();
                                selectedCards.clear();
                                cardsDiscarded.clear();
                                attackTargetIds.clear();
                                attackTargetCount = 0;
                                battle.resetMarks();
                                int index = cardIndex;
                                int cardId = battle
                                        .cardAt(index);
                                state.playCardIndex = index;
                                state.playCardId = cardId;
                                state.command = 15;
                            }
                        } else if (tx >= endBtnLeft && tx <= endBtnRight
                                && ty >= endBtnTop && ty <= endBtnBottom)
                        // cancel
                        {
                            if (cancelEnabled && cancelReady) {
                                confirmEnabled = false;
                                cancelEnabled = false;
                                retreatEnabled = false;
                                confirmReady = false;
                                retreatReady = false;
                                // Cancelling the raid decision does not reset the turn. It
                                // switches to the raid's second step and asks for a weapon card
                                // and a target.
                                if (skillName == "\u5f3a\u88ad\u51b3\u5b9a") {
                                    currentChoice = "\u5f3a\u88ad2";
                                    evaluateActions("",
                                            "\u5f3a\u88ad2");
                                    message = "\u8bf7\u9009\u62e9\u6b66\u5668\u724c\u548c\u5f3a\u88ad\u5bf9\u8c61\uff01";
                                } else {
                                    if (state.pendingPrompts == 0
                                            && state.turnStage == 1) {
                                        state.pickedCards.clear();
                                        state.pickedTargets.clear();
                                        skillName = "";
                                    }
                                    // Cancel also returns the hand view to its first page (mode2
                                    // 0).
                                    mode2 = 0;
                                    state.cardPickCount = 0;
                                    state.skillPickCount = 0;
                                    message = "";
                                    pickedSlot = 0;
                                    cardIndex = 0;
                                    state.confirmed = false;
                                    game.activityPaused = false;
                                    state.playCardId = 0;
                                    state.playCardIndex = 0;
                                    attackTargetCount = 0;
                                    selectedCards.clear();
                                    cardsDiscarded.clear();
                                    attackTargetIds.clear();
                                    // The prompts are cleared in both cases. The actions are
                                    // re-evaluated from scratch only when no prompt was pending.
                                    if (state.pendingPrompts > 0) {
                                        controller.clearPrompts();
                                    } else {
                                        controller.clearPrompts();
                                        evaluateActions("", "");
                                    }
                                }
                                // Command 3 is posted for both cancel paths, including the
                                // raid-decision one.
                                state.command = 3;
                            }
                        } else if (tx >= pageLeft && tx <= pageRight
                                && ty >= pageTop && ty <= pageBottom)
                        // page turn
                        {
                            // Paging only applies when the hand holds more than 10 cards. mode2
                            // toggles between 0 and 1.
                            if (battle.handSize() > 10) {
                                if (mode2 == 0) {
                                    mode2 = 1;
                                } else {
                                    mode2 = 0;
                                }
                            }
                        } else if (tx >= pauseLeft && tx <= pauseRight
                                && ty >= pauseTop && ty <= pauseBottom)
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
                                    || (currentChoice == "\u9f99\u9b42" && state.skillPickCount > 0)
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
                                    regionHit = hitTestCell(tx, ty);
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
                                    if (tx > windLeft
                                            && tx < windRight
                                            && ty > windTop
                                            && ty < windBottom
                                    ) {
                                        ren = 0;
                                    } else {
                                        ren = hitTestCell(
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
                                final int columnHit = hitTestCell(tx, ty);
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

}
