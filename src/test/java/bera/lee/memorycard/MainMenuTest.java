/*
 * Checks what MainMenu does at start and from its buttons: it seeds the database once, replaces a
 * version 1 database, answers the licence result, and starts each screen or the store search.
 */
package bera.lee.memorycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() {
        Play.device();
    }

    @Test
    public void startSeedsTheDatabaseOnceAndAsksTheLicenceApp() {
        MainMenu menu = Play.startMainMenu();
        assertEquals(3, Config.CAN_CHOOSE_Point);
        assertEquals("2", Play.stored("temp1"));
        assertEquals("120000", Play.stored("point16"));
        // A second start must add no rows, so the count stays at 28.
        Play.startMainMenu();
        // the 20 rows of a new install and the 8 level rows, added once
        assertEquals(28, new DbAdapter(menu).open().fetchAllNotes().getCount());

        // A licence result whose text is not a success shows a "no" toast and leaves
        // Config.license false.
        shadowOf(menu).receiveResult(new Intent("bera.lee.cards.license"), Activity.RESULT_OK,
                new Intent().putExtra("result", "no licence"));
        assertEquals("no", ShadowToast.getTextOfLatestToast());
        assertFalse(Config.license);
    }

    @Test
    public void startReplacesAVersionOneDatabase() {
        // A version 1 database named data with a beramc table exists before the start. Afterwards
        // point16 holds its seeded value, which shows the old database was replaced.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("data", 0, null);
        old.execSQL("create table beramc (_id integer primary key autoincrement, "
                + "name text not null, value text not null)");
        old.setVersion(1);
        old.close();
        Play.startMainMenu();
        assertEquals("120000", Play.stored("point16"));
    }

    @Test
    public void eachMenuButtonStartsItsScreen() {
        MainMenu menu = Play.startMainMenu();
        Play.press(menu, R.id.guoguan);
        Play.follow(menu, ChoosePoint.class);
        // Opening the level list configures level 1, which deals 12 cards.
        assertEquals(1, Config.Point);
        assertEquals(12, Config.CARD_NUM);

        Play.press(menu, R.id.tianzhan);
        Play.follow(menu, BitmapTouch.class);
        // The challenge deals 48 cards from the tiaozhan pack.
        assertEquals(48, Config.CARD_NUM);
        assertEquals("tiaozhan", Config.CARD_TYPE);

        Play.press(menu, R.id.setting);
        Play.follow(menu, Setting.class);
        Play.press(menu, R.id.score);
        Play.follow(menu, HighScoreList.class);

        // The exit button starts a store search instead of a screen.
        Play.press(menu, R.id.exit);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:examplepublisher", store.getDataString());
    }
}
