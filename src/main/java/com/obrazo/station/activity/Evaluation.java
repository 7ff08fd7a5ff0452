/*
 * Shows one comment's driver and order details, lets the user pick a star score and tags, and
 * posts the rating. onCreate queues messages 1 and 2 on mHandler, which build the detail and tag
 * requests. Replies come back to the same handler as OkHttp.SUCCESS, ERROR or TIMEOUT, and the
 * success branch tells them apart by arg1, the number given to sendPost. Tag replies become views
 * in the flow layout through initLable, and lable and selectLable share one index per tag that the
 * submit click later reads. The star images pulse in turn until a star or the rating bar is used;
 * that switches to the RatingBar and sets score through setStatus.
 */
package com.obrazo.station.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.BaseApplication;
import com.obrazo.station.BaseConfig;
import com.obrazo.station.R;
import com.obrazo.station.utils.OkHttp;
import com.obrazo.station.utils.ShowImage;
import com.obrazo.station.utils.Utils;
import com.obrazo.station.view.FlowLayout;
import com.obrazo.station.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 司机评价
 */
@SuppressLint({"InflateParams", "UseSparseArrays"})
public class Evaluation extends BaseActivity implements View.OnClickListener {
    // Read from the intent extra "CommentId" in initView and sent as Id both to fetch the comment
    // and to submit the rating.
    private String CommentId = "";//传过来用于请求的ID
    // Stays 0 until setStatus runs, and the submit click refuses to send while it is 0. Its value
    // also indexes the label array in setStatus.
    private int score = 0;//评论星级数
    private TextView aEva_submit, aEva_load, aEva_score, aEva_scoreText, aEva_myScore, aEva_carNum, aEva_name, aEva_orderNum, aEva_waybillNum, aEva_time, aEva_address;
    private EditText aEva_content;
    private FlowLayout aEva_flowLayout;
    // Tags from the tag reply, good ones first and bad ones after. A tag's position here is its
    // key in selectLable and the index its view's click handler holds.
    private JSONArray lable;
    // Comma-joined texts rebuilt on every submit click from the selected tags; only TagIds is put
    // into the request.
    private String Tags = "", TagIds = "", BadTags = "";
    private LinearLayout aEva_ratingBarLayout;
    private RatingBar aEva_ratingBar;
    private ImageView aEva_start1, aEva_start2, aEva_start3, aEva_start4, aEva_start5;
    private RoundImageView aEva_head;
    //动画
    private boolean isBig = true, isStopAnim = false;
    // Also acts as the run flag of the star pulse: startAnim's runnable does nothing once it is
    // null, which onDestroy and the first rating change both cause. isBig picks the next animation
    // and flips after each step, and isStopAnim keeps new steps from being posted.
    private Animation mAnimation;
    private List<ImageView> imgList = null;
    // Delays in milliseconds passed to postDelayed: stepTime before each grow or shrink, resetTime
    // before the pulse goes back from the fifth star to the first.
    private long stepTime = 500;
    private long resetTime = 400;
    // Selection flag per tag, keyed 0..n-1 in the order of lable; initLable fills it with false
    // and ItenOnclick flips entries.
    private SparseArray<Boolean> selectLable;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://获取评价信息
                    try {
                        loadingDialog.show();
                        // Every request carries the stored Token and UserId; if building or
                        // sending it throws, the dialog opened just above is closed again.
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("Operator", Utils.getData("UserId"));
                        jsonObj.put("Id", CommentId);
                        sendPost("获取评价信息", mHandler, "/API/Comment/GetComment?", jsonObj, 1, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.toString());
                    }
                    break;
                case 2://获取标签列表
                    try {
                        loadingDialog.show();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("Operator", Utils.getData("UserId"));
                        jsonObj.put("Id", 3);
                        sendPost("获取标签列表", mHandler, "/API/CommentBase/GetTags?", jsonObj, 2, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.toString());
                    }
                    break;
                case 3://评价
                    try {
                        loadingDialog.show();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("Token", Utils.getData("Token"));
                        jsonObj.put("Operator", Utils.getData("UserId"));
                        jsonObj.put("Id", CommentId);
                        // score is nonzero here because the submit click only sends message 3
                        // after checking it.
                        jsonObj.put("Score", score);
                        jsonObj.put("Content", Utils.getString(aEva_content.getText()));
                        jsonObj.put("TagIds", TagIds);
                        sendPost("评价", mHandler, "/API/Comment/Comment?", jsonObj, 3, 0);
                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        Log.e("error", e.toString());
                    }
                    break;
                // Replies carry the request code from sendPost in arg1 and the response text in
                // obj. After the detail reply the dialog stays open; it is closed once the tags
                // are laid out or found empty.
                case OkHttp.SUCCESS://请求数据
                    try {
                        if (msg.arg1 == 1) {//获取评价信息
                            JSONObject data = new JSONObject(msg.obj.toString()).optJSONObject("Data");
                            // The photo path is appended to BaseConfig.config after a slash;
                            // optString yields an empty text when a key is absent, so missing
                            // fields show as blank.
                            new ShowImage(aEva_head, BaseConfig.config + "/" + data.optString("DriverPhoto"), true);
                            aEva_name.setText(data.optString("Driver"));
                            aEva_myScore.setText(data.optString("DriverScore") + "分");
                            aEva_carNum.setText(data.optString("VehicleLicense"));
                            aEva_orderNum.setText("订单编号：" + data.optString("OrderPutId"));
                            aEva_waybillNum.setText("运单编号：" + data.optString("ShippingOrderId"));
                            // Both times are cut to 16 characters by getMyTime and joined with a
                            // dash.
                            aEva_time.setText("执行时间：" + getMyTime(data.optString("StartDate")) + " —— " + getMyTime(data.optString("EndDate")));
                            aEva_address.setText(data.optString("Addr"));
                        } else if (msg.arg1 == 2) {//获取标签列表
                            // GoodTags are added before BadTags, so bad tags take the higher
                            // indexes; initLable then builds one view per entry.
                            JSONObject data = new JSONObject(msg.obj.toString()).optJSONObject("Data");
                            JSONArray GoodTags = data.optJSONArray("GoodTags");
                            for (int i = 0; i < GoodTags.length(); i++)
                                lable.put(GoodTags.optJSONObject(i));
                            JSONArray BadTags = data.optJSONArray("BadTags");
                            for (int i = 0; i < BadTags.length(); i++)
                                lable.put(BadTags.optJSONObject(i));
                            initLable();
                        } else if (msg.arg1 == 3) {//评论完成
                            // A successful submit shows the server's Content text, stores "true"
                            // under "refresh" and "refreshUser", and closes the screen.
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            Toast(obj.optString("Content"));
                            Utils.setData("refresh", "true");
                            Utils.setData("refreshUser", "true");
                            loadingDialog.dismiss();
                            finish();
                        }
                    } catch (Exception e) {
                        // A reply that fails to parse only closes the dialog; no message is shown.
                        loadingDialog.dismiss();
                    }
                    break;
                // ERROR and TIMEOUT are handled alike: show Content from the reply if it parses as
                // JSON, then close the dialog either way.
                case OkHttp.ERROR:
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        Toast(obj.optString("Content"));
                    } catch (Exception e) {

                    }
                    loadingDialog.dismiss();
                    break;
                case OkHttp.TIMEOUT:
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_evaluation);

        // Order matters: the views must be bound and lable, imgList and selectLable created before
        // initView, initAnim and the replies use them.
        findViewById();
        initView();
        initAnim();

        // Both requests are only queued here; the handler builds and sends them after onCreate
        // returns.
        mHandler.sendEmptyMessage(1);
        mHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null mAnimation ends the startAnim chain, so it does not outlive the screen.
        mAnimation = null;
    }

    private void findViewById() {
        aEva_head = (RoundImageView) findViewById(R.id.aEva_head);
        aEva_name = (TextView) findViewById(R.id.aEva_name);
        aEva_myScore = (TextView) findViewById(R.id.aEva_myScore);
        aEva_carNum = (TextView) findViewById(R.id.aEva_carNum);
        aEva_orderNum = (TextView) findViewById(R.id.aEva_orderNum);
        aEva_waybillNum = (TextView) findViewById(R.id.aEva_waybillNum);
        aEva_time = (TextView) findViewById(R.id.aEva_time);
        aEva_address = (TextView) findViewById(R.id.aEva_address);

        aEva_score = (TextView) findViewById(R.id.aEva_score);
        aEva_ratingBarLayout = (LinearLayout) findViewById(R.id.aEva_ratingBarLayout);
        aEva_start1 = (ImageView) findViewById(R.id.aEva_start1);
        aEva_start2 = (ImageView) findViewById(R.id.aEva_start2);
        aEva_start3 = (ImageView) findViewById(R.id.aEva_start3);
        aEva_start4 = (ImageView) findViewById(R.id.aEva_start4);
        aEva_start5 = (ImageView) findViewById(R.id.aEva_start5);
        aEva_ratingBar = (RatingBar) findViewById(R.id.aEva_ratingBar);
        aEva_scoreText = (TextView) findViewById(R.id.aEva_scoreText);

        aEva_flowLayout = (FlowLayout) findViewById(R.id.aEva_flowLayout);
        aEva_content = (EditText) findViewById(R.id.aEva_content);
        aEva_submit = (TextView) findViewById(R.id.aEva_submit);
        aEva_load = (TextView) findViewById(R.id.aEva_load);

        lable = new JSONArray();
        imgList = new ArrayList<>();
        selectLable = new SparseArray<>();
        Utils.clearFlowLayout();
    }

    private void initView() {
        CommentId = getIntent().getStringExtra("CommentId");
        aEva_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The first rating change stops the star pulse for good: clearing mAnimation ends
                // the pending step, and isStopAnim keeps startAnim from posting more.
                if (mAnimation != null) {
                    aEva_ratingBar.clearAnimation();
                    mAnimation = null;
                    isStopAnim = true;
                }
                // The bar can reach 0; it is pushed back to 1 so a chosen rating never leaves
                // score at 0.
                if (rating == 0) {
                    aEva_ratingBar.setRating(1F);
                    rating = 1;
                }
                setStatus(rating);
            }
        });
        aEva_submit.setOnClickListener(this);
    }

    private void initAnim() {
        imgList.add(aEva_start1);
        imgList.add(aEva_start2);
        imgList.add(aEva_start3);
        imgList.add(aEva_start4);
        imgList.add(aEva_start5);
        // Star i gets position i + 1, so the five stars map to ratings 1 to 5.
        for (int i = 0; i < imgList.size(); i++) {
            imgList.get(i).setOnClickListener(new starClick(i + 1));
        }
        // Loaded here so mAnimation is non-null when the first step runs; each step then loads a
        // fresh animation itself.
        mAnimation = AnimationUtils.loadAnimation(this, isBig ? R.anim.set_big : R.anim.set_small);
        startAnim(0, stepTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aEva_submit:
                // isClick is cleared and noClick called before the checks, so this happens even
                // when a toast stops the submit.
                if (isClick) {
                    isClick = false;
                    noClick();
                    if (score == 0) {
                        Toast("请选择评价星级");
                    } else {
                        Tags = "";
                        TagIds = "";
                        BadTags = "";
                        // selectLable keys are 0..n-1, so get(i) walks every tag in lable order.
                        // Example: tags 0 and 2 selected with Ids 7 and 9 give TagIds "7,9,"
                        // before the trailing comma is cut.
                        for (int i = 0; i < selectLable.size(); i++) {
                            if (selectLable.get(i)) {
                                Tags += lable.optJSONObject(i).optString("TagName") + ",";
                                TagIds += lable.optJSONObject(i).optString("Id") + ",";
                                BadTags += lable.optJSONObject(i).optString("IsBad") + ",";
                            }
                        }
                        // When checkNull rejects Tags, no tag was selected, a toast asks for one
                        // and the request is not sent.
                        if (!Utils.checkNull(Tags))
                            Toast("请选择评价标签");
                        else {
                            // Each text ends with exactly one comma here, so one character is cut
                            // from each.
                            Tags = Tags.substring(0, Tags.length() - 1);
                            TagIds = TagIds.substring(0, TagIds.length() - 1);
                            BadTags = BadTags.substring(0, BadTags.length() - 1);
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // Wired to each star by initAnim with positions 1 to 5. A tap swaps the star row for the
    // RatingBar and sets its rating, which runs the bar's listener and so stops the pulse and sets
    // score.
    class starClick implements View.OnClickListener {
        public starClick(int position) {
            this.position = position;
        }

        int position = 0;

        @Override
        public void onClick(View v) {
            aEva_ratingBarLayout.setVisibility(View.GONE);
            aEva_ratingBar.setVisibility(View.VISIBLE);
            aEva_ratingBar.setRating(position);
        }

    }

    /**
     * 根据标签列表生成标签视图
     */
    private void initLable() {
        // Each tag view has four frames holding the same name: frames 1 and 2 serve good tags, 3
        // and 4 bad ones. Only frame 2 or 4 is made visible here, and only the matching pair gets
        // click handlers, which switch between the two frames of that pair.
        int size = lable.length();
        // An empty tag list adds no views and does not call showFlowLayout; the loading text and
        // dialog are closed here instead.
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                // Every tag starts unselected.
                selectLable.append(i, false);
                View myView;
                myView = LayoutInflater.from(this).inflate(R.layout.lable_evaluation, null);
                FrameLayout lableEvaluation_layout1 = (FrameLayout) myView.findViewById(R.id.lableEvaluation_layout1);
                TextView lableEvaluation_layout1_text = (TextView) myView.findViewById(R.id.lableEvaluation_layout1_text);

                FrameLayout lableEvaluation_layout2 = (FrameLayout) myView.findViewById(R.id.lableEvaluation_layout2);
                TextView lableEvaluation_layout2_text = (TextView) myView.findViewById(R.id.lableEvaluation_layout2_text);

                FrameLayout lableEvaluation_layout3 = (FrameLayout) myView.findViewById(R.id.lableEvaluation_layout3);
                TextView lableEvaluation_layout3_text = (TextView) myView.findViewById(R.id.lableEvaluation_layout3_text);

                FrameLayout lableEvaluation_layout4 = (FrameLayout) myView.findViewById(R.id.lableEvaluation_layout4);
                TextView lableEvaluation_layout4_text = (TextView) myView.findViewById(R.id.lableEvaluation_layout4_text);
                lableEvaluation_layout1_text.setText(lable.optJSONObject(i).optString("TagName"));
                lableEvaluation_layout2_text.setText(lable.optJSONObject(i).optString("TagName"));
                lableEvaluation_layout3_text.setText(lable.optJSONObject(i).optString("TagName"));
                lableEvaluation_layout4_text.setText(lable.optJSONObject(i).optString("TagName"));
                // optBoolean gives false when IsBad is absent, so such a tag is shown as a good
                // one.
                if (!lable.optJSONObject(i).optBoolean("IsBad")) {
                    lableEvaluation_layout2.setVisibility(View.VISIBLE);

                    lableEvaluation_layout1.setOnClickListener(new ItenOnclick(lableEvaluation_layout1, lableEvaluation_layout2, lableEvaluation_layout3, lableEvaluation_layout4, i));
                    lableEvaluation_layout2.setOnClickListener(new ItenOnclick(lableEvaluation_layout1, lableEvaluation_layout2, lableEvaluation_layout3, lableEvaluation_layout4, i));
                } else {
                    lableEvaluation_layout4.setVisibility(View.VISIBLE);

                    lableEvaluation_layout3.setOnClickListener(new ItenOnclick(lableEvaluation_layout1, lableEvaluation_layout2, lableEvaluation_layout3, lableEvaluation_layout4, i));
                    lableEvaluation_layout4.setOnClickListener(new ItenOnclick(lableEvaluation_layout1, lableEvaluation_layout2, lableEvaluation_layout3, lableEvaluation_layout4, i));
                }
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                aEva_flowLayout.addView(myView, lp);
            }
            // The loading text and dialog stay up until showFlowLayout finds a stored height.
            showFlowLayout();
        } else {
            aEva_load.setVisibility(View.GONE);
            loadingDialog.dismiss();
        }
    }

    // For good tags a tap on frame 2 selects the tag and shows frame 1, and a tap on frame 1
    // undoes it; frames 4 and 3 do the same for bad tags. The selection that submit reads lives in
    // selectLable, not in the views.
    private class ItenOnclick implements View.OnClickListener {
        private FrameLayout fl1, fl2, fl3, fl4;
        private int tagIndex = 0;

        public ItenOnclick(FrameLayout f1, FrameLayout f2, FrameLayout f3, FrameLayout f4, int index) {
            fl1 = f1;
            fl2 = f2;
            fl3 = f3;
            fl4 = f4;
            tagIndex = index;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lableEvaluation_layout1:
                    // tagIndex is used as a SparseArray index, not a key. This matches only because
                    // initLable appended keys 0, 1, 2… in order.
                    selectLable.setValueAt(tagIndex, false);

                    fl2.setVisibility(View.VISIBLE);
                    fl1.setVisibility(View.GONE);
                    break;
                case R.id.lableEvaluation_layout2:
                    fl1.setVisibility(View.VISIBLE);
                    selectLable.setValueAt(tagIndex, true);

                    fl2.setVisibility(View.GONE);
                    break;
                case R.id.lableEvaluation_layout3:
                    selectLable.setValueAt(tagIndex, false);

                    fl4.setVisibility(View.VISIBLE);
                    fl3.setVisibility(View.GONE);
                    break;
                case R.id.lableEvaluation_layout4:
                    selectLable.setValueAt(tagIndex, true);

                    fl3.setVisibility(View.VISIBLE);
                    fl4.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 等待标签布局高度算出后设置布局高度并隐藏加载提示
     */
    private void showFlowLayout() {
        // Checks every 800 ms until BaseApplication.flowHeight has an entry, then uses its first
        // value as the flow layout height. There is no retry limit: while the list stays empty,
        // the loading text and dialog stay up and the checks go on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseApplication.flowHeight.size() > 0) {
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.flowHeight.get(0));
                    aEva_flowLayout.setLayoutParams(ll);
                    aEva_load.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                    Utils.setData("flowLoad", "");
                } else
                    showFlowLayout();
            }
        }, 800);
    }

    // Each step either grows or shrinks one star: after a grow the same star shrinks, after a
    // shrink the next star grows. Trace: star 0 grows after 500 ms and shrinks 500 ms later, then
    // star 1 grows; after star 4 shrinks, the chain goes back to star 0 after 400 ms.
    private void startAnim(final int index, long time) {
        // isStopAnim is checked when a step is posted and mAnimation when it runs, so either one
        // ends the chain.
        if (!isStopAnim) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAnimation != null) {
                        mAnimation = AnimationUtils.loadAnimation(Evaluation.this, isBig ? R.anim.set_big : R.anim.set_small);
                        mAnimation.setFillAfter(false);
                        imgList.get(index).startAnimation(mAnimation);
                        boolean isbig = isBig;
                        isBig = !isBig;
                        if (isbig)
                            startAnim(index, stepTime);
                        else if (index == imgList.size() - 1)
                            startAnim(0, resetTime);
                        else
                            startAnim(index + 1, stepTime);
                    }
                }
            }, time);
        }
    }

    private void setStatus(float rating) {
        String[] manyidu = new String[]{"", "很不满意", "不满意", "一般", "满意", "很满意"};
        // Takes only the first character of the rating text, so if Utils.getString gives "4.0" the
        // score is 4 and for "3.5" it is 3. The score then picks its label in manyidu, whose entry
        // 0 is unused.
        score = Integer.parseInt(Utils.getString(rating).substring(0, 1));
        aEva_score.setText(score + "");
        aEva_scoreText.setText(manyidu[score]);
    }

    //截取时间到分钟
    private String getMyTime(String time) {
        // Keeps the first 16 characters, so a text shaped like yyyy-MM-dd HH:mm:ss becomes
        // yyyy-MM-dd HH:mm; shorter texts pass unchanged.
        if (time.length() > 16)
            return time.substring(0, 16);
        return time;
    }
}
