/*
 * Builds the report page as one padded white TextView of three lines: the fund name argument, the
 * report title, and the report time rewritten from yyyy-MM-dd to yyyy.MM.dd.
 */
package com.evtanix.android.bank.ifund.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.bank.manager.PersonalBasicData;
import com.evtanix.android.fundtrade.b.e;

/**
 * The fund report page: shows the fund name and the latest report's title and time.
 */
public class FundReportFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry "personal_basic"; without it data is null and the getter calls
        // below throw.
        PersonalBasicData data = getArguments().getParcelable("personal_basic");
        TextView view = new TextView(getActivity());
        view.setBackgroundColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        view.setText(getArguments().getString("fundName") + "\n" + data.getReportTitle() + "\n"
                + e.a(data.getReportTime(), "yyyy-MM-dd", "yyyy.MM.dd"));
        return view;
    }
}
