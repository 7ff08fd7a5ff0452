/*
 * Signs a user in from a phone-number and password form, prefilling both from saved data when it
 * is there. A tap on the login button validates the fields, then posts message 1 to mHandler. That
 * case builds the JSON body and passes mHandler to sendPost, and the reply comes back to the same
 * handler under OkHttp's SUCCESS, ERROR or TIMEOUT codes. A successful reply is accepted only for
 * UserType 2: its profile and token are written through Utils.setData before Main opens. The back
 * key needs two presses within two seconds to quit.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener {

    private EditText aLogin_name;
    private EditText aLogin_password;
    private TextView aLogin_login;
    private TextView aLogin_register;
    private TextView aLogin_find;
    private CheckBox aLogin_remember_password;
    /**
     * Mirrors the remember-password checkbox. It is read when a login succeeds, to decide whether
     * the typed password is stored.
     */
    private boolean isChecked = false;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);
        BaseApplication.finishActivityStack(this);
        findId();
    }

    private void findId() {
        aLogin_name = (EditText) findViewById(R.id.aLogin_name);
        aLogin_password = (EditText) findViewById(R.id.aLogin_password);
        aLogin_login = (TextView) findViewById(R.id.aLogin_login);
        aLogin_register = (TextView) findViewById(R.id.aLogin_register);
        aLogin_find = (TextView) findViewById(R.id.aLogin_find);

        aLogin_remember_password = (CheckBox) findViewById(R.id.ck_remember_password);
        aLogin_remember_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isChecked = b;
            }
        });

        aLogin_login.setOnClickListener(this);
        aLogin_register.setOnClickListener(this);
        aLogin_find.setOnClickListener(this);

        // The name is prefilled only when checkNull accepts the stored LoginName. The password and
        // ticked checkbox follow only when the stored password passes too, so a saved password
        // alone fills nothing.
        if(Utils.checkNull(Utils.getData("LoginName"))){
            aLogin_name.setText(Utils.getData("LoginName"));
            if(Utils.checkNull(Utils.getData("password"))){
                aLogin_password.setText(Utils.getData("password"));
                // Checking the box here fires the listener above, which sets isChecked to true.
                aLogin_remember_password.setChecked(true);
            }
        }

        // Overwrites any saved Token each time this screen is built, before any new login.
        Utils.setData("Token","");

    }

    @Override
    public void onClick( View v ) {
        switch( v.getId() ) {
            case R.id.aLogin_login:
                // Each button clears the inherited isClick flag before acting, so taps arriving
                // while it is false do nothing.
                if( isClick ) {
                    isClick = false;
                    noClick();

                    // The checks run in order and stop at the first failure, so only one toast
                    // appears: empty name, name failing Utils.isPhone, empty password, password
                    // failing Utils.isPassWord, then network. The request is sent only when all of
                    // them pass.
                    if( !Utils.checkNull(aLogin_name.getText()) ) {
                        Toast("请输入用户名");
                    } else if( !Utils.isPhone(aLogin_name.getText()) ) {
                        Toast("请输入正确的用户名");
                    } else if( !Utils.checkNull(aLogin_password.getText()) ) {
                        Toast("请输入密码");
                    } else if( !Utils.isPassWord(aLogin_password.getText()) ) {
                        Toast("请输入正确的密码");
                    } else if( checkNetworkInfo() ) {
                        mHandler.sendEmptyMessage(1);
                    }
                }
                break;
            case R.id.aLogin_register:
                if( isClick ) {
                    isClick = false;
                    noClick();
                    openActivity(Register.class);
                }
                break;
            case R.id.aLogin_find:
                if( isClick ) {
                    isClick = false;
                    noClick();
                    openActivity(FindPassWord.class);
                }
                break;
        }
    }

    @SuppressLint( "HandlerLeak" ) public Handler mHandler = new Handler() {
        @Override public void handleMessage( Message msg ) {
            switch( msg.what ) {
                case 1:
                    // The dialog is dismissed in each reply case below, and in the catch if
                    // building the request throws.
                    loadingDialog.show();
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("UserName", Utils.getString(aLogin_name.getText()));
                        jsonObj.put("Password", Utils.getString(aLogin_password.getText()));
                        // Passing mHandler as the target routes the reply back into this same
                        // switch.
                        sendPost("登录", mHandler, "/API/Account/Login?", jsonObj, 1, 0);
                    } catch( Exception e ) {
                        loadingDialog.dismiss();
                        Log.e("error", e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                case OkHttp.SUCCESS:// 数据处理
                    loadingDialog.dismiss();
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        JSONObject data = obj.optJSONObject("Data");
                        // Only UserType 2 is accepted; any other type shows a not-found toast with
                        // the returned LoginName and stores nothing. A reply without a Data object
                        // lands in the catch, which shows the generic failure toast.
                        if( data.optInt("UserType") == 2 ) {
                            Utils.setData("UserType", data.optString("UserType"));
                            Utils.setData("UserId", data.optString("UserId"));
                            Utils.setData("NickName", data.optString("NickName")); // 用户姓名
                            Utils.setData("LoginName", data.optString("LoginName"));
                            Utils.setData("Token", data.optString("Token")); // Token
                            Utils.setData("TokenExpDate", data.optString("TokenExpDate")); // TokenExpDate
                            Utils.setData("RoleId", data.optString("RoleId")); // RoleId
                            Utils.setData("UserPhoto", data.optString("UserPhoto")); // UserPhoto
                            Utils.setData("Score", data.optString("Score")); // Score
                            // The password is kept only while the box is ticked. Otherwise the
                            // stored value is overwritten, so an earlier remembered password does
                            // not linger.
                            if (isChecked){
                                Utils.setData("password",Utils.getString(aLogin_password.getText()));
                            }else {
                                Utils.setData("password","");
                            }
                            Toast(obj.optString("Content"));
                            // Waiting 1100 ms leaves the server's Content message on screen before
                            // Main opens and this activity finishes.
                            new Handler().postDelayed(new Runnable() {//给予提示时间
                                public void run() {
                                    try {
                                        openActivity(Main.class);
                                        finish();
                                    } catch (Exception e) {
                                    }
                                }
                            }, 1100);
                        } else {
                            Toast("[" + data.optString("LoginName") + "]用户不存在");
                        }

                    } catch (Exception e) {
                        Toast("数据获取失败");
                    }
                    break;
                // ERROR and TIMEOUT both show the server's Content text. When the body is not
                // JSON, ERROR falls back to a generic toast, while TIMEOUT shows nothing.
                case OkHttp.ERROR:
                    loadingDialog.dismiss();
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Toast(obj.optString("Content"));
                    } catch( Exception e ) {
                        Toast("数据获取失败");
                    }
                    break;
                case OkHttp.TIMEOUT:
                    loadingDialog.dismiss();
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Toast(obj.optString("Content"));
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 点击两次退出程序
    private Boolean isExit = false;

    /**
     * Returns false for every key without calling super; the back key is routed to the
     * double-press exit.
     */
    @Override public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            exitBy2Click(); // 调用双击退出函数
        }
        return false;
    }

    /**
     * The first press arms isExit and starts a Timer that disarms it after 2000 ms. A second press
     * while armed finishes every activity in BaseApplication.mActivitiesStack, then this one, then
     * ends the process. Presses at 0 s and 1.5 s quit; presses at 0 s and 2.5 s only show the
     * prompt twice.
     */
    private void exitBy2Click() {
        if( !isExit ) {
            isExit = true; // 准备退出
            showToast(this, "再按一次退出程序");
            final Timer tExit = new Timer();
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
