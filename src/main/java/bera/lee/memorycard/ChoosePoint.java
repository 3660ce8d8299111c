/*
 * Shows the level list, with one row and icon for each level from 1 to Config.CAN_CHOOSE_Point. A
 * tap stores the level in Config.Point, calls MapUtil.configByPoint and opens BitmapTouch for a
 * result; when that game screen returns, this screen finishes too. Two buttons lead to card packs:
 * one offers a chooser for an implicit intent carrying the sound settings, the other opens a store
 * search.
 */
package bera.lee.memorycard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoosePoint extends Activity {
    Button pluginbutton;
    Button downpluginbutton;
    private DbAdapter mDbHelper;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

        setContentView(R.layout.chooselayout);
        mDbHelper = new DbAdapter(this);
        mDbHelper.open();
        pluginbutton = findViewById(R.id.pluginbutton);
        pluginbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The shared menu music is released before another app's activity is chosen.
                if (Config.OPEN_MUSIC) {
                    MainMenu.music_song.release();
                }
                // 启动一个intent list
                Intent intent = new Intent("bera.lee.cards.PACKAGE");
                intent.putExtra("bera.lee.memorycard.ChoosePoint",
                        new boolean[]{Config.OPEN_BGM, Config.OPEN_MUSIC});

                startActivity(Intent.createChooser(intent, "Choose PACK"));
            }
        });
        downpluginbutton = findViewById(R.id.downpluginbutton);
        downpluginbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setData(Uri
                        .parse("market://search?q=Super Cards PACK"));
                startActivity(installIntent);
            }

        });
        ListView list = findViewById(R.id.chooselist);
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        // Levels are numbered from 1 while allicon is indexed from 0, so level i takes allicon[i -
        // 1]; allicon has 16 entries, so CAN_CHOOSE_Point must not exceed 16.
        for (int i = 1; i <= Config.CAN_CHOOSE_Point; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("pointtitle", "Level " + i);
            map.put("pointtitleicon", allicon[i - 1]);
            listItem.add(map);
        }
        // SimpleAdapter binds the two map keys to the two views of the item layout, pairing them
        // in the same order.
        SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
                R.layout.list_item_icon_text, new String[]{"pointtitle",
                "pointtitleicon"}, new int[]{R.id.pointtitle,
                R.id.pointtitleicon});

        list.setAdapter(listItemAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Rows are zero-based, so tapping the third row selects level 3.
                Config.Point = position + 1;
                MapUtil.configByPoint();
                Intent intent = new Intent();
                intent.setClass(ChoosePoint.this, BitmapTouch.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Icons for levels 1 to 16, one per list row, in order.
     */
    private static final int[] allicon = new int[]{R.drawable.b1,
            R.drawable.c3, R.drawable.n4, R.drawable.f1, R.drawable.fa1,
            R.drawable.e1, R.drawable.ct1, R.drawable.p1, R.drawable.ny9,
            R.drawable.t3, R.drawable.kt10, R.drawable.nb14,
            R.drawable.b13c1, R.drawable.b14c1, R.drawable.b15c1,
            R.drawable.b16c1,};

    /**
     * Finishes on any request or result code, including 10 from BitmapTouch's main-menu button, so
     * the level list closes whenever a game started here returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }
}
