/*
 * Start menu. onCreate opens the database, lets initData copy stored settings and screen size into
 * Config, then wires five image buttons. Each button swaps to its pressed image on touch down and
 * acts on release: it either sets Config fields for the chosen game mode and starts an activity,
 * or opens another screen. The menu also asks an external license activity for a result, and
 * onActivityResult sets Config.license from its answer. The database stays open until onDestroy.
 */
package bera.lee.memorycard;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

public class MainMenu extends Activity {
	private ImageView b_points;
	private ImageView b_challenge;
	private ImageView b_setting;
	private ImageView b_exit;
	private ImageView b_score;
	private DbAdapter mDbHelper;
	/**
	 * Shared with other activities through these static fields; both players are created in
	 * initData.
	 */
	public static MediaPlayer music_song;
	public static MediaPlayer music_win;
	private DisplayMetrics dm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulayout);
		mDbHelper = new DbAdapter(this);
		// initData below reads from the database, so the database must be open first.
		mDbHelper.open();
		initData();
		b_points = this.findViewById(R.id.guoguan);
		// Being clickable makes the view consume ACTION_DOWN itself even though each listener
		// returns false, so ACTION_UP still reaches the listener.
		b_points.setClickable(true);
		b_challenge = this.findViewById(R.id.tianzhan);
		b_challenge.setClickable(true);
		b_setting = this.findViewById(R.id.setting);
		b_setting.setClickable(true);
		b_exit = this.findViewById(R.id.exit);
		b_exit.setClickable(true);
		b_score = this.findViewById(R.id.score);
		b_score.setClickable(true);
		b_points.setOnTouchListener(new ImageView.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					b_points.setImageResource(R.drawable.guandown);
					break;
				case MotionEvent.ACTION_UP:
					b_points.setImageResource(R.drawable.guanup);
					// Level mode starts at level 1: MODE and Point are set before
					// MapUtil.configByPoint() runs, and the card back is reset before ChoosePoint
					// opens.
					Config.MODE = 0;
					Config.Point = 1;
					MapUtil.configByPoint();
					Config.DCARD=R.drawable.icon;
					Intent intent = new Intent(MainMenu.this, ChoosePoint.class);
					startActivity(intent);
					break;
				case MotionEvent.ACTION_MOVE:
					
					break;
				default:
					break;
				}

				return false;
			}
		});

		b_challenge.setOnTouchListener(new ImageView.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					b_challenge.setImageResource(R.drawable.tiaozhandown);
					break;
				case MotionEvent.ACTION_UP:
					b_challenge.setImageResource(R.drawable.tiaozhanup);

					// Challenge mode writes card count, type and background explicitly, since
					// these static Config fields may hold values set elsewhere.
					Config.MODE = 1;
					Config.Point = 0;
					Config.CARD_NUM = 48;
					Config.CARD_TYPE = "tiaozhan";
					Config.BACKGROUND = R.drawable.bg7;
					Intent intent = new Intent();
					intent.setClass(MainMenu.this, BitmapTouch.class);
					startActivity(intent);

					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}

				return false;
			}
		});

		b_setting.setOnTouchListener(new ImageView.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					b_setting.setImageResource(R.drawable.settingdown);
					break;
				case MotionEvent.ACTION_UP:
					b_setting.setImageResource(R.drawable.settingup);
					Intent intent = new Intent();
					intent.setClass(MainMenu.this, Setting.class);
					startActivity(intent);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}

				return false;
			}
		});
		b_exit.setOnTouchListener(new ImageView.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					b_exit.setImageResource(R.drawable.exitdown);
					break;
				case MotionEvent.ACTION_UP:
					// Releasing this button opens a store search through ACTION_VIEW. The menu
					// itself stays open and keeps the pressed image.
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
				    installIntent.setData(Uri.parse("market://search?q=pub:examplepublisher"));
				    startActivity(installIntent);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}
				return false;
			}
		});
		b_score.setOnTouchListener(new ImageView.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					b_score.setImageResource(R.drawable.scoredown);
					break;
				case MotionEvent.ACTION_UP:
					b_score.setImageResource(R.drawable.scoreup);
					Intent intent = new Intent();
					intent.setClass(MainMenu.this, HighScoreList.class);
					startActivity(intent);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}

				return false;
			}
		});

		try {
			// If no installed activity handles this action, startActivityForResult throws
			// ActivityNotFoundException. The exception is swallowed here, which leaves
			// Config.license false.
			Intent i = new Intent("bera.lee.cards.license");
			Bundle b = new Bundle();
			b.putString("supercard", "oolong");
			i.putExtras(b);
			startActivityForResult(i, 10);

		} catch (Exception e) {
		}

	}

	/**
	 * Only RESULT_OK is handled: a "result" extra of "ok" grants the license, and any other string
	 * shows a short toast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle result = data.getExtras();// 取出回传的参数
			String pra = result.getString("result");
			if (pra.equals("ok")) {
				Config.license = true;
			} else
				Toast.makeText(MainMenu.this, "no", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	protected void onPause() {
		super.onPause();

		if (Config.OPEN_MUSIC) {
			music_song.release();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Matches the open() in onCreate.
		mDbHelper.close();
	}

	private void initData() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int pwidth = dm.widthPixels;
		int pheight = dm.heightPixels;
		// A 480x800 screen sets bigphone and 64-pixel cards. A 720x1280 screen fails the width
		// test and keeps the 48 default.
		if (pwidth > 350 && pwidth < 500 && pheight > 680) {
			Config.bigphone = true;
			Config.CARD_SIZE = 64;
		}
		music_song = MediaPlayer.create(MainMenu.this, R.raw.music1);
		music_song.setLooping(true);
		music_win = MediaPlayer.create(MainMenu.this, R.raw.win);
		// Only the value "1" turns a sound flag on. Any other value leaves the flag as already
		// set, which is false by default.
		Cursor cr = mDbHelper.fetchValue("openmusic");
		String openmusic = cr.getString(cr
				.getColumnIndexOrThrow(DbAdapter.KEY_VALUE));
		Log.i("openbgm", openmusic);
		if (openmusic.equals("1")) {
			Config.OPEN_MUSIC = true;
		}
		cr.close();
		cr = mDbHelper.fetchValue("openbgm");
		String openbgm = cr.getString(cr
				.getColumnIndexOrThrow(DbAdapter.KEY_VALUE));
		Log.i("openbgm", openbgm);
		if (openbgm.equals("1")) {
			Config.OPEN_BGM = true;
		}
		cr.close();
		cr = mDbHelper.fetchValue("maxpoint");
		String maxpoint = cr.getString(cr
				.getColumnIndexOrThrow(DbAdapter.KEY_VALUE));
		// A non-numeric maxpoint value makes Integer.valueOf throw NumberFormatException.
		Config.CAN_CHOOSE_Point = Integer.valueOf(maxpoint);
		cr.close();
		cr = mDbHelper.fetchValue("temp1");
		String temp1 = cr.getString(cr
				.getColumnIndexOrThrow(DbAdapter.KEY_VALUE));
		cr.close();
		// temp1 records which extra level rows have already been added.
		if (temp1.equals("")) {
			mDbHelper.add4Level();
			mDbHelper.updateValue("temp1", "1");
		}
		// Both checks use temp1 as read above. An empty value runs both methods and ends at "2";
		// "1" runs only add4Level2; "2" runs neither.
		if (!temp1.equals("2")) {
			mDbHelper.add4Level2();
			mDbHelper.updateValue("temp1", "2");
		}
	}

}
