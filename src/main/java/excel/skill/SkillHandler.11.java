/*
 * Carries out the effects of three area skills and an equipment takeover helper in a card game
 * whose seats are numbered 1 to 8. Each method reads and changes the shared GameState and sends
 * messages, damage, card play and skill checks through the BattleManager. applyChaosSkill has each
 * other seat choose a nearest target for "杀" or take a fallback effect. applySoulSkill chooses
 * among the players with the most shield marks. applyWrathSkill spends rage marks to strip
 * equipment and deal damage to every other eligible seat. The loops over seats stop early once
 * state.over becomes nonzero.
 */
package excel.skill;

import excel.ui.ExcelSGS;

import java.util.ArrayList;

/**
 * Has no state of its own beyond these three references, which every method dereferences without
 * checks, so they must be set before any call.
 */
public final class SkillHandler {
   GameState state;
   BattleManager engine;
   ExcelSGS game;

   /**
    * Returns false only when the user is not alive. Otherwise it announces the skill, makes one
    * attack-or-decline decision per other seat in order 1 to 8, and returns true even if the game
    * ended partway through.
    */
   public final boolean applyChaosSkill(Player user) {
      if(!user.alive) {
         return false;
      } else {
         this.engine.addHeroMessageFull(user.seat, 9, "发动技能【乱武】！这个贾诩真狠！", true, 0, "乱武", "乱武");

         // The loop tests state.over on every step, so an attack that ends the game skips every
         // remaining seat.
         for(int seat = 1; seat <= 8 && this.state.over == 0; ++seat) {
            if(seat != user.seat && !this.state.players[seat].acted) {
               Player attacker = this.state.players[seat];
               Card2 card = new Card2();
               boolean found = false;
               Card2 probe = new Card2();
               card.reset();
               // nearest comes from the one-argument distance for the attacker. Only seats whose
               // two-argument distance equals it can be chosen, so if nearest is 1, a reachable
               // seat at distance 2 is never picked.
               int nearest = this.engine.skills.distance(attacker);
               int target = 0;
               // The early passes prefer the lowest skillScore, and 999 works as a ceiling that
               // any real score below it beats.
               int lowestScore = 999;
               int score = 0;

               for(int i = 1; i <= 8; ++i) {
                  // evaluateAttack fills probe for every candidate it tests, not only the winner.
                  // For that reason the chosen target is evaluated again at 121, so the data
                  // copied into card belongs to that target.
                  if(i != attacker.seat && !this.state.players[i].acted && this.engine.skills.distance(attacker, this.state.players[i]) == nearest && this.engine.skills.canReach(attacker, this.state.players[i]) && this.engine.events.evaluateAttack(attacker, this.state.players[i], "杀", probe) > 0 && (score = this.engine.skills.skillScore(attacker, this.state.players[i], "杀")) < lowestScore) {
                     lowestScore = score;
                     target = i;
                  }
               }

               if(target <= 0) {
                  lowestScore = 999;

                  for(int i = 1; i <= 8; ++i) {
                     if(i != attacker.seat && !this.state.players[i].acted && this.engine.skills.distance(attacker, this.state.players[i]) == nearest && this.engine.skills.canReach(attacker, this.state.players[i]) && this.engine.events.evaluateAttack(attacker, this.state.players[i], "杀", probe) > 0 && (score = this.engine.skills.skillScore(attacker, this.state.players[i], "杀")) < lowestScore) {
                        lowestScore = score;
                        target = i;
                     }
                  }
               }

               // Fall back to the highest-scoring nearest target that is not blocked.
               if(target <= 0) {
                  // Starting from 0 means only a positive score can win. The comparison is strict,
                  // so on a tie the lower seat is kept: scores of 5 at seats 3 and 6 pick seat 3.
                  score = 0;

                  for(int i = 1; i <= 8; ++i) {
                     if(i != attacker.seat && !this.state.players[i].acted && this.engine.skills.distance(attacker, this.state.players[i]) == nearest && !this.engine.skills.isBlocked(attacker, this.state.players[i]) && this.engine.events.evaluateAttack(attacker, this.state.players[i], "杀", probe) > 0) {
                        int candidate = this.engine.skills.skillScore(attacker, this.state.players[i], "杀");
                        // A target whose shield name is "八卦阵" gets 8 added in this pass, so a base
                        // of 10 becomes 18 and beats a plain 15.
                        if(this.state.players[i].getShieldName(attacker) == "八卦阵") {
                           candidate += 8;
                        }

                        if(candidate > score) {
                           score = candidate;
                           target = i;
                        }
                     }
                  }
               }

               if(target <= 0) {
                  score = 0;

                  for(int i = 1; i <= 8; ++i) {
                     if(i != attacker.seat && !this.state.players[i].acted && this.engine.skills.distance(attacker, this.state.players[i]) == nearest && !this.engine.skills.isBlocked(attacker, this.state.players[i]) && this.engine.events.evaluateAttack(attacker, this.state.players[i], "杀", probe) > 0) {
                        int candidate = this.engine.skills.skillScore(attacker, this.state.players[i], "杀");
                        if(this.state.players[i].getShieldName(attacker) == "八卦阵") {
                           candidate += 8;
                        }

                        if(candidate > score) {
                           score = candidate;
                           target = i;
                        }
                     }
                  }
               }

               if(target <= 0) {
                  score = 0;

                  for(int i = 1; i <= 8; ++i) {
                     if(i != attacker.seat && !this.state.players[i].acted && this.engine.skills.distance(attacker, this.state.players[i]) == nearest && !this.engine.skills.isBlocked(attacker, this.state.players[i]) && this.engine.events.evaluateAttack(attacker, this.state.players[i], "杀", probe) > 0) {
                        int candidate = this.engine.skills.skillScore(attacker, this.state.players[i], "杀");
                        if(this.state.players[i].getShieldName(attacker) == "八卦阵") {
                           // In this pass the "八卦阵" bonus is 4, so a base of 10 becomes 14 and
                           // loses to a plain 15.
                           candidate += 4;
                        }

                        if(candidate > score) {
                           score = candidate;
                           target = i;
                        }
                     }
                  }
               }

               if(target <= 0) {
                  for(int i = 1; i <= 8; ++i) {
                     if(i != attacker.seat && !this.state.players[i].acted && this.engine.skills.distance(attacker, this.state.players[i]) == nearest && !this.engine.skills.isBlocked(attacker, this.state.players[i]) && this.engine.events.evaluateAttack(attacker, this.state.players[i], "杀", probe) > 0) {
                        int candidate = this.engine.skills.skillScore(attacker, this.state.players[i], "杀");
                        if(this.state.players[i].getShieldName(attacker) == "八卦阵") {
                           candidate += 4;
                        }

                        if(candidate > score) {
                           score = candidate;
                           target = i;
                        }
                     }
                  }
               }

               if(target > 0) {
                  // The decision is confirmed with a fresh evaluateAttack. If it is no longer
                  // positive, found stays false and the attacker declines.
                  if(this.engine.events.evaluateAttack(attacker, this.state.players[target], "杀", probe) > 0) {
                     card.attack = target;
                     card.ownerCard = this.state.players[target];
                     // The sorted scores and ranks are copied from probe. The first rank entry is
                     // then compared with the attacker's weapon at 136.
                     card.setSortedScores(probe.scores);
                     card.setSortedRanks(probe.ranks);
                     card.tag = probe.tag;
                     card.title = probe.title;
                     found = true;
                  } else {
                     found = false;
                  }
               }

               if(found) {
                  String weaponName = attacker.getTitle();
                  // weaponName starts as attacker.getTitle() and is cleared when the attacker's
                  // weapon equals the first rank. In that case the "方天画戟" branch cannot run.
                  if(attacker.weapon == ((Integer)card.ranks.get(0)).intValue()) {
                     weaponName = "";
                  }

                  if(weaponName == "方天画戟") {
                     // Only when the title is "方天画戟" is applyMove called before the card is
                     // applied.
                     this.engine.moves.applyMove(attacker, card);
                  }

                  card.nameText = "乱武";
                  this.engine.events.applyCard(attacker, card);
               } else {
                  // A decline is logged, and playEffect then runs from the attacker against the
                  // skill user with the card labelled "乱武".
                  this.engine.addMessage(attacker.seat, 0, "放弃，不响应【乱武】出杀");
                  card.nameText = "乱武";
                  this.engine.skills.playEffect(attacker, user, 1, card);
               }
            }
         }

         // The skill use is counted only outside silent mode.
         if(!this.state.silent) {
            user.addSkillCount("乱武");
         }

         return true;
      }
   }

   /**
    * Returns true only when checkSkill fails for the chosen seat and finishSkill runs. Every other
    * path returns false, including the path that has already marked the user as acted.
    */
   public final boolean applySoulSkill(Player user) {
      int highBest = 0;
      int lowBest = 0;
      int highScore = 0;
      int lowScore = 999;
      ArrayList candidates = new ArrayList();
      int maxMarks = 0;

      int seat;
      // The first pass finds the highest shield value among other seats whose acted flag is unset.
      // If that value is 0, nothing happens and no state is touched.
      for(seat = 1; seat <= 8; ++seat) {
         if(seat != user.seat && !this.state.players[seat].acted && this.state.players[seat].shield > maxMarks) {
            maxMarks = this.state.players[seat].shield;
         }
      }

      if(maxMarks == 0) {
         return false;
      } else {
         // lastSeat is set to the user before candidates are collected, even if the method later
         // returns false.
         this.state.lastSeat = user.seat;

         for(seat = 1; seat <= 8; ++seat) {
            if(seat != user.seat && !this.state.players[seat].acted && this.state.players[seat].shield == maxMarks) {
               candidates.add(Integer.valueOf(seat));
               // Each seat tied at the maximum gets priority 1, including seats that are not
               // chosen in the end.
               this.state.players[seat].priority = 1;
            }
         }

         if(candidates.size() == 0) {
            return false;
         } else {
            seat = 0;
            if(candidates.size() == 1) {
               seat = ((Integer)candidates.get(0)).intValue();
            } else {
               int picked = 0;
               // A manual choice is asked for only for seat 1 outside autoMode, and promptSeat is
               // used only when promptEnabled is set. Otherwise picked stays 0 and the automatic
               // choice below decides.
               if(user.seat == 1 && !this.state.autoMode) {
                  this.engine.screen.promptSkill = "武魂";
                  this.engine.askChoice("请选择【武魂】的对象");
                  if(this.state.promptEnabled) {
                     picked = this.state.promptSeat;
                  }
               }

               if(picked == 0) {
                  // Candidates that are not blocked are preferred, and among them the highest
                  // getValue wins. Blocked candidates are tracked by lowest value. "主公" or "内奸" is
                  // raised to 999 among unblocked candidates, so it wins, and to 998 among blocked
                  // ones, so it loses the lowest contest. Example: unblocked values 3 and 7 pick
                  // the 7, unless the 3 belongs to "主公", which then wins.
                  for(int i = 0; i < candidates.size(); ++i) {
                     int candidate = ((Integer)candidates.get(i)).intValue();
                     int value = this.state.players[candidate].getValue();
                     if(this.engine.skills.isBlocked(user, this.state.players[candidate])) {
                        if(this.state.players[candidate].role == "主公" || this.state.players[candidate].role == "内奸") {
                           value = 998;
                        }

                        if(value < lowScore) {
                           lowScore = value;
                           lowBest = candidate;
                        }
                     } else {
                        if(this.state.players[candidate].role == "主公" || this.state.players[candidate].role == "内奸") {
                           value = 999;
                        }

                        // highScore starts at 0, so an unblocked candidate whose value is 0 or
                        // less is never taken, and the choice may fall to lowBest.
                        if(value > highScore) {
                           highScore = value;
                           highBest = candidate;
                        }
                     }
                  }

                  if(highBest > 0) {
                     seat = highBest;
                  } else if(lowBest > 0) {
                     seat = lowBest;
                  }
               } else {
                  seat = picked;
               }

               if(seat == 0) {
                  this.engine.showMessage("居然没有梦魇的对象？程序错了！");
                  return false;
               }
            }

            if(seat > 0) {
               Player chosen = this.state.players[seat];
               // The user is marked acted before checkSkill runs, whatever its result.
               user.acted = true;
               this.engine.addHeroMessageFull(user.seat, chosen.seat, "对" + chosen.name + "发动【武魂】技能！", true, 0, "武魂", "武魂");
               // checkSkill is called with a null third argument. Only a false result leads to
               // finishSkill on the chosen player and a true return.
               if(!this.engine.skills.checkSkill(chosen, "武魂", (Player)null)) {
                  this.engine.skills.finishSkill(chosen, null, true);
                  return true;
               }
            }

            return false;
         }
      }
   }

   public final boolean absorbCurrentTurn(Player player) {
      // Returns false when state.mode is 33 or the player's label is "主公", and changes nothing in
      // those cases.
      if(this.state.mode != 33 && player.label != "主公") {
         // Scans all ten card slots of the active seat and equips the code of each card whose cost
         // is 3, so every slot must hold a non-null card.
         for(int i = 0; i < 10; ++i) {
            Card card = this.state.players[this.state.activeSeat].cardSlots[i];
            if(card.cost == 3) {
               player.equipCard(card.code);
            }
         }

         // The weapon and armor slot values are copied from the active seat after the loop.
         player.weaponSlot = this.state.players[this.state.activeSeat].weaponSlot;
         player.armorSlot = this.state.players[this.state.activeSeat].armorSlot;
         return true;
      } else {
         return false;
      }
   }

   public final boolean applyWrathSkill(Player user) {
      // Needs at least six rage marks. For seat 1 it also needs holdCount above 0 or holdCode
      // equal to 1224, and cheatFlag equal to 0. The marks are taken only after these checks pass,
      // so a refused call costs nothing.
      if(user.rageMarks < 6) {
         return false;
      } else {
         ArrayList discarded = new ArrayList();
         if(user.seat == 1) {
            if(this.game.holdCount <= 0 && this.game.holdCode != 1224) {
               return false;
            }

            if(this.game.cheatFlag != 0) {
               return false;
            }
         }

         user.rageMarks -= 6;
         this.engine.addHeroMessageFull(user.seat, 9, "发动技能【神愤】(丢弃了6个暴怒标记)", true, 0, "神愤", "神愤");

         for(int seat = 1; seat <= 8 && this.state.over == 0; ++seat) {
            if(!this.state.players[seat].acted && seat != user.seat) {
               // Each eligible seat first receives the "神愤" effect. The equipment loss and damage
               // follow only if the game is still running and that seat's acted flag is still
               // unset afterwards.
               this.engine.skills.playEffectWithTag(this.state.players[seat], user, 1, "神愤");
               if(this.state.over == 0 && !this.state.players[seat].acted) {
                  // Each filled equipment slot, whether weapon, armor, plus horse or minus horse,
                  // is logged, added to discarded and cleared, in that order.
                  if(this.state.players[seat].weapon > 0) {
                     this.engine.addHeroMessage(seat, 0, "丢弃了武器", false, this.state.players[seat].weapon);
                     discarded.add(Integer.valueOf(this.state.players[seat].weapon));
                     this.state.players[seat].clearWeapon("神愤");
                  }

                  if(this.state.players[seat].armor > 0) {
                     this.engine.addHeroMessage(seat, 0, "丢弃了防具", false, this.state.players[seat].armor);
                     discarded.add(Integer.valueOf(this.state.players[seat].armor));
                     this.state.players[seat].clearArmor("神愤");
                  }

                  if(this.state.players[seat].plusHorse > 0) {
                     this.engine.addHeroMessage(seat, 0, "丢弃了防御马", false, this.state.players[seat].plusHorse);
                     discarded.add(Integer.valueOf(this.state.players[seat].plusHorse));
                     this.state.players[seat].clearPlusHorse("神愤");
                  }

                  if(this.state.players[seat].minusHorse > 0) {
                     this.engine.addHeroMessage(seat, 0, "丢弃了攻击马", false, this.state.players[seat].minusHorse);
                     discarded.add(Integer.valueOf(this.state.players[seat].minusHorse));
                     this.state.players[seat].clearMinusHorse("神愤");
                  }

                  this.engine.skills.discardEquipment(this.state.players[seat], discarded);
                  // After the discard, applyDamage is called with 4 and "伤逝" is activated on the
                  // same seat.
                  this.engine.skills.applyDamage(this.state.players[seat], 4);
                  this.state.players[seat].activateSkill("伤逝");
               }
            }
         }

         // If the game ended during the loop, the method returns true without flipping the user or
         // counting the skill.
         if(this.state.over != 0) {
            return true;
         } else {
            // The user's faceDown flag is toggled and the message reports the new side. The skill
            // count is added here without a silent-mode check.
            user.faceDown = !user.faceDown;
            if(user.faceDown) {
               this.engine.addMessage(user.seat, 0, "翻面(背面朝上)");
            } else {
               this.engine.addMessage(user.seat, 0, "翻面(正面朝上)");
            }

            user.addSkillCount("神愤");
            return true;
         }
      }
   }
}
