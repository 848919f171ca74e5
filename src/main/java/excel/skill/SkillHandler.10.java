/*
 * Resolves hero skills for a card game with seats numbered 1 to 8. Each skill method first decides
 * whether the skill fires: it asks the seat-1 player through engine.askConfirm or askChoice unless
 * state.autoPlay is set, and otherwise applies its own rules. It then moves cards and health
 * through the Hero objects and the engine. The answer to a prompt is read back from
 * state.confirmed, or state.chosenCard, so the prompt must be issued before those fields are read.
 * Cards are addressed either by code, an index into CardRegistry.deck, or by a 1-based slot on a
 * hero; slot 32 means a random slot between 1 and the hero's card count, and slots 28 to 31 hold
 * weapon, armour and the two horses.
 */
package excel.skill;

import excel.ui.ExcelSGS;
import java.util.Random;

public final class SkillHandler {

    /**
     * Shared table: players indexed by seat 1 to 8, the autoPlay flag, skipFlag, and the prompt
     * answers confirmed and chosenCard.
     */
    GameState state;
    BattleManager engine;
    /**
     * Read only by hengZheng, for its seat-1 stage-count, mode and cheat-flag checks.
     */
    ExcelSGS game;

    /** 奸雄 */
    public final boolean drawCards(Hero hero, CardAction gs) {
        // With no damage cards listed in gs.ranks, the only choice is to draw one card. A
        // computer-controlled hero always takes it, and the human may decline.
        if (gs.ranks.size() == 0) {
            if (hero.seat != 1 || state.autoPlay) {
                // AI decides without asking
            } else {
                engine.askConfirm("是否摸一张牌？");
                if (!state.confirmed) return false;
            }
            engine.addHeroMessageFull(hero.seat, 0, "发动技能【奸雄】，摸一张牌", false, 0, "奸雄2", "奸雄2");
            hero.context.engine.skills.drawCards(hero, 1);
            return true;
        }
        // The human gets two prompts: whether to use the skill at all, and then whether to take
        // the damage cards (confirm) or draw one card (cancel). Computer-controlled heroes always
        // take the cards.
        if (hero.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发起奸雄？");
            if (!state.confirmed) return false;

            engine.askConfirm("确定:获得伤害牌  取消：摸一张牌");
            if (!state.confirmed) {
                engine.addHeroMessageFull(hero.seat, 0, "发动技能【奸雄】，摸一张牌", false, 0, "奸雄2", "奸雄2");
                hero.context.engine.skills.drawCards(hero, 1);
                return true;
            }
        }


        engine.addHeroMessageFull(hero.seat, 0, "发动技能【奸雄】，获得受伤害的牌", false, 0, "奸雄2", "奸雄2");
        // The loop condition only tests that ranks is non-empty, so the real exit is the index
        // check below, reached once i passes the last entry. Only positive codes whose deck entry
        // has owner -1 are picked up; other entries are skipped silently.
        for (int i = 0; gs.ranks.size() != 0; i++) {
            if (i >= gs.ranks.size()) {
                engine.skills.pause(1000L);
                break;
            }
            int cardCode = gs.ranks.get(i);
            if (cardCode > 0 && CardRegistry.deck[cardCode].owner == -1) {
                hero.addCard(cardCode);
                engine.addHeroMessage(hero.seat, 0, "获得", false, cardCode);
            }

            // Re-checked after each card: if ranks has become empty during the loop, the hero
            // draws one card instead and the method returns.
            if (gs.ranks.size() == 0) {
                engine.addHeroMessageFull(hero.seat, 0, "发动技能【奸雄】，摸一张牌", false, 0, "奸雄2", "奸雄2");
                hero.context.engine.skills.drawCards(hero, 1);
                return true;
            }
        }

        return true;
    }

    /** 横征 */
    public final boolean hengZheng(Hero hero, Hero target, int count) {
        int qty = 0;
        // Each of the count rounds can stop the skill early, and the result is true only if at
        // least one full round finished. For example, with count 2 and a decline in round two, qty
        // is 1 and the method returns true.
        for (int i = 0; i < count; i++) {
            int level = engine.skills.getDecisionLevel();

            if (hero.seat == 1) {
                // For seat 1 the skill is blocked when stageCount is zero or less (unless modeId
                // is 1224) or when cheatFlag is set, whether or not autoPlay is on.
                if (game.stageCount <= 0 && game.modeId != 1224) return qty > 0;
                if (game.cheatFlag != 0) return qty > 0;
            }
            if (hero.seat == 1 && !state.autoPlay) {
                engine.askConfirm("是否发动技能【横征】？");
                if (!state.confirmed) return qty > 0;
            }
            else {
                // The computer goes on only when the decision level is at least 3 or the hero is
                // face down. Because every finished round flips faceDown, this test can give a
                // different answer in the next round.
                if (level < 3 && !hero.faceDown) return qty > 0;
            }

            // The round starts at the target's seat, or at the current seat when no target is
            // given.
            int seat = (target == null) ? state.currentSeat : target.seat;
            engine.addHeroMessageFull(hero.seat, 0, "发动技能【横征】", false, 0, "横征", "横征");

            // go round the table once, starting from the given seat
            int s = seat;
            while (true) {
                // Every living seat other than the hero's, the starting seat included, gets one
                // chance to lose a card; a result of 0 or less means nothing is taken from that
                // seat.
                if (s != hero.seat && !state.players[s].dead) {
                    int result = engine.skills.chooseCardToTake(hero, state.players[s]);

                    if (result > 0) {
                        state.players[s].setSelectState("顺");

                        int cardCode = result;
                        if (result == 32) {
                            int total = state.players[s].getCardCount();
                            Random rng = new Random();
                            int choice = 1 + rng.nextInt(total);
                            cardCode = choice;
                        }

                        // cardCode now holds a slot number, not a card code. getCardAt turns it
                        // into the real code that moves to the hero, and the switch names the slot
                        // for the message, for example 28 gives the weapon.
                        int code = state.players[s].getCardAt(cardCode);
                        String cardName;
                        switch (cardCode) {
                            case 22: cardName = "断"; break;
                            case 26: cardName = "乐"; break;
                            case 27: cardName = "闪电"; break;
                            case 28: cardName = "武器"; break;
                            case 29: cardName = "防具"; break;
                            case 30: cardName = "防御马"; break;
                            case 31: cardName = "攻击马"; break;
                            default: cardName = "手牌"; break;
                        }
                        // When neither the hero nor the victim is seat 1, cards from slots 1 to 20
                        // are announced with code 0, so the card is not shown. Every other case
                        // passes the real code.
                        if (cardCode <= 20 && hero.seat != 1 && s != 1) {
                            engine.addHeroMessageFull(hero.seat, s, "拿走了" + state.players[s].name + "的" + cardName, false, 0, "横征", "");
                        }
                        else {
                            engine.addHeroMessageFull(hero.seat, s, "拿走了" + state.players[s].name + "的" + cardName, false, code, "横征", "");
                        }

                        // The slot is discarded before the code is added to the hero, so the card
                        // leaves the victim before the hero receives it.
                        state.players[s].discardCard(cardCode, "归心");
                        hero.addCard(code);
                        state.players[s].setSelectState("");
                    }
                }

                s++;
                // Seats wrap from 8 back to 1. The walk ends on returning to the starting seat,
                // and that is when the hero's face-down state flips once per round.
                if (s > 8) s = 1;
                if (s == seat) {
                    hero.faceDown = !hero.faceDown;
                    engine.skills.pause(1000L);
                    break;
                }
            }

            qty++;
        }

        return qty > 0;
    }

    // ========== 洛神 ==========

    /** 洛神 */
    public final boolean drawUntilLimit(Hero hero) {
        engine.addHeroMessageFull(hero.seat, 0, "发动技能【洛神】", false, 0, "洛神", "洛神");
        // Judges repeatedly while judge returns true. The loop also stops at a hand of 20 cards or
        // when skipFlag is set, so the result is always true.
        while (engine.skills.judge(hero, "洛神", null)) {
            if (state.skipFlag != 0 || hero.getCardCount() >= 20) break;
        }
        return true;
    }

    // ========== 危城 ==========

    /** 危城 */
    public final boolean besiege(Hero hero, Hero target) {
        if (hero.seat == target.seat) return false;
        if (hero.getCardCount() == 0) return false;
        if (target.totalCardCount() == 0) return false;

        // The number of cards to discard is the hero's missing HP, at least 1 and at most maxHp.
        // For example, maxHp 4 and hp 1 gives 3, and full health gives 1.
        int count = hero.maxHp - hero.hp;
        if (count == 0) count = 1;
        if (count > hero.maxHp) count = hero.maxHp;

        if (hero.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否对" + target.name + "发动危城");
            if (!state.confirmed) return false;
        }
        else {
            // A computer hero attacking an enemy holding 枭姬 goes ahead only when count is at most
            // the enemy's equipment count. Otherwise it needs the enemy wounded with 白银狮子 as
            // armour, and either count 1 or the enemy holding exactly one card.
            if (engine.skills.isEnemy(hero, target)) {
                if (!target.canTrigger("枭姬") || count > target.countEquipment()) {
                    if (target.hp >= target.maxHp || !target.getShieldName(target).equals("白银狮子")) return false;
                    if (count != 1) {
                        if (count <= 1) return false;
                        if (target.totalCardCount() != 1) return false;
                    }
                }
            }
            else {
                // Against a non-enemy, the computer goes ahead only for a friend. It holds off
                // when a 枭姬 friend has equipment and fewer hand cards than count, or when a
                // wounded friend with 白银狮子 would lose its single card.
                if (!engine.skills.isFriend(hero, target)
                        || target.canTrigger("枭姬") && count > target.getCardCount() && target.countEquipment() > 0) {
                    return false;
                }
                if (target.hp < target.maxHp && count == 1 && target.totalCardCount() == 1
                        && target.getShieldName(target).equals("白银狮子")) {
                    return false;
                }
            }
        }

        engine.addHeroMessageFull(hero.seat, target.seat, "发动技能【危城】", true, 0, "", "危城");

        // Stops after count discards or once the target has no cards left, whichever comes first.
        for (int qty = count; qty > 0 && target.totalCardCount() > 0; qty--) {
            int total = target.getCardCount();
            int choice = 0;
            target.setSelectState("拆");

            // The human's pick comes from askChoice through state.chosenCard; screen.pendingSkill
            // and targetSeat tell the screen which skill and seat the choice is for. A cancelled
            // or zero choice falls through to the computer's chooseCardToDiscard.
            if (hero.seat == 1 && !state.autoPlay) {
                engine.screen.pendingSkill = "危城";
                engine.screen.targetSeat = target.seat;
                engine.askChoice("请选择要弃置的牌");
                if (state.confirmed) choice = state.chosenCard;
            }

            if (choice == 0) choice = engine.skills.chooseCardToDiscard(hero, target);
            // A zero from the computer ends the skill early, but it still counts as used and
            // returns true.
            if (choice == 0) {
                return true;
            }
            if (choice == 32) {
                Random rng = new Random();
                choice = 1 + rng.nextInt(total);
            }

            // The code is read before discardCard so the message and onCardDiscarded can still
            // report the card after it leaves the slot.
            int code = target.getCardAt(choice);
            switch (choice) {
                case 28: engine.addHeroMessage(target.seat, 0, "的武器被弃置", false, code); break;
                case 29: engine.addHeroMessage(target.seat, 0, "的防具被弃置", false, code); break;
                case 30: engine.addHeroMessage(target.seat, 0, "的防御马被弃置", false, code); break;
                case 31: engine.addHeroMessage(target.seat, 0, "的攻击马被弃置", false, code); break;
                default: engine.addHeroMessage(target.seat, 0, "的手牌被弃置", false, code); break;
            }

            target.discardCard(choice, "被拆");
            engine.skills.onCardDiscarded(target, code);
        }

        return true;
    }

    // ========== 明策 ==========

    /** 明策 */
    public final boolean giveCardAndKill(Hero hero, Hero target, int cardIndex) {
        int cardCode = hero.getCardAt(cardIndex);
        CardAction gs = new CardAction();

        engine.addHeroMessageFull(hero.seat, target.seat, "发动技能【明策】，把牌交给" + target.name, false, cardCode, "明策", "明策");
        hero.addSkillCount("明策");
        // The card code is read from the slot before the discard so that the same card can be
        // handed to the target.
        hero.discardCard(cardIndex, "明策");
        target.addCard(cardCode);

        engine.skills.pause(1000L);

        boolean skip = false;
        // If the target has nothing it can attack, it draws one card instead.
        if (countKillTargets(target) == 0) skip = true;

        if (!skip) {
            if (target.seat == 1 && !state.autoPlay) {
                engine.askConfirm("确定:杀人     取消:摸一张牌");
                if (!state.confirmed) skip = true;
            }
            else {
                if (!chooseKillTarget(target, hero, gs)) {
                    skip = true;
                }
                else if (target.getCardCount() < 3 && gs.ownerCard.hp > 2) {
                    skip = true;
                }
            }
        }

        if (skip) {
            engine.addMessage(target.seat, 0, "选择了摸一张牌");
            engine.skills.drawCards(target, 1);
            return true;
        }

        engine.addMessage(target.seat, 0, "选择了杀人");
        // gs.reset clears the computer's earlier pick, so hero.chooseKillTarget picks the victim
        // again whoever the target is. A failed pick only shows an error message, and the method
        // still returns true.
        gs.reset();
        if (!hero.chooseKillTarget(target, gs)) {
            engine.showMessage("明策程序错误");
            return true;
        }

        engine.addMessage(hero.seat, target.seat, "让" + target.name + "杀" + gs.ownerCard.name);
        gs.nameText = "明策";
        engine.events.announceKill(target, gs);
        target.activateSkill("无双");

        // Resolves the attack with gs.ownerCard as the victim and the target as the attacker,
        // after the announcement, the 明策 name tag and activation of 无双.
        engine.events.resolveKill(gs.ownerCard, target, gs);
        return true;
    }

    // ========== 乱击 ==========

    public final boolean luanJi(Hero hero) {
        boolean ok = false;
        CardAction gs = new CardAction();
        gs.reset();

        // Looks for the first pair of slots a < b, both from 1 to the card count, whose cards are
        // not of kind 桃 and have the same name, provided shouldUse approves 万箭齐发.
        if (hero.getCardCount() >= 2) {
            search:
            for (int a = 1; a <= hero.getCardCount(); a++) {
                int cardA = hero.getCardAt(a);
                String suitA = CardRegistry.deck[cardA].kind;
                String nameA = hero.getCardName(cardA);
                if (suitA == "桃") continue;

                for (int b = a + 1; b <= hero.getCardCount(); b++) {
                    int cardB = hero.getCardAt(b);
                    String suitB = CardRegistry.deck[cardB].kind;
                    String nameB = hero.getCardName(cardB);
                    if (suitB == "桃") continue;

                    if (nameA == nameB && engine.skills.shouldUse(hero, "万箭齐发")) {
                        // Slots go into scores and codes into ranks, each in the order b then a.
                        // useCard receives the pair through gs under the title 乱击.
                        gs.scores.add(b);
                        gs.scores.add(a);
                        gs.ranks.add(cardB);
                        gs.ranks.add(cardA);
                        ok = true;
                        break search;
                    }
                }
            }
        }

        if (!ok) return false;

        gs.title = "乱击";
        engine.skills.useCard(16, hero, gs);
        return true;
    }

    // ========== 崩坏 ==========

    public final boolean collapse(Hero hero) {
        if (state.debugMode) {
            String dbg = hero.name + "发动崩坏";
        }

        CardAction gs = new CardAction();
        gs.nameText = "崩坏";

        // Starts at 9 and keeps the lowest HP among living players, the hero included. The skill
        // fires only when the hero is strictly above that value; for example, HPs 3, 2 and 4 with
        // the hero at 2 return false.
        int minHp = 9;
        for (int i = 1; i <= 8; i++) {
            if (!state.players[i].dead) {
                if (state.players[i].hp < minHp) minHp = state.players[i].hp;
            }
        }

        if (hero.hp <= minHp) return false;

        // At full health the hero always loses 1 HP through damage with no source, and no choice
        // is offered.
        if (hero.hp >= hero.maxHp) {
            engine.addHeroMessageFull(hero.seat, 0, "崩坏！自减体力1", false, 0, "崩坏", "崩坏");
            engine.skills.damage(hero, null, 1, gs);
            return true;
        }

        if (hero.seat == 1 && !state.autoPlay) {
            engine.askConfirm("【确认】减1体力，【取消】减1体力上限");
            if (state.confirmed) {
                engine.addHeroMessageFull(hero.seat, 0, "崩坏！自减体力1", false, 0, "崩坏", "崩坏");
                engine.skills.damage(hero, null, 1, gs);
            }
            else {
                engine.addHeroMessageFull(hero.seat, 0, "崩坏！自减体力上限1", false, 0, "崩坏", "崩坏");
                hero.loseHealthPoint();
            }
        }
        else {
            // The computer loses HP when maxHp is below 2 + hp + its count of 桃 skills and hp is
            // above 1. Otherwise it takes the max-HP branch. For example, maxHp 5, hp 3 and one 桃
            // skill gives 5 < 6, so it loses HP.
            if (hero.maxHp < 2 + hero.hp + hero.countSuitSkills("桃") && hero.hp > 1) {
                engine.addHeroMessageFull(hero.seat, 0, "崩坏！自减体力1", false, 0, "崩坏", "崩坏");
                engine.skills.damage(hero, null, 1, gs);
            }
            else {
                engine.addHeroMessageFull(hero.seat, 0, "崩坏！自减体力上限1", false, 0, "崩坏", "崩坏");
                hero.loseHealthPoint();
            }
        }

        return true;
    }

    // ========== 再起 ==========

    public final boolean rebound(Hero hero) {
        Random rng = new Random();
        int roll = rng.nextInt(100);

        if (state.debugMode) {
            String dbg = hero.name + "发动再起";
        }

        int handCount = hero.getCardCount();
        int missingHp = hero.maxHp - hero.hp;
        // Draws as many cards as the missing HP, so a hero at full health cannot use the skill.
        // For example, maxHp 4 and hp 1 means 3 draws.
        if (missingHp <= 0) return false;
        if (!hero.alive) return false;

        if (hero.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发动【再起】？(摸" + missingHp + "张牌，红桃回血");
            if (!state.confirmed) return false;
        }
        else {
            // The computer uses a roll from 0 to 99. With 1 HP missing it needs at least 5 cards
            // and a roll of 80 or less; with 2 missing, a roll of 50 or less; with more, a roll of
            // 5 or more.
            if (missingHp < 2) {
                if (handCount >= 5) {
                    if (roll <= 80);
                    else return false;
                }
                else return false;
            }
            else if (missingHp == 2) {
                if (roll <= 50);
                else return false;
            }
            else {
                if (roll >= 5);
                else return false;
            }
        }

        engine.addHeroMessageFull(hero.seat, 0, "发动技能【再起】，摸" + missingHp + "张牌，见红桃则回血", true, 0, "再起", "再起");

        for (int i = 1; i <= missingHp; i++) {
            int cardCode = engine.skills.drawFromDeck();
            if (cardCode > 0) {
                // owner is set to -1 before the card is kept or used. A card named 红桃 heals 1 HP
                // instead of going to the hand.
                CardRegistry.deck[cardCode].owner = -1;
                String cardType = hero.getCardName(cardCode);
                engine.addHeroMessageFull(hero.seat, 0, "再起摸牌", false, cardCode, "", "");

                if (cardType == "红桃") {
                    hero.recoverHealth(hero, 1, true);
                }
                else {
                    hero.addCard(cardCode);
                }

                engine.skills.pause(300L);
            }
        }

        return true;
    }

    // ========== 裸衣 ==========

    public final boolean stripArmor(Hero hero) {
        Random rng = new Random();
        int roll = rng.nextInt(100);

        if (state.debugMode) {
            String dbg = hero.name + "发动裸衣2";
        }

        int handCount = hero.getCardCount();
        // drawCount is fixed at 3, so a computer hero always takes the last branch below and uses
        // the skill on a roll of 5 or more.
        int drawCount = 3;
        if (drawCount <= 0) return false;
        if (!hero.alive) return false;

        if (hero.seat == 1 && !state.autoPlay) {
            engine.askConfirm("是否发动裸衣2（摸" + drawCount + "张牌，获得其中的基本牌，武器牌和【决斗】）");
            if (!state.confirmed) return false;
        }
        else {
            if (drawCount < 2) {
                if (handCount >= 5) {
                    if (roll <= 80);
                    else return false;
                }
                else return false;
            }
            else if (drawCount == 2) {
                if (roll <= 50);
                else return false;
            }
            else {
                if (roll >= 5);
                else return false;
            }
        }

        engine.addHeroMessageFull(hero.seat, 0, "发动裸衣2，摸" + drawCount + "张牌，", true, 0, "裸衣2", "裸衣2");

        for (int i = 1; i <= drawCount; i++) {
            int cardCode = engine.skills.drawFromDeck();
            if (cardCode > 0) {
                CardRegistry.deck[cardCode].owner = -1;
                String kind = hero.getCardType(cardCode);
                engine.addHeroMessageFull(hero.seat, 0, "裸衣2", false, cardCode, "", "");

                // Only basic cards, weapons and 决斗 are added to the hand. Other drawn cards keep
                // owner -1 and are not given to anyone.
                if (kind == "基本牌" || kind == "武器" || hero.getCardTitle(cardCode) == "决斗") {
                    hero.addCard(cardCode);
                }

                engine.skills.pause(300L);
            }
        }

        hero.useDelayedCard(186);
        return true;
    }

    // ========== 涅槃 ==========

    public final boolean discardAllHand(Hero hero) {
        if (state.debugMode) {
            String dbg = hero.name + "发动涅槃";
        }

        hero.addSkillCount("涅槃");

        // Walks every slot from 31 down to 1, so equipment and judgement slots are emptied as well
        // as the hand. Empty slots, which read as 0, are skipped.
        for (int slot = 31; slot > 0; slot--) {
            int cardCode = hero.getCardAt(slot);
            if (cardCode > 0) {
                hero.discardCard(slot, "涅槃");
                engine.addHeroMessage(hero.seat, 0, "涅槃弃牌", false, cardCode);
                engine.skills.pause(300L);
            }
        }

        // Health resets to 3, capped at maxHp: a hero with maxHp 2 comes back with 2.
        hero.hp = 3;
        if (hero.hp > hero.maxHp) hero.hp = hero.maxHp;

        engine.skills.drawCards(hero, 3);

        // When skipFlag is set after the three draws, the method returns without the closing skill
        // announcement.
        if (state.skipFlag != 0) return true;

        engine.addHeroMessageFull(hero.seat, 0, "发动【涅槃】技能", true, 0, "涅槃", "涅槃");
        return true;
    }

}
