package excel.skill;

public final class SkillHandler {
  BattleManager engine;

  GameState state;

  public final boolean drawSkillCards(Player player) {
    int count = 0;
    int j;
    for (j = 1; j <= 8; j++) {
      if (!this.state.players[j].dead)
        count += 5; 
    } 
    if (count >= 0) {
      j = player.maxHp - player.hp;
      count = (j > 5) ? 5 : j;
    } 
    this.state.pool.clear();
    this.state.owners.clear();
    this.state.drawnA.clear();
    this.state.drawnB.clear();
    this.state.drawn.clear();
    this.state.spare.clear();
    this.engine.screen.cardSlots = new int[5];
    this.engine.screen.extraSlots = new int[0];
    for (j = 0; j < count; j++) {
      int card = this.engine.skills.pickRandomCard();
      if (card > 0) {
        CardRegistry.cards[card].status = -9;
        this.state.pool.add(Integer.valueOf(card));
        this.state.owners.add(Integer.valueOf(0));
        this.engine.screen.cardSlots[j] = card;
        if (this.state.logEnabled)
          this.engine.addHeroMessage(player.seat, 0, "", false, card); 
      } 
    } 
    if (this.state.pool.size() == 0)
      return false; 
    this.engine.addHeroMessageFull(player.seat, 0, "发动技能【秘计】", true, 0, "", "");
    if (player.seat == 1 && !this.state.autoPlay) {
      this.engine.screen.prompt = "";
      this.engine.screen.promptX = 0;
      this.engine.screen.promptY = 0;
      this.engine.askChoice("请尽情观看牌堆顶上的牌");
      if (!this.state.confirmed) {}
      this.engine.screen.prompt = "";
      this.engine.screen.promptX = 0;
      this.engine.screen.promptY = 0;
    } else {
      int seat;
      String str = this.state.cardName;
      if (this.state.skillId == 33) {
        seat = this.engine.roles.pickNextActor(str);
        if (seat == 0) {
          String other;
          if (str == "Cold") {
            other = "Warm";
          } else {
            other = "Cold";
          } 
          seat = this.engine.roles.pickNextActor(other);
        } 
      } else if (this.state.skillId == 90) {
        seat = 0;
        if (this.engine.roles.state.clockwise) {
          // next living seat after the player's own
          seat = player.seat + 1;
          if (seat > 8)
            seat = 1; 
          while (seat != player.seat && this.engine.roles.state.players[seat].dead) {
            if (++seat > 8)
              seat = 1; 
          } 
        } else {
          if (player.seat == this.engine.roles.state.activeSeat) {
            if (this.engine.roles.state.cursor == this.engine.roles.state.seatFirst) {
              seat = this.engine.roles.state.seatSecond;
            } else if (this.engine.roles.state.cursor == this.engine.roles.state.seatThird) {
              seat = this.engine.roles.state.seatFirst;
            } else if (this.engine.roles.state.cursor == this.engine.roles.state.seatSecond) {
              seat = this.engine.roles.state.seatThird;
            } 
          } else {
            seat = this.engine.roles.state.activeSeat;
          } 
          if (this.engine.roles.state.players[seat].dead && seat != this.engine.roles.state.activeSeat) {
            // skip dead seats and the active seat
            int next = seat + 1;
            if (next > 8)
              next = 1; 
            while (next != seat && (this.engine.roles.state.players[next].dead || next == this.engine.roles.state.activeSeat)) {
              if (++next > 8)
                next = 1; 
            } 
            seat = next;
          } 
        } 
      } else {
        seat = this.engine.roles.nextAliveSeat(player.seat);
      } 
      Player target = this.state.players[seat];
      // leaving this block ends the picking early
      pick: {
        boolean selfLightning;
        int taken;
        if (player.lightningSlot > 0) {
          selfLightning = true;
          int index = ActionEvaluator.indexByTextAndType(this.state.pool, this.state.owners, "", "", "");
          if (index < 0)
            index = ActionEvaluator.indexByTextAndType(this.state.pool, this.state.owners, "", "", ""); 
          if (index < 0)
            index = ActionEvaluator.calcRange(this.state.pool, this.state.owners, ""); 
          if (index < 0)
            index = ActionEvaluator.indexByTypeRange(this.state.pool, this.state.owners, "", 1, 1); 
          if (index < 0)
            index = ActionEvaluator.indexByTypeRange(this.state.pool, this.state.owners, "", 10, 13); 
          if (index < 0)
            index = ActionEvaluator.indexByEitherType(this.state.pool, this.state.owners, "", ""); 
          if (index < 0)
            break pick; 
          int card = ((Integer)this.state.pool.get(index)).intValue();
          this.state.drawnA.add(Integer.valueOf(card));
          this.state.owners.set(index, player.seat);
          taken = 1;
        } else {
          selfLightning = false;
          taken = 0;
        } 
        boolean breakFallback;
        if (player.breakSlot > 0 && taken < count) {
          breakFallback = true;
          int index = ActionEvaluator.calcRange(this.state.pool, this.state.owners, "");
          if (index < 0) {
            index = ActionEvaluator.pickRandomFree(this.state.owners);
          } else {
            breakFallback = false;
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.pool.get(index)).intValue();
            this.state.drawnA.add(Integer.valueOf(card));
            this.state.owners.set(index, player.seat);
            taken++;
          } 
        } else {
          breakFallback = false;
        } 
        boolean attackFallback;
        if (player.attackUses > 0 && taken < count) {
          attackFallback = true;
          int index = ActionEvaluator.calcRangeWithText(this.state.pool, this.state.owners, "", "");
          if (index < 0)
            index = ActionEvaluator.calcRangeWithText(this.state.pool, this.state.owners, "", ""); 
          if (index < 0)
            index = ActionEvaluator.calcRange(this.state.pool, this.state.owners, ""); 
          if (index < 0) {
            index = ActionEvaluator.pickRandomFree(this.state.owners);
          } else {
            attackFallback = false;
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.pool.get(index)).intValue();
            this.state.drawnA.add(Integer.valueOf(card));
            this.state.owners.set(index, player.seat);
            taken++;
          } 
        } else {
          attackFallback = false;
        } 
        if (player.attacked && taken < count) {
          int index = ActionEvaluator.indexByTextAndType(this.state.pool, this.state.owners, "", "", "");
          if (index < 0)
            index = ActionEvaluator.indexByTextAndType(this.state.pool, this.state.owners, "", "", ""); 
          if (index < 0)
            index = ActionEvaluator.calcRange(this.state.pool, this.state.owners, ""); 
          if (index < 0)
            index = ActionEvaluator.indexByEitherType(this.state.pool, this.state.owners, "", ""); 
          if (index < 0) {
            if (player.hp == 1)
              break pick; 
            index = ActionEvaluator.pickRandomFree(this.state.owners);
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.pool.get(index)).intValue();
            this.state.drawnA.add(Integer.valueOf(card));
            this.state.owners.set(index, player.seat);
            taken++;
          } 
        } 
        if ((selfLightning || target.lightningSlot > 0) && ((target.breakSlot == 0 && taken + 2 < count) || (target.breakSlot > 0 && taken < count))) {
          int index;
          if (this.engine.skills.canAttack(player, target)) {
            index = ActionEvaluator.indexByTypeRange(this.state.pool, this.state.owners, "", 2, 9);
          } else {
            index = ActionEvaluator.indexByTextAndType(this.state.pool, this.state.owners, "", "", "");
            if (index < 0)
              index = ActionEvaluator.indexByTextAndType(this.state.pool, this.state.owners, "", "", ""); 
            if (index < 0)
              index = ActionEvaluator.calcRange(this.state.pool, this.state.owners, ""); 
            if (index < 0)
              index = ActionEvaluator.indexByTypeRange(this.state.pool, this.state.owners, "", 1, 1); 
            if (index < 0)
              index = ActionEvaluator.indexByTypeRange(this.state.pool, this.state.owners, "", 10, 13); 
            if (index < 0)
              index = ActionEvaluator.indexByEitherType(this.state.pool, this.state.owners, "", ""); 
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.pool.get(index)).intValue();
            this.state.drawnB.add(Integer.valueOf(card));
            this.state.owners.set(index, player.seat);
            taken++;
          } 
        } 
        if (target.breakSlot > 0 && taken < count) {
          int index;
          if (!this.engine.skills.canAttack(player, target)) {
            index = ActionEvaluator.indexByText(this.state.pool, this.state.owners, "");
            if (index < 0)
              index = ActionEvaluator.indexByText(this.state.pool, this.state.owners, ""); 
            if (index < 0)
              index = ActionEvaluator.indexByEitherType(this.state.pool, this.state.owners, "", ""); 
          } else {
            index = ActionEvaluator.calcRange(this.state.pool, this.state.owners, "");
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.pool.get(index)).intValue();
            this.state.drawnB.add(Integer.valueOf(card));
            this.state.owners.set(index, player.seat);
            taken++;
          } 
        } 
        if (target.attackUses > 0 && ((target.breakSlot == 0 && taken + 2 < count) || (target.breakSlot > 0 && taken < count))) {
          int index;
          if (this.engine.skills.canAttack(player, target)) {
            index = ActionEvaluator.calcRangeWithText(this.state.pool, this.state.owners, "", "");
            if (index < 0)
              index = ActionEvaluator.calcRangeWithText(this.state.pool, this.state.owners, "", ""); 
            if (index < 0)
              index = ActionEvaluator.indexByEitherType(this.state.pool, this.state.owners, "", ""); 
            if (index < 0)
              index = ActionEvaluator.calcRange(this.state.pool, this.state.owners, ""); 
          } else {
            index = ActionEvaluator.calcRangeWithText(this.state.pool, this.state.owners, "", "");
            if (index < 0)
              index = ActionEvaluator.calcRangeWithText(this.state.pool, this.state.owners, "", ""); 
            if (index < 0)
              index = ActionEvaluator.calcRange(this.state.pool, this.state.owners, ""); 
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.pool.get(index)).intValue();
            this.state.drawnB.add(Integer.valueOf(card));
            this.state.owners.set(index, player.seat);
            taken++;
          } 
        } 
        if (target.attacked && ((target.breakSlot == 0 && taken + 2 < count) || (target.breakSlot > 0 && taken < count))) {
          int index;
          if (this.engine.skills.canAttack(player, target)) {
            index = ActionEvaluator.calcRange(this.state.pool, this.state.owners, "");
          } else {
            index = ActionEvaluator.indexByTextAndType(this.state.pool, this.state.owners, "", "", "");
            if (index < 0)
              index = ActionEvaluator.indexByTextAndType(this.state.pool, this.state.owners, "", "", ""); 
            if (index < 0)
              index = ActionEvaluator.calcRange(this.state.pool, this.state.owners, ""); 
            if (index < 0)
              index = ActionEvaluator.indexByEitherType(this.state.pool, this.state.owners, "", ""); 
          } 
          if (index >= 0) {
            int card = ((Integer)this.state.pool.get(index)).intValue();
            this.state.drawnB.add(Integer.valueOf(card));
            this.state.owners.set(index, target.seat);
            taken++;
          } 
        } 
        if (!breakFallback && taken < count) {
          // up to two more cards for the player
          int extra;
          if (player.maxHp > player.hp) {
            int index = ActionEvaluator.indexByText(this.state.pool, this.state.owners, "");
            if (index >= 0) {
              int card = ((Integer)this.state.pool.get(index)).intValue();
              this.state.drawnA.add(Integer.valueOf(card));
              this.state.owners.set(index, player.seat);
              extra = 1;
            } else {
              extra = 0;
            } 
          } else {
            extra = 0;
          } 
          if (player.maxHp > player.hp + 1 && extra < 2) {
            int index = ActionEvaluator.indexByText(this.state.pool, this.state.owners, "");
            if (index >= 0) {
              int card = ((Integer)this.state.pool.get(index)).intValue();
              this.state.drawnA.add(Integer.valueOf(card));
              this.state.owners.set(index, player.seat);
              extra++;
            } 
          } 
          if (this.engine.skills.canTarget(player) && extra < 2) {
            int index = ActionEvaluator.indexByText(this.state.pool, this.state.owners, "");
            if (index < 0)
              index = ActionEvaluator.indexByText(this.state.pool, this.state.owners, ""); 
            if (index >= 0) {
              int card = ((Integer)this.state.pool.get(index)).intValue();
              this.state.drawnA.add(Integer.valueOf(card));
              this.state.owners.set(index, player.seat);
              extra++;
            } 
          } 
          if (attackFallback && extra < 2) {
            int index = ActionEvaluator.indexByText(this.state.pool, this.state.owners, "");
            if (index >= 0) {
              int card = ((Integer)this.state.pool.get(index)).intValue();
              this.state.drawnA.add(Integer.valueOf(card));
              this.state.owners.set(index, player.seat);
              extra++;
            } 
          } 
          if (attackFallback && extra < 2) {
            int index = ActionEvaluator.indexByText(this.state.pool, this.state.owners, "");
            if (index >= 0) {
              int card = ((Integer)this.state.pool.get(index)).intValue();
              this.state.drawnA.add(Integer.valueOf(card));
              this.state.owners.set(index, player.seat);
              extra++;
            } 
          } 
          if (attackFallback && extra < 2) {
            int index = ActionEvaluator.indexByText(this.state.pool, this.state.owners, "");
            if (index >= 0) {
              int card = ((Integer)this.state.pool.get(index)).intValue();
              this.state.drawnA.add(Integer.valueOf(card));
              this.state.owners.set(index, player.seat);
              extra++;
            } 
          } 
          if (!attackFallback && extra < 2) {
            int index = ActionEvaluator.indexByKind(this.state.pool, this.state.owners, "");
            if (index >= 0) {
              int card = ((Integer)this.state.pool.get(index)).intValue();
              this.state.drawnA.add(Integer.valueOf(card));
              this.state.owners.set(index, player.seat);
              extra++;
            } 
          } 
          if (extra < 2) {
            int index = ActionEvaluator.pickRandomFree(this.state.owners);
            if (index >= 0) {
              int card = ((Integer)this.state.pool.get(index)).intValue();
              this.state.drawnA.add(Integer.valueOf(card));
              this.state.owners.set(index, player.seat);
              extra++;
            } 
          } 
          if (extra < 2) {
            int index = ActionEvaluator.pickRandomFree(this.state.owners);
            if (index >= 0) {
              int card = ((Integer)this.state.pool.get(index)).intValue();
              this.state.drawnA.add(Integer.valueOf(card));
              this.state.owners.set(index, player.seat);
            } 
          } 
        } 
      } 
      if (this.state.drawnA.size() > 0)
        for (j = 0; j < this.state.drawnA.size(); j++) {
          this.state.drawn.add((Integer)this.state.drawnA.get(j));
          if (this.state.logEnabled)
            this.engine.addHeroMessage(player.seat, 0, "", false, ((Integer)this.state.drawnA.get(j)).intValue()); 
        }  
      if (this.state.drawnB.size() > 0)
        for (j = 0; j < this.state.drawnB.size(); j++) {
          this.state.drawn.add((Integer)this.state.drawnB.get(j));
          if (this.state.logEnabled)
            this.engine.addHeroMessage(player.seat, 0, "", false, ((Integer)this.state.drawnB.get(j)).intValue()); 
        }  
    } 
    if (this.state.drawn.size() > 0) {
      this.engine.addMessageWithFlag(player.seat, 0, "" + this.state.drawn.size() + "", true);
      for (j = 0; j < this.state.drawn.size(); j++) {
        if (this.state.logEnabled)
          this.engine.addHeroMessage(player.seat, 0, "", false, ((Integer)this.state.drawn.get(j)).intValue()); 
      } 
    } 
    int i = count - this.state.drawn.size();
    if (i > 0)
      this.engine.addMessageWithFlag(player.seat, 0, "" + i + "", true); 
    for (j = 0; j < this.state.pool.size(); j++) {
      i = ((Integer)this.state.pool.get(j)).intValue();
      CardRegistry.cards[i].status = 0;
    } 
    return true;
  }

  public final boolean drawCards(Player player, Card2 event) {
    if (event.ids.size() != 0) {
      if (player.seat == 1 && !this.state.autoPlay) {
        this.engine.askConfirm("是否发起奸雄？");
        if (!this.state.confirmed)
          return false; 
        this.engine.askConfirm("确定:获得伤害牌  取消：摸一张牌");
        if (!this.state.confirmed) {
          this.engine.addHeroMessageFull(player.seat, 0, "发动技能【奸雄】，摸一张牌", false, 0, "", "");
          player.context.controller.skills.dealCards(player, 1);
          return true;
        } 
      } 
      this.engine.addHeroMessageFull(player.seat, 0, "发动技能【奸雄】，获得受伤害的牌", false, 0, "", "");
      int index = 0;
      while (true) {
        int size = event.ids.size();
        if (size == 0)
          break; 
        if (index >= size) {
          this.engine.skills.pauseWait(1000L);
          return true;
        } 
        int card = ((Integer)event.ids.get(index)).intValue();
        if (card > 0 && CardRegistry.cards[card].status == -1) {
          player.addCard(card);
          this.engine.addHeroMessage(player.seat, 0, "", false, card);
        } 
        index++;
      } 
    } else if (player.seat == 1 && !this.state.autoPlay) {
      this.engine.askConfirm("是否摸一张牌？");
      if (!this.state.confirmed)
        return false; 
    } 
    this.engine.addHeroMessageFull(player.seat, 0, "发动技能【奸雄】，摸一张牌", false, 0, "", "");
    player.context.controller.skills.dealCards(player, 1);
    return true;
  }
}
