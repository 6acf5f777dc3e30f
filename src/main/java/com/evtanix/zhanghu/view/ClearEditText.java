package com.evtanix.zhanghu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The module's text input (an EditText). */
public class ClearEditText extends EditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
