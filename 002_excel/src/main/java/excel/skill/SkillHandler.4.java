/*
 * Carries out a set of card-game skill effects for up to 8 seats, numbered 1 to 8 and held in
 * game.players. Each method reads and changes Player state and sends its messages, prompts, draws
 * and damage through battle and its skills helper. Seat 1 without autoPlay is prompted through
 * askConfirm or askChoice, and the answer is then read from game.selectionConfirmed, selectedIndex
 * or selectedCardIndex. Every other seat decides through skills queries such as isHostile,
 * canAttack and canReach. Methods that pick a target write it into a Card2 (attack is the seat,
 * ownerCard the player, cooldown the mode) and return whether one was found, so callers should
 * read the Card2 only after a true result.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

public final class SkillHandler {

    /**
     * Every method goes through this for messages, prompts and the skills helper, so it has to be
     * set before any method is called.
     */
    BattleManager battle;

    /**
     * Shared game state: the players table indexed by seat, autoPlay, debug and logLevel, and the
     * result of the most recent prompt.
     */
    GameState game;

    /**
     * Only baoliai reads this, and only to gate seat 1 on credit, stateCode and busyFlag.
     */
    ExcelSGS excelSgs;

    /**
     * Moves the hand cards at the listed positions from player to player2. It returns false and
     * does nothing if the list is empty, and true otherwise. tempCount keeps a running total
     * across calls: after gifts of 1 and then 1, it reaches 2 and player heals 1. actionCount2 is
     * set only when the heal succeeds, and that blocks any further heal for as long as it stays 1.
     */
    public final boolean giveCards(Player player, Player player2, ArrayList<Integer> arrayList) {
        boolean z = false;
        int i = 0;
        int size = arrayList.size();
        if (size != 0) {
            this.battle.skills.performAction(player, player2, "救命");
            // player2 holds the "救命" select state only while the cards move, and it is cleared
            // again at the end.
            player2.setSelectState("救命");
            this.battle.addHeroMessageFull(player.seat, player2.seat, "发动技能【仁德】，将" + size + "张手牌送给" + player2.name + "(以德服人，能服于人！)", false, 0, "仁德", "仁德");
            while (i < size) {
                int intValue = arrayList.get(i).intValue();
                // The card is read before the discard so that the same card can go into player2's
                // hand.
                int j = player.getCardAt(intValue);
                player.discardCard(intValue, "仁德");
                player2.addCard(j);
                // Each 闪 handed to a player who can trigger 雷击 raises player.currentIndex by one.
                if (HeroTable.heroes[j].name == "闪" && player2.canTrigger("雷击")) {
                    player.currentIndex++;
                }
                i++;
            }
            player.tempCount += size;
            if (player.tempCount >= 2 && player.actionCount2 == 0 && player.recoverHealth(player, 1, true)) {
                player.actionCount2 = 1;
            }
            // These are checked after the whole transfer, since losing hand cards is what can set
            // them off.
            player.activateSkill("伤逝");
            player.activateSkill("绝境!");
            player.activateSkill("连营!");
            player2.setSelectState("");
            z = true;
        }
        return z;
    }

    /**
     * Discards the cards at the listed positions and then draws the same number through
     * castSkills. It returns false on an empty list and true otherwise. For example, positions [3,
     * 28] discard two cards and draw two, and "摸起2张牌" is logged only if castSkills reports
     * success.
     */
    public final boolean balanceHand(Player player, ArrayList<Integer> arrayList) {
        boolean z = false;
        boolean debug = this.game.debug;
        int size = arrayList.size();
        if (size != 0) {
            player.addSkillCount("制衡");
            // One charge is spent only if the player can trigger 极略 and has a charge left, so
            // charges never drop below zero here.
            if (player.canTrigger("极略") && player.charges > 0) {
                player.charges--;
            }
            this.battle.addHeroMessageFull(player.seat, 0, "发动技能【制衡】", true, 0, "制衡", "制衡");
            int i3 = 0;
            String str2 = "";
            while (i3 < size) {
                int intValue = arrayList.get(i3).intValue();
                int j = player.getCardAt(intValue);
                // slot 28 holds the card whose name is checked after the discard
                String str3 = intValue == 28 ? HeroTable.heroes[j].name : str2;
                player.discardCard(intValue, "制衡");
                this.battle.addHeroMessage(player.seat, 0, "丢弃", false, j);
                i3++;
                str2 = str3;
            }
            player.activateSkill("伤逝");
            player.activateSkill("绝境!");
            player.activateSkill("连营!");
            if (this.battle.skills.castSkills(player, size)) {
                this.battle.addMessage(player.seat, 0, "摸起" + size + "张牌");
            }
            // The draw pile is rearranged only after the draw, and only when the card discarded
            // from slot 28 was 玉玺.
            if (str2 == "玉玺") {
                this.battle.moves.arrangeDrawPile(player);
            }
            z = true;
        }
        return z;
    }

    /**
     * Draws 2 cards for the player, but only when isDead is false and alive is true. A dead player
     * gets no message and no draw.
     */
    public final void lament(Player player) {
        boolean debug = this.game.debug;
        if (!(player.isDead || !player.alive)) {
            this.battle.addHeroMessageFull(player.seat, 0, "发动技能【枭姬】：“哼”", false, 0, "枭姬", "枭姬");
            this.battle.skills.castSkills(player, 2);
        }
    }

    /**
     * Tries the 节命 choice i times, and each success tops a chosen player's hand up toward
     * min(maxHp, 5). For example, maxHp 4 with 1 card in hand gives 4 − 1 = 3 cards drawn. A hand
     * already at or above the cap passes zero or a negative count to castSkills. It returns true
     * if at least one attempt picked a target.
     */
    public final boolean drawCards(Player player, int i) {
        boolean debug = this.game.debug;
        Card2 card2 = new Card2();
        boolean z = false;
        for (int i3 = 1; i3 <= i; i3++) {
            // chooseTarget fills card2.attack with the seat it picks, and the other seats use that
            // pick. The same card2 is reused on every pass of the loop.
            if (this.battle.skills.chooseTarget(player, "节命", card2)) {
                int i4;
                if (player.seat == 1 && !this.game.autoPlay) {
                    this.battle.screen.skillTip = "节命";
                    this.battle.askChoice("请选择【节命】的对象");
                    // Cancelling only skips this attempt, and the loop moves on to the next one.
                    if (!this.game.selectionConfirmed) {
                        continue;
                    }
                    i4 = this.game.selectedIndex;
                } else {
                    i4 = card2.attack;
                }
                int i5 = this.game.players[i4].maxHp;
                if (i5 > 5) {
                    i5 = 5;
                }
                int cardCount = this.game.players[i4].getCardCount();
                // performAction is skipped only for a target who can trigger 空城 and holds no
                // cards, but the draw still goes ahead.
                if (!this.game.players[i4].canTrigger("空城") || cardCount != 0) {
                    this.battle.skills.performAction(player, this.game.players[i4], "节命");
                }
                i5 -= cardCount;
                this.battle.skills.castSkills(this.game.players[i4], i5);
                if (this.game.logLevel == 0) {
                    this.battle.addHeroMessageFull(player.seat, i4, "对" + this.game.players[i4].name + "发动【节命】技能，补充了" + i5 + "张手牌", true, 0, "节命", "节命");
                }
                z = true;
            }
        }
        return z;
    }

    /**
     * Picks a target for 英魂 and its mode, writing both into card2. cooldown 1 means the target
     * draws i and discards 1; cooldown 2 means the target draws 1 and discards i, matching the
     * prompt texts. It returns true once a target and mode are set.
     */
    public final boolean soulExchange(Player player, int i, Card2 card2) {
        int i2;
        boolean z = false;
        ArrayList<Integer> arrayList = new ArrayList<>();
        ArrayList<Integer> arrayList2 = new ArrayList<>();
        ArrayList<Integer> arrayList3 = new ArrayList<>();
        card2.reset();
        this.game.attackerSide = player.seat;
        // The other seats sort living opponents into three pools: safe targets for i>1
        // (arrayList), hostile ones for i>1 (arrayList3), and, when i==1, safe targets whose only
        // card is in hand (arrayList2).
        if (player.seat != 1 || this.game.autoPlay) {
            arrayList3.clear();
            arrayList.clear();
            arrayList2.clear();
            for (i2 = 1; i2 <= 8; i2++) {
                Player player2 = this.game.players[i2];
                if (!(i2 == player.seat || player2.isDead)) {
                    int totalCardCount = player2.totalCardCount();
                    int cardCount = player2.getCardCount();
                    if (i == 1 && totalCardCount == 1 && cardCount == 1 && this.battle.skills.isSafeTarget(player, player2)) {
                        arrayList2.add(Integer.valueOf(i2));
                    }
                    if (i > 1) {
                        if (this.battle.skills.isSafeTarget(player, player2)) {
                            if (!player2.canTrigger("空城") || cardCount != 0) {
                                arrayList.add(Integer.valueOf(i2));
                            }
                        } else if (this.battle.skills.isHostile(player, player2) && (!player2.canTrigger("空城") || totalCardCount + 1 != i)) {
                            arrayList3.add(Integer.valueOf(i2));
                        }
                    }
                }
            }
            // The pools are tried in fixed order: safe (mode 1), then hostile (mode 2), then the
            // i==1 pool (mode 1). Within a pool the seat is chosen at random. When i==1 only
            // arrayList2 can be filled.
            int size = arrayList.size();
            if (size > 0) {
                card2.attack = (arrayList.get(new Random().nextInt(size))).intValue();
                card2.ownerCard = this.game.players[card2.attack];
                card2.cooldown = 1;
                z = true;
            } else {
                int size2 = arrayList3.size();
                if (size2 > 0) {
                    card2.attack = (arrayList3.get(new Random().nextInt(size2))).intValue();
                    card2.ownerCard = this.game.players[card2.attack];
                    card2.cooldown = 2;
                    z = true;
                } else {
                    int size3 = arrayList2.size();
                    if (size3 > 0) {
                        card2.attack = (arrayList2.get(new Random().nextInt(size3))).intValue();
                        card2.ownerCard = this.game.players[card2.attack];
                        card2.cooldown = 1;
                        z = true;
                    }
                }
            }
        } else {
            this.battle.askConfirm("是否发动英魂？(让对手摸" + i + "弃1/摸1弃" + i + ")");
            if (this.game.selectionConfirmed) {
                this.battle.screen.skillTip = "英魂";
                // Setting priority to 1 marks every living opponent as selectable for the
                // askChoice that follows.
                for (int i3 = 1; i3 <= 8; i3++) {
                    if (!(i3 == player.seat || this.game.players[i3].isDead)) {
                        this.game.players[i3].priority = 1;
                    }
                }
                this.battle.askChoice("请选择【英魂】的对象(摸" + i + "弃1/摸1弃" + i + ")");
                // On cancel the marks are cleared and the method returns false with no target set.
                if (!this.game.selectionConfirmed) {
                    for (int i4 = 1; i4 <= 8; i4++) {
                        if (!(i4 == player.seat || this.game.players[i4].isDead)) {
                            this.game.players[i4].priority = 0;
                        }
                    }
                } else {
                    card2.attack = this.game.selectedIndex;
                    card2.ownerCard = this.game.players[card2.attack];
                    // Every mark except the one on the chosen seat is cleared, so the target keeps
                    // priority 1.
                    for (int i5 = 1; i5 <= 8; i5++) {
                        if (!(i5 == player.seat || this.game.players[i5].isDead || card2.attack == i5)) {
                            this.game.players[i5].priority = 0;
                        }
                    }
                    // Confirming picks mode 1 (draw i, discard 1), and cancelling picks mode 2.
                    // Either answer counts as the skill being used.
                    this.battle.askConfirm("确定：摸" + i + "张牌弃1张牌；取消：摸1张牌弃" + i + "张牌");
                    z = true;
                    if (this.game.selectionConfirmed) {
                        card2.cooldown = 1;
                    } else {
                        card2.cooldown = 2;
                    }
                }
            }
        }
        return z;
    }

    /**
     * Marks every living opponent for 强袭: priority 1 if checkTarget allows them and −1 if not.
     * Among the allowed hostile players it puts the one with the lowest evaluateAction score into
     * card2. It returns false if no seat is allowed at all.
     */
    public final boolean forceSkill(Player player, Card2 card2) {
        // 999 is the starting point for the search, and only scores below 998 are taken. For
        // example, scores 5 and 3 pick the seat that scored 3, while a score of 998 or more is
        // never picked.
        int i = 999;
        card2.reset();
        this.game.attackerSide = player.seat;
        int i2 = 0;
        for (int i3 = 1; i3 <= 8; i3++) {
            if (!(i3 == player.seat || this.game.players[i3].isDead)) {
                if (this.battle.skills.checkTarget(player, this.game.players[i3], "强袭")) {
                    i2++;
                    this.game.players[i3].priority = 1;
                    if (this.battle.skills.isHostile(player, this.game.players[i3])) {
                        int evaluateAction = this.battle.skills.evaluateAction(player, this.game.players[i3], "强袭");
                        if (evaluateAction < i && evaluateAction < 998) {
                            i = evaluateAction;
                            card2.attack = i3;
                            card2.ownerCard = this.game.players[i3];
                        }
                    }
                } else {
                    this.game.players[i3].priority = -1;
                }
            }
        }
        if (i2 == 0) {
            return false;
        }
        // The other seats need a hostile pick in card2.attack. Seat 1 gets true whenever any seat
        // is allowed, because it chooses from the priority marks itself.
        if (player.seat != 1 || this.game.autoPlay) {
            return card2.attack > 0;
        }
        return true;
    }

    /**
     * Carries out 强袭 and always returns true. First the player loses 1 through tryAttackWithLabel,
     * which is called with no source, matching the 掉血 message. Then player2 takes 1 from player
     * through tryAttackWithCommand, with its first argument as the target and its second as the
     * source. The attack is logged as a 杀, and the use is counted.
     */
    public final boolean forceStrike(Player player, Player player2) {
        Card2 card2 = new Card2();
        this.battle.addHeroMessageFull(player.seat, player2.seat, "对" + player2.name + "发动【掉血强袭】，够凶悍！", true, 0, "强袭", "强袭");
        card2.nameText = "强袭";
        card2.title = "强袭";
        this.battle.skills.tryAttackWithLabel(player, null, 1, "强袭");
        this.battle.skills.tryAttackWithCommand(player2, player, 1, card2);
        this.battle.skills.performAction(player, player2, "杀");
        player.addSkillCount("强袭");
        return true;
    }

    /**
     * 天义 contest: the player plays the card at position i against a card from player2. A strictly
     * higher tokenType wins, while a tie or a lower value sets player.silenced for the rest of the
     * turn. It does nothing and returns false if the player is not alive.
     */
    public final boolean compareCards(Player player, Player player2, int i) {
        int i2;
        boolean z = false;
        boolean debug = this.game.debug;
        // The hand size is read before anything is played. player2 has to hold at least one card,
        // because the fallback picks a random position from 1 to cardCount.
        int cardCount = player2.getCardCount();
        if (player.alive) {
            this.battle.addHeroMessageFull(player.seat, player2.seat, "对" + player2.name + "发动【天义】，比拼点数了！", true, 0, "天义", "天义");
            int cardAt = player.getCardAt(i);
            if (player2.seat == 1 && !this.game.autoPlay) {
                this.battle.screen.skillTip = "被天义";
                this.battle.askChoice("请您打出一张手牌与对方拼点");
                if (!this.game.selectionConfirmed) {
                    i2 = new Random().nextInt(cardCount) + 1;
                } else {
                    i2 = this.game.selectedCardIndex;
                }
            } else {
                i2 = this.battle.skills.chooseCardIndex(player2, player, "被天义", false, false);
            }
            // Both cards are read by position before either one is discarded, so the messages show
            // the cards that were really played.
            int cardAt2 = player2.getCardAt(i2);
            player.discardCard(i, "天义");
            player2.discardCard(i2, "被天义");
            this.battle.addHeroMessageFull(player.seat, 0, "打出的牌是", false, cardAt, "", "");
            this.battle.addHeroMessageFull(player2.seat, 0, "打出的牌是", true, cardAt2, "", "");
            int tokenType = this.battle.skills.tokenType(cardAt);
            if (tokenType > this.battle.skills.tokenType(cardAt2)) {
                this.battle.addMessage(player.seat, 0, "与" + player2.name + "拼点赢了！");
                this.battle.addMessageWithFlag(player.seat, 0, "杀距离无限、可额外出1杀、可额外杀1人！", true);
            } else {
                player.silenced = true;
                this.battle.addMessageWithFlag(player.seat, 0, "与" + player2.name + "拼点没赢！本回合不能再使用【杀】", true);
            }
            player.addSkillCount("天义");
            z = true;
        }
        return z;
    }

    /**
     * Finds a living 男 seat other than player2 and writes it into card2, returning false if none
     * is found. Each pass scans clockwise from the seat after the player's own and stops when it
     * gets back to that seat. For example, from seat 8 the scan goes 1 through 7.
     */
    public final boolean findMaleTarget(Player player, Player player2, Card2 card2) {
        boolean z = true;
        card2.reset();
        // seats are scanned clockwise, starting after the player's own seat
        int i = player.seat + 1;
        if (i > 8) {
            i = 1;
        }
        while (true) {
            // A full lap with no match sets i to 0, which is the "not found" value the later
            // passes test for.
            if (i == player.seat) {
                i = 0;
                break;
            }
            if (i != player2.seat && !this.game.players[i].isDead && this.game.players[i].alias == "男"
                    && this.battle.skills.canAttack(player, this.game.players[i]) && this.game.players[i].canTrigger("武魂")) {
                break;
            }
            if (++i > 8) {
                i = 1;
            }
        }
        // Second pass: any male the player can attack, whether or not he can trigger 武魂.
        if (i == 0) {
            int i3 = player.seat + 1;
            if (i3 > 8) {
                i3 = 1;
            }
            while (i3 != player.seat) {
                if (i3 != player2.seat && !this.game.players[i3].isDead && this.game.players[i3].alias == "男"
                        && this.battle.skills.canAttack(player, this.game.players[i3])) {
                    i = i3;
                    break;
                }
                if (++i3 > 8) {
                    i3 = 1;
                }
            }
        }
        // Third pass: a male the player cannot reach according to canReach.
        if (i == 0) {
            int i4 = player.seat + 1;
            if (i4 > 8) {
                i4 = 1;
            }
            while (i4 != player.seat) {
                if (i4 != player2.seat && !this.game.players[i4].isDead && this.game.players[i4].alias == "男"
                        && !this.battle.skills.canReach(player, this.game.players[i4])) {
                    i = i4;
                    break;
                }
                if (++i4 > 8) {
                    i4 = 1;
                }
            }
        }
        int i5 = i;
        // The last pass also runs when player2 has no cards or is at 1 hp, and it can replace an
        // earlier pick. It wants a reachable male holding more than 2 cards; any count is fine if
        // player2 has no cards.
        if (i == 0 || player2.getCardCount() == 0 || player2.hp == 1) {
            int i6 = player.seat + 1;
            if (i6 > 8) {
                i6 = 1;
            }
            while (i6 != player.seat) {
                if (i6 != player2.seat && !this.game.players[i6].isDead && this.game.players[i6].alias == "男"
                        && this.battle.skills.canReach(player, this.game.players[i6])
                        && (this.game.players[i6].getCardCount() > 2 || player2.getCardCount() == 0)) {
                    i5 = i6;
                    break;
                }
                if (++i6 > 8) {
                    i6 = 1;
                }
            }
        }
        if (i5 == 0) {
            z = false;
        } else {
            card2.attack = i5;
            card2.ownerCard = this.game.players[i5];
        }
        return z;
    }

    /**
     * 驱虎 contest between the player's card at position i and a card chosen for player2. On a
     * strict win, player2 deals 1 damage. On a tie or a loss, player2 deals 1 damage to the
     * player.
     */
    public final boolean tigerAttack(Player player, Player player2, Player player3, int i) {
        int i2;
        boolean debug = this.game.debug;
        int cardAt = player.getCardAt(i);
        Card2 card2 = new Card2();
        this.battle.addHeroMessageFull(player.seat, player2.seat, "对" + player2.name + "发动【驱虎】技能！", true, 0, "驱虎", "驱虎");
        int chooseCardIndex = this.battle.skills.chooseCardIndex(player2, player, "被驱虎", false, false);
        int cardAt2 = player2.getCardAt(chooseCardIndex);
        player.discardCard(i, "驱虎");
        player2.discardCard(chooseCardIndex, "被驱虎");
        this.battle.addHeroMessageFull(player.seat, 0, "打出的牌是", false, cardAt, "", "");
        this.battle.addHeroMessageFull(player2.seat, 0, "打出的牌是", true, cardAt2, "", "");
        player.addSkillCount("驱虎");
        player2.setSelectState("");
        if (this.battle.skills.tokenType(cardAt) > this.battle.skills.tokenType(cardAt2)) {
            this.battle.addMessage(player.seat, 0, "与" + player2.name + "拼点赢了！");
            // Other seats aim the damage at player3. Seat 1 first needs chooseTigerTarget to
            // report a valid target and then picks one.
            if (player.seat != 1 || this.game.autoPlay) {
                i2 = player3.seat;
            } else if (!chooseTigerTarget(player, player2, card2)) {
                if (player.seat == 1 && !this.game.autoPlay) {
                    this.battle.addMessage(player2.seat, 0, "的攻击范围内没有可攻击对象！");
                }
                return true;
            } else {
                this.battle.screen.skillTip = "驱虎伤人";
                this.battle.askChoice("请选择让" + player2.name + "伤害的对象");
                // This is the only case that returns false: seat 1 cancels the damage target after
                // winning the contest.
                if (!this.game.selectionConfirmed) {
                    return false;
                }
                i2 = this.game.selectedIndex;
            }
            this.battle.addMessageWithFlag(player2.seat, i2, "对" + this.game.players[i2].name + "造成1血伤害！", true);
            card2.reset();
            card2.nameText = "驱虎";
            this.battle.skills.tryAttackWithCommand(this.game.players[i2], player2, 1, card2);
            return true;
        }
        this.battle.addMessageWithFlag(player.seat, 0, "与" + player2.name + "拼点没赢！受对方一点伤害", true);
        card2.nameText = "驱虎";
        this.battle.skills.tryAttackWithCommand(player, player2, 1, card2);
        return true;
    }

    /**
     * 鬼才: swaps a hand card into the judgement described by card2. status is the judgement reason
     * and hidden is its current result. On success card2.luck holds the hand position, targetIndex
     * the card, and hidden the new result from updateDisplayFlag. Nothing happens with an empty
     * hand or with 极略 at zero charges.
     */
    public final boolean ghostTalent(Player player, Player player2, Player player3, Card2 card2) {
        boolean z = false;
        int cardCount = player.getCardCount();
        String str = card2.status;
        Card2 probe = new Card2();
        if (cardCount != 0 && (!player.canTrigger("极略") || player.charges != 0)) {
            if (player.seat == 1 && !this.game.autoPlay) {
                this.battle.askConfirm("是否发动【鬼才】？");
                if (this.game.selectionConfirmed) {
                    this.battle.screen.skillTip = "鬼才";
                    this.battle.askChoice("请选出一张手牌");
                    if (this.game.selectionConfirmed) {
                        card2.luck = this.game.selectedCardIndex;
                        card2.targetIndex = player.getCardAt(this.game.selectedCardIndex);
                        probe.targetIndex = card2.targetIndex;
                        probe.status = card2.status;
                        card2.hidden = this.battle.skills.updateDisplayFlag(player2, probe);
                        z = true;
                    }
                }
            } else if (str != "双雄" && str != "屯田" && (str != "闪电" || !player2.canTrigger("红颜"))
                    && (str != "闪电" || player2.getShieldName(player2) != "黄金铠")
                    && (str == "悲歌"
                    ? card2.hidden
                    ? !this.battle.skills.isRival(player, player2) && !this.battle.skills.isRival(player, player3)
                    && this.battle.skills.canAttack(player, player2) && this.battle.skills.canAttack(player, player3)
                    : !this.battle.skills.canAttack(player, player2) && !this.battle.skills.canAttack(player, player3)
                    && this.battle.skills.isRival(player, player2) && this.battle.skills.isRival(player, player3)
                    : !card2.hidden
                    ? this.battle.skills.isRival(player, player2)
                    || this.battle.skills.canReach(player, player2) && (str == "闪电" || str == "雷击" || str == "铁骑")
                    : this.battle.skills.canAttack(player, player2))) {
                // The other seats act only if status is not 双雄 or 屯田, is not 闪电 against 红颜 or 黄金铠,
                // and changing the result helps. For 悲歌 this weighs both player2 and player3;
                // otherwise it weighs the player's stance toward player2. The first hand card
                // whose result differs from the current one is used, and the method returns true
                // straight away.
                for (int i = 1; i <= cardCount; i++) {
                    int cardAt = player.getCardAt(i);
                    // keeps 酒 in hand when at 1 hp during one's own 铁骑 judgement
                    if (str == "铁骑" && player3.seat == player.seat && player.hp == 1 && HeroTable.heroes[cardAt].name == "酒") {
                        cardAt = 0;
                    }
                    // A card zeroed by the check above is skipped, so it is never offered.
                    if (cardAt > 0) {
                        probe.targetIndex = cardAt;
                        probe.status = card2.status;
                        boolean updateDisplayFlag = this.battle.skills.updateDisplayFlag(player2, probe);
                        if (updateDisplayFlag != card2.hidden) {
                            card2.luck = i;
                            card2.targetIndex = cardAt;
                            card2.hidden = updateDisplayFlag;
                            return true;
                        }
                    }
                }
            }
        }
        return z;
    }

    /**
     * 固政: from the card ids in the list, one goes back to player2 and the rest go to the player.
     * The chosen card is removed from the caller's list. It returns false for an empty list, when
     * the player is player2, or when the skill is declined.
     */
    public final boolean guZheng(Player player, Player player2, ArrayList<Integer> arrayList) {
        int i;
        int i2;
        int i3;
        boolean z = false;
        if (arrayList.size() != 0 && player.seat != player2.seat) {
            if (player.seat != 1 || this.game.autoPlay) {
                // Other seats always use the skill if canReach holds. Otherwise they need more
                // than 3 cards if canAttack holds, or more than 2 if not. For example, 3 cards
                // with canAttack true does not qualify.
                if (this.battle.skills.canReach(player, player2)) {
                    i = 1;
                } else if (this.battle.skills.canAttack(player, player2)) {
                    i = arrayList.size() > 3 ? 1 : 0;
                } else {
                    i = arrayList.size() > 2 ? 1 : 0;
                }
                if (i == 0) {
                    return false;
                }
            } else {
                this.battle.askConfirm("是否发动【固政】？");
                if (!this.game.selectionConfirmed) {
                    return false;
                }
            }
            // A single card goes back with no choice. The prompt and the random pick both give a
            // position starting at 1, which is turned into a list index starting at 0.
            if (arrayList.size() == 1) {
                i2 = 0;
            } else {
                if (player.seat == 1 && !this.game.autoPlay) {
                    this.battle.screen.skillTip = "固政";
                    // selectedCards is loaded with the candidates so the prompt can show them.
                    this.game.selectedCards.clear();
                    for (int i4 = 0; i4 < arrayList.size(); i4++) {
                        this.game.selectedCards.add(arrayList.get(i4));
                    }
                    this.battle.askChoice("请选让" + player2.name + "收回的牌");
                    if (!this.game.selectionConfirmed) {
                        return false;
                    }
                    i3 = this.game.selectedIndex;
                } else {
                    i3 = new Random().nextInt(arrayList.size()) + 1;
                }
                i2 = i3 - 1;
            }
            int intValue = arrayList.get(i2).intValue();
            player2.addCard(intValue);
            arrayList.remove(i2);
            this.battle.addHeroMessageFull(player.seat, player2.seat, "发动【固政】,让" + player2.name + "收回", true, intValue, "", "固政");
            for (int i5 = 0; i5 < arrayList.size(); i5++) {
                int intValue2 = arrayList.get(i5).intValue();
                player.addCard(intValue2);
                this.battle.addHeroMessage(player.seat, 0, "自己收上", false, intValue2);
            }
            z = true;
        }
        return z;
    }

    /**
     * 巨象: if the player is not dead and the first listed card has origin −1, every listed card is
     * added to the player's hand and play pauses for 1000 ms. The list must not be empty, because
     * element 0 is read first.
     */
    public final boolean giantElephant(Player player, ArrayList<Integer> arrayList) {
        boolean z = false;
        int intValue = arrayList.get(0).intValue();
        if (this.game.debug) {
            new StringBuilder().append(player.name).append("发动巨象").toString();
        }
        if (!player.isDead && HeroTable.heroes[intValue].origin == -1) {
            for (int i = 0; i < arrayList.size(); i++) {
                int intValue2 = arrayList.get(i).intValue();
                this.battle.addHeroMessage(player.seat, 0, "锁定技【巨象】，收了这张南蛮入侵", false, intValue2);
                player.addCard(intValue2);
            }
            this.battle.skills.pauseWait(1000L);
            z = true;
        }
        return z;
    }

    /**
     * Returns the seat of the hostile player with the lowest hp, or 0 if none qualifies. A
     * qualifying player has no equipment, or has a nonzero attackUses, breakSlot or lightningSlot.
     * For seat 1 it also returns 0 when excelSgs credit is zero or less (unless stateCode is 1224)
     * or when busyFlag is set.
     */
    public final int baoliai(Player player) {
        int i = 20;
        int i2 = 0;
        if (player.seat == 1) {
            if (this.excelSgs.credit <= 0 && this.excelSgs.stateCode != 1224) {
                return i2;
            }
            if (this.excelSgs.busyFlag != 0) {
                return i2;
            }
        }
        if (player.seat == 1 && !this.game.autoPlay) {
        }
        // picks the hostile player with the lowest hp among those that qualify
        int i3 = player.seat + 1;
        if (i3 > 8) {
            i3 = 1;
        }
        while (i3 != player.seat) {
            if (!this.game.players[i3].isDead) {
                Player player2 = this.game.players[i3];
                if (player2.countEquipment() == 0 || player2.attackUses != 0 || player2.breakSlot != 0 || player2.lightningSlot != 0) {
                    int i4 = player2.hp;
                    // Because the test is <=, ties go to the seat found later in the clockwise
                    // scan. For example, two hostiles at hp 3 end with the second one found. The
                    // starting value of 20 lets any hp up to 20 qualify.
                    if (player.context.battle.skills.isHostile(player, player2) && i4 <= i) {
                        i = i4;
                        i2 = i3;
                    }
                }
            }
            if (++i3 > 8) {
                i3 = 1;
            }
        }
        return i2;
    }
}
