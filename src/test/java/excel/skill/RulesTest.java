/*
 * Drives the battle engine's rule code directly, without a render thread. setUp builds a
 * BattleView only for its BattleManager and GameState, then rewrites the deck and all eight seats
 * so each test starts from a known table. Tests call the manager's skills and roles parts or a
 * Player's skill methods, then read hit points, hands, card owners and the battle log in
 * state.messages. Where the engine waits for the human, answer runs the step on its own thread and
 * gives the reply the view's confirm would give.
 */
package excel.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import excel.ui.AppHost;
import excel.ui.BattleView;
import excel.ui.DrawingSurface;
import excel.ui.ExcelSGS;
import java.util.Arrays;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules a battle rests on, on a set-up 8-seat table (seat 1 the lord, the others rebels; seats
 * past the ones a test uses are out) with the AI playing every seat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();
    private BattleManager m;
    private GameState state;

    @Before
    public void setUp() throws Exception {
        // No AI waits; mode 8 with the demo flag set, so the AI plays every seat.
        ExcelSGS app = AppHost.start();
        app.aiWaitSeconds = 0;
        app.fightState = 8;
        app.shouldResetFight = true;
        ActionEvaluator.random = new Random(1L); // the AI's rolls and the cards drawn
        // The view is created but never shown; only its controller is used.
        m = new BattleView(app, app).controller;
        state = m.state;
        // Only standard-pack cards take part, and owner 0 frees every card so card() can hand any
        // of them out.
        for (int id = 1; id < CardRegistry.deck.length; id++) {
            CardRegistry.deck[id].enabled = CardRegistry.deck[id].pack == "标准包";
            CardRegistry.deck[id].owner = 0;
        }
        for (int seat = 1; seat <= 8; seat++) {
            Player p = state.players[seat];
            // Seats past 4 are dead, which leaves the lord at seat 1 and three rebels at seats 2
            // to 4, each at 4 of 4 health.
            p.reset();
            p.name = "玩家" + seat;
            p.hp = p.maxHp = 4;
            p.setStatus(seat == 1 ? "主公" : "反贼", seat == 1 ? "主公" : "反贼");
            p.dead = seat > 4;
        }
        state.status = 0;
        state.autoPlay = true;
        state.currentSeat = 1;
    }

    @After
    public void stop() {
        // Status 1 after each test, as the other battle tests set when they stop.
        state.status = 1;
    }

    /**
     * Returns the first enabled card owned by no one with this name, and this suit if one is
     * given. addCard sets an owner, so calling it again for the same name gives the next copy.
     */
    private static int card(String name, String suit) {
        for (int id = 1; id < CardRegistry.deck.length; id++) {
            DeckCard c = CardRegistry.deck[id];
            if (c.enabled && c.owner == 0 && c.name == name && (suit == null || c.suit == suit)) {
                return id;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Loads the first general with this name into the seat as its template.
     */
    private Player general(int seat, String name) {
        for (int id = 1; id < CardRegistry.generals.length; id++) {
            if (CardRegistry.generals[id].name == name) {
                state.players[seat].loadTemplate(id);
                return state.players[seat];
            }
        }
        throw new AssertionError(name);
    }

    private boolean logged(String line) {
        return state.messages.contains(line);
    }

    @Test
    public void aPeachSavesTheDyingSeatAndWithoutOneItDiesAndTheGameEnds() {
        Player lord = state.players[1];
        Player rebel = state.players[2];
        state.players[3].dead = state.players[4].dead = true;
        rebel.hp = 1;
        rebel.addCard(card("桃", null));
        // The rebel at 1 hp takes 1 damage, spends its 桃 while dying and is back at 1; damage
        // returns true while the seat lives.
        assertTrue(m.skills.damage(rebel, lord, 1, "杀"));
        assertEquals(1, rebel.hp);
        assertEquals(0, rebel.getCardCount());

        // Now without a peach the seat dies; with seats 2 to 4 all dead the lord's side has won
        // and status becomes 5.
        assertFalse(m.skills.damage(rebel, lord, 1, "杀"));
        assertTrue(rebel.dead);
        assertEquals(5, state.status);
        assertTrue(logged("游戏结束，主公忠臣获胜！"));
    }

    @Test
    public void aDodgeAnswersASlashAndWithoutOneTheSlashHits() {
        Player lord = state.players[1];
        Player rebel = state.players[2];
        rebel.addCard(card("闪", null));
        // Two rounds: in the first the rebel's 闪 answers the slash and hp stays at 4; in the
        // second its hand is empty and the slash hits. For applyEffect's code 1, rec carries the
        // slash's hand position in scores, its deck id in ranks and the target in ownerCard.
        for (int i = 0; i < 2; i++) {
            int slash = card("杀", "方块");
            lord.addCard(slash);
            GameState2 rec = new GameState2();
            rec.scores.add(lord.getCardCount());
            rec.ranks.add(slash);
            rec.ownerCard = rebel;
            m.skills.applyEffect(1, lord, rec);
            assertEquals(i == 0, rebel.hp == 4);
            assertEquals(0, rebel.getCardCount());
        }
    }

    @Test
    public void judgementIndulgenceSkipsThePlayPhaseAndLightningStrikesOnASpadeTwoToNine() {
        Player rebel = state.players[2];
        // The spade slash added to the draw pile is the card the judgement turns over, and the log
        // shows 乐 fails on it.
        state.currentSeat = 2;
        rebel.indulgenceSlot = card("乐不思蜀", null);
        CardRegistry.deck[rebel.indulgenceSlot].owner = 2;
        state.drawPile.add(card("杀", "黑桃"));
        m.roles.runRound(rebel);
        assertTrue(logged("玩家2【乐】判定不成立"));
        assertFalse(logged("玩家2出牌阶段"));

        // The hand drawn in the first round is emptied so that no 桃 can save the seat from the
        // lightning.
        while (rebel.getCardCount() > 0) {
            rebel.discardCard(1, "");
        }
        // At 3 hp, the 3 thunder damage logged below is lethal.
        rebel.hp = 3;
        rebel.lightningSlot = card("闪电", null);
        CardRegistry.deck[rebel.lightningSlot].owner = 2;
        state.drawPile.add(card("杀", "黑桃"));
        m.roles.runRound(rebel);
        assertTrue(logged("玩家2受到3点雷伤害"));
        assertTrue(rebel.dead);
    }

    @Test
    public void theChainPassesOnTheDamageAsDealtNotAsTheVictimsArmourChangedIt() {
        Player lord = state.players[1];
        Player worn = state.players[2];
        Player other = state.players[3];
        for (int id = 1; id < CardRegistry.deck.length; id++) {
            // 藤甲 is outside the standard pack, so it is enabled for this test only.
            CardRegistry.deck[id].enabled |= CardRegistry.deck[id].name == "藤甲";
        }
        worn.armor = card("藤甲", null);
        // A fire slash of 1 takes the 藤甲 wearer from 4 to 2, while the other seat loses only the 1
        // that was dealt, 4 to 3.
        worn.immune = other.immune = true;
        GameState2 rec = new GameState2();
        rec.nameText = "火杀";
        m.skills.tryAttackWithCommand(worn, lord, 1, rec);
        assertEquals(2, worn.hp);
        assertEquals(3, other.hp);
    }

    @Test
    public void horsesChangeTheDistanceAndAWeaponTheAttackRange() {
        Player lord = state.players[1];
        Player far = state.players[3];
        // In the four-seat circle, seat 3 is two steps from the lord either way, and a slash can't
        // reach it without a weapon.
        assertEquals(2, m.skills.distance(lord, far));
        assertFalse(m.skills.checkTarget(lord, far, "杀"));
        // 绝影 on the target adds 1, making 3; 赤兔 on the lord takes 1 off, back to 2; the 麒麟弓's
        // range then reaches seat 3.
        far.plusHorse = card("绝影", null);
        assertEquals(3, m.skills.distance(lord, far));
        lord.minusHorse = card("赤兔", null);
        assertEquals(2, m.skills.distance(lord, far));
        lord.weapon = card("麒麟弓", null);
        assertTrue(m.skills.checkTarget(lord, far, "杀"));
    }

    @Test
    public void anEmptyDrawPileTakesTheDiscardPileBack() {
        // With every owner at -1 the draw pile is empty, so drawing 2 must first shuffle the
        // discard pile back in and log it.
        for (int id = 1; id < CardRegistry.deck.length; id++) {
            CardRegistry.deck[id].owner = -1;
        }
        Player lord = state.players[1];
        assertTrue(m.skills.castSkills(lord, 2));
        assertEquals(2, lord.getCardCount());
        assertTrue(logged("弃牌堆洗入牌堆"));
    }

    @Test
    public void skillsFireOnDamageInTheDrawPhaseAndWhenUsed() {
        // 奸雄: the seat hurt by a card takes it.
        Player caoCao = general(2, "曹操");
        int slash = card("杀", "方块");
        Player lord = state.players[1];
        lord.addCard(slash);
        GameState2 rec = new GameState2();
        rec.scores.add(1);
        rec.ranks.add(slash);
        rec.ownerCard = caoCao;
        // The slash hurts the 曹操 seat, and 奸雄 puts the card into his empty hand at position 1.
        m.skills.applyEffect(1, lord, rec);
        assertTrue(caoCao.hp < 4);
        assertEquals(slash, caoCao.getCardAt(1));

        // 突袭: in the draw phase a hand card is taken from each of two enemies instead.
        Player zhangLiao = general(1, "张辽");
        state.players[3].addCard(card("闪", null));
        state.players[4].addCard(card("闪", null));
        int held = zhangLiao.getCardCount();
        // Seats 3 and 4 held one 闪 each and 曹操 one slash, three cards in all; 突袭 takes two, so one
        // is left among them.
        assertTrue(zhangLiao.activateSkill("突袭"));
        assertEquals(held + 2, zhangLiao.getCardCount());
        assertEquals(1, caoCao.getCardCount() + state.players[3].getCardCount() + state.players[4].getCardCount());

        // 青囊: a hand card given up heals a wounded seat.
        Player huaTuo = general(4, "华佗");
        huaTuo.addCard(card("闪", null));
        int hp = caoCao.hp;
        int cards = huaTuo.getCardCount();
        // The target and hand position 1 are passed; the card used leaves the hand.
        assertTrue(huaTuo.useSkill("青囊", caoCao, 1));
        assertEquals(hp + 1, caoCao.hp);
        assertEquals(cards - 1, huaTuo.getCardCount());
    }

    @Test
    public void theHumanPicksTheCardsThatYingHunDiscardsAndLiHunGivesBack() throws Exception {
        // The human seat now answers for itself; 10 seconds of waiting give answer() time to
        // reply.
        state.autoPlay = false;
        m.settings.meWaitSeconds = 10;
        state.players[3].dead = state.players[4].dead = true;
        Player me = state.players[1];
        int keep = card("桃", null);
        me.addCard(keep);
        int[] picked = {card("闪", null), 0};
        me.addCard(picked[0]);
        picked[1] = card("闪", null);
        me.addCard(picked[1]);
        // 英魂 of a wounded enemy: seat 1 draws 1 and discards 2, the two it picks.
        Player sunJian = general(2, "孙坚");
        sunJian.hp = sunJian.maxHp - 2;
        // Seat 1 holds 桃, 闪, 闪 and draws a fourth card; it picks positions 3 and 2, the two 闪, to
        // discard.
        answer("被英魂弃牌", () -> sunJian.activateSkill("英魂"), 3, 2);
        assertEquals(2, state.handLimit);
        assertEquals(2, me.getCardCount());
        assertEquals(keep, me.getCardAt(1));
        assertFalse(me.cardIds.contains(picked[0]) || me.cardIds.contains(picked[1]));

        // 离魂: as many cards as the target's health go back, the ones seat 1 picks.
        int drawn = me.getCardAt(2);
        me.addCard(picked[0] = card("杀", null));
        // Hand 桃, drawn card, 杀: picks 3 and 1 send the 杀 and the 桃 to 孙坚, two cards, and the
        // drawn card stays.
        answer("离魂给牌", () -> me.transferSoul(sunJian), 3, 1);
        assertEquals(1, me.getCardCount());
        assertEquals(drawn, me.getCardAt(1));
        assertTrue(sunJian.cardIds.contains(keep) && sunJian.cardIds.contains(picked[0]));

        // Picked in hand order, the same cards go.
        me.addCard(keep = card("桃", null));
        me.addCard(picked[0] = card("闪", null));
        // Hand: drawn card, 桃, 闪; picking positions 1 and 3 gives away the drawn card and the 闪
        // and keeps the 桃.
        answer("离魂给牌", () -> me.transferSoul(sunJian), 1, 3);
        assertEquals(1, me.getCardCount());
        assertEquals(keep, me.getCardAt(1));
        assertTrue(sunJian.cardIds.contains(drawn) && sunJian.cardIds.contains(picked[0]));
    }

    @Test
    public void anExtraTurnThatFangQuanGivesTheHumanWaitsForItsPlay() {
        state.players[3].dead = state.players[4].dead = true;
        Player liuShan = general(2, "刘禅");
        liuShan.setStatus("忠臣", "忠臣");
        state.currentSeat = 2;
        state.drawPile.add(card("闪", null));
        state.drawPile.add(card("闪", null));
        state.autoPlay = false;
        // 放权 passes the next turn to seat 1; with autoPlay off, runRound returns false and leaves
        // seat 1 in its play phase.
        assertFalse(m.roles.runRound(liuShan));
        assertTrue(logged("玩家1出牌阶段"));
        assertEquals(1, state.currentSeat);
    }

    /** Runs the engine step until it asks seat 1 in the panel, then answers with the hand positions as the view's confirm does. */
    private void answer(String panel, Runnable step, Integer... positions) throws InterruptedException {
        // The step blocks in its prompt, so it runs on its own thread while this thread polls for
        // the panel and the wait.
        Thread engine = new Thread(step);
        engine.start();
        assertTrue(AppHost.waitFor(() -> m.screen.skillName == panel && state.waitRounds > 0, 5000));
        state.selectedCardIds.clear();
        // Hand positions are 1-based and given in pick order.
        state.selectedCardIds.addAll(Arrays.asList(positions));
        state.confirmed = true;
        // confirmed and clearPrompts release the engine's wait; the join then checks that the step
        // finished within 5 seconds.
        m.clearPrompts();
        engine.join(5000);
        assertFalse(engine.isAlive());
    }
}
