/*
 * Wraps one JSON object from the fund server and reads each field on demand with optString, so a
 * missing key yields "" and nothing is checked at construction. Each getMoneyJdsy call copies the
 * nested "jdsy" object into plain maps. Parceling writes the whole object as its JSON text and
 * rebuilds it on the other side, which lets it travel in Bundles such as a fragment's arguments.
 */
package com.evtanix.android.bank.manager;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A fund's basic data as the server sends it (a JSON object); a missing value reads as "".
 */
public class PersonalBasicData implements Parcelable {
    /**
     * The caller's JSON object is kept, not copied, so any later change the caller makes to it
     * shows through every getter.
     */
    private final JSONObject mJson;

    public PersonalBasicData(JSONObject json) {
        mJson = json;
    }

    public String getDate() {
        // optString also turns a present number into its text, e.g. 1.5 reads as "1.5".
        return mJson.optString("date");
    }

    public String getNet() {
        return mJson.optString("net");
    }

    public String getRate() {
        return mJson.optString("rate");
    }

    public String getMoneyType() {
        return mJson.optString("moneyType");
    }

    public String getMoneyRisk() {
        return mJson.optString("moneyRisk");
    }

    public String getMoneyLcqx() {
        return mJson.optString("moneyLcqx");
    }

    public String getMoneySyfp() {
        return mJson.optString("moneySyfp");
    }

    public String getBuy() {
        return mJson.optString("buy");
    }

    public String getZtsg() {
        return mJson.optString("ztsg");
    }

    public String getDt() {
        return mJson.optString("dt");
    }

    public String getIfzj() {
        return mJson.optString("ifzj");
    }

    public String getType() {
        return mJson.optString("type");
    }

    public String getReportTitle() {
        return mJson.optString("reportTitle");
    }

    public String getReportTime() {
        return mJson.optString("reportTime");
    }

    /** The stage returns by period (month, tmonth, year), each with "sy" and "avg"; null when absent. */
    public Map<String, Map<String, String>> getMoneyJdsy() {
        // optJSONObject gives null both when "jdsy" is absent and when it is not an object, so
        // callers must handle null as well as an empty map (an empty "jdsy" object gives an empty
        // map).
        JSONObject jdsy = mJson.optJSONObject("jdsy");
        if (jdsy == null) {
            return null;
        }
        Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
        // Periods keep the names the server uses. A period whose value is not an object is
        // skipped, and a missing "sy" or "avg" becomes "", e.g. {"month":{"sy":"0.3"}} gives month
        // -> {sy=0.3, avg=}.
        for (Iterator<String> it = jdsy.keys(); it.hasNext(); ) {
            String period = it.next();
            JSONObject values = jdsy.optJSONObject(period);
            if (values != null) {
                Map<String, String> row = new HashMap<String, String>();
                row.put("sy", values.optString("sy"));
                row.put("avg", values.optString("avg"));
                map.put(period, row);
            }
        }
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are ignored; the JSON text is the whole state, so createFromParcel reads
        // exactly one string back.
        dest.writeString(mJson.toString());
    }

    public static final Creator<PersonalBasicData> CREATOR = new Creator<PersonalBasicData>() {
        @Override
        public PersonalBasicData createFromParcel(Parcel in) {
            try {
                // Text that is not valid JSON is rethrown unchecked, since createFromParcel
                // declares no checked exception.
                return new PersonalBasicData(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public PersonalBasicData[] newArray(int size) {
            return new PersonalBasicData[size];
        }
    };
}
