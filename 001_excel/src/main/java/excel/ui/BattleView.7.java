package excel.ui;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import excel.logic.Battle;
import excel.logic.CardController;
import excel.skill.GameState;

/**
 * This is the battle surface. It turns touches into 1-based choices for the prompt named by
 * skillName or currentChoice, and checks whether a card fits an action.
 */
public final class BattleView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback,
        View.OnTouchListener {

    public Battle battle;
    public String skillName;
    public String currentChoice;
    public int selectedIndex;
    public int mode2;
    public GameState state;
    public CardController controller;
    Bitmap frameBitmap;
    public boolean active;

    private int[][] slotGrid;

    private float columnWidth;
    /**
     * This is looked up when the view is constructed. "audio" is the Context.AUDIO_SERVICE key.
     */
    AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");
    private int[][] cellIndex;
    private int[][] compactGrid;
    private float rowHeight;
    private float cellWidth;
    private float boundRight;
    private float boundBottom;
    private float windRight;
    private float windBottom;
    private float zoneSevenLeft;
    private float zoneFourTop;
    private float zoneFourRight;
    private float zoneFourBottom;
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
    private float zoneFiveLeft;
    private float zoneFiveTop;
    private float zoneFiveRight;
    private float zoneFiveBottom;
    private float zoneThreeLeft;
    private float zoneThreeTop;
    private float zoneThreeRight;
    private float zoneThreeBottom;
    private float zoneSixLeft;
    private float zoneSixTop;
    private float zoneSixRight;
    private float zoneSixBottom;
    private float zoneFourLeftEdge;
    int scrollOffset2;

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
            if (this.state.stage > 0) {
                if (x >= this.zoneEightLeft && x <= this.zoneEightRight && y >= this.zoneEightTop && y <= this.zoneEightBottom) {
                    result = (int) ((x - this.zoneEightLeft) / (2.0F * this.cellWidth));
                    // Rows are 1.2 rowHeight tall. For example, y = zoneEightTop + 2.5 * rowHeight
                    // gives row 2.
                    int row = (int) ((y - this.zoneEightTop) / (1.2D * this.rowHeight));
                    // Every row and column this zone can produce must exist in compactGrid, or the
                    // lookup throws ArrayIndexOutOfBoundsException. The same holds for cellIndex
                    // and slotGrid below.
                    int index = this.compactGrid[row][result];
                    return this.controller.canUseCard(false, index) && index < 7 ? index + 1 : 0;
                } else {
                    return 0;
                }
            } else if (x >= this.zoneTwoLeft && x <= this.zoneTwoRight && y >= this.zoneTwoTop && y <= this.zoneTwoBottom) {
                result = (int) ((x - this.zoneTwoLeft) / (2.0F * this.cellWidth));
                int row = (int) ((y - this.zoneTwoTop) / (1.2D * this.rowHeight));
                int index = this.cellIndex[row][result];
                return this.controller.canUseCard(true, index) && index < 15 ? index + 1 : 0;
            } else {
                return 0;
            }
        } else if (this.currentChoice == "\u5947\u7b56") {
            if (x >= this.zoneTwoLeft && x <= this.zoneTwoRight && y >= this.zoneTwoTop && y <= this.zoneTwoBottom) {
                result = (int) ((x - this.zoneTwoLeft) / (2.0F * this.cellWidth));
                int row = (int) ((y - this.zoneTwoTop) / (1.2D * this.rowHeight));
                int index = this.cellIndex[row][result];
                return index < 10 ? index + 1 : 0;
            } else {
                return 0;
            }
        } else if (this.skillName == "\u56fa\u653f") {
            if (x >= this.zoneTwoLeft && x <= this.zoneTwoRight && y >= this.zoneTwoTop && y <= this.zoneTwoBottom) {
                result = (int) ((x - this.zoneTwoLeft) / (2.0F * this.cellWidth));
                int row = (int) ((y - this.zoneTwoTop) / (1.2D * this.rowHeight));
                int index = this.cellIndex[row][result];
                return index < this.state.cards.size() ? index + 1 : 0;
            } else {
                return 0;
            }
        } else if (this.skillName == "\u50b2\u624d\u9009\u724c") {
            if (x >= this.zoneThreeLeft && x <= this.zoneThreeRight && y >= this.zoneThreeTop && y <= this.zoneThreeBottom) {
                // Zone three is a single row split into columnWidth-wide slots, capped by the
                // number of cards.
                result = (int) ((x - this.zoneThreeLeft) / this.columnWidth);
                return result < this.state.cards.size() ? result + 1 : 0;
            } else {
                return 0;
            }
        } else if (this.skillName == "\u95ef\u5173") {
            // The rightmost strip, one cellWidth wide, works as a pager. Its upper half raises
            // mode2 up to 2 and its lower half lowers it down to 0. It returns 0, so paging never
            // counts as a pick.
            if (x >= this.zoneFourLeftEdge && x <= this.zoneFourRight && y >= this.zoneFourTop && y <= this.zoneFourBottom) {
                if (x > this.zoneFourRight - this.cellWidth && x <= this.zoneFourRight) {
                    if (y < (this.zoneFourTop + this.zoneFourBottom) / 2.0F) {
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
                    result = (int) ((x - this.zoneFourLeftEdge) / this.cellWidth) + 1;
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
                        if (x >= this.zoneFiveLeft && x <= this.zoneFiveRight && y >= this.zoneFiveTop && y <= this.zoneFiveBottom) {
                            if (y <= this.zoneFiveTop + 1.8D * this.rowHeight) {
                                // This also stores the pick in selectedIndex. The top band is
                                // 1-based, the bottom band starts at 6, and columns are 1.8 cell
                                // widths wide. For example, an x offset of 4 * cellWidth gives
                                // column 2, so 3 in the top band or 8 in the bottom band.
                                this.selectedIndex = 1 + (int) ((x - this.zoneFiveLeft) / (1.8D * this.cellWidth));
                                return this.selectedIndex;
                            } else if (y >= this.zoneFiveBottom - 1.8D * this.rowHeight) {
                                this.selectedIndex = 6 + (int) ((x - this.zoneFiveLeft) / (1.8D * this.cellWidth));
                                return this.selectedIndex;
                            } else {
                                return 0;
                            }
                        } else {
                            return 0;
                        }
                    } else if (this.skillName == "\u6d89\u730e") {
                        if (x >= this.zoneFiveLeft && x <= this.zoneFiveRight && y >= this.zoneFiveTop && y <= this.zoneFiveBottom) {
                            if (y <= this.zoneFiveTop + 1.8D * this.rowHeight) {
                                this.selectedIndex = 1 + (int) ((x - this.zoneFiveLeft) / (1.8D * this.cellWidth));
                                return this.selectedIndex;
                            } else if (y >= this.zoneFiveBottom - 1.8D * this.rowHeight) {
                                this.selectedIndex = 6 + (int) ((x - this.zoneFiveLeft) / (1.8D * this.cellWidth));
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
                        return this.skillName == "\u9009\u5316\u8eab\u6280\u80fd" ? (index <= this.state.cards.size() ? index : 0) : index;
                    } else {
                        return 0;
                    }
                } else if (x >= this.boundRight && x <= this.windRight && y >= this.boundBottom && y <= this.windBottom) {
                    // Columns are three cell widths wide and rows 1.5 rowHeight tall, both
                    // measured from boundRight/boundBottom.
                    int col = (int) ((x - this.boundRight) / (3.0F * this.cellWidth));
                    int row = (int) ((y - this.boundBottom) / (1.5D * this.rowHeight));
                    int index = this.slotGrid[row][col];
                    return this.state.cards.size() > index ? index + 1 : 0;
                } else {
                    return 0;
                }
            } else if (x >= this.boundRight && x <= this.windRight && y >= this.boundBottom && y <= this.windBottom) {
                result = (int) ((x - this.boundRight) / (3.0F * this.cellWidth));
                int row = (int) ((y - this.boundBottom) / (1.5D * this.rowHeight));
                int index = this.slotGrid[row][result];
                // Only candidates whose pickedCandidates entry is still 0 can be chosen.
                return this.state.pickedCandidates.size() > index
                        && ((Integer) this.state.pickedCandidates.get(index)).intValue() == 0 ? index + 1 : 0;
            } else {
                return 0;
            }
        } else if (x >= this.zoneTwoLeft && x <= this.zoneTwoRight && y >= this.zoneTwoTop && y <= this.zoneTwoBottom) {
            result = (int) ((x - this.zoneTwoLeft) / (2.0F * this.cellWidth));
            int row = (int) ((y - this.zoneTwoTop) / (1.2D * this.rowHeight));
            int index = this.cellIndex[row][result];
            // In the two branches that read pickedGenerals, get(index) runs before index < 16 is
            // tested. pickedGenerals must hold an entry for every value cellIndex can yield, or
            // get throws.
            return this.skillName != "3V3\u9009\u5c06" && this.skillName != "KOF\u9009\u5c06"
                    ? (index < this.state.cards.size() ? index + 1 : 0)
                    : (((Integer) this.state.pickedGenerals.get(index)).intValue() == 0 && index < 16 ? index + 1 : 0);
        } else {
            return 0;
        }
        return result;
    }

    // 1 if the card may be chosen for the action, 0 if not, -1 if the action refuses it.
    private int canUseCard(int key, String action, String skill) {
        int suit = this.battle.getCardSuit(key);
        String cardSkill = this.battle.getCardEffect(key, skill);
        // The name comes from the suit and is read only by the action that accepts the two named
        // suits.
        String name = this.battle.getCardName(suit);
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
        if (skill == "\u9f99\u9b42" && this.state.phase == 1 && this.state.stage == 0) {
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
}
