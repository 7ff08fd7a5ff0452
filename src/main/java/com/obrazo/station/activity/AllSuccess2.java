/*
 * Shows a car number, a count, a cumulative volume and, when present, a cumulative distance, all
 * read from the starting intent's extras. Both lines built with getSS get a two-color split at
 * index 4. Cancel only finishes. Confirm also stores "allSuccess2_back" as "true" through Utils
 * before finishing.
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

public class AllSuccess2 extends BaseActivity implements View.OnClickListener {
    private TextView aAllSuccess_carNum;
    private TextView aAllSuccess_num;
    private TextView aAllSuccess_fangliang;
    private TextView aAllSuccess_yunju;
    private TextView aAllSuccess_cancel;
    private TextView aAllSuccess_confirm;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it, so only the two buttons or the Back key end
        // the screen.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.a_all_success2);
        findId();
        setData();
    }

    public void findId() {
        aAllSuccess_carNum = (TextView) findViewById(R.id.aAllSuccess_carNum);
        aAllSuccess_num = (TextView) findViewById(R.id.aAllSuccess_num);
        aAllSuccess_fangliang = (TextView) findViewById(R.id.aAllSuccess_fangliang);
        aAllSuccess_yunju = (TextView) findViewById(R.id.aAllSuccess_yunju);
        aAllSuccess_cancel = (TextView) findViewById(R.id.aAllSuccess_cancel);
        aAllSuccess_cancel.setOnClickListener(this);
        aAllSuccess_confirm = (TextView) findViewById(R.id.aAllSuccess_confirm);
        aAllSuccess_confirm.setOnClickListener(this);
    }

    public void setData() {
        aAllSuccess_carNum.setText(getIntent().getStringExtra("carNum"));
        aAllSuccess_num.setText(getIntent().getStringExtra("num"));
        aAllSuccess_fangliang.setText(getSS("累计方量：" + getIntent().getStringExtra("fangliang") + "方", 4));
        // The distance line is set only when Utils.checkNull accepts the yunju extra. Otherwise
        // the view keeps whatever text the layout gives it.
        if (Utils.checkNull(getIntent().getStringExtra("yunju")))
            aAllSuccess_yunju.setText(getSS("累计运距：" + getIntent().getStringExtra("yunju") + "公里", 4));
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
                // isClick is cleared before acting, so a repeat tap while it is false is ignored.
                // noClick() from BaseActivity is called right after.
                if (isClick) {
                    isClick = false;
                    noClick();
                    Utils.setData("allSuccess2_back", "true");
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Splits the colors around index i: hei before it, chengse after it, and the character at i
     * left plain. For yunju "35", the text "累计运距：35公里" has 9 characters. Indices 0 to 3 are hei,
     * the colon at 4 is plain, and "35公里" at 5 to 8 is chengse.
     */
    private SpannableString getSS(String text, int i) {
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.hei));
        spanString.setSpan(span, 0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(getResources().getColor(R.color.chengse));
        spanString.setSpan(span, i + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

}
