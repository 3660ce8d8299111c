package bera.lee.memorycard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the player and the device do in the tests: start, press, tap, wait. */
final class Play {

    /** The device's part, and the Config flags that outlive a test. */
    static void device() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // A frame takes no time, so a round lasts just as long as the test waits.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        Config.OPEN_MUSIC = false;
        Config.OPEN_BGM = false;
        Config.license = false;
    }

    /** Starts MainMenu as the launcher does and takes the licence request it sends. */
    static MainMenu startMainMenu() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("bera.lee.memorycard");
        MainMenu menu = Robolectric.buildActivity(MainMenu.class, launch).setup().get();
        assertEquals("bera.lee.cards.license", shadowOf(menu).getNextStartedActivity().getAction());
        return menu;
    }

    /** Presses and releases a menu button. */
    static void press(Activity activity, int id) {
        View button = activity.findViewById(id);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Opens the screen that the activity started last, checking which it is. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * A dialog button: its listener runs from the main looper. A device prepares a managed dialog
     * at every showDialog, Robolectric only when it creates it, so the dialog is dropped here and
     * the next showDialog creates and prepares it again.
     */
    static void answer(AlertDialog dialog, int button) {
        Activity owner = dialog.getOwnerActivity();
        owner.removeDialog(shadowOf(owner).getLastShownDialogId());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger on a card: the first event of the gesture, the only one a card receives. */
    static void tap(View card) {
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<BitmapTouch.BeraCard> cards(Activity round) {
        List<BitmapTouch.BeraCard> found = new ArrayList<>();
        collect(round.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<BitmapTouch.BeraCard> found) {
        if (view instanceof BitmapTouch.BeraCard) {
            found.add((BitmapTouch.BeraCard) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The cards grouped by face: each face id with the cards that show it. */
    static Map<Integer, List<BitmapTouch.BeraCard>> pairs(Activity round) {
        Map<Integer, List<BitmapTouch.BeraCard>> byFace = new HashMap<>();
        for (BitmapTouch.BeraCard card : cards(round)) {
            byFace.computeIfAbsent(card.getCard_value(), v -> new ArrayList<>()).add(card);
        }
        return byFace;
    }

    /** Opens every pair, waiting the given time before the last pair. */
    static void playRound(Activity round, long millisBeforeLastPair) {
        List<List<BitmapTouch.BeraCard>> pairs = new ArrayList<>(pairs(round).values());
        for (int i = 0; i < pairs.size(); i++) {
            if (i == pairs.size() - 1) {
                idle(millisBeforeLastPair);
            }
            tap(pairs.get(i).get(0));
            tap(pairs.get(i).get(1));
        }
    }

    static String stored(String name) {
        DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        Cursor cr = db.fetchValue(name);
        return cr.getString(cr.getColumnIndexOrThrow(DbAdapter.KEY_VALUE));
    }

    static void store(String name, String value) {
        new DbAdapter(RuntimeEnvironment.getApplication()).open().updateValue(name, value);
    }
}
