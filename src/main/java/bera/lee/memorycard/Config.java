/*
 * Process-wide settings kept as public static fields that the activities read and overwrite at run
 * time. MainMenu fills the sound flags, highest selectable level and card size from the database,
 * and sets mode, level and card values for each button. pointvaluemap holds the same per-level
 * times that DbAdapter seeds as rows point1 to point16.
 */
package bera.lee.memorycard;

import java.util.HashMap;

public class Config {
	public static int MODE = 1;
	public static int MUSIC;
	public static int Point;
	public static boolean OPEN_MUSIC = false;
	public static boolean OPEN_BGM = false;
	public static boolean license = false;
	public static int CARD_NUM = 48;
	public static boolean bigphone = false;
	public static int CARD_SIZE = 48;
	public static int MUSIC_SONG = R.raw.music1;
	public static int MUSIC_WIN = R.raw.win;
	public static String CARD_TYPE = "mario";
	public static int BACKGROUND = R.drawable.bg7;
	public static int DCARD = R.drawable.icon;
	public static int MaxPoint = 16;
	/**
	 * Replaced at startup by the stored maxpoint value, which is seeded as 3.
	 */
	public static int CAN_CHOOSE_Point = 1;
	// The ranking server that Upload talks to.
	public static String RANK_SERVER = "http://localhost:8765/";
	public static HashMap<Integer, Integer> pointvaluemap = new HashMap<Integer, Integer>();
	// Default time per level, in milliseconds.
	static {
		pointvaluemap.put(1, 12000);
		pointvaluemap.put(2, 20000);
		pointvaluemap.put(3, 30000);
		pointvaluemap.put(4, 40000);
		pointvaluemap.put(5, 70000);
		pointvaluemap.put(6, 110000);
		pointvaluemap.put(7, 130000);
		pointvaluemap.put(8, 160000);
		pointvaluemap.put(9, 60000);
		pointvaluemap.put(10, 160000);
		pointvaluemap.put(11, 160000);
		pointvaluemap.put(12, 160000);
		pointvaluemap.put(13, 110000);
		pointvaluemap.put(14, 120000);
		pointvaluemap.put(15, 120000);
		pointvaluemap.put(16, 120000);
	}
}
