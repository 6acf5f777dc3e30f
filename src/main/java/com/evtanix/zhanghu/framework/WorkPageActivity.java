package com.evtanix.zhanghu.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Host activity of the module's work pages: opens the work page whose class name is the intent's
 * {@link #PAGE} extra, with the optional {@link #PARAM} extra as its init param.
 */
public class WorkPageActivity extends FragmentActivity {
    public static final String PAGE = "page";
    public static final String PARAM = "param";

    /** The application context, for helpers that are called without one. */
    public static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        if (savedInstanceState == null) {
            try {
                WorkPageNavigator.show(this, Class.forName(getIntent().getStringExtra(PAGE)),
                        getIntent().getSerializableExtra(PARAM), false);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
