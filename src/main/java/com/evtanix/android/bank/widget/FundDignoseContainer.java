package com.evtanix.android.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.evtanix.android.bank.R;

/**
 * The holding diagnosis switch: a RadioGroup of first_button, second_button and third_button.
 */
public class FundDignoseContainer extends RadioGroup {
    public FundDignoseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadionGroupOncheckChangeListener(OnCheckedChangeListener listener) {
        setOnCheckedChangeListener(listener);
    }

    /** Checks the first button again, so its list is shown anew. */
    public void a() {
        clearCheck();
        check(R.id.first_button);
    }
}
