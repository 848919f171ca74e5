package excel.skill;

/**
 * Runs one numbered BattleManager action. RenderThread starts each one on its own thread, and
 * unlisted codes do nothing.
 */
final class ActionTask implements Runnable {
	final BattleManager owner;
	private final int action;

	ActionTask(BattleManager owner, int action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public final void run() {
		switch(this.action) {
			case 1:
				this.owner.startGame();
				return;
			case 2:
				this.owner.resolveCard();
				return;
			// Codes 3, 6 and 7 have no effect.
			case 3: {
				BattleManager ignored = this.owner;
				return;
			}
			case 4:
				BattleManager manager = this.owner;
				manager.clearPrompts();
				GameState2 choice = new GameState2();
				manager.settings.pendingFlag = false;
				manager.screen.hasTarget = false;
				manager.screen.isSelecting = false;
				manager.screen.autoSkip = false;
				manager.screen.actionRejected = false;
				manager.screen.autoEnd = false;
				if (manager.state.players[1].findCardId("离魂") > 0) {
					// roundFlag is used as a seat index into players, so a positive value must be
					// a valid seat.
					if (manager.state.players[1].roundFlag > 0) {
						manager.state.players[1].transferSoul(manager.state.players[manager.state.players[1].roundFlag]);
					}
				}

				manager.roles.resolveDiscardPhase(manager.state.players[1]);
				manager.showMessage(manager.state.players[1].name + "弃牌阶段结束");

				// Seats 1 to 8 are indexed, so players needs at least nine entries. Seat 1 is the
				// acting player and is left out.
				for(int i = 1; i <= 8; ++i) {
					if(i != 1 && manager.state.players[i].dead == false) {
						manager.state.players[i].useSkill("郄縠", manager.state.players[1], 2);
					}
				}

				manager.roles.endRound(manager.state.players[1]);
				// Continues below unless status is 0, actor activates 连破 and runRound returns
				// false. runRound is only called in that case.
				if(manager.state.status != 0 || !manager.state.actor.activateSkill("连破") || manager.roles.runRound(manager.state.actor)) {
					if(manager.state.status == 0 && manager.state.actor.activeFlag && manager.state.actor.selectLowestTarget(choice) && manager.state.actor.useSkill("放权", choice)) {
						// Run the chosen player's round, then restore the acting seat
						manager.state.currentSeat = choice.ownerCard.seat;
						manager.roles.runRound(choice.ownerCard);
						manager.state.currentSeat = manager.state.actor.seat;
					}

					// status is checked again because the 放权 round may have changed it.
					if(manager.state.status == 0) {
						manager.roles.advanceActor();
						manager.roles.runTurns();
					}

					return;
				}

				return;
			case 5:
				this.owner.restartGame();
				return;
			case 6: {
				BattleManager ignored = this.owner;
				return;
			}
			case 7: {
				BattleManager ignored = this.owner;
				return;
			}
			case 13:
				BattleManager.onEscortAnswered(this.owner);
				return;
			case 14:
				BattleManager.onJijiangAnswered(this.owner);
				return;
			case 15:
				this.owner.cancelAction();
				return;
			case 16:
				BattleManager.onPoemAnswered(this.owner);
		}
	}
}
