package excel.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import excel.ui.AppHost;
import excel.ui.BattleView;
import excel.ui.DrawingSurface;
import excel.ui.ExcelSGS;
import gameserver.GameServer;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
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
    private GameServer server;
    private BattleView view;

    @Test
    public void eightSeatGameEndsWithAWinner() throws Exception {
        play(8, 1L);
    }

    @Test
    public void oneOnOneGameEndsWithAWinner() throws Exception {
        play(11, 1L);
    }

    private void play(int mode, long seed) throws Exception {
        server = new GameServer(0);
        System.setProperty("excel.server", server.address());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.compareAndSet(null, e));
        ExcelSGS app = AppHost.start();
        app.aiWaitSeconds = 0;
        // The human's general picks of 1v1 time out at once, and the general is drawn at random.
        app.meWaitSeconds = 0;
        app.shouldResetFight = true;
        app.fightState = mode;
        ActionEvaluator.random = new Random(seed);
        app.uiHandler.sendEmptyMessage(13);
        AppHost.waitFor(() -> app.screenState2 == 2, 5000);
        view = (BattleView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        GameState state = view.state;
        state.pendingAction = 1;
        AppHost.waitFor(() -> state.status > 0 || state.failed || thrown.get() != null, 60000);
        if (thrown.get() != null) {
            throw new AssertionError(thrown.get());
        }
        assertFalse(state.failed);
        assertEquals(5, state.status);
        String last = String.valueOf(state.messages.get(state.messages.size() - 2));
        assertTrue(last, last.startsWith("游戏结束，") && last.endsWith("获胜！"));
    }

    @After
    public void stop() {
        if (view != null) {
            view.effects.setRunning(false);
            view.state.status = 1;
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
        System.clearProperty("excel.server");
        if (server != null) {
            server.stop();
        }
    }
}
