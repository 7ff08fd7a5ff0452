/*
 * Shows an address and a cumulative volume line taken from the starting intent's extras, and
 * closes on either button. Cancel only finishes. Confirm first stores "allSuccess1_back" as "true"
 * through Utils, leaving a value that other code can read after this screen closes.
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

public class AllSuccess1 extends BaseActivity implements View.OnClickListener {
    private TextView aAllSuccess_address;
    private TextView aAllSuccess_fangliang;
    private TextView aAllSuccess_cancel;
    private TextView aAllSuccess_confirm;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it, so the buttons are the only way out besides
        // the Back key.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.a_all_success1);
        findId();
        setData();
    }

    public void findId() {
        aAllSuccess_address = (TextView) findViewById(R.id.aAllSuccess_address);
        aAllSuccess_fangliang = (TextView) findViewById(R.id.aAllSuccess_fangliang);
        aAllSuccess_cancel = (TextView) findViewById(R.id.aAllSuccess_cancel);
        aAllSuccess_cancel.setOnClickListener(this);
        aAllSuccess_confirm = (TextView) findViewById(R.id.aAllSuccess_confirm);
        aAllSuccess_confirm.setOnClickListener(this);
    }

    public void setData() {
        aAllSuccess_address.setText(getIntent().getStringExtra("address"));
        aAllSuccess_fangliang.setText(getSS("累计方量：" + getIntent().getStringExtra("fangliang") + "方", 4));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aAllSuccess_cancel:
                // isClick is cleared before finishing, so a second tap while it is false does
                // nothing. noClick() from BaseActivity follows.
                if (isClick) {
                    isClick = false;
                    noClick();
                    finish();
                }
                break;
            case R.id.aAllSuccess_confirm:
                if (isClick) {
                    isClick = false;
                    noClick();
                    Utils.setData("allSuccess1_back", "true");
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Colors text[0, i) with hei and text[i+1, end) with chengse, leaving the character at i in
     * the default color. With i = 4 and fangliang "12", the text "累计方量：12方" has 8 characters. The
     * four-character label is hei, the colon at index 4 is uncolored, and "12方" at indices 5 to 7
     * is chengse.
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
