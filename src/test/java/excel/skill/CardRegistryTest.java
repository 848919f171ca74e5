/*
 * Checks the static tables that CardRegistry holds once AppHost.start has brought the app up. It
 * covers the standard pack counted by suit and category, each general's skills against the skill
 * table, and the general and skill ids the engine tests by number. It also covers the campaign's
 * seat names and the DIY general that applyGameSettings builds from the activity's diy fields.
 * Each test starts the app itself, and the LocalServer rule keeps the start's network requests on
 * a loopback server.
 */
package excel.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import excel.ui.AppHost;
import excel.ui.DrawingSurface;
import excel.ui.ExcelSGS;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Robolectric runs each test on an 800x480 landscape mdpi screen, with DrawingSurface as the
 * shadow of the drawn view and native graphics so that drawing really renders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardRegistryTest {
    /**
     * Started before and stopped after each test; AppHost.start's sign-in reaches this server
     * through the excel.server property.
     */
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();

    @Test
    public void deckAfterStartHasTheStandardPackBySuitAndCategory() {
        // The registry is filled by the start, so every table read below depends on it.
        AppHost.start();
        assertTrue(CardRegistry.initialized);
        Map<String, Integer> standard = new HashMap<>();
        // Ids start at 1: slot 0 of the deck is never checked.
        for (int id = 1; id < CardRegistry.deck.length; id++) {
            DeckCard card = CardRegistry.deck[id];
            // Each standard-pack card is counted twice in one map, once under its suit and once
            // under its category.
            if (card.pack == "标准包") {
                standard.merge(card.suit, 1, Integer::sum);
                standard.merge(card.category, 1, Integer::sum);
            }
            // the card guide gives every deck card its text; an equipment card has its slot, a weapon its range
            assertFalse(card.name, card.description.isEmpty());
            // The check runs both ways: a non-equipment card with a slot of 28 or above fails, and
            // so does an equipment card without one.
            assertEquals(card.name, card.category == "装备牌", card.equipType >= 28);
            // In the same way, only weapons may have a range above 0.
            assertEquals(card.name, card.type == "武器", card.range > 0);
        }
        // 27 cards in each of four suits makes 108, which the three category counts below must
        // also add up to: 53 + 36 + 19 = 108.
        for (String suit : new String[] { "黑桃", "红桃", "梅花", "方块" }) {
            assertEquals(suit, 27, (int) standard.get(suit));
        }
        assertEquals(53, (int) standard.get("基本牌"));
        assertEquals(36, (int) standard.get("锦囊牌"));
        assertEquals(19, (int) standard.get("装备牌"));
    }

    @Test
    public void everyGeneralHoldsNamedSkillsAndTheFixedIdsHoldWhatTheEngineTests() {
        AppHost.start();
        Map<String, Integer> generals = new HashMap<>();
        // Indexed by skill id; an empty skill slot is 0, so index 0 gets marked too, and the check
        // loop skips it by starting at 1.
        boolean[] held = new boolean[CardRegistry.skills.length];
        for (int id = 1; id < CardRegistry.generals.length; id++) {
            General general = CardRegistry.generals[id];
            generals.put(general.name, id);
            // A general either has a first skill or is marked restricted.
            assertTrue(general.name, general.restricted || general.skillA > 0);
            held[general.skillA] = held[general.skillB] = held[general.skillC] = held[general.skillD] = true;
        }
        // a skill name a general lists that is not in the skill table leaves that skill unheld;
        // only 蛇矛 (丈八蛇矛) and 急袭 极略 排异 are acquired in play
        for (int skill = 1; skill < held.length; skill++) {
            // Skills 119 and 178 to 180 must be held by no general, and every other skill by at
            // least one: skill 120 is expected true, skill 179 false.
            assertEquals(CardRegistry.skills[skill].name, skill != 119 && (skill < 178 || skill > 180), held[skill]);
        }
        // Lord names paired with the fixed ids the engine tests by number.
        String[] lords = { "曹操", "刘备", "孙权", "张角", "袁绍", "曹丕" };
        int[] lordIds = { 1, 10, 16, 43, 51, 53 };
        for (int i = 0; i < lords.length; i++) {
            assertEquals(lords[i], CardRegistry.generals[lordIds[i]].name);
        }
        // Id 74 must be the 特别武将 general with 无双.
        assertTrue(CardRegistry.generals[74].HasSkill("无双") && CardRegistry.generals[74].pack == "特别武将");
        assertEquals("化身", CardRegistry.skills[CardRegistry.generals[generals.get("左慈")].skillA].name);
        assertEquals("蛇矛", CardRegistry.skills[119].name);
        // 献帝 holds skill 170 but not the next id, 171.
        assertTrue(CardRegistry.generals[generals.get("献帝")].HasSkill(170));
        assertFalse(CardRegistry.generals[generals.get("献帝")].HasSkill(171));
        // the campaign seats generals by name
        for (int stage = 1; stage <= 30; stage++) {
            Stage s = CardRegistry.stages[stage];
            for (String name : new String[] { s.lordName, s.loyalName, s.spyName, s.seatThree, s.seatFour, s.seatFive,
                    s.seatSix, s.seatSeven }) {
                // An empty or ？ seat passes; any other name must be a general's, and the stage
                // number is put before the name so a failure shows which stage it was.
                assertTrue(stage + name, name == "？" || name == "" || generals.containsKey(name));
            }
        }
        // what the help pages and the data centre read
        assertFalse(CardRegistry.guideEntries[49].description.isEmpty());
        assertEquals("白身", CardRegistry.wengongTitles[0]);
        // Title thresholds must rise from 49 to 50, and level 100 must need experience.
        assertTrue(CardRegistry.titleThresholds[50] > CardRegistry.titleThresholds[49] && CardRegistry.levelExp[100] > 0);
        assertEquals(50, CardRegistry.wuxunTitles.length);
    }

    @Test
    public void diyGeneralFollowsTheActivityFieldsAndAnUnknownSkillInvalidatesIt() {
        // applyGameSettings reads these diy fields and writes the DIY general into the last slot
        // of the generals table.
        ExcelSGS app = AppHost.start();
        app.diyName = "司马师";
        app.diySex = "男";
        app.diyShili = "魏";
        app.diyTili = 4;
        app.diyJineng1 = "观星";
        app.diyJineng2 = "突袭";
        // With the third and fourth names empty, skillC stays 0, as asserted below.
        app.diyJineng3 = app.diyJineng4 = "";
        CardRegistry.applyGameSettings();
        General diy = CardRegistry.generals[CardRegistry.generals.length - 1];
        assertEquals("司马师", diy.name);
        // assertSame: the faction must be the very string object of the literal.
        assertSame("魏", diy.faction);
        assertEquals(4, diy.maxHp);
        assertTrue(diy.HasSkill("观星") && diy.HasSkill("突袭"));
        assertEquals(0, diy.skillC);
        // The DIY general comes out restricted, and with both skill names found the configuration
        // counts as valid.
        assertTrue(diy.restricted);
        assertTrue(CardRegistry.configValid);

        // One unknown skill name makes the whole configuration invalid after the rerun, and skillB
        // no longer points at 突袭.
        app.diyJineng2 = "无此技能";
        CardRegistry.applyGameSettings();
        assertFalse(CardRegistry.configValid);
        assertNotEquals("突袭", CardRegistry.skills[diy.skillB].name);
    }
}
