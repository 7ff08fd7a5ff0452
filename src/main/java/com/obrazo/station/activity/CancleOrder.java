/*
 * Shows a list of cancellation reasons and submits the chosen one to cancel either an order or a
 * shipping order. onCreate binds the views and reads the intent extras. If the network check
 * passes, it posts message 1 to mHandler, which asks the server for the reason dictionary. The
 * reply fills the ListView through CancleOrderAdapter, and each tap records its index in
 * selectItem. The submit button posts the message whose code is the type extra, 2 or 3; a
 * successful reply shows the server's Content, sets a refresh flag and closes the screen.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;
import com.obrazo.station.adapter.CancleOrderAdapter;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/*取消原因界面*/
public class CancleOrder extends BaseActivity {

    private TextView aCancleOrder_text;
    private ListView aCancleOrder_list;
    private TextView aCancleOrder_submit;
    private TextView aCancleOrder_load;
    private String Id="";//订单id
    private JSONArray datalist;
    private CancleOrderAdapter coAdapter;
    /**
     * Index into datalist of the chosen reason. It stays 0 until a row is tapped, so submitting
     * without a tap sends the first reason.
     */
    public int selectItem=0;//list选中项
    /**
     * The dictionary name used in the lookup. findId replaces this default with the name extra,
     * which is null when that extra is absent.
     */
    public String name="已抢订单取消原因";
    /**
     * Also the message code the submit button posts, so it selects which handler branch sends the
     * cancel request.
     */
    private int type=2;//请求类型,2:取消订单,3:取消运单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_cancle_order);
        findId();
        // Without network nothing is requested. The list stays empty and the loading text stays
        // visible, since only the SUCCESS branch hides it.
        if (checkNetworkInfo()) {
            mHandler.sendEmptyMessage(1);
        }
    }

    private void findId() {
        aCancleOrder_text = (TextView) findViewById(R.id.aCancleOrder_text);
        aCancleOrder_list = (ListView) findViewById(R.id.aCancleOrder_list);
        aCancleOrder_submit = (TextView) findViewById(R.id.aCancleOrder_submit);
        aCancleOrder_load = (TextView) findViewById(R.id.aCancleOrder_load);
        // An empty array means an early submit gets null from optJSONObject(0) rather than failing
        // on datalist itself; the handler's catch absorbs the exception that follows.
        datalist = new JSONArray();
        Id=getIntent().getStringExtra("Id");
        name=getIntent().getStringExtra("name");
        // The type extra must be a decimal string. A missing or non-numeric value makes parseInt
        // throw, and onCreate fails.
        type=Integer.parseInt(getIntent().getStringExtra("type"));
        String msg=getIntent().getStringExtra("msg");
        aCancleOrder_text.setText(msg);
        aCancleOrder_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting type reuses the handler switch, so 2 runs the order cancel and 3 runs
                // the shipping-order cancel.
                mHandler.sendEmptyMessage(type);
            }
        });
    }
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 查询字典
                    try {
                        loadingDialog.show();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("ParentId", "0");
                        jsonObj.put("Name", name);
                        // The tag 1 passed here comes back as arg1 in the reply branch, which is
                        // how that branch knows to fill the list.
                        sendPost("查询字典", mHandler,
                                "/API/Dictionary/GetDictionary?",
                                jsonObj, 1, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.toString());
                    }
                    break;
                case 2:// 提交取消
                    try {
                        loadingDialog.show();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("OrderId", Id);
                        jsonObj.put("UserId", Utils.getData("UserId"));
                        // Reads the Text field of the selected reason. If datalist has no element
                        // at selectItem, optJSONObject returns null and this line throws; the
                        // catch then dismisses the dialog and no request is sent.
                        jsonObj.put("Reason",datalist.optJSONObject(
                                selectItem).optString("Text"));
                        sendPost("取消订单", mHandler,
                                "/API/OrderPut/CancleOrder?",
                                jsonObj, 2, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.toString());
                    }
                    break;
                // Same body as case 2, but it posts to the shipping-order endpoint and tags the
                // reply 3.
                case 3:// 提交取消
                    try {
                        loadingDialog.show();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("OrderId", Id);
                        jsonObj.put("UserId", Utils.getData("UserId"));
                        jsonObj.put("Reason",datalist.optJSONObject(
                                selectItem).optString("Text"));
                        sendPost("取消运单", mHandler,
                                "/API/VehicleOrder/CancleShippingOrder?",
                                jsonObj, 3, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.toString());
                    }
                    break;
                case OkHttp.SUCCESS:
                    try {
                        // arg1 is compared with the tags 1, 2 and 3 given to sendPost, which tells
                        // which request this reply answers.
                        if (msg.arg1 == 1) {
                            JSONObject obj = new JSONObject(msg.obj
                                    .toString());
                            // If the reply has no Data array, optJSONArray returns null and
                            // datalist becomes null, so a later submit throws in case 2 or 3.
                            datalist=obj.optJSONArray("Data");
                            coAdapter=new CancleOrderAdapter(CancleOrder.this,datalist);
                            aCancleOrder_list.setAdapter(coAdapter);
                            aCancleOrder_list
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int position,
                                                long id) {
                                            // The adapter's highlight and selectItem are updated
                                            // together so the marked row is the one submitted.
                                            coAdapter.setSelect(position);
                                            selectItem=position;
                                            coAdapter.notifyDataSetChanged();
                                        }
                                    });
                        } else if (msg.arg1 == 2) {
                            JSONObject obj = new JSONObject(msg.obj
                                    .toString());
                            Toast(obj.optString("Content"));
                            // Stores a flag through Utils for another screen to read: refreshOrder
                            // after an order cancel, refresh after a shipping-order cancel below.
                            Utils.setData("refreshOrder", "true");
                            finish();
                        }else if (msg.arg1 == 3) {
                            JSONObject obj = new JSONObject(msg.obj
                                    .toString());
                            Toast(obj.optString("Content"));
                            Utils.setData("refresh", "true");
                            finish();
                        }
                    } catch (Exception e) {

                    }
                    // Runs even when parsing above failed, so the dialog and the loading text are
                    // cleared after every successful reply.
                    loadingDialog.dismiss();
                    aCancleOrder_load.setVisibility(View.GONE);
                    break;
                case OkHttp.ERROR:
                    try {
                        JSONObject obj = new JSONObject(msg.obj
                                .toString());
                        // The error body is parsed as JSON; if it is not valid JSON, no toast
                        // appears, but the dialog still closes.
                        Toast(obj.optString("Content"));
                    } catch (Exception e) {

                    }
                    loadingDialog.dismiss();
                    break;
                case OkHttp.TIMEOUT:
                    try {
                        JSONObject obj = new JSONObject(msg.obj
                                .toString());
                        // A timeout is handled the same way as an error: it shows the Content if
                        // the body parses, then closes the dialog.
                        Toast(obj.optString("Content"));
                    } catch (Exception e) {

                    }
                    loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
