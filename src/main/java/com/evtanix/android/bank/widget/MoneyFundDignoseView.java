/*
 * Rebuilds its rows from scratch on each a() call, adding one TextView per diagnosis row in list
 * order. Each row reads the name, two spaces, then the ratio and a percent sign.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.fundtrade.obj.MoneyFundDiagnoseInfo;

import java.util.ArrayList;

/**
 * The list of a money fund's holding diagnosis rows, one line each.
 */
public class MoneyFundDignoseView extends LinearLayout {
    public MoneyFundDignoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(ArrayList<MoneyFundDiagnoseInfo> infos) {
        // Clearing first keeps repeated calls from stacking rows. An empty list leaves the view
        // empty, and a null list throws at the loop. Name "Bonds" with ratio "40" shows "Bonds
        // 40%".
        removeAllViews();
        for (MoneyFundDiagnoseInfo info : infos) {
            TextView row = new TextView(getContext());
            row.setText(info.name + "  " + info.ratio + "%");
            addView(row);
        }
    }
}
