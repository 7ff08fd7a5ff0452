/*
 * Hosts the four bottom-bar tabs, showing one fragment at a time in main_FrameLayout and
 * recolouring the tab icons and labels to mark the chosen one. The static selectType holds the
 * current tab index, and both onClick and checkTab update it. onResume compares selectType with
 * refresh flags kept through Utils.setData and rebuilds the visible fragment when its flag is set.
 * The tab views and mainContext are static so checkTab can run without an instance, which works
 * only between onCreate and onDestroy, where they are cleared. Back needs two presses within two
 * seconds to quit.
 */
package com.obrazo.station.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.R;
import com.obrazo.station.fragment.GPS;
import com.obrazo.station.fragment.Home;
import com.obrazo.station.fragment.Order;
import com.obrazo.station.fragment.User;
import com.obrazo.station.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends FragmentActivity implements View.OnClickListener {

    /**
     * Static so checkTab can reach them; they are assigned in findId and nulled in onDestroy.
     */
    private static ImageView homeImg, orderImg, gpsImg, myImg;
    private static TextView homeText, orderText, gpsText, myText;
    private LinearLayout main_home, main_order, main_newOrder, main_gps, main_my;
    private FragmentTransaction transaction;
    private FragmentManager manager;
    private List<Fragment> fragmentArry;
    /**
     * Index of the shown tab: 0 home, 1 order, 2 GPS, 3 user. Being static, it outlives the
     * activity, so onDestroy resets it to 0 to match initView starting on Home.
     */
    private static int selectType = 0;
    /**
     * Cleared by each tab tap and set back by noClick after BaseConfig.clickTime, which drops taps
     * that arrive in between.
     */
    private boolean isClick = true;
    /**
     * Set at the end of onCreate and used by checkTab to reach resources; it is null before that
     * and after onDestroy.
     */
    public static Activity mainContext;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        BaseApplication.addActivityStack(this);
        findId();
        initView();
        mainContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectType = 0;
        mainContext = null;
        homeImg = null;
        orderImg = null;
        gpsImg = null;
        myImg = null;
        homeText = null;
        orderText = null;
        gpsText = null;
        myText = null;
        System.gc();
    }

    private void findId() {
        homeImg = (ImageView) findViewById(R.id.main_img1);
        orderImg = (ImageView) findViewById(R.id.main_img2);
        gpsImg = (ImageView) findViewById(R.id.main_img3);
        myImg = (ImageView) findViewById(R.id.main_img4);
        homeText = (TextView) findViewById(R.id.main_txt1);
        orderText = (TextView) findViewById(R.id.main_txt2);
        gpsText = (TextView) findViewById(R.id.main_txt3);
        myText = (TextView) findViewById(R.id.main_txt4);

        main_home = (LinearLayout) findViewById(R.id.main_home);
        main_order = (LinearLayout) findViewById(R.id.main_order);
        main_newOrder = (LinearLayout) findViewById(R.id.main_newOrder);
        main_gps = (LinearLayout) findViewById(R.id.main_gps);
        main_my = (LinearLayout) findViewById(R.id.main_my);

        main_home.setOnClickListener(this);
        main_order.setOnClickListener(this);
        main_newOrder.setOnClickListener(this);
        main_gps.setOnClickListener(this);
        main_my.setOnClickListener(this);

        // Resets the three refresh flags read by onResume; the GPS tab has no flag.
        Utils.setData("refreshHome", "");
        Utils.setData("refreshOrder", "");
        Utils.setData("refreshUser", "");
    }

    private void initView() {
        // Only the first entry is ever read, to show Home at start; tab switches create fresh
        // fragments instead.
        fragmentArry = new ArrayList<>();
        fragmentArry.add(new Home());
        fragmentArry.add(new Order());
        fragmentArry.add(new GPS());
        fragmentArry.add(new User());

        manager = this.getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.add(R.id.main_FrameLayout, fragmentArry.get(0));
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A flag is acted on only when its tab is the one shown. For example, refreshOrder set
        // while Home is shown stays set here; choosing the order tab later builds a new Order and
        // clears the flag in onClick.
        if( Utils.checkNull(Utils.getData("refreshHome")) && selectType == 0 ) {
            Utils.setData("refreshHome", "");
            replace(new Home());
        }
        if( Utils.checkNull(Utils.getData("refreshOrder")) && selectType == 1 ) {
            Utils.setData("refreshOrder", "");
            replace(new Order());
        }
        if( Utils.checkNull(Utils.getData("refreshUser")) && selectType == 3 ) {
            Utils.setData("refreshUser", "");
            replace(new User());
        }
    }

    @Override
    public void onClick( View v ) {
        switch( v.getId() ) {
            case R.id.main_home:
                if( isClick ) {
                    isClick = false;
                    noClick();
                    // Tapping the tab already shown does nothing beyond the click guard. Otherwise
                    // its icon and label turn blue, the other three return to main_tab, and a new
                    // fragment replaces the current one.
                    if( selectType != 0 ) {
                        homeImg.setImageResource(R.drawable.main1);
                        homeText.setTextColor(getResources().getColor(R.color.blue));
                        orderImg.setImageResource(R.drawable.main4);
                        orderText.setTextColor(getResources().getColor(R.color.main_tab));
                        gpsImg.setImageResource(R.drawable.main6);
                        gpsText.setTextColor(getResources().getColor(R.color.main_tab));
                        myImg.setImageResource(R.drawable.main8);
                        myText.setTextColor(getResources().getColor(R.color.main_tab));
                        selectType = 0;
                        replace(new Home());
                        Utils.setData("refreshHome", "");
                    }
                }
                break;
            case R.id.main_order:
                if( isClick ) {
                    isClick = false;
                    noClick();
                    if( selectType != 1 ) {
                        orderImg.setImageResource(R.drawable.main3);
                        orderText.setTextColor(getResources().getColor(R.color.blue));
                        homeImg.setImageResource(R.drawable.main2);
                        homeText.setTextColor(getResources().getColor(R.color.main_tab));
                        gpsImg.setImageResource(R.drawable.main6);
                        gpsText.setTextColor(getResources().getColor(R.color.main_tab));
                        myImg.setImageResource(R.drawable.main8);
                        myText.setTextColor(getResources().getColor(R.color.main_tab));
                        selectType = 1;
                        replace(new Order());
                        Utils.setData("refreshOrder", "");
                    }
                }
                break;
            case R.id.main_gps:
                if( isClick ) {
                    isClick = false;
                    noClick();
                    if( selectType != 2 ) {
                        gpsImg.setImageResource(R.drawable.main5);
                        gpsText.setTextColor(getResources().getColor(R.color.blue));
                        homeImg.setImageResource(R.drawable.main2);
                        homeText.setTextColor(getResources().getColor(R.color.main_tab));
                        orderImg.setImageResource(R.drawable.main4);
                        orderText.setTextColor(getResources().getColor(R.color.main_tab));
                        myImg.setImageResource(R.drawable.main8);
                        myText.setTextColor(getResources().getColor(R.color.main_tab));
                        // The GPS tab has no refresh flag to clear.
                        selectType = 2;
                        replace(new GPS());
                    }
                }
                break;
            case R.id.main_my:
                if( isClick ) {
                    isClick = false;
                    noClick();
                    if( selectType != 3 ) {
                        myImg.setImageResource(R.drawable.main7);
                        myText.setTextColor(getResources().getColor(R.color.blue));
                        homeImg.setImageResource(R.drawable.main2);
                        homeText.setTextColor(getResources().getColor(R.color.main_tab));
                        orderImg.setImageResource(R.drawable.main4);
                        orderText.setTextColor(getResources().getColor(R.color.main_tab));
                        gpsImg.setImageResource(R.drawable.main6);
                        gpsText.setTextColor(getResources().getColor(R.color.main_tab));
                        selectType = 3;
                        replace(new User());
                        Utils.setData("refreshUser", "");
                    }
                }
                break;
            // Opens NewOrder as a separate activity and leaves selectType and the tab bar
            // unchanged.
            case R.id.main_newOrder:
                if( isClick ) {
                    isClick = false;
                    noClick();
                    startActivity(new Intent(Main.this, NewOrder.class));
                }
                break;
        }
    }

    /**
     * Every caller passes a newly created fragment, so the isAdded check passes and the fragment
     * in main_FrameLayout is always swapped out.
     */
    private void replace( Fragment fragment ) {
        if( !fragment.isAdded() ) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_FrameLayout, fragment).commit();
        }
    }

    /**
     * The Handler is created on the calling thread, which is the UI thread for clicks, so isClick
     * is restored there after BaseConfig.clickTime.
     */
    private void noClick() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if( !isClick ) {
                    isClick = true;
                }
            }
        }, BaseConfig.clickTime);
    }

    /**
     * Takes a View so it can be wired as a click callback; all it does is hide the keyboard.
     */
    public void onBackground( View v ) {
        closeEdit();
    }

    protected void closeEdit() {
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // If nothing has focus, getCurrentFocus returns null and the resulting exception is
            // swallowed, leaving the keyboard as it is.
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch( Exception e ) {
        }
    }

    /**
     * Updates only the tab bar and selectType; it does not swap the fragment, so the caller must
     * show the matching content itself. All four tabs are reset, then the one for index is
     * highlighted. An index outside 0 to 3 leaves none highlighted but is still stored. It needs a
     * live Main, because the static views and mainContext are null otherwise.
     */
    public static void checkTab( int index ) {
        if( selectType != index ) {
            homeImg.setImageResource(R.drawable.main2);
            homeText.setTextColor(mainContext.getResources().getColor(R.color.main_tab));
            orderImg.setImageResource(R.drawable.main4);
            orderText.setTextColor(mainContext.getResources().getColor(R.color.main_tab));
            gpsImg.setImageResource(R.drawable.main6);
            gpsText.setTextColor(mainContext.getResources().getColor(R.color.main_tab));
            myImg.setImageResource(R.drawable.main8);
            myText.setTextColor(mainContext.getResources().getColor(R.color.main_tab));

            if( index == 0 ) {
                homeImg.setImageResource(R.drawable.main1);
                homeText.setTextColor(mainContext.getResources().getColor(R.color.blue));
            } else if( index == 1 ) {
                orderImg.setImageResource(R.drawable.main3);
                orderText.setTextColor(mainContext.getResources().getColor(R.color.blue));
            } else if( index == 2 ) {
                gpsImg.setImageResource(R.drawable.main5);
                gpsText.setTextColor(mainContext.getResources().getColor(R.color.blue));
            } else if( index == 3 ) {
                myImg.setImageResource(R.drawable.main7);
                myText.setTextColor(mainContext.getResources().getColor(R.color.blue));
            }
            selectType = index;
        }
    }

    // 点击两次退出程序
    private Boolean isExit = false;

    /**
     * Returns false for every key without calling super; back goes to the double-press exit.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            exitBy2Click(); // 调用双击退出函数
        }
        return false;
    }

    /**
     * Same scheme as on Login: the first press arms isExit for 2000 ms through a Timer. A second
     * press within that window finishes every stacked activity, then this one, then the process.
     * Presses at 0 s and 1.8 s quit; at 0 s and 2.2 s the second press starts a new window
     * instead.
     */
    private void exitBy2Click() {
        if( !isExit ) {
            isExit = true; // 准备退出
            BaseActivity.showToast(this, "再按一次退出程序");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            if( BaseApplication.mActivitiesStack != null && BaseApplication.mActivitiesStack.size() > 0 ) {
                int ams = BaseApplication.mActivitiesStack.size();
                for( int i = 0; i < ams; i++ ) {
                    BaseApplication.mActivitiesStack.get(i).finish();
                }
            }
            finish();
            System.exit(0);
        }
    }
}
