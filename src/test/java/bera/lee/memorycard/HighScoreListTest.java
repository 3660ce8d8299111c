/*
 * Tests the Scores screen against a local ranking server run as a separate Java process, which
 * ranks a score as one plus the number of stored scores below it. Each test gets a free port in
 * Config.RANK_SERVER. A test that never starts the server leaves that port closed, which the app
 * shows as a network error.
 */
package bera.lee.memorycard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HighScoreListTest {
    private Process server;

    @Before
    public void setUp() throws Exception {
        Play.device();
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed again so the
        // server process can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Config.RANK_SERVER = "http://localhost:" + port + "/";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    /** Starts the ranking server stand-in on Config.RANK_SERVER's port. */
    private void startServer() throws Exception {
        // Removing every non-digit from the localhost URL leaves just the port number.
        String port = Config.RANK_SERVER.replaceAll("\\D", "");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/RankServer.java", port).redirectErrorStream(true).start();
        // Waits for the server's first output line, printed once it listens, so that requests
        // don't come before it can take them.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    private static String ask(String query) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                new URL(Config.RANK_SERVER + query).openStream()))) {
            return in.readLine();
        }
    }

    private static HighScoreList openScores() {
        MainMenu menu = Play.startMainMenu();
        Play.press(menu, R.id.score);
        return Play.follow(menu, HighScoreList.class);
    }

    /** Presses upload and waits until the server's answer has been handled. */
    private static void upload(HighScoreList scores) throws Exception {
        scores.findViewById(R.id.buttonupload).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 200 times, 50 ms apart, about 10 s in all. Each pass idles the main looper
        // so the server's answer can be handled and the progress dialog dismissed.
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String row(ListView list, int i, int id) {
        View item = list.getAdapter().getView(i, null, list);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void challengeRecordIsUploadedAndItsRankRefreshed() throws Exception {
        MainMenu menu = Play.startMainMenu();
        Play.press(menu, R.id.tianzhan);
        Play.playRound(Play.follow(menu, BitmapTouch.class), 30000);
        startServer();
        // A score of 20 for Memory14 is stored first, so the uploaded 30 ranks 1 + 1 = 2.
        ask("upload?game=Memory14&score=20");

        HighScoreList scores = openScores();
        ListView list = scores.findViewById(R.id.ListView01);
        // Playing the challenge unlocked no level, so the list shows eight level rows, 9 to 16,
        // then the challenge row.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Level 9", row(list, 0, R.id.point));
        assertEquals("60.000 s", row(list, 0, R.id.score));
        assertEquals("Level 16", row(list, 7, R.id.point));
        assertEquals("Challenge", row(list, 8, R.id.point));
        assertEquals("30.000 s", row(list, 8, R.id.score));

        TextView rank = scores.findViewById(R.id.worldscorevalue);
        upload(scores);
        assertEquals("2", rank.getText().toString());
        assertEquals("2", Play.stored("worldscore"));
        assertEquals("0", Play.stored("canupdate"));

        // A second lower score, 10, is stored, so the refresh ranks 30 at 1 + 2 = 3.
        ask("upload?game=Memory14&score=10");
        upload(scores);
        assertEquals("3", rank.getText().toString());
        // 10, 20 and 30 are stored once each: the refresh stored nothing
        assertEquals("4", ask("update?game=Memory14&score=31"));
        assertEquals("3", ((TextView) openScores().findViewById(R.id.worldscorevalue)).getText());
    }

    @Test
    public void unreachableServerAndMissingRecordShowTheirDialogs() throws Exception {
        // The messages are compared through getText, so the checks hold under the German locale
        // too.
        Locale.setDefault(Locale.GERMANY);
        HighScoreList scores = openScores();
        // With no challenge time stored, pressing upload shows the youmusthave message.
        scores.findViewById(R.id.buttonupload).performClick();
        assertEquals(scores.getText(R.string.youmusthave),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        Play.store("callent", "30000");
        Play.store("canupdate", "1");
        scores = openScores();
        // The server was never started, so the upload shows neterror, and canupdate stays 1 for a
        // later try.
        upload(scores);
        assertEquals(scores.getText(R.string.neterror),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("1", Play.stored("canupdate"));
    }
}
