package excel.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import excel.ui.AppHost;
import excel.ui.BattleView;
import excel.ui.DrawingSurface;
import excel.ui.ExcelSGS;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A whole battle as the app runs it: the mode menu's message 13 opens the battle screen, its render
 * thread starts ActionTask code 1 on the tap, and the AI plays every seat (the demo flag) until a
 * side has won.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleGameTest {
    private final AtomicReference<Throwable> thrown = new AtomicReference<>();
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();
    private BattleView view;
    private ExcelSGS app;

    @Test
    public void eightSeatGameEndsWithAWinner() throws Exception {
        play(8, 1L);
    }

    @Test
    public void oneOnOneGameEndsWithAWinner() throws Exception {
        play(11, 1L);
    }

    /** A won stage of the campaign (曹操传) opens the next one at the next campaign start. */
    @Test
    public void aWonCampaignStageOpensTheNextOne() throws Exception {
        assertEquals(1, play(88, 1L, false).reportResult);
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameState state = open(88, 1L, false);
        state.pendingAction = 1;
        assertTrue(AppHost.waitFor(() -> state.messages.contains("曹操传第2关:荥阳追击"), 20000));
    }

    /** In 1v1 the AI 主公 duels seat 1, the human 反贼 (fixed identity), before seat 1 has done anything. */
    @Test
    public void theAiLordDuelsTheOtherSeatFromTheStart() throws Exception {
        GameState state = open(11, 2L, false);
        app.Identity = "反贼";
        state.pendingAction = 1;
        assertTrue(AppHost.waitFor(() -> state.messages.contains(state.players[5].name + "对" + state.players[1].name + "使用【决斗】"), 20000));
    }

    /**
     * KOF (standard: its generals in groups, a boss last; the 战报 report drawn at the end with the
     * fallen generals' losses), 3v3, the campaign's first stage and 虎牢关, one after another as the
     * back key and the mode menu lead.
     */
    @Test
    public void theOtherModeFamiliesPlayToTheirEnd() throws Exception {
        long[][] games = {{22, 4}, {33, 1}, {88, 1}, {90, 3}};
        for (long[] game : games) {
            if (app != null) {
                app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            GameState state = play((int) game[0], game[1]);
            if (state.mode == 22) {
                // 战报 opens the report of the run's opponents and boss.
                state.detailShown = true;
                AppHost.waitFor(() -> false, 300);
                assertFalse(state.drawFailed);
                // Its figures: seat 1's first general fell once, the second then won to the end.
                assertEquals(1, state.counterJ);
                assertEquals(0, state.counterM + state.counterO);
            }
        }
    }

    /** A second 虎牢关 battle of the run starts at stage 1: 吕布's change at half health comes again. */
    @Test
    public void aSecondHulaoBattleStartsAtStageOne() throws Exception {
        for (int game = 0; game < 2; game++) {
            if (app != null) {
                app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertTrue(play(90, 3).messages.contains("虎牢关，战斗进入第二阶段。"));
        }
    }

    private GameState play(int mode, long seed) throws Exception {
        return play(mode, seed, true);
    }

    /** Plays a battle to its end; without the demo flag seat 1 is the human's, played by the AI (autoPlay). */
    private GameState play(int mode, long seed, boolean demo) throws Exception {
        GameState state = open(mode, seed, demo);
        state.autoPlay = true;
        state.pendingAction = 1;
        if (mode == 22) {
            // The KOF question (confirm: 练习) ends unanswered at once: standard KOF.
            AppHost.waitFor(() -> view.message == "请选择KOF模式" && state.waitRounds > 0, 5000);
            view.controller.clearPrompts();
        }
        AppHost.waitFor(() -> state.status == 5 || state.failed || thrown.get() != null, 60000);
        if (thrown.get() != null) {
            throw new AssertionError(thrown.get());
        }
        assertFalse(state.failed);
        assertEquals(5, state.status);
        String last = String.valueOf(state.messages.get(state.messages.size() - 2));
        assertTrue(last, last.startsWith("游戏结束，") && last.endsWith("获胜！"));
        return state;
    }

    /** Opens the battle screen of the mode; the demo flag (the mode menu clears it) has the AI play every seat. */
    private GameState open(int mode, long seed, boolean demo) {
        if (app == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.compareAndSet(null, e));
            app = AppHost.start();
            app.aiWaitSeconds = 0;
            // The human's general picks of 1v1 time out at once, and the general is drawn at random.
            app.meWaitSeconds = 0;
        }
        BattleView before = view;
        AppHost.waitFor(() -> app.screenState2 != 2, 5000);
        app.shouldResetFight = demo;
        app.fightState = mode;
        ActionEvaluator.random = new Random(seed);
        app.uiHandler.sendEmptyMessage(13);
        AppHost.waitFor(() -> app.screenState2 == 2 && content() != before, 5000);
        view = (BattleView) content();
        return view.state;
    }

    private Object content() {
        return ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void stop() {
        if (view != null) {
            view.effects.setRunning(false);
            view.state.status = 1;
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
