package bera.lee.memorycard;

import java.util.Random;

/**
 * Sets up a level's deal: how many cards and which card pack, and the shuffled faces.
 */
public class MapUtil {
	private static final Random random = new Random();

	/**
	 * Sets Config.CARD_NUM and Config.CARD_TYPE for Config.Point.
	 */
	public static void configByPoint() {
		switch (Config.Point) {
		case 1:
			Config.CARD_NUM = 12;
			Config.CARD_TYPE = "b";
			break;
		case 2:
			Config.CARD_NUM = 16;
			Config.CARD_TYPE = "c";
			break;
		case 3:
			Config.CARD_NUM = 20;
			Config.CARD_TYPE = "n";
			break;
		case 4:
			Config.CARD_NUM = 24;
			Config.CARD_TYPE = "f";
			break;
		case 5:
			Config.CARD_NUM = 30;
			Config.CARD_TYPE = "fa";
			break;
		case 6:
			Config.CARD_NUM = 36;
			Config.CARD_TYPE = "e";
			break;
		case 7:
			Config.CARD_NUM = 42;
			Config.CARD_TYPE = "ct";
			break;
		case 8:
			Config.CARD_NUM = 48;
			Config.CARD_TYPE = "p";
			break;
		case 9:
			Config.CARD_NUM = 24;
			Config.CARD_TYPE = "ny";
			break;
		case 10:
			Config.CARD_NUM = 48;
			Config.CARD_TYPE = "t";
			break;
		case 11:
			Config.CARD_NUM = 48;
			Config.CARD_TYPE = "kt";
			break;
		case 12:
			Config.CARD_NUM = 48;
			Config.CARD_TYPE = "nb";
			break;
		default:
			// Levels 13 to 16 each deal 36 cards of their own pack, b13c to b16c.
			Config.CARD_NUM = 36;
			Config.CARD_TYPE = "b" + Config.Point + "c";
			break;
		}
	}

	/**
	 * Deals num cards: the faces type1 to type(num / 2), each twice, as drawable ids in a random
	 * order.
	 */
	public static int[] createMap(int num, String type) {
		int[] map = new int[num];
		for (int i = 0; i < num; i++) {
			try {
				map[i] = R.drawable.class.getField(type + (i / 2 + 1)).getInt(null);
			} catch (Exception e) {
				throw new IllegalArgumentException("no card face " + type + (i / 2 + 1), e);
			}
		}
		for (int i = num - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int card = map[i];
			map[i] = map[j];
			map[j] = card;
		}
		return map;
	}
}
