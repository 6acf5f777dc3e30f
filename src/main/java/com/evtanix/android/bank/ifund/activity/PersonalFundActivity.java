package com.evtanix.android.bank.ifund.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evtanix.android.bank.R;
import com.evtanix.android.bank.ifund.fragment.PersonalHomeMoneyFundFragment;
import com.evtanix.android.bank.manager.PersonalBasicData;

/**
 * The fund app's start: shows the money fund home page for the fund code and name in its intent,
 * and listens for connectivity changes while it lives.
 */
public class PersonalFundActivity extends FragmentActivity {
    public String mFundCode;
    public String mFundName;
    /** The fund's basic data, set by the page once loaded. */
    public PersonalBasicData mPersonalBasicData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_fund_activity);
        mFundCode = getIntent().getStringExtra("fundCode");
        mFundName = getIntent().getStringExtra("fundName");
        registerReceiver(ConnectionChangeReceiver.getInstance(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, new PersonalHomeMoneyFundFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(ConnectionChangeReceiver.getInstance());
        super.onDestroy();
    }
}
