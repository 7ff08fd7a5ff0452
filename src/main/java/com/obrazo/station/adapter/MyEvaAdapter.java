/*
 * Renders one row per JSON object in a driver-evaluation list, and the status given at
 * construction picks which widgets show. Each getView call inflates a fresh item_myeva row, binds
 * its widgets into a throwaway ViewHolder, then fills them from the object at that position.
 * Because no row is reused, visibility changes made for one row never carry into another. Status 0
 * and 1 show the driver photo, name, score and order numbers; 0 adds a tap that opens Evaluation,
 * and 1 swaps that button for a star rating. Status 2 shows only the order number, the rating and
 * an optional comment.
 */
package com.obrazo.station.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrazo.station.BaseConfig;
import com.obrazo.station.R;
import com.obrazo.station.activity.Evaluation;
import com.obrazo.station.utils.ShowImage;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.RoundImageView;

import org.json.JSONArray;

public class MyEvaAdapter extends BaseAdapter {
    private Context               context;
    private JSONArray             datalist;
    /**
     * Selects the branch in getView: 0, 1 and 2 each have one, and any other value leaves every
     * widget as the layout inflated it, with no data filled in.
     */
    private int status  = 0;

    public MyEvaAdapter(Context context, JSONArray info,int mStatus) {
        this.context = context;
        datalist = info;
        status= mStatus;
    }

    @Override
    public int getCount() {
        // The row count follows the array passed in, so that array must not be null, and later
        // changes to it show only after the list is refreshed.
        return datalist.length();
    }

    @Override
    public Object getItem(int position) {
        return datalist.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "InflateParams", "ViewHolder" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder = new ViewHolder();
        // convertView is ignored and a new row is inflated on every call, so each row starts from
        // the layout's default visibility before the status branch hides or shows widgets.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_myeva, null);

        mHolder.iMyEva_tab1 = (RelativeLayout) view.findViewById(R.id.iMyEva_tab1);
        mHolder.iMyEva_head = (RoundImageView) view.findViewById(R.id.iMyEva_head);
        mHolder.iMyEva_name = (TextView) view.findViewById(R.id.iMyEva_name);
        mHolder.iMyEva_score = (TextView) view.findViewById(R.id.iMyEva_score);
        mHolder.iMyEva_orderNum = (TextView) view.findViewById(R.id.iMyEva_orderNum);
        mHolder.iMyEva_ydNum = (TextView) view.findViewById(R.id.iMyEva_ydNum);
        mHolder.iMyEva_evaluation = (TextView) view.findViewById(R.id.iMyEva_evaluation);
        mHolder.iMyEva_tab2 = (LinearLayout) view.findViewById(R.id.iMyEva_tab2);
        mHolder.iMyEva_rating = (RatingBar) view.findViewById(R.id.iMyEva_rating);
        mHolder.iMyEva_tab3 = (LinearLayout) view.findViewById(R.id.iMyEva_tab3);
        mHolder.iMyEva_mark = (TextView) view.findViewById(R.id.iMyEva_mark);

        // Any exception while filling the row is caught and dropped, so the row is still returned
        // with whatever fields were set before the failure.
        try {
            if(status == 0 || status == 1){
                // DriverPhoto is appended to the server base (BaseConfig.config), so it is expected
                // to be a path relative to that server.
                new ShowImage(mHolder.iMyEva_head, BaseConfig.config + "/"
                        + datalist.optJSONObject(position)
                        .optString("DriverPhoto"), true);
                // optString yields an empty string for a missing key, so an absent field shows as
                // blank text, or only the "分" suffix for the score, instead of throwing.
                mHolder.iMyEva_name.setText(datalist.optJSONObject(position).optString("Driver"));
                mHolder.iMyEva_score.setText(datalist.optJSONObject(position).optString("DriverScore")+"分");
                mHolder.iMyEva_orderNum.setText("订单编号："+datalist.optJSONObject(position).optString("OrderPutId"));
                mHolder.iMyEva_ydNum.setText("运单编号："+datalist.optJSONObject(position).optString("ShippingOrderId"));
                if(status == 0){
                    mHolder.iMyEva_evaluation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is final, so the listener reads this row's object when
                            // tapped and passes its Id to Evaluation under the CommentId extra.
                            context.startActivity(new Intent(context, Evaluation.class).putExtra("CommentId", datalist.optJSONObject(position).optString("Id")));
                        }
                    });
                }else if(status == 1){
                    // Score is read with optInt, so a fractional value is truncated; 4.5 shows as
                    // 4 stars.
                    mHolder.iMyEva_evaluation.setVisibility(View.GONE);
                    mHolder.iMyEva_tab2.setVisibility(View.VISIBLE);
                    mHolder.iMyEva_rating.setRating(datalist.optJSONObject(position).optInt("Score"));
                }
            }else  if(status == 2){
                // Status 2 hides the photo, the score and the whole tab1 header, then reuses the
                // name field to show the order number.
                mHolder.iMyEva_head.setVisibility(View.GONE);
                mHolder.iMyEva_score.setVisibility(View.GONE);
                mHolder.iMyEva_tab1.setVisibility(View.GONE);

                mHolder.iMyEva_tab2.setVisibility(View.VISIBLE);

                mHolder.iMyEva_name.setText("订单编号："+datalist.optJSONObject(position)
                        .optString("OrderPutId"));
                mHolder.iMyEva_rating.setRating(datalist.optJSONObject(position).optInt("Score"));
                // The tab3 comment block is made visible only when Utils.checkNull accepts the
                // Content string; otherwise it keeps the layout's default visibility.
                if(Utils.checkNull(datalist.optJSONObject(position)
                        .optString("Content"))){
                    mHolder.iMyEva_tab3.setVisibility(View.VISIBLE);
                    mHolder.iMyEva_mark.setText(datalist.optJSONObject(position)
                            .optString("Content"));
                }
            }
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Lives for one getView call only and is never stored as a view tag, so it never outlives the
     * row it was filled for.
     */
    public class ViewHolder {
        public RelativeLayout iMyEva_tab1;
        public RoundImageView iMyEva_head;
        public TextView iMyEva_name;
        public TextView iMyEva_score;
        public TextView iMyEva_orderNum;
        public TextView iMyEva_ydNum;
        public TextView iMyEva_evaluation;
        public LinearLayout iMyEva_tab2;
        public RatingBar iMyEva_rating;
        public LinearLayout iMyEva_tab3;
        public TextView iMyEva_mark;
    }
}
