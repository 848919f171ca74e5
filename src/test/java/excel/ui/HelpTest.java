/*
 * A Robolectric test that opens the help screen by tapping the main menu, then clicks each of its
 * five image buttons. For each button it checks the page title and a fragment of the text that the
 * button puts into the two text views of the scroll panel. The expected fragments are built from
 * `CardRegistry`, so the test follows the registry's data. It ends by drawing the intro view onto
 * small bitmaps to check that each redraw paints the canvas it is given.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import excel.skill.CardRegistry;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The help screen, opened from the main menu: each of its five buttons shows its page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {
    /**
     * Each test gets its own local server before the app starts.
     */
    @Rule
    public final AppHost.LocalServer server = new AppHost.LocalServer();
    private ExcelSGS app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // Screen state 1 is the main menu; the tap below needs it drawn.
        assertTrue(AppHost.waitFor(() -> app.screenState2 == 1, 5000));
    }

    @Test
    public void eachHelpPageShowsItsText() {
        View menu = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        // The help row sits at (95, 193) of the menu design, the third of the rows that `MenuTest`
        // finds 38 apart.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 95 * app.widthScale,
                193 * app.heightScale, 0)); // 帮助信息
        ShadowLooper.idleMainLooper();
        assertEquals(3, app.screenState2);
        List<ImageButton> buttons = new ArrayList<>();
        LinearLayout panel = null;
        IntroView intro = null;
        // Sorts the help screen's children by type: the five page buttons in child order, the text
        // panel inside the scroll view, and the drawn intro view.
        for (int i = 0; i < app.canvasLayout.getChildCount(); i++) {
            View child = app.canvasLayout.getChildAt(i);
            if (child instanceof ImageButton) {
                buttons.add((ImageButton) child);
            } else if (child instanceof ScrollView) {
                panel = (LinearLayout) ((ScrollView) child).getChildAt(0);
            } else if (child instanceof IntroView) {
                intro = (IntroView) child;
            }
        }
        // Child 0 of the panel holds the page title and child 1 holds the page text. Every button
        // rewrites these same two views.
        TextView title = (TextView) panel.getChildAt(0);
        TextView text = (TextView) panel.getChildAt(1);
        // The first general's first skill, as "name：description", expected on the generals page.
        String firstSkill = CardRegistry.skills[CardRegistry.generals[1].skillA].name + "："
                + CardRegistry.skills[CardRegistry.generals[1].skillA].description;
        // Row i is the expected title and a text fragment for button i. Pages 1 and 2 are built
        // from the second entry of each registry array.
        String[][] pages = {{"【游戏简介&操作指引】", "Excel杀是示例团队在MS Office Excel平台上设计的单机版三国杀游戏。"},
                {"【卡牌说明】", "【" + CardRegistry.guideEntries[1].name + "】(" + CardRegistry.guideEntries[1].category + ")"},
                {"【武将介绍】", "【" + CardRegistry.generals[1].name + "】(" + CardRegistry.generals[1].faction + "·"},
                {"【三国志】", "战斗模式【曹操传】"},
                {"【关于&鸣谢】", "《鸣　谢》"}};
        assertEquals(5, buttons.size());
        // Clicking every button, with page 0 last, means each assertion follows a real page switch
        // and none passes on the opening text.
        for (int page = pages.length - 1; page >= 0; page--) { // last first: the screen opens on the first
            buttons.get(page).performClick();
            assertEquals(pages[page][0], title.getText().toString());
            assertTrue(pages[page][0], text.getText().toString().contains(pages[page][1]));
        }
        buttons.get(2).performClick();
        // The generals page lists everyone from the first general's skills through to the last
        // general's name.
        assertTrue(text.getText().toString().contains(firstSkill));
        assertTrue(text.getText().toString().contains("【" + CardRegistry.generals[CardRegistry.generals.length - 1].name + "】"));
        for (int frame = 0; frame < 2; frame++) { // each redraw reaches the canvas that it is handed
            // An 80x60 canvas; an alpha of 255 at its centre (40, 30) means the draw painted an
            // opaque pixel there.
            Bitmap shown = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            intro.draw(new Canvas(shown));
            assertEquals(255, Color.alpha(shown.getPixel(40, 30)));
        }
    }
}
