/*
 * Plays the 1v1 battle screen through touch events, as a player would. startBattle sends the mode
 * menu's message 13 and taps through both general picks. Each test then taps hand cards, seats and
 * buttons at positions read from the view's private bounds through reflection. Results come from
 * the battle log and hit points, or from the frame the DrawingSurface shadow keeps, saved as a PNG
 * under target. The engine and render threads run on their own, so every check polls with until,
 * and stop halts them after each test.
 */
package excel.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import excel.skill.ActionEvaluator;
import excel.skill.CardRegistry;
import excel.skill.DeckCard;
import excel.skill.Player;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/** The battle screen of a 1v1 game started from the mode choice, driven by taps on the drawn surface. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleViewTest {
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();
    private BattleView view;

    /** Starts a 1v1 battle as the mode screen does, picks the first general twice, waits for seat 1's play phase. */
    @Before
    public void startBattle() throws Exception {
        ExcelSGS app = AppHost.start();
        // AI seats don't wait; the human's picks wait 2 seconds, long enough for the taps that
        // follow.
        app.aiWaitSeconds = 0;
        app.meWaitSeconds = 2;
        app.fightState = 11;
        ActionEvaluator.random = new Random(1L); // the deal, the roles and the generals offered
        app.uiHandler.sendEmptyMessage(13);
        assertTrue(until(() -> app.screenState2 == 2));
        view = (BattleView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        // The first tap, at the screen centre, starts the battle.
        tap(400, 240);
        for (String pick : new String[] {"选主公", "选将"}) {
            assertTrue(until(() -> view.skillName == pick));
            // 1.5 cells in from the pick zone's left edge and three quarters down its first row,
            // where the first general offered is drawn.
            tap(f("zoneOneLeft") + 1.5F * f("cellWidth"), f("zoneOneTop") + 0.75F * f("rowHeight"));
            tapCentre("okBtn");
        }
        assertTrue(until(() -> view.state.currentSeat == 1 && view.message == "您的出牌阶段，请出牌"));
    }

    @After
    public void stop() {
        // Stops the render loop and sets status 1 so the battle's threads wind down with the test.
        view.effects.setRunning(false);
        view.state.status = 1;
    }

    @Test
    public void theBattleScreenDrawsTheSeatsTheHandAndTheButtons() throws Exception {
        // Gives the render thread 300 ms to draw the play phase.
        AppHost.waitFor(() -> false, 300);
        Bitmap frame = ((DrawingSurface) Shadow.extract(view)).frame();
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/battle-play-phase.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The corner pixel at (2, 2) is taken as the plain background.
        int background = frame.getPixel(2, 2);
        // The hand starts 93 scaled units in from seat 1's left edge and is at most 289 wide.
        float hand = f("seat1Left") + 93 * f("scaleX");
        assertTrue(drawn(frame, background, f("seat5Left"), f("seat5Top"), f("seat5Right"), f("seat5Bottom")));
        // Starts at 93 + 289 = 382 scaled units, just past the hand's widest extent.
        assertTrue(drawn(frame, background, f("seat1Left") + 382 * f("scaleX"), f("seat1Top"), f("seat1Right"),
                f("seat1Bottom")));
        float cards = Math.min(view.battle.getCardCount() * f("cardWidth"), 289 * f("scaleX"));
        assertTrue(drawn(frame, background, hand, f("seat1Top"), hand + cards, f("seat1Bottom")));
        for (String button : new String[] {"okBtn", "endBtn", "retreatBtn"}) {
            assertTrue(button, drawn(frame, background, f(button + "Left"), f(button + "Top"), f(button + "Right"),
                    f(button + "Bottom")));
        }
    }

    @Test
    public void aHandCardTappedThenASeatThenConfirmIsPlayedAtThatSeat() {
        Player me = view.battle;
        Player target = view.state.players[5];
        // Gives seat 1 the first free, enabled red-heart 杀, so it becomes the last card in the
        // hand.
        for (int id = 1; id < CardRegistry.deck.length; id++) {
            DeckCard card = CardRegistry.deck[id];
            if (card.name == "杀" && card.suit == "红桃" && card.owner == 0 && card.enabled) {
                me.addCard(id);
                break;
            }
        }
        // Has the view evaluate its actions again now that the hand has changed.
        view.evaluateActions("", "");
        int hp = target.hp;
        int logged = view.state.messages.size();
        int pos = me.getCardCount();
        float width = f("cardWidth");
        // Cards overlap once the hand would be wider than 289, and step is the distance between
        // card left edges. For example, 7 cards of width 50 at scale 1 would take 350, so they are
        // capped at 289 and step = (289 − 50) / 6 ≈ 39.8. The tap then goes to the last card's
        // centre.
        float step = (Math.min(pos * width, 289 * f("scaleX")) - width) / (pos - 1);
        tap(f("seat1Left") + 93 * f("scaleX") + step * (pos - 1) + width / 2, (f("seat1Top") + f("seat1Bottom")) / 2);
        tapCentre("seat5");
        tapCentre("okBtn");
        // Either result counts: the target was hit, or it dodged and the log from the old size on
        // shows its 闪.
        assertTrue(until(() -> target.hp < hp || logged(logged, target.name + "打出【闪】")));
    }

    @Test
    public void theDiscardButtonEndsTheTurn() {
        int logged = view.state.messages.size();
        // The discard button ends seat 1's turn, which shows when seat 5's round begins.
        tapCentre("retreatBtn");
        assertTrue(until(() -> logged(logged, view.state.players[5].name + "回合开始")));
    }

    /** Whether the battle log holds the line from the given index on. */
    private boolean logged(int from, String line) {
        // Starts at the given index, so lines logged before the action don't count.
        for (int i = from; i < view.state.messages.size(); i++) {
            if (line.equals(view.state.messages.get(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean until(BooleanSupplier condition) {
        // Every wait in this class polls for up to 30 seconds.
        return AppHost.waitFor(condition, 30000);
    }

    /** A layout value of the view (its private bounds). */
    private float f(String name) {
        try {
            // Bounds are private float fields of BattleView named like seat1Left or okBtnTop; a
            // missing name fails the test.
            java.lang.reflect.Field field = BattleView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getFloat(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tapCentre(String rect) {
        tap((f(rect + "Left") + f(rect + "Right")) / 2, (f(rect + "Top") + f(rect + "Bottom")) / 2);
    }

    /** Whether at least a third of the area differs from the plain background. */
    private static boolean drawn(Bitmap frame, int background, float left, float top, float right, float bottom) {
        int differing = 0;
        int all = 0;
        // Scans the area one pixel in from each edge.
        for (int x = (int) left + 1; x < (int) right - 1; x++) {
            for (int y = (int) top + 1; y < (int) bottom - 1; y++) {
                all++;
                if (frame.getPixel(x, y) != background) {
                    differing++;
                }
            }
        }
        // At least a third must differ, so 300 of 900 pixels is enough; an area with no inner
        // pixels counts as not drawn.
        return all > 0 && differing * 3 >= all;
    }
}
