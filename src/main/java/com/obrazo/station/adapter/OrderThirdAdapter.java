/*
 * Renders each order in a JSON array as a row of a list and turns taps on a row's buttons into
 * messages for the owning screen's Handler. getView reads every field straight from the row's
 * JSONObject on each call. It picks which optional blocks to show from the order type, the first
 * entry of OrderStates, a few per-order flags and the vehicle type given to the constructor.
 * ItemClick stores the row position when the row is built and, on click, posts a Message whose
 * what code tells the Handler which button was hit. The evaluation button is the exception: it
 * opens the Evaluation activity itself. The adapter keeps the caller's array by reference, so each
 * row shows what that array holds when the list asks for it.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrazo.station.BaseConfig;
import com.obrazo.station.Dictionaries;
import com.obrazo.station.R;
import com.obrazo.station.activity.Evaluation;
import com.obrazo.station.utils.ShowImage;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.RoundImageView;

import org.json.JSONArray;

public class OrderThirdAdapter extends BaseAdapter {

    private Context context;
    private JSONArray datalist;
    /**
     * Receives the what codes 2, 3 and 4 from ItemClick; the caller's handleMessage decides what
     * each one does.
     */
    private Handler mHandler;
    /**
     * Compared with Dictionaries.carTypeId[0] in getView to decide whether the distance line is
     * shown.
     */
    private int VehicleTypeId = 0;

    public OrderThirdAdapter(Context context, JSONArray datalist, Handler mHandler
            ,int vehicleTypeId) {
        this.context = context;
        this.datalist = datalist;
        this.mHandler = mHandler;
        this.VehicleTypeId = vehicleTypeId;
    }

    @Override
    public int getCount() {
        return datalist.length();
    }

    @Override
    public Object getItem(int position) {
        // org.json's opt returns null for an index out of range rather than throwing.
        return datalist.opt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the array is reordered.
        return position;
    }

    @SuppressLint({ "InflateParams", "ViewHolder" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder mHolder = new ViewHolder();
        // A new row is inflated on every call and convertView is not reused. Every optional view
        // below therefore starts from the visibility in item_order_third, and only the branches
        // that set VISIBLE change it.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_order_third, null);
        mHolder.iOrderThird_head = (RoundImageView) convertView.findViewById(R.id.iOrderThird_head);
        mHolder.iOrderThird_name = (TextView) convertView.findViewById(R.id.iOrderThird_name);
        mHolder.iOrderThird_score = (TextView) convertView.findViewById(R.id.iOrderThird_score);
        mHolder.iOrderThird_status1_ = (LinearLayout) convertView.findViewById(R.id.iOrderThird_status1_);
        mHolder.iOrderThird_status1 = (TextView) convertView.findViewById(R.id.iOrderThird_status1);
        mHolder.iOrderThird_status2 = (TextView) convertView.findViewById(R.id.iOrderThird_status2);
        mHolder.iOrderThird_Num = (TextView) convertView.findViewById(R.id.iOrderThird_Num);
        mHolder.iOrderThird_orderNum = (TextView) convertView.findViewById(R.id.iOrderThird_orderNum);
        mHolder.iOrderThird_phone = (TextView) convertView.findViewById(R.id.iOrderThird_phone);
        mHolder.iOrderThird_fangliang = (TextView) convertView.findViewById(R.id.iOrderThird_fangliang);
        mHolder.iOrderThird_yunju = (TextView) convertView.findViewById(R.id.iOrderThird_yunju);
        mHolder.iOrderThird_outTime = (TextView) convertView.findViewById(R.id.iOrderThird_outTime);
        mHolder.iOrderThird_time = (TextView) convertView.findViewById(R.id.iOrderThird_time);
        mHolder.iOrderThird_cancleInfo = (TextView) convertView.findViewById(R.id.iOrderThird_cancleInfo);
        mHolder.iOrderThird_beizhu = (TextView) convertView.findViewById(R.id.iOrderThird_beizhu);
        mHolder.iOrderThird_phoneNum = (ImageView) convertView.findViewById(R.id.iOrderThird_phoneNum);
        mHolder.iOrderThird_jiesuan = (LinearLayout) convertView.findViewById(R.id.iOrderThird_jiesuan);
        mHolder.iOrderThird_price = (TextView) convertView.findViewById(R.id.iOrderThird_price);
        mHolder.iOrderThird_money = (TextView) convertView.findViewById(R.id.iOrderThird_money);
        mHolder.iOrderThird_caozuo = (LinearLayout) convertView.findViewById(R.id.iOrderThird_caozuo);
        mHolder.iOrderThird_xiaopiao = (FrameLayout) convertView.findViewById(R.id.iOrderThird_xiaopiao);
        mHolder.iOrderThird_completed = (TextView) convertView.findViewById(R.id.iOrderThird_completed);
        mHolder.iOrderThird_evaluation = (TextView) convertView.findViewById(R.id.iOrderThird_evaluation);
        // Only the last row shows list_downline; with 5 orders, position 4 shows it and positions
        // 0 to 3 keep the layout default.
        if (position == datalist.length() - 1) {
            convertView.findViewById(R.id.list_downline).setVisibility(View.VISIBLE);
        }
        // Any exception in here leaves the row partly filled. A missing OrderStates array only
        // leaves out the status.
        try {
            // Photo is a relative path appended to the server base (BaseConfig.config).
            new ShowImage(mHolder.iOrderThird_head
                    ,BaseConfig.config + "/"+datalist.optJSONObject(position).optString("Photo")
                    ,true);
            mHolder.iOrderThird_name.setText(datalist.optJSONObject(position).optString("DriverName"));
            // The score text gets a suffix, so "4.5" shows as "4.5分".
            mHolder.iOrderThird_score.setText(datalist.optJSONObject(position).optString("Score") + "分");
            // The type badge needs both Utils.checkNull to accept the raw value and optInt to give
            // a positive number; a missing OrderTypeId gives 0 and keeps the badge hidden.
            if (Utils.checkNull(datalist.optJSONObject(position).opt("OrderTypeId"))
                    && datalist.optJSONObject(position).optInt("OrderTypeId") > 0) {
                mHolder.iOrderThird_status1_.setVisibility(ImageView.VISIBLE);
                mHolder.iOrderThird_status1.setText(datalist.optJSONObject(position).optString("OrderType"));
            }

            // Only the first entry of OrderStates sets the status text and decides the branches
            // below.
            JSONArray OrderStates = datalist.optJSONObject(position).optJSONArray("OrderStates");
            if (OrderStates != null && OrderStates.length() > 0) {
                mHolder.iOrderThird_status2.setText(OrderStates.optJSONObject(0).optString("StatusName"));
                int StatusId = OrderStates.optJSONObject(0).optInt("StatusId");

                // The ticket number and quantity lines appear only for these two status codes, and
                // again only when OrderTypeId is positive.
                if (StatusId == Dictionaries.WaybillStatus[4] || StatusId == Dictionaries.WaybillStatus[5]) {
                    if (datalist.optJSONObject(position).optInt("OrderTypeId") > 0) {
                        // Set true only by the branches that show a settlement block;
                        // WaybillType[2] orders never set it.
                        boolean isShowMoney = false;
                        mHolder.iOrderThird_orderNum.setVisibility(ImageView.VISIBLE);
                        mHolder.iOrderThird_orderNum.setText("小票单号：" + datalist.optJSONObject(position).optString("TicketId"));

                        // Type WaybillType[1] shows distance and money only when VehicleTypeId
                        // equals carTypeId[0]. With any other vehicle type, neither line nor the
                        // settlement block appears.
                        if (Dictionaries.WaybillType[1] == datalist.optJSONObject(position).optInt("OrderTypeId")) {
                            if (VehicleTypeId == Dictionaries.carTypeId[0]) {
                                mHolder.iOrderThird_yunju.setVisibility(ImageView.VISIBLE);
                                mHolder.iOrderThird_yunju.setText("运\u2003\u2003距：" + datalist.optJSONObject(position).optString("ActualDistance") + "公里");
                                isShowMoney = true;
                            }
                        } else if (Dictionaries.WaybillType[2] == datalist.optJSONObject(position).optInt("OrderTypeId")) {
                            // WaybillType[2] orders show only the overtime hours and no settlement
                            // block.
                            mHolder.iOrderThird_outTime.setVisibility(ImageView.VISIBLE);
                            mHolder.iOrderThird_outTime.setText("超\u2003\u2003时：" + datalist.optJSONObject(position).optString("OverTime") + "小时");
                        } else {
                            // Every other positive type shows volume and the settlement block;
                            // distance is added only for carTypeId[0].
                            mHolder.iOrderThird_fangliang.setVisibility(ImageView.VISIBLE);
                            mHolder.iOrderThird_fangliang.setText("方\u2003\u2003量：" + datalist.optJSONObject(position).optString("ActualVolume") + "方");
                            if (VehicleTypeId == Dictionaries.carTypeId[0]) {
                                mHolder.iOrderThird_yunju.setVisibility(ImageView.VISIBLE);
                                mHolder.iOrderThird_yunju.setText("运\u2003\u2003距：" + datalist.optJSONObject(position).optString("ActualDistance") + "公里");
                            }
                            isShowMoney = true;
                        }
                        if (isShowMoney) {
                            mHolder.iOrderThird_jiesuan.setVisibility(LinearLayout.VISIBLE);

                            // The sum of FinalPrice over BalancePrice: entries of 120.5 and 30
                            // give 150.5. If BalancePrice is absent, length() is called on null
                            // and the inner catch leaves price at 0.0 while the row carries on.
                            double price = 0.0;
                            try {
                                JSONArray BalancePrice = datalist.optJSONObject(position).optJSONArray("BalancePrice");
                                if (BalancePrice.length() > 0) {
                                    for (int i = 0; i < BalancePrice.length(); i++) {
                                        price += BalancePrice.optJSONObject(i).optDouble("FinalPrice");
                                    }
                                }
                            } catch (Exception e) {

                            }
                            // The row shows two figures: the summed FinalPrice values and
                            // BalanceAmount exactly as the server sent it.
                            mHolder.iOrderThird_price.setText(Utils.setMoney(price) );
                            mHolder.iOrderThird_money.setText(Utils.setMoney(datalist.optJSONObject(position)
                                    .optString("BalanceAmount")));
                        }
                    }
                } else if (StatusId == Dictionaries.WaybillStatus[6]) {// 取消
                    // The reason text comes from the same first OrderStates entry that carried the
                    // status.
                    mHolder.iOrderThird_cancleInfo.setVisibility(View.VISIBLE);
                    mHolder.iOrderThird_cancleInfo.setText("取消原因：" + OrderStates.optJSONObject(0).optString("Message"));
                }
            }
            // The order number, phone and time lines below are filled for every status.
            mHolder.iOrderThird_Num.setText("运\u2002单\u2002号："+datalist.optJSONObject(position).optString("TranspOrderId")
            );
            mHolder.iOrderThird_phone.setText("联系电话："+datalist.optJSONObject(position).optString("PhoneNumber"));
            // A non-empty AttachAddr, as judged by Utils.checkNull, shows the operation bar and
            // the ticket frame, whose tap sends what 3.
            if (Utils.checkNull(datalist.optJSONObject(position).optString("AttachAddr"))) {
                mHolder.iOrderThird_caozuo.setVisibility(View.VISIBLE);
                mHolder.iOrderThird_xiaopiao.setVisibility(View.VISIBLE);
                mHolder.iOrderThird_xiaopiao.setOnClickListener(new ItemClick(position));
            }
            mHolder.iOrderThird_time.setText("执行时间："+datalist.optJSONObject(position).optString("CreateTime"));
            if (Utils.checkNull(datalist.optJSONObject(position).optString("Remarks"))) {
                mHolder.iOrderThird_beizhu.setVisibility(View.VISIBLE);
                mHolder.iOrderThird_beizhu.setText("备\u2003\u2003注："+datalist.optJSONObject(position).optString("Remarks"));
            }
            // optBoolean gives false for a missing key, so the completed button appears only when
            // the server sends true. The caozuo bar is shared by three buttons, and any one of
            // them makes it visible.
            if (datalist.optJSONObject(position).optBoolean("ShowCompleted")) {
                mHolder.iOrderThird_caozuo.setVisibility(View.VISIBLE);
                mHolder.iOrderThird_completed.setVisibility(View.VISIBLE);
                mHolder.iOrderThird_completed.setOnClickListener(new ItemClick(position));
            }
            if (datalist.optJSONObject(position).optBoolean("ShowComment")) {
                mHolder.iOrderThird_caozuo.setVisibility(View.VISIBLE);
                mHolder.iOrderThird_evaluation.setVisibility(View.VISIBLE);
                mHolder.iOrderThird_evaluation.setOnClickListener(new ItemClick(position));
            }
            // The phone icon always gets a listener, even when PhoneNumber is empty.
            mHolder.iOrderThird_phoneNum.setOnClickListener(new ItemClick(position));
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Holds view references for one getView call only; it is never attached to the row as a tag.
     */
    public class ViewHolder {
        public RoundImageView iOrderThird_head;
        public TextView iOrderThird_name;
        public TextView iOrderThird_score;
        public LinearLayout iOrderThird_status1_;
        public TextView iOrderThird_status1;
        public TextView iOrderThird_status2;
        public TextView iOrderThird_Num;
        public TextView iOrderThird_orderNum;
        public TextView iOrderThird_phone;
        public TextView iOrderThird_fangliang;
        public TextView iOrderThird_yunju;
        public TextView iOrderThird_outTime;
        public TextView iOrderThird_time;
        public TextView iOrderThird_cancleInfo;
        public TextView iOrderThird_beizhu;
        public ImageView iOrderThird_phoneNum;
        public LinearLayout iOrderThird_jiesuan;// 结算
        public TextView iOrderThird_price;
        public TextView iOrderThird_money;
        public LinearLayout iOrderThird_caozuo;
        public FrameLayout iOrderThird_xiaopiao;
        public TextView iOrderThird_completed;
        public TextView iOrderThird_evaluation;
    }

    /**
     * One instance is made per clickable view, and it keeps the row position fixed at bind time.
     * The array lookups in onClick read whatever the array holds at click time.
     */
    public class ItemClick implements View.OnClickListener {

        private int position;

        public ItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Message msg=null;
            // Dispatches on the clicked view's id, so one class serves all four buttons.
            switch (v.getId()) {
                case R.id.iOrderThird_phoneNum:
                    msg = mHandler.obtainMessage();
                    // what 4 carries only the row position; the Handler looks up the phone number
                    // itself.
                    msg.what = 4;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                    break;
                case R.id.iOrderThird_xiaopiao:
                    msg = mHandler.obtainMessage();
                    msg.what = 3;
                    msg.arg1 = position;
                    // The ticket image URL is built the same way as the head photo:
                    // BaseConfig.config, a slash, then the relative AttachAddr.
                    msg.obj = BaseConfig.config + "/"
                            + datalist.optJSONObject(position).optString("AttachAddr");
                    mHandler.sendMessage(msg);
                    break;
                case R.id.iOrderThird_completed:
                    msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = position;
                    // what 2 sends the order's Id string, with the position in arg1.
                    msg.obj = datalist.optJSONObject(position).optString("Id");
                    mHandler.sendMessage(msg);
                    break;
                case R.id.iOrderThird_evaluation:
                    // Opens Evaluation directly with CommentId as an extra; the Handler is not
                    // involved.
                    context.startActivity(new Intent(context, Evaluation.class)
                            .putExtra("CommentId", datalist.optJSONObject(position)
                                    .optString("CommentId")));
                    break;
                default:
                    break;
            }
        }

    }
}
