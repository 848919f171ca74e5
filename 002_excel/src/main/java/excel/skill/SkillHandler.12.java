/*
 * Implements a set of hand, damage and draw skill effects for an eight-seat card battle, acting on
 * Hero2 players held in state.players at indexes 1 to 8. Target-picking methods score every
 * eligible seat other than the user and keep the lowest score as the computer's pick. Seat 1 picks
 * through askChoice instead when humanControlled is false. Broadcast methods walk the seats
 * clockwise from the user's neighbour, wrapping from 8 to 1, so each living player reacts once. A
 * nonzero state.interruptCode stops later steps, and liyu chains napai and juedou on the sender's
 * context handler.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

public final class SkillHandler {
   /**
    * Nothing in these methods assigns engine, state or game, yet every method reads them, so they
    * must be set before any skill runs.
    */
   BattleManager engine;
   GameState state;
   ExcelSGS game;

   /**
    * Swaps the two hands and always returns true. The source's cards are saved in a list and
    * removed, the target's cards move straight into the now-empty source hand, and then the saved
    * list is given to the target. Both heroes keep the 缔盟 select state only while the swap runs.
    */
   public final boolean jiaohuan(Hero2 srcHero, Hero2 sourceArg, Hero2 targetArg) {
      ArrayList cards = new ArrayList();
      int delta = sourceArg.getCardCount() - targetArg.getCardCount();
      sourceArg.setSelectState("缔盟");
      targetArg.setSelectState("缔盟");
      // These counts are taken before the swap, while getCardCount still reports each hero's own
      // hand; they later decide who lost cards.
      int sourceCount = sourceArg.getCardCount();
      int targetCount = targetArg.getCardCount();
      state.lastTargetSeat = targetArg.seat;
      engine.addHeroMessageFull(srcHero.seat, sourceArg.seat, "交换了" + sourceArg.name + "和" + targetArg.name + "的手牌", true, 0, "", "");
      cards.clear();

      // Card positions are 1-based and are read from the highest down, each card being removed
      // right after it is read.
      for (int i = sourceArg.getCardCount(); i > 0; --i) {
         cards.add(sourceArg.getCardAt(i));
         sourceArg.discardCard(i, "交换");
      }

      // The source hand is already empty here, so it ends up holding only the target's old cards,
      // added in reverse position order; for example, target positions 3, 2, 1 arrive in that
      // order.
      for (int i = targetArg.getCardCount(); i > 0; --i) {
         int card = targetArg.getCardAt(i);
         targetArg.discardCard(i, "交换");
         sourceArg.addCard(card);
      }

      for (int i = 0; i < cards.size(); ++i) {
         targetArg.addCard((Integer)cards.get(i));
      }

      // 屯田 is offered only to a hero whose hand was non-empty before the swap. For example, a
      // source with 0 cards and a target with 2 means only targetArg may activate it.
      if (sourceCount > 0 && sourceArg.canActivate("屯田")) {
         sourceArg.activateSkill("屯田");
      }

      if (targetCount > 0 && targetArg.canActivate("屯田")) {
         targetArg.activateSkill("屯田");
      }

      sourceArg.setSelectState("");
      targetArg.setSelectState("");
      return true;
   }

   /**
    * Lets each other living hero whose 血祭-tagged count reaches its useTaunt value against the
    * sender use 解烦1 on the sender. Other seats always pass the guard; seat 1 passes only under the
    * game condition. Returns true when the guard lets the method run and false otherwise.
    */
   public final boolean jiefan(Hero2 sender) {
      boolean result = false;
      // seat 1 may only act while the game allows it
      if (sender.seat != 1 || ((this.game.countdown > 0 || this.game.stageId == 1224) && this.game.cheatFlag == 0)) {
         if (sender.seat == 1 && !this.state.humanControlled) {
         }

         // The walk starts at the sender's neighbour, wraps from 8 to 1 and stops on returning to
         // the sender, so the sender is never visited. For example, sender seat 7 visits 8, 1, 2,
         // 3, 4, 5, 6.
         int seat = sender.seat + 1;
         if (seat > 8) {
            seat = 1;
         }

         while(seat != sender.seat) {
            if (!this.state.players[seat].dead) {
               Hero2 hero = this.state.players[seat];
               int count = hero.controller.skills.countWithTag(hero, 0, "血祭");
               if (count >= hero.context.engine.skills.useTaunt(hero, sender)) {
                  hero.useSkill("解烦1", sender);
               }
            }

            ++seat;
            if (seat > 8) {
               seat = 1;
            }
         }

         result = true;
      }

      return result;
   }

   /**
    * Settles pending damage, first for the sender and then clockwise for each living other hero.
    * Any nonzero pendingDamage fires triggerSkill with code 1 and is then reset to 0, so a second
    * call does nothing until new damage is recorded.
    */
   public final boolean jtmp(Hero2 sender) {
      boolean result = false;
      if (sender.seat != 1 || ((this.game.countdown > 0 || this.game.stageId == 1224) && this.game.cheatFlag == 0)) {
         if (sender.seat == 1 && !this.state.humanControlled) {
         }

         if (sender.pendingDamage != 0) {
            sender.context.engine.skills.triggerSkill(sender, 1);
         }

         sender.pendingDamage = 0;
         int seat = sender.seat + 1;
         if (seat > 8) {
            seat = 1;
         }

         while(seat != sender.seat) {
            if (!this.state.players[seat].dead) {
               Hero2 hero = this.state.players[seat];
               if (hero.pendingDamage != 0) {
                  hero.context.engine.skills.triggerSkill(hero, 1);
                  hero.pendingDamage = 0;
               }
            }

            ++seat;
            if (seat > 8) {
               seat = 1;
            }
         }

         result = true;
      }

      return result;
   }

   /**
    * Deals 1 damage to a living hero other than the source who holds no cards. Returns true only
    * when that damage is dealt. A cancelled prompt, no candidates, or a 内奸-labelled computer
    * source yields false.
    */
   public final boolean juece(Hero2 sourceArg, Hero2 targetArg) {
      boolean interrupt = false;
      TargetChoice choice = new TargetChoice();
      int lowest = 999;
      this.state.attackerSeat = sourceArg.seat;
      choice.reset();
      int target = 0;
      int count = 0;

      for(int seat = 1; seat <= 8; ++seat) {
         if (seat != sourceArg.seat) {
            Hero2 hero = this.state.players[seat];
            int cards = hero.getCardCount();
            if (hero.dead || cards != 0) {
               continue;
            }

            // When targetArg is given, its seat is marked priority -1 and is neither counted nor
            // scored.
            if (targetArg != null && (targetArg == null || seat == targetArg.seat)) {
               this.state.players[seat].priority = -1;
               continue;
            }

            // prefer the target with the fewest cards and the most missing health
            if (engine.skills.chooseRecallTarget(sourceArg, this.state.players[seat])) {
               // The score is card count minus twice the missing health, minus 2 more for a 主公.
               // Candidates here have no cards, so maxHp 4 with hp 1 scores -6, or -8 as 主公; the
               // lowest score wins.
               int score = this.state.players[seat].getCardCount() - (this.state.players[seat].maxHp - this.state.players[seat].hp) * 2;
               if (this.state.players[seat].role == "主公") {
                  score -= 2;
               }

               if (score < lowest) {
                  lowest = score;
                  target = seat;
               }
            }

            // Every candidate is counted and marked priority 1 even when chooseRecallTarget
            // rejects it, but only accepted heroes can become the computer's pick.
            this.state.players[seat].priority = 1;
            ++count;
         }
      }

      boolean canAsk;
      if (count == 0) {
         canAsk = false;
      } else {
         if (sourceArg.seat == 1 && !this.state.humanControlled) {
            this.engine.screen.prompt = "绝策";
            this.engine.askChoice("请选择一名没手牌的角色");
            if (!this.state.confirmed) {
               return false;
            }

            // The player's pickedSeat replaces the computed pick, so the scoring result only
            // matters for computer-controlled sources.
            target = this.state.pickedSeat;
         } else if (sourceArg.label == "内奸") {
            return false;
         }

         if (target == 0) {
            canAsk = false;
         } else {
            choice.ownerCard = this.state.players[target];
            choice.attack = target;
            canAsk = true;
         }
      }

      if (canAsk) {
         Hero2 chosenHero = choice.ownerCard;
         // The hand is checked again at resolution, so damage is dealt only if the chosen hero
         // still has no cards.
         if (chosenHero.getCardCount() == 0) {
            this.engine.addHeroMessageFull(sourceArg.seat, chosenHero.seat, "发动【绝策】，对" + chosenHero.name + "造成一点伤害！", false, 0, "绝策", "绝策");
            this.engine.skills.inflictDamage(chosenHero, sourceArg, 1, "绝策");
            interrupt = true;
         }
      }

      return interrupt;
   }

   /**
    * Plays a 利驭 duel with targetArg attacking sourceArg and always returns true. 无谋 runs first,
    * then 集智 and both 激昂 activations, and any interruptCode set along the way skips the rest. If
    * sourceArg has a pending retaliation, the duel is replaced by the 智迟 message.
    */
   public final boolean juedou(Hero2 srcHero, Hero2 sourceArg, Hero2 targetArg) {
      TargetChoice choice = new TargetChoice();
      sourceArg.setSelectState("杀");
      targetArg.setSelectState("杀");
      this.state.lastTargetSeat = targetArg.seat;
      this.engine.addHeroMessageFull(targetArg.seat, sourceArg.seat, "发动利驭，视为对" + sourceArg.name + "使用了一张【决斗】", true, 0, "利驭", "利驭");
      int attackSeat = srcHero.seat;
      int defenseSeat = sourceArg.seat;
      String msg = "发动技能【利驭】，" + targetArg.name + " 对 " + sourceArg.name + "发起决斗啦！";
      targetArg.activateSkill("无谋");
      if (this.state.interruptCode == 0) {
         targetArg.activateSkill("集智");
         targetArg.activateSkill("激昂");
         sourceArg.activateSkill("激昂");
         if (this.state.interruptCode == 0) {
            if (!sourceArg.hasPendingRetaliation()) {
               Hero2 currentAttacker = targetArg;
               Hero2 currentTarget = sourceArg;

               // the two sides take turns until one of them fails to answer
               while(!engine.ai.chooseDuelTarget(currentTarget, currentAttacker, choice)) {
                  if (this.state.interruptCode != 0) {
                     break;
                  }

                  if (currentTarget.seat == sourceArg.seat) {
                     currentAttacker = sourceArg;
                     currentTarget = targetArg;
                  } else {
                     currentAttacker = targetArg;
                     currentTarget = sourceArg;
                  }
               }
            } else {
               this.engine.addHeroMessageFull(sourceArg.seat, 0, "技能【智迟】被触发，该锦囊无效！", true, 0, "", "智迟");
            }
         }
      }

      return true;
   }

   /**
    * Chooses a living hero with alias 男 other than the source, scored as in juece but filtered by
    * useGongxin, and announces that the hero receives the card. Returns the chosen seat for the
    * caller to act on. It returns 0 when there are no candidates, no pick, or a cancelled prompt.
    */
   public final int jy(Hero2 sourceArg, Hero2 targetArg) {
      int selectedTarget = 0;
      TargetChoice choice = new TargetChoice();
      int lowest = 999;
      this.state.attackerSeat = sourceArg.seat;
      choice.reset();
      int target = 0;
      int count = 0;

      for(int seat = 1; seat <= 8; ++seat) {
         if (seat != sourceArg.seat) {
            Hero2 hero = this.state.players[seat];
            if (!(hero.alias == "男")) {
               continue;
            }

            if (hero.dead) {
               continue;
            }

            if (targetArg != null && targetArg == null) {
               this.state.players[seat].priority = -1;
            } else {
               if (engine.skills.useGongxin(sourceArg, this.state.players[seat])) {
                  int score = this.state.players[seat].getCardCount() - (this.state.players[seat].maxHp - this.state.players[seat].hp) * 2;
                  if (this.state.players[seat].role == "主公") {
                     score -= 2;
                  }

                  if (score < lowest) {
                     lowest = score;
                     target = seat;
                  }
               }

               // Each candidate is counted and marked priority 1 whether or not useGongxin
               // accepted it, so count can be nonzero while the computer pick stays 0.
               this.state.players[seat].priority = 1;
               ++count;
            }
         }
      }

      boolean canAsk;
      if (count == 0) {
         canAsk = false;
      } else {
         if (sourceArg.seat == 1 && !this.state.humanControlled) {
            this.engine.screen.prompt = "荐言";
            this.engine.askChoice("请选择荐言拿牌的角色");
            if (!this.state.confirmed) {
               return 0;
            }

            target = this.state.pickedSeat;
         } else {
            String label = sourceArg.label;
         }

         if (target == 0) {
            canAsk = false;
         } else {
            choice.ownerCard = this.state.players[target];
            choice.attack = target;
            canAsk = true;
         }
      }

      if (canAsk) {
         Hero2 chosenHero = choice.ownerCard;
         this.engine.addHeroMessageFull(sourceArg.seat, chosenHero.seat, "发动【荐言】，令" + chosenHero.name + "获得此牌", false, 0, "", "");
         selectedTarget = chosenHero.seat;
      }

      return selectedTarget;
   }

   /**
    * Draws one card per missing health point; hearts heal 1 instead of entering the hand. Returns
    * false for full health or a sender that is not alive. A computer sender rolls 0 to 99. With 1
    * missing it needs 5 or more cards and a roll of at most 80. With 2 missing it needs a roll of
    * at most 50. With 3 or more it declines only on rolls 0 to 4.
    */
   public final boolean rebound(Hero2 sender) {
      int successRoll = (new Random()).nextInt(100);
      if (this.state.debug) {
         new StringBuilder(String.valueOf(sender.name)).append("发动再起").toString();
      }

      int n = sender.getCardCount();
      int cardsToDraw = sender.maxHp - sender.hp;
      if (cardsToDraw <= 0 || !sender.alive) {
         return false;
      }

      if (sender.seat == 1 && !this.state.humanControlled) {
         engine.askConfirm("是否发动【再起】？(摸" + cardsToDraw + "张牌，红桃回血");
         if (!this.state.confirmed) {
            return false;
         }
      } else if (cardsToDraw < 2) {
         if (n < 5 || successRoll > 80) {
            return false;
         }
      } else if (cardsToDraw == 2) {
         if (successRoll > 50) {
            return false;
         }
      } else if (successRoll < 5) {
         return false;
      }

      this.engine.addHeroMessageFull(sender.seat, 0, "发动技能【再起】，摸" + cardsToDraw + "张牌，见红桃则回血", true, 0, "再起", "再起");

      // drawRandomCardIndex results of 0 or below are skipped without retrying, so fewer cards
      // than cardsToDraw may arrive. Each real draw waits 300 ms.
      for(int i = 1; i <= cardsToDraw; ++i) {
         int heroIndex = engine.skills.drawRandomCardIndex();
         if (heroIndex > 0) {
            CardRegistry.heroes[heroIndex].name = -1;
            String cardName = sender.getCardName(heroIndex);
            this.engine.addHeroMessageFull(sender.seat, 0, "再起摸牌", false, heroIndex, "", "");
            // hearts heal instead of going to the hand
            if (cardName == "红桃") {
               sender.recoverHealth(sender, 1, true);
            } else {
               sender.addCard(heroIndex);
            }

            this.engine.skills.pauseMillis(300L);
         }
      }

      return true;
   }

   /**
    * Draws 3 cards and keeps only basic cards, weapons and 决斗; the others are not added to the
    * hand. Because cardsToDraw is fixed at 3, the guard only rejects a sender that is not alive,
    * and a computer sender always takes the last branch, declining on rolls 0 to 4.
    * useDelayedCard(186) runs after every completed draw.
    */
   public final boolean kk(Hero2 sender) {
      int successRoll = (new Random()).nextInt(100);
      if (this.state.debug) {
         new StringBuilder(String.valueOf(sender.name)).append("发动裸衣2").toString();
      }

      int n = sender.getCardCount();
      int cardsToDraw = 3;
      if (cardsToDraw <= 0 || !sender.alive) {
         return false;
      }

      if (sender.seat == 1 && !this.state.humanControlled) {
         engine.askConfirm("是否发动裸衣2（摸" + cardsToDraw + "张牌，获得其中的基本牌，武器牌和【决斗】）");
         if (!this.state.confirmed) {
            return false;
         }
      } else if (cardsToDraw < 2) {
         if (n < 5 || successRoll > 80) {
            return false;
         }
      } else if (cardsToDraw == 2) {
         if (successRoll > 50) {
            return false;
         }
      } else if (successRoll < 5) {
         return false;
      }

      this.engine.addHeroMessageFull(sender.seat, 0, "发动裸衣2，摸" + cardsToDraw + "张牌，", true, 0, "裸衣2", "裸衣2");

      for(int i = 1; i <= cardsToDraw; ++i) {
         int heroIndex = engine.skills.drawRandomCardIndex();
         if (heroIndex > 0) {
            CardRegistry.heroes[heroIndex].name = -1;
            String cardName = sender.getCardNameG(heroIndex);
            this.engine.addHeroMessageFull(sender.seat, 0, "裸衣2", false, heroIndex, "", "");
            // only basic cards, weapons and duels are kept
            if (cardName == "基本牌" || cardName == "武器" || sender.getCardName2(heroIndex) == "决斗") {
               sender.addCard(heroIndex);
            }

            this.engine.skills.pauseMillis(300L);
         }
      }

      sender.useDelayedCard(186);
      return true;
   }

   /**
    * Counts a 涅槃 use, discards the whole hand, sets hp to 3 capped at maxHp, then calls
    * triggerSkill with code 3. The announcement appears only if that call leaves interruptCode at
    * 0. Always returns true.
    */
   public final boolean discardAllHand(Hero2 sender) {
      if (this.state.debug) {
         new StringBuilder(String.valueOf(sender.name)).append("发动涅槃").toString();
      }

      sender.addSkillCount("涅槃");

      // All 31 slots are scanned from the top rather than using getCardCount; slots reading 0 or
      // below are treated as empty and skipped.
      for(int i = 31; i > 0; --i) {
         int num = sender.getCardAt(i);
         if (num > 0) {
            sender.discardCard(i, "涅槃");
            this.engine.addHeroMessage(sender.seat, 0, "涅槃弃牌", false, num);
            this.engine.skills.pauseMillis(300L);
         }
      }

      // The cap matters for small health pools: maxHp 2 leaves hp at 2, not 3.
      sender.hp = 3;
      if (sender.hp > sender.maxHp) {
         sender.hp = sender.maxHp;
      }

      this.engine.skills.triggerSkill(sender, 3);
      if (this.state.interruptCode == 0) {
         this.engine.addHeroMessageFull(sender.seat, 0, "发动【涅槃】技能", true, 0, "涅槃", "涅槃");
      }

      return true;
   }

   /**
    * The sender applies 良助 with the given target first, then every living other hero does the same
    * clockwise. Returns true whenever the guard passes.
    */
   public final boolean liangzhu(Hero2 sender, int target) {
      boolean result = false;
      if (sender.seat != 1 || ((this.game.countdown > 0 || this.game.stageId == 1224) && this.game.cheatFlag == 0)) {
         if (sender.seat == 1 && !this.state.humanControlled) {
         }

         sender.useSkill("良助", sender, target);
         int seat = sender.seat + 1;
         if (seat > 8) {
            seat = 1;
         }

         while(seat != sender.seat) {
            if (!this.state.players[seat].dead) {
               this.state.players[seat].useSkill("良助", sender, target);
            }

            ++seat;
            if (seat > 8) {
               seat = 1;
            }
         }

         result = true;
      }

      return result;
   }

   /**
    * Picks a second hero for 利驭 with the same scoring as juece. target then takes one of the
    * sender's cards through napai and duels the chosen hero through juedou. Returns true only when
    * that chain runs; no candidates, no pick or a cancelled prompt give false.
    */
   public final boolean liyu(Hero2 sender, Hero2 target) {
      boolean result = false;
      TargetChoice choice = new TargetChoice();
      int lowest = 999;
      this.state.attackerSeat = sender.seat;
      choice.reset();
      int targetSeat = 0;
      int count = 0;

      for(int i = 1; i <= 8; ++i) {
         if (i != sender.seat) {
            Hero2 hero = this.state.players[i];
            int cards = hero.getCardCount();
            // A hero qualifies if it holds cards, or if it has none but cannot activate 空城 and is
            // not target; target's seat is then dropped in any case.
            if (!(cards > 0 || !hero.canActivate("空城") && target.seat != i)) {
               continue;
            }

            if (hero.dead) {
               continue;
            }

            if (target != null) {
               if (target == null) {
                  this.state.players[i].priority = -1;
                  continue;
               }

               if (i == target.seat) {
                  continue;
               }
            }

            if (engine.skills.chooseRecallTarget(sender, this.state.players[i])) {
               int score = this.state.players[i].getCardCount() - (this.state.players[i].maxHp - this.state.players[i].hp) * 2;
               if (this.state.players[i].role == "主公") {
                  score -= 2;
               }

               if (score < lowest) {
                  lowest = score;
                  targetSeat = i;
               }
            }

            this.state.players[i].priority = 1;
            ++count;
         }
      }

      boolean canAsk;
      if (count == 0) {
         canAsk = false;
      } else {
         if (sender.seat == 1 && !this.state.humanControlled) {
            this.engine.screen.prompt = "利驭";
            this.engine.askChoice("请选择要被决斗的另一角色");
            if (!this.state.confirmed) {
               return false;
            }

            targetSeat = this.state.pickedSeat;
         } else {
            String label = sender.label;
         }

         if (targetSeat == 0) {
            canAsk = false;
         } else {
            choice.ownerCard = this.state.players[targetSeat];
            choice.attack = targetSeat;
            canAsk = true;
         }
      }

      if (canAsk) {
         Hero2 otherHero = choice.ownerCard;
         this.engine.addHeroMessageFull(sender.seat, target.seat, "发动利驭，令" + target.name + "获得其的一张牌", false, 0, "利驭", "利驭");
         // The follow-up calls go through the sender's own context handler, so that handler's
         // engine and state are the ones used.
         SkillHandler handler = sender.context;
         handler.napai(target, sender);
         handler.juedou(sender, otherHero, target);
         result = true;
      }

      return result;
   }

   /**
    * The sender first applies 龙吟 to itself, then each living other hero applies it with the
    * sender, clockwise. Any call that returns true while ask1 is nonzero fires triggerSkill with
    * code 1 for that hero.
    */
   public final boolean longyin(Hero2 sender, int ask1) {
      boolean result = false;
      if (sender.seat != 1 || ((this.game.countdown > 0 || this.game.stageId == 1224) && this.game.cheatFlag == 0)) {
         if (sender.seat == 1 && !this.state.humanControlled) {
         }

         boolean isFlag = sender.useSkill("龙吟", sender);
         if (isFlag && ask1 != 0) {
            sender.context.engine.skills.triggerSkill(sender, 1);
         }

         int seat = sender.seat + 1;
         if (seat > 8) {
            seat = 1;
         }

         while(seat != sender.seat) {
            if (!this.state.players[seat].dead) {
               Hero2 hero = this.state.players[seat];
               isFlag = hero.useSkill("龙吟", sender);
               if (isFlag && ask1 != 0) {
                  hero.context.engine.skills.triggerSkill(hero, 1);
               }
            }

            ++seat;
            if (seat > 8) {
               seat = 1;
            }
         }

         result = true;
      }

      return result;
   }

   /**
    * Returns true only if at least one other living hero at hp 1 or below passes useWisdom and
    * none at that hp fails it; heroes above hp 1 never change the result. For example, two heroes
    * at hp 1 where one passes and one fails give false. A blocked guard also gives false.
    */
   public final boolean lwai(Hero2 sender) {
      boolean atRisk = false;
      boolean safe = false;
      if (sender.seat != 1 || ((this.game.countdown > 0 || this.game.stageId == 1224) && this.game.cheatFlag == 0)) {
         if (sender.seat == 1 && !this.state.humanControlled) {
         }

         int seat = sender.seat + 1;
         if (seat > 8) {
            seat = 1;
         }

         while(seat != sender.seat) {
            if (!this.state.players[seat].dead) {
               Hero2 hero = this.state.players[seat];
               int hp = hero.hp;
               if (!sender.context.engine.skills.useWisdom(sender, hero)) {
                  if (hp <= 1) {
                     atRisk = true;
                  }
               } else if (hp <= 1) {
                  safe = true;
               }
            }

            ++seat;
            if (seat > 8) {
               seat = 1;
            }
         }
      }

      return !atRisk && safe;
   }

   public final boolean lwcs(Hero2 sender, int count) {
      boolean result = false;
      TargetChoice choice = new TargetChoice();
      int lowest = 999;
      this.state.attackerSeat = sender.seat;
      choice.reset();
      int targetSeat = 0;
      int countTarget = 0;

      // The loop re-checks before every pass that the sender's 血祭-tagged count is still at least
      // count. If the check fails, the method returns false without choosing.
      for(int i = 1; sender.controller.skills.countWithTag(sender, 0, "血祭") >= count; ++i) {
         // Seats 1 to 8 are scanned first. A living other hero qualifies when its useTaunt value
         // from the sender is at most count, and it is then scored as in juece.
         if (i <= 8) {
            if (i != sender.seat) {
               Hero2 hero = this.state.players[i];
               int taunt = engine.skills.useTaunt(sender, hero);
               if (taunt > count) {
                  continue;
               }

               if (hero.dead) {
                  continue;
               }

               if (engine.skills.chooseRecallTarget(sender, this.state.players[i])) {
                  int score = this.state.players[i].getCardCount() - (this.state.players[i].maxHp - this.state.players[i].hp) * 2;
                  if (this.state.players[i].role == "主公") {
                     score -= 2;
                  }

                  if (score < lowest) {
                     lowest = score;
                     targetSeat = i;
                  }
               }

               this.state.players[i].priority = 1;
               ++countTarget;
            }
            continue;
         }

         // Once the index passes 8, the choice is made exactly once and the loop breaks.
         boolean canAsk;
         if (countTarget == 0) {
            canAsk = false;
         } else {
            if (sender.seat == 1 && !this.state.humanControlled) {
               this.engine.screen.prompt = "血祭";
               this.engine.askChoice("请选择乱武要杀的目标！");
               if (!this.state.confirmed) {
                  return false;
               }

               targetSeat = this.state.pickedSeat;
            } else {
               String label = sender.label;
            }

            if (targetSeat == 0) {
               canAsk = false;
            } else {
               choice.ownerCard = this.state.players[targetSeat];
               choice.attack = targetSeat;
               canAsk = true;
            }
         }
         if (canAsk) {
            Hero2 otherHero = choice.ownerCard;
            // The result is whatever sharen returns for the chosen hero attacked by the sender.
            result = sharen(otherHero, sender);
         }
         break;
      }

      return result;
   }
}
