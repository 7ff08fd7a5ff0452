/*
 * Loads the signed-in user's saved addresses into a list, switches or deletes entries through
 * server calls, and opens the editor for a chosen entry. Each request goes out through sendPost
 * with a numeric tag. The handler takes SUCCESS, ERROR and TIMEOUT messages, and on SUCCESS the
 * tag read from arg1 picks the branch. datalist holds the last loaded rows, and case 2 reads from
 * it by index. After a successful switch or deletion the list is requested again and a "refresh"
 * value is stored through Utils, which onResume checks.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;
import com.obrazo.station.adapter.AddressManagerAdapter;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.MyDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Address book screen. Every request and result runs through mHandler on the main thread, keyed by
 * msg.what: 1 loads the list, 2 toggles the default address, 3 opens the editor, 4 asks before
 * deleting, 5 deletes, and SUCCESS/ERROR/TIMEOUT handle success, failure and timeout.
 */
public class AddressManager extends BaseActivity {
    /**
     * Rows from the most recent successful list load. Each load replaces the whole array, and case
     * 2 reads one row from it using the index in msg.arg1.
     */
    private JSONArray datalist;
    private ListView aAddrManager_listview;
    private AddressManagerAdapter amAdapter;
    private TextView aAddrManager_add;
    /**
     * Status label that doubles as a retry button. It holds the offline, failure or timeout text,
     * gets a click listener that posts message 1, and is hidden after a successful load.
     */
    private TextView aMyEva_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_address_manager);
        findId();
        // When offline, nothing is requested. The label's listener posts message 1 on the first
        // tap made while the network is up, and taps made while still offline do nothing.
        if (!checkNetworkInfo())//网络不通
        {
            aMyEva_load.setText("请连接网络后点击页面刷新");
            aMyEva_load.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkNetworkInfo())//网络通
                    {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            });
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * The add button opens AddAddress with no extras, whereas case 3 passes an "Id" extra for an
     * existing entry.
     */
    private void findId() {
        aAddrManager_listview = (ListView) findViewById(R.id.aAddrManager_listview);
        aAddrManager_add = (TextView) findViewById(R.id.aAddrManager_add);
        aMyEva_load = (TextView) findViewById(R.id.aMyEva_load);
        aAddrManager_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(AddAddress.class);
            }
        });

    }

    /**
     * Nothing in this class posts 2, 3 or 4. The same handler is handed to each
     * AddressManagerAdapter it creates.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The tag 1 passed to sendPost is the msg.arg1 value that the SUCCESS branch matches
                // to render the list.
                case 1://获取地址薄列表
                    loadingDialog.show();
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("Id", Utils.getData("UserId"));
                        sendPost("获取地址薄列表", mHandler, "/API/Address/GetBookList?", jsonObj, 1, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                case OkHttp.SUCCESS://成功结果
                    // The handler keeps no request state, so arg1 alone tells a list load (1) from
                    // a default switch (2) or a deletion (5). Any other tag matches no branch and
                    // only dismisses the dialog.
                    try {
                        if (msg.arg1 == 1) {
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            // If "Data" is missing, optString gives "" and new JSONArray throws.
                            // The catch then answers as a failed load: the old list stays and the
                            // label offers a retry.
                            datalist = new JSONArray(obj.optString("Data"));
                            aMyEva_load.setVisibility(View.GONE);
                            amAdapter = new AddressManagerAdapter(AddressManager.this, datalist, mHandler);
                            aAddrManager_listview.setAdapter(amAdapter);
                            aAddrManager_add.setVisibility(View.VISIBLE);
                        } else if (msg.arg1 == 2) {
                            // The new default is not patched into datalist. The server's Content
                            // text is toasted and the whole list is reloaded.
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            Toast(obj.optString("Content"));
                            Utils.setData("refresh", "true");
                            if (checkNetworkInfo()) {
                                mHandler.sendEmptyMessage(1);
                            }
                        } else if (msg.arg1 == 5) {
                            Toast("删除成功");
                            if (checkNetworkInfo()) {
                                mHandler.sendEmptyMessage(1);
                            }
                            Utils.setData("refresh", "true");
                        }
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(OkHttp.ERROR);
                    }
                    // Runs after the try whether or not the catch posted ERROR, and ERROR
                    // dismisses the dialog again.
                    loadingDialog.dismiss();
                    break;
                case OkHttp.ERROR://获取失败
                    loadingDialog.dismiss();
                    aMyEva_load.setText("数据获取失败，请点击页面刷新");
                    aMyEva_load.setVisibility(View.VISIBLE);
                    // setOnClickListener replaces any earlier listener, so repeated failures still
                    // leave exactly one retry action on the label.
                    aMyEva_load.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (checkNetworkInfo())//网络通
                            {
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    });
                    break;
                // Same recovery as ERROR, with only the label text differing.
                case OkHttp.TIMEOUT://请求超时
                    loadingDialog.dismiss();
                    aMyEva_load.setText("网络请求超时，请点击页面刷新");
                    aMyEva_load.setVisibility(View.VISIBLE);
                    aMyEva_load.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (checkNetworkInfo())//网络通
                            {
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    });
                    break;
                case 2://编辑
                    loadingDialog.show();
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("UserId", Utils.getData("UserId"));
                        // Here msg.arg1 is a row index into datalist, not a response tag. The
                        // row's own Id, region, contact and phone are sent back unchanged, and
                        // Remark is always sent empty.
                        jsonObj.put("Id", datalist.optJSONObject(msg.arg1).optString("Id"));
                        // If the row has no Region object, dizhi is null and the next line throws.
                        // The catch then dismisses the dialog and logs, and no request is sent.
                        JSONObject dizhi = datalist.optJSONObject(msg.arg1).optJSONObject("Region");
                        JSONObject Region = new JSONObject();
                        Region.put("ProvinceId", dizhi.optString("ProvinceId"));
                        Region.put("CityId", dizhi.optString("CityId"));
                        Region.put("DistrictId", dizhi.optString("DistrictId"));
                        Region.put("Address", dizhi.optString("Address"));
                        jsonObj.put("Region", Region);
                        jsonObj.put("Contacter", datalist.optJSONObject(msg.arg1).optString("Contacter"));
                        jsonObj.put("ContactTel", datalist.optJSONObject(msg.arg1).optString("ContactTel"));
                        jsonObj.put("Remark", "");
                        // Sends the inverse of the row's flag: true becomes false, and a false or
                        // missing flag becomes true, because optBoolean returns false when the key
                        // is absent.
                        jsonObj.put("IsDefault", datalist.optJSONObject(msg.arg1).optBoolean("IsDefault") ? false : true);
                        sendPost("地址薄编辑", mHandler, "/API/Address/AddrBookEdit?", jsonObj, 2, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // isClick is cleared before acting, so a second tap while it is false does
                    // nothing. noClick() from BaseActivity follows each clear.
                    if (isClick) {
                        isClick = false;
                        noClick();
                        openActivity(AddAddress.class, "Id", msg.obj.toString());
                    }
                    break;
                case 4:
                    if (isClick) {
                        isClick = false;
                        noClick();
                        // Held in a final local because the anonymous button listener captures it.
                        final String addrId = msg.obj.toString();
                        MyDialog.Builder builder4 = new MyDialog.Builder(AddressManager.this);
                        builder4.setMessage("确定要删除吗");
                        builder4.setMessageColor(getResources().getColor(R.color.hei));
                        builder4.setCancelable(false);
                        builder4.setLeftButtonColor(getResources().getColor(R.color.blue));
                        builder4.setLeftButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both buttons check isClick again, so they act only once it has
                                // been set back to true after the tap that opened the dialog.
                                if (isClick) {
                                    isClick = false;
                                    noClick();
                                    dialog.dismiss();
                                    // Deletion goes through message 5 rather than a direct call,
                                    // so it takes the same handler path as the other requests.
                                    Message delete = mHandler.obtainMessage();
                                    delete.what = 5;
                                    delete.obj = addrId;
                                    mHandler.sendMessage(delete);
                                }
                            }
                        });
                        builder4.setRightButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isClick) {
                                    isClick = false;
                                    noClick();
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder4.create().show();
                    }
                    break;
                case 5://删除
                    loadingDialog.show();
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        // Only the token and address Id are sent. Tag 5 makes SUCCESS show the
                        // deletion toast and reload.
                        jsonObj.put("Id", msg.obj.toString());
                        sendPost("获取地址薄列表", mHandler, "/API/Address/AddrDelete?", jsonObj, 5, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on return when the stored refresh value passes Utils.checkNull and the network
        // is up. Cases 2 and 5 in this class write that value.
        if (Utils.checkNull(Utils.getData("refresh")) && checkNetworkInfo()) {
            mHandler.sendEmptyMessage(1);
        }
    }
}
