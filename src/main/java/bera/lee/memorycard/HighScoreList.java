/*
 * Shows the stored best times for levels 9 to 16 and the challenge time, and lets the player
 * upload the challenge time or refresh their world rank. A button click picks upload or update
 * from the canupdate row, shows a progress dialog and runs the network call on a worker thread.
 * The result goes into newpaiming, and a message goes to handler, which runs on the UI thread. The
 * handler dismisses the dialog and then either stores and shows the rank or shows the network
 * error dialog.
 */
package bera.lee.memorycard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class HighScoreList extends Activity {
	private DbAdapter mDbHelper;
	private ProgressDialog dialog;
	private TextView score;
	private String paimingview;
	/**
	 * Written by the worker thread and read in handleMessage after its message arrives. The string
	 * "error" means the call failed.
	 */
	private String newpaiming;
	private String uploadtype;
	/**
	 * Challenge time in seconds as text: for example, 95500 ms becomes "95.500". It is set in
	 * onCreate, before the button can be clicked.
	 */
	private String calscore;
	private Button uploadbutton;
	/**
	 * Created on the UI thread, so handleMessage runs there. what 0 answers an upload and what 1
	 * answers a refresh.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 0:
				if (newpaiming.equals("error")) {
					showDialog(2);
				} else {
					score.setText(newpaiming);
					// Resetting canupdate makes the next click refresh the rank instead of
					// uploading the same time again.
					mDbHelper.updateValue("canupdate", "0");
					mDbHelper.updateValue("worldscore", newpaiming);
				}
				break;
			case 1:
				if (newpaiming.equals("error")) {
					showDialog(2);
				} else {
					score.setText(newpaiming);
					mDbHelper.updateValue("worldscore", newpaiming);
				}
				break;
			}
		}
	};



	/**
	 * Used only as a Runnable: each click wraps it in a fresh Thread, because one Thread object
	 * can be started only once.
	 */
	Thread th = new Thread() {
		@Override
		public void run() {
			if (uploadtype.equals("upload")) {
				newpaiming = Upload.upload("Memory14", calscore);
				handler.sendEmptyMessage(0);
			} else {
				newpaiming = Upload.update("Memory14", calscore);
				handler.sendEmptyMessage(1);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.highscorelayout);
		mDbHelper = new DbAdapter(this);
		mDbHelper.open();
		score = this.findViewById(R.id.worldscorevalue);
		uploadbutton = this.findViewById(R.id.buttonupload);
		// fetchValue leaves the cursor on the row, so the value is read at once. The label keeps
		// its layout text while the stored value is still the "100+" placeholder.
		Cursor wcr = mDbHelper.fetchValue("worldscore");
		String wcrvalue = wcr
				.getString(wcr.getColumnIndexOrThrow(DbAdapter.KEY_VALUE));
		wcr.close();
		if (!wcrvalue.equals("100+"))
			score.setText(wcrvalue);
		uploadbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Cursor pointcr = mDbHelper.fetchValue("canupdate");
				// A pending new score is uploaded; otherwise only the ranking is refreshed.
				if (!pointcr.getString(
						pointcr.getColumnIndexOrThrow(DbAdapter.KEY_VALUE))
						.equals("1")) {
					pointcr.close();
					// With the seeded callent of 200000, calscore is "200.000", which is not below
					// 200, so dialog 3 is shown instead of a refresh.
					if (Double.valueOf(calscore) < 200.0) {
						dialog = new ProgressDialog(HighScoreList.this);
						dialog.setTitle(getResources().getText(
								R.string.progress));
						dialog.setMessage(getResources()
								.getText(R.string.wait));
						dialog.setCancelable(true);
						dialog.show();
						uploadtype = "update";
						// This local shadows the field th, and the new thread runs the field's
						// run().
						Thread th = new Thread(HighScoreList.this.th);
						th.start();

					} else {
						showDialog(3);
					}
				} else {
					pointcr.close();
					dialog = new ProgressDialog(HighScoreList.this);
					dialog.setTitle(getResources().getText(R.string.progress));
					dialog.setMessage(getResources().getText(R.string.wait));
					dialog.setCancelable(true);
					dialog.show();
					uploadtype = "upload";
					Thread th = new Thread(HighScoreList.this.th);
					th.start();
				}
			}
		});
		ListView list = findViewById(R.id.ListView01);

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Each row shows a level's stored milliseconds as seconds: for example, 60000 becomes
		// "60.000" followed by the miao string.
		for (int i = 9; i <= 16; i++) {
			Cursor pointcr = mDbHelper.fetchValue("point" + i);
			String pointvalue = pointcr.getString(
					pointcr.getColumnIndexOrThrow(DbAdapter.KEY_VALUE));
			pointcr.close();
			Format fm = new DecimalFormat("0.000");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("point", "Level " + i);
			map.put("score", fm.format(Double.valueOf(pointvalue) / 1000) + getResources().getText(R.string.miao));
			listItem.add(map);
		}
		Cursor pointcr = mDbHelper.fetchValue("callent");
		String pointvalue = pointcr.getString(pointcr.getColumnIndexOrThrow(DbAdapter.KEY_VALUE));
		pointcr.close();
		Format fm = new DecimalFormat("0.000");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("point", getResources().getText(R.string.CHALLENGE));
		// calscore is parsed again and uploaded, so its decimal point is the same in every locale.
		calscore = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US))
				.format(Double.valueOf(pointvalue) / 1000);
		map.put("score", fm.format(Double.valueOf(pointvalue) / 1000) + getResources().getText(R.string.miao));
		listItem.add(map);

		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.list_items, new String[] { "point", "score" },
				new int[] { R.id.point, R.id.score });
		list.setAdapter(listItemAdapter);

	}

	public void update() {
		score.setText(paimingview);
	}

	/**
	 * Ids 3 and 4 build the same message. The empty click handlers leave closing to the dialog
	 * button itself.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case 1:
			dialog = buildDialog1(HighScoreList.this);
			break;
		case 2:
			dialog = new AlertDialog.Builder(HighScoreList.this).setMessage(
					getResources().getText(R.string.neterror)).setNegativeButton(
					"ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					}).create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(HighScoreList.this).setMessage(
					getResources().getText(R.string.youmusthave)).setNegativeButton(
					"ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					}).create();
			break;
		case 4:
			dialog = new AlertDialog.Builder(HighScoreList.this).setMessage(
					getResources().getText(R.string.youmusthave)).setNegativeButton(
					"ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					}).create();
			break;
		}
		return dialog;
	}

	/**
	 * Also assigns the dialog field, so a later handler message dismisses this dialog.
	 */
	private Dialog buildDialog1(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("uploading please wait……");
		return dialog;
	}
}
