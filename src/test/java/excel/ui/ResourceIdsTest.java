/*
 * Checks that resource ids written as literal numbers resolve, through the test application's
 * Resources, to the expected resource type and entry names. It also checks that the generated R
 * class gives vlogo the same literal, and that bgwelcome decodes to a bitmap.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void hardCodedIdsResolveToTheirKinds() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("string", res.getResourceTypeName(0x7f060002));
        assertEquals("app_version", res.getResourceEntryName(0x7f060002));
        assertEquals("app_date", res.getResourceEntryName(0x7f060003));
        assertEquals("raw", res.getResourceTypeName(0x7f040000));
        assertEquals("bgwelcome", res.getResourceEntryName(0x7f020010));
        assertEquals("vlogo", res.getResourceEntryName(0x7f020060));
        assertEquals(excel.sgs.R$drawable.vlogo, 0x7f020060);
        assertNotNull(BitmapFactory.decodeResource(res, 0x7f020010));
    }
}
