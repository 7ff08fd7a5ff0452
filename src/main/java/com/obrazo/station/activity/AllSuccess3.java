/*
 * Shows a car number, driver, volume and, when present, distance from the starting intent's
 * extras, with the car, volume and distance lines split into two colors at index 3. Cancel only
 * finishes. Confirm also stores "allSuccess3_back" as "true" through Utils before finishing.
 */
package com.obrazo.station.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.obrazo.station.BaseActivity;
import com.obrazo.station.R;
import com.obrazo.station.utils.Utils;

public class AllSuccess3 extends BaseActivity implements View.OnClickListener {
    private TextView aAllSuccess_carNum;
    private TextView aAllSuccess_driver;
    private TextView aAllSuccess_fangliang;
    private TextView aAllSuccess_yunju;
    private TextView aAllSuccess_cancel;
    private TextView aAllSuccess_confirm;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.a_all_success3);
        findId();
        setData();
    }

    public void findId() {
        aAllSuccess_carNum = (TextView) findViewById(R.id.aAllSuccess_carNum);
        aAllSuccess_driver = (TextView) findViewById(R.id.aAllSuccess_driver);
        aAllSuccess_fangliang = (TextView) findViewById(R.id.aAllSuccess_fangliang);
        aAllSuccess_yunju = (TextView) findViewById(R.id.aAllSuccess_yunju);
        aAllSuccess_cancel = (TextView) findViewById(R.id.aAllSuccess_cancel);
        aAllSuccess_cancel.setOnClickListener(this);
        aAllSuccess_confirm = (TextView) findViewById(R.id.aAllSuccess_confirm);
        aAllSuccess_confirm.setOnClickListener(this);
    }

    public void setData() {
        // i is 3 because the labels here are three characters long. In "车牌号：" the colon sits at
        // index 3, so the plate number from index 4 onward gets chengse.
        aAllSuccess_carNum.setText(getSS("车牌号：" + getIntent().getStringExtra("carNum"), 3));
        // The driver line is plain text with no color spans.
        aAllSuccess_driver.setText("驾驶员：" + getIntent().getStringExtra("driver"));
        aAllSuccess_fangliang.setText(getSS("方\u2003量：" + getIntent().getStringExtra("fangliang") + "方", 3));
        if (Utils.checkNull(getIntent().getStringExtra("yunju")))
            aAllSuccess_yunju.setText(getSS("运\u2003距：" + getIntent().getStringExtra("yunju") + "公里", 3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aAllSuccess_cancel:
                if (isClick) {
                    isClick = false;
                    noClick();
                    finish();
                }
                break;
            case R.id.aAllSuccess_confirm:
                // isClick is cleared first, so a repeat tap while it is false does nothing.
                // noClick() from BaseActivity follows.
                if (isClick) {
                    isClick = false;
                    noClick();
                    Utils.setData("allSuccess3_back", "true");
                    finish();
                }
                break;

            default:
                break;
        }
    }

    private SpannableString getSS(String text, int i) {
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.hei));
        spanString.setSpan(span, 0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(getResources().getColor(R.color.chengse));
        spanString.setSpan(span, i + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

}
