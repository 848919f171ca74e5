/*
 * Tests Player's hand, skill, health and relation methods on the seats of a five-player battle
 * opened through showFightScreen. deckId and generalId look up the first registry id whose name
 * matches, so tests can name cards and generals instead of numbers.
 */
package excel.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import excel.ui.AppHost;
import excel.ui.DrawingSurface;
import excel.ui.ExcelSGS;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();

    /** The seats of a five-player battle as the mode screen opens it. */
    private static Player[] seats() {
        // Each call builds a new activity, so every test gets fresh seats.
        ExcelSGS app = AppHost.start();
        app.fightState = 5;
        app.showFightScreen();
        return app.battleField.players;
    }

    private static int deckId(String name) {
        int id = 1;
        while (CardRegistry.deck[id].name != name) {
            id++;
        }
        return id;
    }

    private static int generalId(String name) {
        int id = 1;
        while (CardRegistry.generals[id].name != name) {
            id++;
        }
        return id;
    }

    @Test
    public void handAndSkillLookUps() {
        Player p = seats()[2];
        int kill = deckId("杀");
        int bow = deckId("麒麟弓");
        int dodge = deckId("闪");
        p.addCard(kill);
        p.addCard(bow);
        p.addCard(dodge);
        assertEquals(3, p.getCardCount());
        // Hand positions are 1-based: the bow, added second, sits at position 2.
        assertEquals(bow, p.getCardAt(2));
        // Adding a card records the seat number as the card's owner.
        assertEquals(2, CardRegistry.deck[dodge].owner);
        assertEquals(3, p.findCardByName("闪", ""));
        // There is no 桃 in the hand, so the weapon type finds the bow at position 2.
        assertEquals(2, p.findCardByNameOrType("桃", "武器", ""));
        GameState2 found = new GameState2();
        // Returns the position of the first 装备牌 and puts its deck id into found.ranks.
        assertEquals(2, p.playCard("装备牌", found));
        assertEquals(bow, (int) found.ranks.get(0));
        p.discardCard(1, "");
        // Discarding position 1 sets the slash's owner to -1 and moves the bow up to position 1.
        assertEquals(-1, CardRegistry.deck[kill].owner);
        assertEquals(bow, p.getCardAt(1));

        p.loadTemplate(generalId("小乔"));
        // 小乔's template brings 天香 and its second trigger name 天香2, but not 观星.
        assertTrue(p.canTrigger("天香") && p.canTrigger("天香2"));
        assertFalse(p.canTrigger("观星"));
        // 红颜: her 黑桃 are 红桃
        assertEquals("红桃", p.getCardSuit(deckId("决斗")));
        p.dead = true;
        // A dead seat triggers nothing, not even a skill it holds.
        assertFalse(p.canTrigger("天香"));
    }

    @Test
    public void recoveryStopsAtMaxHp() {
        Player p = seats()[3];
        p.loadTemplate(generalId("刘备"));
        p.hp = 1;
        // Healing 5 from 1 hp stops at 刘备's max of 4 and reports true; at full health it returns
        // false and changes nothing.
        assertTrue(p.recoverHealth(null, 5, false));
        assertEquals(4, p.hp);
        assertFalse(p.recoverHealth(null, 1, false));
        assertEquals(4, p.hp);
    }

    @Test
    public void relationFollowsIdentityAsTheSeatKnowsIt() {
        Player[] seat = seats();
        // setStatus takes the real identity and the displayed one; ？ keeps it hidden from the
        // other seats.
        seat[1].setStatus("主公", "主公");
        seat[2].setStatus("忠臣", "？");
        seat[3].setStatus("反贼", "？");
        seat[4].setStatus("内奸", "？");
        // The lord can't yet see that seat 3 is a rebel, so the relation is ？ until the display
        // name shows 反贼.
        assertEquals("？", seat[1].getRelation(seat[3]));
        seat[3].setDisplayName("反贼");
        assertEquals("敌", seat[1].getRelation(seat[3]));
        assertEquals("敌", seat[3].getRelation(seat[1]));
        assertEquals("友", seat[2].getRelation(seat[1]));
        seat[4].setDisplayName("内奸");
        // Once revealed, a 内奸 is an enemy of both the loyalist and the lord, yet a friend to
        // itself.
        assertEquals("敌", seat[2].getRelation(seat[4]));
        assertEquals("敌", seat[4].getRelation(seat[1]));
        assertEquals("友", seat[4].getRelation(seat[4]));
    }
}
