package excel.ui;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import excel.skill.BattleAi;
import excel.skill.BattleManager;
import excel.skill.CardRegistry;
import excel.skill.GameState;
import excel.skill.GameState2;
import excel.skill.Hero2;

import java.util.ArrayList;

/**
 * Every skill and choice check in this class compares strings with ==, which tests reference
 * identity. The match holds only when skillName, currentChoice, pendingName and dragonName are
 * assigned from the same string constants used in these comparisons.
 */
public final class BattleView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {

    public ArrayList selectedCards;
    public Hero2 battle;
    public String skillName;
    public String currentChoice;
    public String message;
    public int selectedIndex;
    public int turnCounter;
    public int pendingCount;
    public GameState state;
    public BattleManager controller;
    float cardHeight;
    GestureDetector gestureDetector;
    public int animFrames;
    Bitmap background2;
    private Paint strokePaint;
    private Paint fillPaint;
    public boolean touchEnabled;
    private int cardIndex;
    private int highlightSlot;
    private int cardCount;
    private int secondSelected;
    private int extraCount;
    private int extraTurns;
    Path path;
    int scrollOffset;
    public boolean actionRejected;
    public boolean extraSelectionMade;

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
                if (card <= 20 && titleText == "\u6740" && CardRegistry.heroes[cardId].suit == "\u7ea2\u6843" && this.battle.canTrigger("\u6b66\u795e")) {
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
                        this.battle.chooseHighestHealthTarget();
                        this.message = "\u8bf7\u9009\u62e9\u56fe\u5b88\u7684\u89d2\u8272";
                    } else if (this.skillName == "\u76f4\u8c0f") {
                        this.battle.chooseVictim(card, g2);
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
                            this.controller.skills.trigger(this.battle, "\u9a71\u864e", g2);
                        } else if (this.skillName == "\u5929\u4e49") {
                            this.controller.skills.trigger(this.battle, "\u5929\u4e49", g2);
                        } else if (this.currentChoice == "\u9752\u56ca") {
                            this.controller.skills.triggerAlt(this.battle, "\u9752\u56ca", g2);
                            // skillName is replaced by the choice here and in the sibling branches
                            // so the summary message at the end shows it.
                            this.skillName = "\u9752\u56ca";
                        } else if (this.currentChoice == "\u5492\u7f1a") {
                            this.skillName = "\u5492\u7f1a";
                            this.battle.markUntargetable();
                        } else if (this.currentChoice == "\u4f0f\u6740") {
                            this.skillName = "\u4f0f\u6740";
                            this.battle.chooseAttackAction(g2);
                        } else if (this.currentChoice == "\u9677\u9635") {
                            this.skillName = "\u9677\u9635";
                            // Both outcomes return, which skips the summary message built at the
                            // end.
                            if (this.controller.skills.trigger(this.battle, "\u9677\u9635", g2)) {
                                this.message = "\u8bf7\u9009\u62e9\u3010\u9677\u9635\u3011\u7684\u5bf9\u8c61";
                                return;
                            } else {
                                this.message = "\u6ca1\u6709\u3010\u9677\u9635\u3011\u7684\u5bf9\u8c61";
                                return;
                            }
                        } else if (this.currentChoice == "\u7729\u60d1") {
                            this.battle.planSkill(g2);
                            this.skillName = "\u7729\u60d1";
                        } else if (this.skillName == "\u7b14\u4f10") {
                            this.battle.chooseAttack(g2);
                            actionRejected = false;
                        } else if (this.skillName == "\u660e\u7b56") {
                            this.battle.findSpecialTarget(g2);
                        } else if (this.skillName == "\u6d41\u79bb") {
                            this.controller.skills.triggerWithTargets(this.battle, "\u6d41\u79bb", "", cardId, this.state.candidates, g2);
                        } else if (this.skillName == "\u5929\u9999" || this.skillName == "\u795e\u901f2") {
                            this.controller.skills.trigger(this.battle, "", g2);
                        } else if (this.currentChoice == "\u5f3a\u88ad2") {
                            // On failure the round state is reset before returning, so no partial
                            // targeting remains.
                            if (!this.controller.skills.triggerWithCard(this.battle, "\u5f3a\u88ad", "", cardId, g2)) {
                                this.resetRoundState();
                                this.message = "\u6ca1\u6709\u53ef\u5f3a\u88ad\u5bf9\u8c61\uff01";
                                return;
                            }
                            this.skillName = "\u5f3a\u88ad2";
                        } else if (this.skillName == "\u79bb\u95f4") {
                            this.controller.skills.trigger(this.battle, "\u79bb\u95f41", g2);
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
                                        if (this.battle.findCardOfTypeFlag(g2)) {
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
                                    this.resetRoundState();
                                    this.skillName = "";
                                    if (this.currentChoice == "\u5236\u9738") {
                                        this.skillName = "\u5236\u9738";
                                        if (this.battle.pickShockTarget(g2)) {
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
                                        if (this.battle.pickDelayedTarget(g2)) {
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
                if (this.skillName == "\u6740" && this.battle.hasSkill("\u795e\u621f")) {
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
            // Counts the entries of state.counts that are above zero. For example, counts of 2, 0
            // and 1 give 2, so exactly 2 selected cards confirm.
            for (int ix = 0; ix < this.state.counts.size(); ix++) {
                if (((Integer) this.state.counts.get(ix)).intValue() > 0) {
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
            this.resetRoundState();
            this.battle.evaluateSelection(this.selectedCards);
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
            if (selectedSize == this.state.alloyLimit) {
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
            // In mode 90, the selected count plus extraSlots may not exceed 2. For example, with
            // extraSlots 1, selecting 2 gives 3, so the round state is reset and the method
            // returns.
            if (this.state.mode == 90 && this.skillName == "\u4ec1\u5fb7" && selectedSize + this.battle.extraSlots > 2) {
                this.resetRoundState();
                this.message = "\u864e\u7262\u5173\uff0c\u4e0d\u5141\u8bb8\u4ec1\u5fb7\u8d85\u8fc7\u4e24\u5f20\u624b\u724c";
                return;
            } else if (selectedSize > 0) {
                this.controller.skills.triggerAlt(this.battle, "\u6551", g2);
            } else {
                this.resetRoundState();
            }
        } else if (this.skillName == "\u88ab\u521a\u70c8" || this.skillName == "\u88ab\u90c4\u7e20\u5f03\u724c") {
            if (selectedSize == 2) {
                actionRejected = true;
            }
        } else if (this.skillName == "\u597d\u65bd\u7ed9\u724c") {
            if (selectedSize == this.state.giveLimit) {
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
                this.controller.skills.triggerAlt(this.battle, "\u7ed3\u59fb", g2);
            } else {
                this.resetRoundState();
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
                    this.controller.skills.triggerWithSkill(this.battle, "\u6740", "\u5929\u4e49", g2);
                } else {
                    this.controller.skills.trigger(this.battle, "\u6740", g2);
                }
            } else {
                this.resetRoundState();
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
                this.resetRoundState();
                if (selectedSize == lj) {
                    if (this.state.dragonName == "\u706b\u6740") {
                        this.skillName = "\u6740";
                        this.controller.skills.trigger(this.battle, "\u6740", g2);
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
}
