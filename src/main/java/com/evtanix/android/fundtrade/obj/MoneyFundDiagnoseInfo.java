package com.evtanix.android.fundtrade.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One row of a money fund's holding diagnosis: an asset class and its share in percent.
 */
public class MoneyFundDiagnoseInfo {
    public String name;
    public String ratio;

    /** The rows of array, whose items are objects with "name" and "ratio". */
    public static ArrayList<MoneyFundDiagnoseInfo> parseMoneyFundDiagnoseInfos(JSONArray array) {
        ArrayList<MoneyFundDiagnoseInfo> infos = new ArrayList<MoneyFundDiagnoseInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                MoneyFundDiagnoseInfo info = new MoneyFundDiagnoseInfo();
                info.name = item.optString("name");
                info.ratio = item.optString("ratio");
                infos.add(info);
            }
        }
        return infos;
    }
}
