/*
 * Shows two checkboxes whose ticks come from the database rows openmusic and openbgm. Each change
 * is written back as "1" or "0" and also sets the matching Config flag, so the running game and
 * the next start agree. The database is opened in onCreate and closed in onDestroy, and initBox
 * needs it open.
 */
package bera.lee.memorycard;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Switches the background music (openmusic) and the sound effects (openbgm) on and off, in the
 * database and in Config at once.
 */
public class Setting extends Activity {
	private DbAdapter mDbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.settinglayout);
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();
		initBox(R.id.openmusic, "openmusic");
		initBox(R.id.openbgm, "openbgm");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	private void initBox(int id, final String name) {
		CheckBox box = findViewById(id);
		Cursor cr = mDbHelper.fetchValue(name);
		// A row holding anything but "1" leaves the box unticked. setChecked runs before the
		// listener is attached, so loading a box writes nothing back.
		box.setChecked(cr.getString(cr.getColumnIndexOrThrow(DbAdapter.KEY_VALUE)).equals("1"));
		cr.close();
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mDbHelper.updateValue(name, isChecked ? "1" : "0");
				if (name.equals("openmusic")) {
					Config.OPEN_MUSIC = isChecked;
				} else {
					Config.OPEN_BGM = isChecked;
				}
			}
		});
	}
}
