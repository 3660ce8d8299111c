package bera.lee.memorycard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the ranking server (Config.RANK_SERVER). Both calls return the rank that the server
 * gives, or "error" when it can't be reached or gives none.
 */
public class Upload {

	/** Stores the game's score (seconds as text) and returns its rank. */
	public static String upload(String game, String score) {
		return ask("upload", game, score);
	}

	/** Returns the rank that the score would have, without storing it. */
	public static String update(String game, String score) {
		return ask("update", game, score);
	}

	private static String ask(String action, String game, String score) {
		try {
			URL url = new URL(Config.RANK_SERVER + action + "?game="
					+ URLEncoder.encode(game, "UTF-8") + "&score="
					+ URLEncoder.encode(score, "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			String rank = in.readLine();
			in.close();
			if (rank == null || rank.trim().length() == 0) {
				return "error";
			}
			return rank.trim();
		} catch (IOException e) {
			return "error";
		}
	}
}
