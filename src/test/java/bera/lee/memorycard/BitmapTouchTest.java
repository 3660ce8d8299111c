/*
 * Drives game rounds through the real screens, from MainMenu to the level list to BitmapTouch. It
 * checks the clock, how cards open and close, and the dialogs and database rows that a finished
 * round leaves. Play.device resets the sound and licence flags before each test. Play.playRound
 * sets a round's length by idling the main looper before the last pair.
 */
package bera.lee.memorycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmapTouchTest {

    @Before
    public void setUp() {
        Play.device();
    }

    /**
     * Row level - 1 is that level, and only rows the list shows can be clicked, so a level above
     * the unlocked ones needs maxpoint raised first.
     */
    private BitmapTouch playLevel(int level) {
        MainMenu menu = Play.startMainMenu();
        Play.press(menu, R.id.guoguan);
        ChoosePoint levels = Play.follow(menu, ChoosePoint.class);
        ListView list = levels.findViewById(R.id.chooselist);
        list.performItemClick(list.getAdapter().getView(level - 1, null, list), level - 1, level - 1);
        return Play.follow(levels, BitmapTouch.class);
    }

    private static AlertDialog dialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void clockStartsAtTheFirstTapAndAMismatchClosesBothCards() {
        BitmapTouch round = playLevel(1);
        TextView timer = round.findViewById(R.id.timer);
        assertEquals("Ready", timer.getText());
        // The three cards come from three different faces, so first and other make a mismatch.
        List<List<BitmapTouch.BeraCard>> pairs = new ArrayList<>(Play.pairs(round).values());
        BitmapTouch.BeraCard first = pairs.get(0).get(0);
        BitmapTouch.BeraCard other = pairs.get(1).get(0);
        BitmapTouch.BeraCard third = pairs.get(2).get(0);

        Play.tap(first);
        assertEquals("Time:0s", timer.getText());
        Play.tap(other);
        assertEquals(1, other.getCard_state());
        // A third card tapped while a mismatched pair is still face up stays closed, state 0.
        Play.tap(third);
        assertEquals(0, third.getCard_state());
        // A mismatch stays face up for 400 ms: still open after 399, closed after 400.
        Play.idle(399);
        assertEquals(1, first.getCard_state());
        Play.idle(1);
        assertEquals(0, first.getCard_state());
        assertEquals(0, other.getCard_state());
        // The clock started at the first tap, so after 399 + 1 + 600 = 1000 ms it shows one
        // second.
        Play.idle(600);
        assertEquals("Time:1s", timer.getText());

        Play.tap(pairs.get(0).get(0));
        Play.tap(pairs.get(0).get(1));
        assertEquals(1, pairs.get(0).get(0).getCard_state());
        assertEquals(1, pairs.get(0).get(1).getCard_state());
    }

    @Test
    public void levelWonInTimeKeepsTheRecordAndUnlocksTheNextLevel() {
        BitmapTouch round = playLevel(3);
        // Waiting 5000 ms before the last pair makes the round last 5.000 s. That time is stored
        // as point3, and level 4 is unlocked both in maxpoint and in Config.
        Play.playRound(round, 5000);
        AlertDialog won = dialog("Well done!");
        assertEquals("New record: 5.000 s.", message(won));
        assertEquals("5000", Play.stored("point3"));
        assertEquals("4", Play.stored("maxpoint"));
        assertEquals(4, Config.CAN_CHOOSE_Point);

        // The neutral button replays the same level, and a slower 6000 ms round keeps the 5.000 s
        // record.
        Play.answer(won, DialogInterface.BUTTON_NEUTRAL);
        Play.playRound(round, 6000);
        assertEquals("Your time: 6.000 s. The record is 5.000 s. Come on!", message(dialog("Well done!")));

        // The positive button deals the next level in the same activity: 24 cards in 12 pairs,
        // with the clock back to Ready.
        Play.answer(dialog("Well done!"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("level:4", ((TextView) round.findViewById(R.id.level)).getText());
        assertEquals("Ready", ((TextView) round.findViewById(R.id.timer)).getText());
        assertEquals(24, Play.cards(round).size());
        assertEquals(12, Play.pairs(round).size());
    }

    @Test
    public void levelOverItsTimeShowsBothTimes() {
        BitmapTouch round = playLevel(2);
        // Level 2's stored 20000 acts as its time limit. A 21 s round is too slow and leaves it
        // unchanged, while a 2 s round sets a new record and unlocks level 3.
        Play.playRound(round, 21000);
        AlertDialog slow = dialog("Too slow");
        assertEquals("Your time: 21.000 s. Time needed: 20.000 s. Come on!", message(slow));
        assertEquals("20000", Play.stored("point2"));

        Play.answer(slow, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(16, Play.cards(round).size());
        Play.playRound(round, 2000);
        assertEquals("New record: 2.000 s.", message(dialog("Well done!")));
        assertEquals("3", Play.stored("maxpoint"));
    }

    @Test
    public void lastLevelComparesWithItsOwnRecord() {
        Play.startMainMenu();
        // Raising maxpoint to 16 makes level 16 listable, and point16 is set to 5000 so that a 6 s
        // round misses the record.
        Play.store("maxpoint", "16");
        Play.store("point16", "5000");
        BitmapTouch round = playLevel(16);
        assertEquals(36, Play.cards(round).size());
        Play.playRound(round, 6000);
        AlertDialog done = dialog("Well done!");
        // On the last level the message gains a prefix and is compared with point16 alone.
        assertEquals("Every level done! Your time: 6.000 s. The record is 5.000 s. Come on!",
                message(done));
        assertEquals("5000", Play.stored("point16"));

        Play.answer(done, DialogInterface.BUTTON_NEUTRAL);
        Play.playRound(round, 4000);
        assertEquals("Every level done! New record: 4.000 s.", message(dialog("Well done!")));
        assertEquals("4000", Play.stored("point16"));
    }

    @Test
    public void challengeKeepsTheBestTimeForUpload() {
        // The challenge starts straight from the menu with 48 cards in 24 pairs and an ad view.
        // Its best time goes to callent, with canupdate set to 1 so that Scores can upload it.
        MainMenu menu = Play.startMainMenu();
        Play.press(menu, R.id.tianzhan);
        BitmapTouch round = Play.follow(menu, BitmapTouch.class);
        assertEquals("Challenge", ((TextView) round.findViewById(R.id.level)).getText());
        assertNotNull(round.findViewById(R.id.ad));
        assertEquals(24, Play.pairs(round).size());

        Play.playRound(round, 30000);
        AlertDialog best = dialog("Well done!");
        assertEquals("New record: 30.000 s. You can upload it from Scores.", message(best));
        assertEquals("30000", Play.stored("callent"));
        assertEquals("1", Play.stored("canupdate"));

        Play.answer(best, DialogInterface.BUTTON_POSITIVE);
        Play.playRound(round, 40000);
        assertEquals("Your time: 40.000 s. The record is 30.000 s. Come on!", message(dialog("Well done!")));
        assertEquals("30000", Play.stored("callent"));

        // The negative button finishes the round's activity.
        Play.answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(true, round.isFinishing());
    }
}
