/*
 * Runs one round of a card-matching memory game. initData resets the round state and sounds, and
 * initImage lays the values from MapUtil out as a grid of BeraCard views. Each card's
 * SimpleListener drives a two-step state machine that either keeps a matching pair face up or
 * flashes the wrong card through ShowMismatch and CloseMismatch. The first touch records the start
 * time and starts a MyTimer chain on mHandler; the last pair stops it and picks a result dialog by
 * Config.MODE. onPrepareDialog compares the elapsed time with the record stored through DbAdapter
 * and writes it back when beaten.
 */
package bera.lee.memorycard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Timer;

public class BitmapTouch extends Activity {

    protected static final int GUIUPDATEIDENTIFIER = 0x101;
    protected static final int GUIUPDATEIDENTIFIER2 = 0x102;
    private TableLayout tl;
    /**
     * One view per card slot, in the same order as cardvalues; initData sizes it to
     * Config.CARD_NUM and initImage fills it.
     */
    private BeraCard[] beragroup;// 保存图像的数组
    /**
     * Face image resource for each slot, produced by MapUtil.createMap; initImage copies entry i
     * into card i, and two cards match when their values are equal.
     */
    private int[] cardvalues;// 牌的map
    protected final Animation an = new AlphaAnimation(1.0F, 0.5F);
    /**
     * Rows of the grid; initImage sets it together with xlength (the columns), and their product
     * is the card count.
     */
    private int ylength;
    private MediaPlayer music_card;
    private MediaPlayer music_fail;
    private MediaPlayer music_success;
    private int xlength;
    /**
     * 1 when no card is waiting for a partner, 2 after one card has been turned up; initData
     * resets it to 1.
     */
    private int state;
    /**
     * Tick count shown by MyTimer; only the label uses it, while the scored time comes from from
     * and to.
     */
    private int seconds;
    /**
     * First card of the current pair while state is 2; CloseMismatch clears it after a wrong
     * guess.
     */
    private BeraCard waitcard;
    /**
     * Card handled by the latest touch; ShowMismatch and CloseMismatch act on it after the touch
     * handler has returned.
     */
    private BeraCard touchingcard;
    /**
     * True while a touch is being handled or a mismatch is on screen; every touch is ignored until
     * it is cleared. After a mismatch only CloseMismatch clears it, so waitcard and touchingcard
     * cannot change during the 400 ms flash.
     */
    private boolean isdoing;
    /**
     * Set by the first touch of a round so that only that touch starts the clock; initData clears
     * it.
     */
    private boolean start;
    /**
     * Milliseconds the finished round took (to minus from); stays 0 until the last pair is found,
     * and it is what onPrepareDialog compares and stores.
     */
    private long time;
    private TextView leveltext;
    private TextView timertext;
    private DbAdapter mDbHelper;
    private Handler mHandler;
    /**
     * Matched cards so far, raised by 2 per pair; the round is won when it reaches
     * Config.CARD_NUM, which onResume also checks.
     */
    private int opened_card;
    private int default_cardimage;
    private RelativeLayout rl;
    /**
     * Container from the inflated layout; rl with the card table is added to it once in onCreate,
     * and restarts reuse it.
     */
    private FrameLayout fl;
    /**
     * Renders seconds with three decimals, for example 12345 ms as time / 1000.0 = 12.345 gives
     * "12.345".
     */
    private Format format = new DecimalFormat("0.000");
    /**
     * Uptime in milliseconds at the first touch and at the last match; SystemClock.uptimeMillis is
     * monotonic, so wall-clock changes do not affect the difference.
     */
    private long from, to;
    Timer timer = new Timer();
    /**
     * Keeps the MyTimer chain alive; cleared when the last pair is found, so the next posted tick
     * does nothing.
     */
    boolean open = false;

    /**
     * Builds a centered TableLayout inside a RelativeLayout, attaches it to the fl container, then
     * fills it. initData must run before initImage because it allocates beragroup and cardvalues,
     * which initImage fills and reads.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

        // init Layout
        rl = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tl = new TableLayout(this);
        rl.addView(tl, lp1);

        // Created on the UI thread; timer ticks and the mismatch flash are posted here, so they
        // run on the thread that owns the views.
        mHandler = new Handler();
        mDbHelper = new DbAdapter(this);
        // The database stays open for the activity's life, serving the record reads and writes in
        // the touch handler and onPrepareDialog, and is closed in onDestroy.
        mDbHelper.open();

        setContentView(R.layout.bitmap_mainlayout);

        fl = findViewById(R.id.fl);
        fl.addView(rl);
        initData();
        initImage();

        // With Config.license set, the ad view is removed from the background layout.
        if (Config.license) {
            RelativeLayout bglayout = findViewById(R.id.bglayout);
            bglayout.removeView(findViewById(R.id.ad));
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 初始化TEXT
        leveltext = findViewById(R.id.level);
        // A Config.Point of 0 labels the round as the challenge; any other value is shown as its
        // level number.
        if (Config.Point != 0) {
            leveltext.setText("level:" + Config.Point);
        } else {
            leveltext.setText("Challenge");
        }
        timertext = findViewById(R.id.timer);
        seconds = 0;
        timertext.setText("Ready");
        state = 1;
        // A fresh array each round; on restart tl.removeAllViews has already dropped the old
        // cards, and initImage fills this one.
        beragroup = new BeraCard[Config.CARD_NUM];
        opened_card = 0;
        waitcard = null;
        isdoing = false;
        start = false;
        time = 0;
        default_cardimage = Config.DCARD;
        if (music_card != null) {// a new round replaces the last round's players
            music_card.release();
            music_fail.release();
            music_success.release();
        }
        music_card = MediaPlayer.create(this, R.raw.card);
        music_fail = MediaPlayer.create(this, R.raw.fail);
        music_success = MediaPlayer.create(this, R.raw.success);
        // Face values for this round's slots come from MapUtil.createMap, given the card count and
        // Config.CARD_TYPE; a restart calls this again, so each round gets a new array.
        cardvalues = MapUtil.createMap(Config.CARD_NUM, Config.CARD_TYPE);
        // With background music on, the shared player in MainMenu is released and replaced by this
        // screen's looping tune, so each new round starts it from the beginning.
        if (Config.OPEN_MUSIC) {
            MainMenu.music_song.release();
            MainMenu.music_song = MediaPlayer.create(this, R.raw.music1);
            MainMenu.music_song.setLooping(true); // Set looping
            MainMenu.music_song.start();
        }
    }

    /**
     * Picks a grid whose columns times rows equal Config.CARD_NUM, for example 20 cards as 4
     * columns by 5 rows. It also sets the cell size in Config.CARD_SIZE: 64 up to 30 cards, and 48
     * from 36 upwards unless Config.bigphone is set, in which case the size already there is kept.
     */
    private void initImage() {
        switch (Config.CARD_NUM) {
            case 12:
                xlength = 3;
                ylength = 4;
                Config.CARD_SIZE = 64;
                break;
            case 16:
                xlength = 4;
                ylength = 4;
                Config.CARD_SIZE = 64;
                break;
            case 20:
                xlength = 4;
                ylength = 5;
                Config.CARD_SIZE = 64;
                break;
            case 24:
                xlength = 4;
                ylength = 6;
                Config.CARD_SIZE = 64;
                break;
            case 30:
                xlength = 5;
                ylength = 6;
                Config.CARD_SIZE = 64;
                break;
            case 36:
                xlength = 6;
                ylength = 6;
                if (!Config.bigphone)
                    Config.CARD_SIZE = 48;
                break;
            case 42:
                xlength = 6;
                ylength = 7;
                if (!Config.bigphone)
                    Config.CARD_SIZE = 48;
                break;
            case 48:
                xlength = 6;
                ylength = 8;
                if (!Config.bigphone)
                    Config.CARD_SIZE = 48;
                break;
        }// 对应地图数量和排列规定创建图片

        int image_index = 0;
        // Cards are added row by row, so index = row * xlength + column.
        for (int i = 0; i < ylength; i++) {
            TableRow row = new TableRow(this);
            for (int j = 0; j < xlength; j++) {
                // Each card gets its own listener, starts face down with the default back, and
                // takes the value at the same index of cardvalues.
                beragroup[image_index] = new BeraCard(this);
                beragroup[image_index].setImageResource(default_cardimage);// 默认牌的样子
                beragroup[image_index].setPadding(0, 0, 0, 0);
                beragroup[image_index].setOnTouchListener(new SimpleListener());
                beragroup[image_index].setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                beragroup[image_index].setCard_value(cardvalues[image_index]);
                // Cells are fixed squares of Config.CARD_SIZE, which the switch above sets before
                // this loop reads it.
                row.addView(beragroup[image_index],
                        new TableRow.LayoutParams(Config.CARD_SIZE,
                                Config.CARD_SIZE));
                image_index++;
            }
            tl.addView(row, new TableLayout.LayoutParams());
        }
    }

    /**
     * Card view holding its face image resource in card_value and whether it is face up in
     * card_state; only setOpen shows the face, so a card looks face down until then.
     */
    class BeraCard extends ImageView {

        public BeraCard(Context context) {
            super(context);
        }

        private int card_value;

        /* 0 for close 1 for open */
        private int card_state = 0;

        public void setCard_value(int cardValue) {
            card_value = cardValue;
        }

        /**
         * Shows the back image and marks the card face down, so the touch handler treats it as
         * selectable again.
         */
        public void setDefault() {
            setImageResource(default_cardimage);
            card_state = 0;
        }

        /**
         * Shows the face, using card_value directly as an image resource id.
         */
        public void setOpen() {
            setImageResource(card_value);
            card_state = 1;
        }

        final Handler mHandler = new Handler();

        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                BeraCard.this.invalidate();
            }
        };

        /**
         * postInvalidate queues a redraw and may be called from any thread.
         */
        public void update() {
            postInvalidate();
        }

        /**
         * Installs a new empty one-shot AnimationDrawable as the card's background, marks the card
         * face down without changing its image, and returns that drawable.
         */
        public AnimationDrawable getFrameAni(BeraCard card) {
            AnimationDrawable ani = new AnimationDrawable();
            ani.setOneShot(true);
            card.setBackgroundDrawable(ani);
            card_state = 0;
            return ani;
        }

        /**
         * Sets a fixed 40 by 40 pixel frame with its top-left corner at (left, top); the
         * parameters come top first.
         */
        public void setLocation(int top, int left) {
            setFrame(left, top, left + 40, top + 40);
        }

        public int getCard_state() {
            return card_state;
        }

        public int getCard_value() {
            return card_value;
        }
    }

    /**
     * Game logic for touches, with one instance per card; isdoing makes it drop any touch that
     * arrives while another is being handled or a mismatch is showing.
     */
    class SimpleListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            if (!isdoing) {// 新手动作
                isdoing = true;
                // The first accepted touch of a round records from and posts the first MyTimer
                // tick.
                if (!start) {// 如果游戏未开始，开始计时
                    start = true;
                    from = SystemClock.uptimeMillis();
                    open = true;
                    mHandler.post(new MyTimer());
                }
                BeraCard card = (BeraCard) v;
                touchingcard = card;
                // In state 1 no card is waiting; in state 2 waitcard is face up and this touch
                // picks its partner.
                switch (state) {
                    case 1:
                        if (card.getCard_state() == 0) {// 如果卡未被翻开

                            if (Config.OPEN_BGM)
                                music_card.start();
                            card.setOpen();
                            state = 2;
                            waitcard = card;
                        }
                        // Touching a card that is already face up in state 1 changes nothing and
                        // frees the handler.
                        isdoing = false;
                        break;
                    case 2:
                        if (card.getCard_state() == 0) {// 卡未被翻开
                            // Cards match on equal card_value; two slots holding the same image id
                            // stay face up and add 2 to opened_card.
                            if (waitcard != null
                                    && card.getCard_value() == waitcard
                                    .getCard_value()) {
                                // 翻开后两张对了

                                if (Config.OPEN_BGM)
                                    music_success.start();
                                card.setOpen();
                                isdoing = false;
                                opened_card += 2;
                                // Only the last pair ends the round; with 12 cards that is the
                                // sixth match, when opened_card goes from 10 to 12.
                                if (opened_card == Config.CARD_NUM) {// 已经全部翻开

                                    if (Config.OPEN_MUSIC) {
                                        MainMenu.music_song.stop();
                                        MainMenu.music_song.release();
                                        MainMenu.music_song = MediaPlayer
                                                .create(BitmapTouch.this,
                                                        R.raw.win);
                                        MainMenu.music_song.start();
                                    }

                                    // The score is the uptime between the first touch and this
                                    // last match, in milliseconds.
                                    to = SystemClock.uptimeMillis();
                                    time = to - from;
                                    // stop timer
                                    open = false;
                                    switch (Config.MODE) {// 根据模式不同作出对不同对话框的调用
                                        case 0:// 从菜单过来的模式
                                            // On the final level the top level is saved as
                                            // unlocked and dialog 3 is shown without checking the
                                            // time limit.
                                            if (Config.Point == Config.MaxPoint) {// 加载的最后一张，通关
                                                mDbHelper.updateValue("maxpoint", ""
                                                        + Config.MaxPoint);
                                                Config.CAN_CHOOSE_Point = Config.MaxPoint;
                                                showDialog(3);
                                            } else {
                                                // This level's limit from Config.pointvaluemap is
                                                // compared with time in milliseconds, the same unit
                                                // that onPrepareDialog divides by 1000 for display.
                                                Integer pointinitvalue = Config.pointvaluemap
                                                        .get(Config.Point);
                                                if (time > pointinitvalue) {// 超过该模式的预设时间

                                                    showDialog(4);
                                                } else {
                                                    // 表明成功且未超预设时间，显示最快过关用时，判断最高记录
                                                    Cursor cr = mDbHelper.fetchValue("maxpoint");
                                                    String maxpoint = cr.getString(cr.getColumnIndexOrThrow("value"));
                                                    cr.close();
                                                    // The next level is unlocked only when the stored
                                                    // highest level is not past this one; stored 3 with
                                                    // Point 3 writes 4, while stored 5 with Point 3
                                                    // leaves it unchanged.
                                                    if (Integer.valueOf(maxpoint) <= Config.Point) {
                                                        mDbHelper.updateValue("maxpoint", ""
                                                                + (Config.Point + 1));
                                                        Config.CAN_CHOOSE_Point = Config.Point + 1;
                                                    }
                                                    showDialog(2);
                                                }
                                            }
                                            break;
                                        case 1:// from challenge mode

                                            // Challenge mode has no time limit; dialog 1 only
                                            // compares with the best stored challenge time.
                                            showDialog(1);
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            } else {
                                // open the false card
                                mHandler.post(new ShowMismatch());
                            }
                            // Either way the pair is finished and the next touch starts a new one;
                            // after a mismatch isdoing stays true, so no touch is taken until
                            // CloseMismatch runs.
                            state = 1;
                        } else {
                            // Touching a face-up card, including waitcard itself, leaves state at
                            // 2, so the pair is still open.
                            isdoing = false;
                        }
                        break;
                }
            }
            // The event is not consumed, and the card has no click listener, so it does not claim
            // the gesture and later events of the same touch are not delivered here.
            return false;
        }
    }

    /**
     * Shows the wrong card, then after 400 ms CloseMismatch turns both face down.
     */
    class ShowMismatch implements Runnable {
        public void run() {

            if (Config.OPEN_BGM)
                music_fail.start();
            // The wrong card is turned up only here, after the touch handler has returned; update
            // requests a redraw so its face shows during the delay.
            touchingcard.setOpen();
            touchingcard.update();
            mHandler.postDelayed(new CloseMismatch(), 400);// 400毫秒后再执行CloseMismatch中的内容
        }
    }

    class CloseMismatch implements Runnable {
        /**
         * Turns both cards of the failed pair face down and clears waitcard; state was already set
         * back to 1 by the touch handler.
         */
        public void run() {
            touchingcard.setDefault();
            touchingcard.update();
            waitcard.setDefault();
            waitcard.update();
            waitcard = null;
            isdoing = false;
        }
    }

    /**
     * Though a Thread subclass, it is only posted to mHandler and never started, so run executes
     * on the UI thread and may touch views. It shows seconds before incrementing, so the first tick
     * reads "Time:0s".
     */
    public class MyTimer extends Thread {
        public void run() {
            if (open) {
                timertext.setText("Time:" + seconds + "s");
                timertext.invalidate();
                seconds++;
                // Each tick schedules a new instance one second later, so the chain ends at the
                // first tick that finds open cleared.
                mHandler.postDelayed(new MyTimer(), 1000);
            }
        }
    }

    // Dialog处理，包括过关和重新开始的选择功能

    protected Dialog onCreateDialog(int id) {
        // showDialog builds each id's dialog here only once and then reuses it, so messages are
        // left empty and are filled in onPrepareDialog each time a dialog is shown. Ids: 1
        // challenge finished, 2 level passed in time, 3 last level passed, 4 level over its time
        // limit.
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = new AlertDialog.Builder(BitmapTouch.this)
                        .setTitle(getResources().getText(R.string.gongxi))
                        .setMessage("")
                        .setPositiveButton(
                                getResources().getText(R.string.button_restart),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Restart in challenge mode: the old rows are removed
                                        // before initData allocates a new beragroup and initImage
                                        // adds new rows, keeping the current Config.
                                        tl.removeAllViews();
                                        initData();
                                        initImage();
                                        setContentView(fl);
                                    }
                                })
                        .setNegativeButton(
                                getResources().getText(R.string.button_mainmenu),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        finish();
                                    }
                                }).create();
                break;
            case 2:
                dialog = new AlertDialog.Builder(BitmapTouch.this)
                        .setTitle(getResources().getText(R.string.gongxi))
                        .setMessage("")
                        .setPositiveButton(
                                getResources().getText(R.string.button_nextlevel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Config.Point is advanced before MapUtil.configByPoint
                                        // runs, so the round that initData and initImage build
                                        // belongs to the next level.
                                        tl.removeAllViews();
                                        Config.Point++;
                                        MapUtil.configByPoint();
                                        initData();
                                        initImage();
                                        setContentView(fl);
                                    }
                                })
                        .setNeutralButton(
                                getResources().getText(R.string.button_restart),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        tl.removeAllViews();
                                        // Same level again: MapUtil.configByPoint runs for the
                                        // unchanged Config.Point before the round is rebuilt.
                                        MapUtil.configByPoint();
                                        initData();
                                        initImage();
                                        setContentView(fl);
                                    }
                                })
                        .setNegativeButton(
                                getResources().getText(R.string.button_mainmenu),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Result code 10 goes back to ChoosePoint, whose
                                        // onActivityResult finishes it for any code.
                                        setResult(10);
                                        finish();
                                    }
                                }).create();
                break;
            case 3:// MissionComplete!
                dialog = new AlertDialog.Builder(BitmapTouch.this)
                        .setTitle(getResources().getText(R.string.gongxi))
                        .setNeutralButton(
                                getResources().getText(R.string.button_restart),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        tl.removeAllViews();
                                        MapUtil.configByPoint();
                                        initData();
                                        initImage();
                                        setContentView(fl);
                                    }
                                })
                        .setPositiveButton(
                                getResources().getText(R.string.button_mainmenu),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        finish();
                                    }
                                }).create();
                break;
            case 4:// 超预设时间
                dialog = new AlertDialog.Builder(BitmapTouch.this)
                        .setTitle(getResources().getText(R.string.henyihan))
                        .setMessage("")
                        .setNeutralButton(
                                getResources().getText(R.string.button_restart),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        tl.removeAllViews();// 为重新进行加载新游戏做打算
                                        MapUtil.configByPoint();
                                        initData();
                                        initImage();
                                        setContentView(fl);
                                    }
                                })
                        .setPositiveButton(
                                getResources().getText(R.string.button_mainmenu),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        finish();
                                    }
                                }).create();
                break;
        }
        return dialog;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before each showing: reads the stored best time for the mode, writes time over it
        // when strictly lower, and sets the message. Stored values are decimal strings of
        // milliseconds, parsed with Long.valueOf.
        Cursor cr;

        switch (id) {
            case 1:
                AlertDialog timeDialog1 = ((AlertDialog) dialog);
                // "callent" holds the best challenge time; with 30000 stored and a time of 25000,
                // 25000 is saved and 25.000 is shown, while an equal time is not a new record.
                cr = mDbHelper.fetchValue("callent");
                String callent = cr.getString(cr.getColumnIndexOrThrow("value"));
                cr.close();

                long oldtime = Long.valueOf(callent);
                if (oldtime > time) {// 如果能够加入排行榜
                    mDbHelper.updateValue("callent", "" + time);
                    timeDialog1.setMessage(getResources().getText(R.string.newrecord)
                            + format.format(time / 1000.0)
                            + getResources().getText(R.string.second)
                            + getResources().getText(R.string.youcanupload));
                    // Stores "1" under canupdate along with the new record, matching the upload
                    // message shown.
                    mDbHelper.updateValue("canupdate", "1");
                } else {

                    timeDialog1.setMessage(getResources()
                            .getText(R.string.norecord1)
                            + format.format(time / 1000.0)
                            + getResources().getText(R.string.norecord2)
                            + format.format(oldtime / 1000.0)
                            + getResources().getText(R.string.comeon));
                }
                break;
            case 2:
                AlertDialog timeDialog2 = ((AlertDialog) dialog);
                // Per-level best times are stored under "point" followed by the level number, for
                // example "point3" for level 3.
                Cursor pointcr = mDbHelper.fetchValue("point" + Config.Point);
                String pointvalue = pointcr.getString(pointcr
                        .getColumnIndexOrThrow("value"));
                pointcr.close();
                long pointoldtime = Long.valueOf(pointvalue);
                if (pointoldtime > time) {
                    // 创新纪录
                    mDbHelper.updateValue("point" + Config.Point, "" + time);
                    timeDialog2.setMessage(getResources().getText(
                            R.string.newrecord)
                            + format.format(time / 1000.0)
                            + getResources().getText(R.string.second));
                } else {

                    timeDialog2.setMessage(getResources()
                            .getText(R.string.norecord1)
                            + format.format(time / 1000.0)
                            + getResources().getText(R.string.norecord2)
                            + format.format(pointoldtime / 1000.0)
                            + getResources().getText(R.string.comeon));
                }
                break;
            case 3:
                AlertDialog timeDialog3 = ((AlertDialog) dialog);
                // The last level uses the same per-level key as dialog 2, but with its own
                // mission-complete texts.
                Cursor lastpointcr = mDbHelper.fetchValue("point" + Config.Point);
                String lastpointvalue = lastpointcr.getString(lastpointcr
                        .getColumnIndexOrThrow("value"));
                lastpointcr.close();
                long lastpointoldtime = Long.valueOf(lastpointvalue);
                if (lastpointoldtime > time) {
                    // 创新纪录
                    mDbHelper.updateValue("point" + Config.Point, "" + time);
                    timeDialog3.setMessage(getResources().getText(
                            R.string.missioncmplete_newrecord)
                            + format.format(time / 1000.0)
                            + getResources().getText(R.string.second));
                } else {

                    timeDialog3.setMessage(getResources().getText(
                            R.string.missioncmplete_norecord1)
                            + format.format(time / 1000.0)
                            + getResources().getText(
                            R.string.missioncmplete_norecord2)
                            + format.format(lastpointoldtime / 1000.0)
                            + getResources().getText(R.string.comeon));
                }
                break;
            case 4:
                // The limit for the level just played is read again and both times are shown in
                // seconds; 65432 ms against 60000 ms shows 65.432 and 60.000.
                Integer pointinitvalue = Config.pointvaluemap.get(Config.Point);
                AlertDialog timeDialog4 = ((AlertDialog) dialog);
                timeDialog4.setMessage(getResources().getText(R.string.henyihanmsg)
                        + format.format(time / 1000.0)
                        + getResources().getText(R.string.henyihanneed)
                        + format.format(pointinitvalue / 1000.0)
                        + getResources().getText(R.string.comeon));
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * The shared player is paused while the activity is away and goes on when it comes back to a
     * round still being played; it is released with the round's players when the activity ends.
     */
    protected void onPause() {
        super.onPause();
        if (Config.OPEN_MUSIC)
            MainMenu.music_song.pause();
    }

    protected void onResume() {
        super.onResume();
        // After a win the player holds the win tune, which is not restarted when the screen comes
        // back.
        if (Config.OPEN_MUSIC && opened_card < Config.CARD_NUM)
            MainMenu.music_song.start();
    }

    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        mDbHelper.close();
        music_card.release();
        music_fail.release();
        music_success.release();
        if (Config.OPEN_MUSIC)
            MainMenu.music_song.release();
    }
}
