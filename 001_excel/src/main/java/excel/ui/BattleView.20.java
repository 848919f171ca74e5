package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import excel.skill.CardDefs;
import excel.skill.GameState;

public final class BattleView extends SurfaceView implements
		GestureDetector.OnGestureListener, SurfaceHolder.Callback,
		View.OnTouchListener {

	GestureDetector gestureDetector;

	Bitmap bitmap;

	AudioManager audioManager = (AudioManager) getContext()
			.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * This reads the music volume once, when the view is built.
	 */
	float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

	private float clipLeft, clipTop, clipRight, bottomBound;
	public int turnCounter;
	public String skillName;
	public int scrollOffset;
	int scrollOffset2;
	public float cellWidth2;
	public boolean flinging,touchEnabled;
	public GameState state;

	// Shows the details of the general, card or skill under a long press.
	@Override
	public final void onLongPress(MotionEvent e) {
		float xPos = e.getX();
		float yPos = e.getY();
		int hitRow = hitTestCell(xPos, yPos);

		if (hitRow == 1) {
			int hitcol = columnAt(xPos, yPos);
			// Columns at 0 or below are not a hit.
			if (hitcol <= 0) {
				return;
			}
			showInfo(hitRow, hitcol);
		} else {
			if (hitRow > 1) {
				int hitcol = slotAt(hitRow, xPos, yPos);
				showInfo(hitRow, hitcol);
			} else {
				if (skillName == "急袭" || skillName == "选主公" || skillName == "选将"
						|| skillName == "选副将" || skillName == "闯关"
						|| skillName == "五谷选牌" || skillName == "3V3选将"
						|| skillName == "KOF选将" || skillName == "3V3选主公"
						|| skillName == "3V3选副将" || skillName == "KOF选第一武将"
						|| skillName == "KOF选第二武将"
						|| skillName == "KOF选第三武将" || skillName == "选化身牌"
						|| skillName == "选化身技能" || skillName == "急袭选牌"
						|| skillName == "反馈" || skillName == "猛进"
						|| skillName == "烈刃抽牌" || skillName == "眩惑拿牌"
						|| skillName == "寒冰剑" || skillName == "麒麟弓"
						|| skillName == "挑衅弃牌" || skillName == "顺"
						|| skillName == "危城" || skillName == "拆"
						|| skillName == "重顺拆" || skillName == "巧变移牌"
						|| skillName == "归心") {
					int cellIndex2 = cellIndexAt(xPos, yPos);
					if (cellIndex2 <= 0) {
						return;
					}

					String text2 = "";
					String text3 = "";
					if (cellIndex2 == 0) {
						return;
					}

					if (skillName == "五谷选牌") {
						// Cell indexes are 1-based here, so cell 1 maps to choices entry 0.
						int id = (Integer) state.choices.get(cellIndex2 - 1);
						text2 = "【" + CardDefs.heroes[id].name + "("
								+ CardDefs.heroes[id].suit + CardDefs.heroes[id].rank
								+ ")】" + "\r\n" + CardDefs.heroes[id].description;
						text3 = "卡牌信息";
					} else if (skillName == "反馈" || skillName == "猛进"
							|| skillName == "烈刃抽牌" || skillName == "眩惑拿牌"
							|| skillName == "寒冰剑" || skillName == "麒麟弓"
							|| skillName == "顺" || skillName == "危城"
							|| skillName == "拆" || skillName == "重顺拆"
							|| skillName == "挑衅弃牌" || skillName == "归心") {
						int skillId = skillIdFromIndex(cellIndex2);
						if (skillId == 32) {
							return;
						}

						// Turn 0 has no player whose cards can be shown.
						if (turnCounter == 0) {
							return;
						}
						int cardId = state.players[turnCounter]
								.cardAt(skillId);

						// A card id of 0 means the slot is empty, so nothing is shown.
						if (cardId == 0) {
							return;
						}
						text2 = "【" + CardDefs.heroes[cardId].name + "("
								+ CardDefs.heroes[cardId].suit
								+ CardDefs.heroes[cardId].rank + ")】" + "\r\n"
								+ CardDefs.heroes[cardId].description;
						text3 = "卡牌信息";

					} else if (skillName == "选主公" || skillName == "选将"
							|| skillName == "3V3选将" || skillName == "KOF选将"
							|| skillName == "3V3选主公"
							|| skillName == "3V3选副将"
							|| skillName == "KOF选第一武将"
							|| skillName == "KOF选第二武将"
							|| skillName == "KOF选第三武将" || skillName == "选副将") {
						int id;
						// The 3V3 lord and deputy picks and the KOF picks read from teamChoices.
						// Every other hero pick reads from choices.
						if (skillName == "3V3选主公" || skillName == "3V3选副将"
								|| skillName == "KOF选第一武将"
								|| skillName == "KOF选第二武将"
								|| skillName == "KOF选第三武将") {
							id = (Integer) state.teamChoices.get(cellIndex2 - 1);

						} else {
							id = (Integer) state.choices.get(cellIndex2 - 1);
						}
						text2 = "【" + CardDefs.cards[id].name + "("
								+ CardDefs.cards[id].kingdom + "."
								+ CardDefs.cards[id].hp + ")】";
						// Skill slots at 0 or below are unused and are skipped. Only the filled
						// ones are listed.
						if (CardDefs.cards[id].skill1 > 0) {
							text2 += "\r\n"
									+ CardDefs.heroes2[CardDefs.cards[id].skill1].name
									+ ":"
									+ CardDefs.heroes2[CardDefs.cards[id].skill1].description;

						}
						if (CardDefs.cards[id].skill2 > 0) {
							text2 += "\r\n"
									+ CardDefs.heroes2[CardDefs.cards[id].skill2].name
									+ ":"
									+ CardDefs.heroes2[CardDefs.cards[id].skill2].description;

						}
						if (CardDefs.cards[id].skill3 > 0) {
							text2 += "\r\n"
									+ CardDefs.heroes2[CardDefs.cards[id].skill3].name
									+ ":"
									+ CardDefs.heroes2[CardDefs.cards[id].skill3].description;

						}
						if (CardDefs.cards[id].skill4 > 0) {
							text2 += "\r\n"
									+ CardDefs.heroes2[CardDefs.cards[id].skill4].name
									+ ":"
									+ CardDefs.heroes2[CardDefs.cards[id].skill4].description;

						}
						if (CardDefs.cards[id].skill5 > 0) {
							text2 += "\r\n"
									+ CardDefs.heroes2[CardDefs.cards[id].skill5].name
									+ ":"
									+ CardDefs.heroes2[CardDefs.cards[id].skill5].description;

						}

						text3 = "武将信息";

					}

					// Nothing is sent when no branch produced text.
					if (text2 != "") {
						sendMessage(text2, text3);

					}
				}
			}
		}

	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		if (touchEnabled) {
			// Scrolling counts only when touch is enabled and the gesture began strictly inside
			// the clip rectangle. Where it moves to afterwards does not matter.
			if (e1.getX() > clipLeft && e1.getX() < clipRight
					&& e1.getY() > clipTop && e1.getY() < bottomBound) {
				scrollOffset += (int) distanceY;
			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// Any tap ends a fling.
		flinging = false;
		return false;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		// The gesture detector sees every event before the release clamp below, so any scroll it
		// applies on this event is clamped in the same pass.
		gestureDetector.onTouchEvent(event);

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP: {
			// Clamp the scroll offset to the length of the list.
			final int off = Math.abs(scrollOffset);
			final float half = cellWidth2;
			// Worked example: with 10 items and cellWidth2 40, an offset of -410 gives 410 / 40 =
			// 10.25, which is above 10, so the offset snaps to -400. The range kept on release is
			// -size * cellWidth2 to 0.
			if (off / half > state.scrollItems.size()) {
				scrollOffset = -1
						* (int) (state.scrollItems.size() * cellWidth2);
			}
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
		}
			break;
		}
		return false;
	}
}
