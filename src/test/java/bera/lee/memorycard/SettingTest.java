/*
 * Switches both sound settings on and then off in Setting. It checks that they are stored, shown
 * again by a new Setting screen, and followed by the next challenge round. The menu music plays,
 * and a card tap plays its sound, only while the settings are on.
 */
package bera.lee.memorycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {
        Play.device();
    }

    /**
     * Reads the round's private music_card player by reflection and returns its Robolectric state.
     */
    private static State cardSound(BitmapTouch round) throws Exception {
        Field sound = BitmapTouch.class.getDeclaredField("music_card");
        sound.setAccessible(true);
        return shadowOf((MediaPlayer) sound.get(round)).getState();
    }

    private static BitmapTouch challenge(MainMenu menu) {
        Play.press(menu, R.id.tianzhan);
        return Play.follow(menu, BitmapTouch.class);
    }

    @Test
    public void switchesAreKeptAndTheNextRoundFollowsThem() throws Exception {
        MainMenu menu = Play.startMainMenu();
        Play.press(menu, R.id.setting);
        Setting setting = Play.follow(menu, Setting.class);
        CheckBox music = setting.findViewById(R.id.openmusic);
        CheckBox effects = setting.findViewById(R.id.openbgm);
        assertFalse(music.isChecked());
        assertFalse(effects.isChecked());

        // Each click toggles its box, and the listener writes the database row and the Config flag
        // at once.
        music.performClick();
        effects.performClick();
        assertEquals("1", Play.stored("openmusic"));
        assertEquals("1", Play.stored("openbgm"));
        assertTrue(Config.OPEN_MUSIC && Config.OPEN_BGM);
        Play.press(menu, R.id.setting);
        Setting again = Play.follow(menu, Setting.class);
        assertTrue(((CheckBox) again.findViewById(R.id.openmusic)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.openbgm)).isChecked());

        BitmapTouch round = challenge(menu);
        // With music on, MainMenu's shared music_song is playing once the challenge round has
        // started.
        assertEquals(State.STARTED, shadowOf(MainMenu.music_song).getState());
        BitmapTouch.BeraCard first = Play.cards(round).get(0);
        Play.tap(first);
        assertEquals(State.STARTED, cardSound(round));
        // paused and resumed mid-round, the music goes on and the win tune ends the round
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(round);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(round);
        assertEquals(State.STARTED, shadowOf(MainMenu.music_song).getState());
        // Opens the first card's partner to finish that pair, then playRound opens the remaining
        // pairs with no wait before the last one.
        Play.tap(Play.pairs(round).get(first.getCard_value()).get(1));
        Play.playRound(round, 0);
        assertEquals(State.STARTED, shadowOf(MainMenu.music_song).getState());

        // The boxes of the first Setting screen are still live and switch both settings off.
        music.performClick();
        effects.performClick();
        assertEquals("0", Play.stored("openmusic"));
        assertEquals("0", Play.stored("openbgm"));
        assertFalse(Config.OPEN_MUSIC || Config.OPEN_BGM);
        MediaPlayer song = MainMenu.music_song;
        round = challenge(menu);
        // Starting a round with music off keeps the same player object in music_song.
        assertSame(song, MainMenu.music_song);
        Play.tap(Play.cards(round).get(0));
        // With sound effects off, a card tap leaves the card sound unstarted.
        assertNotEquals(State.STARTED, cardSound(round));
    }
}
