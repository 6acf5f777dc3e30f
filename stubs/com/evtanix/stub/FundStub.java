package com.evtanix.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the fund server (see StubServer), which can't be had here. It answers for a fund
 * code from the data file fund/CODE.json in its folder: the basic fields, "series" (a "start" date
 * and daily 七日年化 "values") and "awc" (holding lists by period). Answers, all GET:
 * /fund/basic/CODE.json: the basic fields (all but series and awc);
 * /interface/net/flash/0/CODE/0/0/0/0/0/RANGE/0/0: "date,value" lines of the series' last 30, 91
 * or 365 days for RANGE month, tmonth or year (empty series: empty body);
 * /public/awc/CODE.json: the holding lists (no list: empty body);
 * /mobile/CODE/cpxq.html and /mobile/CODE/nearnet_hbx.html: the product page and the last seven
 * days' 七日年化. An unknown code, a missing part or another path answers 404.
 */
class FundStub {
    private static final Map<String, Integer> RANGE_DAYS = new HashMap<>();
    private static final String[][] PRODUCT_ROWS = {{"类型", "moneyType"}, {"风险等级", "moneyRisk"},
            {"理财期限", "moneyLcqx"}, {"收益分配", "moneySyfp"}, {"万份收益", "net"}, {"七日年化(%)", "rate"}};

    static {
        RANGE_DAYS.put("month", 30);
        RANGE_DAYS.put("tmonth", 91);
        RANGE_DAYS.put("year", 365);
    }

    private final File dataDir;

    FundStub(File dataDir) {
        this.dataDir = dataDir;
    }

    void register(HttpServer server) {
        for (String path : new String[]{"/fund/basic/", "/interface/net/flash/", "/public/awc/", "/mobile/"}) {
            server.createContext(path, exchange -> {
                String body = answer(exchange.getRequestURI().getPath().split("/"));
                StubServer.send(exchange, body == null ? 404 : 200, (body == null ? "" : body).getBytes("UTF-8"),
                        path.equals("/mobile/") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            });
        }
    }

    private String answer(String[] p) throws IOException {
        boolean chart = p.length == 14 && p[1].equals("interface");
        String code = chart ? p[5] : p.length != 4 ? "" : p[1].equals("mobile") ? p[2] : p[3].replace(".json", "");
        JSONObject fund = load(code);
        if (fund == null) {
            return null;
        }
        JSONObject series = fund.optJSONObject("series");
        int size = series == null ? 0 : series.optJSONArray("values").length();
        if (chart) {
            Integer days = RANGE_DAYS.get(p[11]);
            return days == null || series == null ? null : points(series, size - days);
        } else if (p[1].equals("fund") && p[2].equals("basic")) {
            fund.remove("series");
            fund.remove("awc");
            return fund.toString();
        } else if (p[1].equals("public") && p[2].equals("awc")) {
            JSONObject awc = fund.optJSONObject("awc");
            return awc == null ? null : awc.length() == 0 ? "" : awc.toString();
        } else if (p[1].equals("mobile") && p[3].equals("cpxq.html")) {
            StringBuilder rows = new StringBuilder();
            for (String[] row : PRODUCT_ROWS) {
                rows.append("<tr><td>").append(row[0]).append("</td><td>").append(fund.opt(row[1])).append("</td></tr>");
            }
            return page(fund.opt("name") + " 产品详情", rows.toString());
        } else if (p[1].equals("mobile") && p[3].equals("nearnet_hbx.html")) {
            String rows = series == null ? "" : points(series, size - 7)
                    .replaceAll("(?m)^(.*),(.*)$", "<tr><td>$1</td><td>$2%</td></tr>");
            return page(fund.opt("name") + " 近期七日年化", rows.isEmpty() ? "<tr><td>暂无数据</td></tr>" : rows);
        }
        return null;
    }

    /** The fund's data, or null for an unknown code. */
    private JSONObject load(String code) throws IOException {
        File file = new File(dataDir, "fund/" + code + ".json");
        if (!code.matches("\\w+") || !file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** "date,value" lines of the series' points from index from on. */
    private static String points(JSONObject series, int from) {
        JSONArray values = series.optJSONArray("values");
        LocalDate start = LocalDate.parse(series.optString("start"));
        StringBuilder out = new StringBuilder();
        for (int i = Math.max(0, from); i < values.length(); i++) {
            out.append(start.plusDays(i)).append(',').append(values.opt(i)).append('\n');
        }
        return out.toString();
    }

    private static String page(String title, String rows) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><table>" + rows + "</table></body></html>";
    }
}
