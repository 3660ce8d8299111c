/*
 * Checks the level list screen: which levels a new install lists and with which icons, and that
 * tapping a row deals that level's pack in pairs. It also checks that configByPoint and createMap
 * give every level a deal of distinct pairs, and what the two pack buttons start.
 */
package bera.lee.memorycard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChoosePointTest {

    @Before
    public void setUp() {
        Play.device();
    }

    private ChoosePoint openLevelList() {
        MainMenu menu = Play.startMainMenu();
        Play.press(menu, R.id.guoguan);
        return Play.follow(menu, ChoosePoint.class);
    }

    @Test
    public void newInstallListsThreeLevelsAndATapDealsThatLevel() {
        ChoosePoint levels = openLevelList();
        ListView list = levels.findViewById(R.id.chooselist);
        // A new install unlocks levels 1 to 3, so the list has three rows.
        assertEquals(3, list.getAdapter().getCount());
        int[] icons = {R.drawable.b1, R.drawable.c3, R.drawable.n4};
        for (int i = 0; i < 3; i++) {
            View item = list.getAdapter().getView(i, null, list);
            assertEquals("Level " + (i + 1), ((TextView) item.findViewById(R.id.pointtitle)).getText());
            ImageView icon = item.findViewById(R.id.pointtitleicon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Row index 1 is level 2, which configByPoint maps to 16 cards of pack c, so each of the
        // eight faces c1 to c8 must appear twice.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        BitmapTouch round = Play.follow(levels, BitmapTouch.class);
        assertEquals("level:2", ((TextView) round.findViewById(R.id.level)).getText());
        Map<Integer, List<BitmapTouch.BeraCard>> pairs = Play.pairs(round);
        assertEquals(8, pairs.size());
        for (int n = 1; n <= 8; n++) {
            int face = round.getResources().getIdentifier("c" + n, "drawable", round.getPackageName());
            assertEquals(2, pairs.get(face).size());
        }
    }

    @Test
    public void everyLevelDealsPairsOfItsPackInANewOrder() {
        // Card counts for levels 1 to 16 as configByPoint sets them; levels 13 to 16 fall to its
        // default case.
        int[] counts = {12, 16, 20, 24, 30, 36, 42, 48, 24, 48, 48, 48, 36, 36, 36, 36};
        for (int point = 1; point <= 16; point++) {
            Config.Point = point;
            MapUtil.configByPoint();
            assertEquals(counts[point - 1], Config.CARD_NUM);
            int[] deal = MapUtil.createMap(Config.CARD_NUM, Config.CARD_TYPE);
            int[] faces = deal.clone();
            Arrays.sort(faces);
            // After sorting, the faces sit in equal pairs, and no pair equals the one before it,
            // so each face is dealt exactly twice.
            for (int i = 0; i < faces.length; i += 2) {
                assertEquals(faces[i], faces[i + 1]);
                assertFalse(i > 0 && faces[i] == faces[i - 1]);
            }
        }
        // The loop ends at level 16, whose default case builds the pack name b16c.
        assertEquals("b16c", Config.CARD_TYPE);
        // Two deals of the 48-card challenge pack must hold the same faces in a different order.
        int[] first = MapUtil.createMap(48, "tiaozhan");
        int[] second = MapUtil.createMap(48, "tiaozhan");
        assertFalse(Arrays.equals(first, second));
        Arrays.sort(first);
        Arrays.sort(second);
        assertArrayEquals(first, second);
    }

    @Test
    public void packButtonsSendTheChooserAndTheStoreSearch() {
        // Sound effects are switched on before the screen opens, and the pack intent inside the
        // chooser carries a boolean array extra, checked here as true then false.
        Config.OPEN_BGM = true;
        ChoosePoint levels = openLevelList();
        levels.findViewById(R.id.pluginbutton).performClick();
        Intent chooser = shadowOf(levels).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent packs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bera.lee.cards.PACKAGE", packs.getAction());
        assertArrayEquals(new boolean[]{true, false},
                packs.getBooleanArrayExtra("bera.lee.memorycard.ChoosePoint"));

        // The download button starts a store search for packs.
        levels.findViewById(R.id.downpluginbutton).performClick();
        Intent store = shadowOf(levels).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=Super Cards PACK", store.getDataString());
    }
}
