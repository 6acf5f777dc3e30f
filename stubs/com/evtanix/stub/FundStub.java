package com.evtanix.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    @SuppressWarnings("unchecked")
    private String answer(String[] p) throws IOException {
        boolean chart = p.length == 14 && p[1].equals("interface");
        String code = chart ? p[5] : p.length != 4 ? "" : p[1].equals("mobile") ? p[2] : p[3].replace(".json", "");
        Map<String, Object> fund = load(code);
        if (fund == null) {
            return null;
        }
        Map<String, Object> series = (Map<String, Object>) fund.get("series");
        List<Object> values = series == null ? new ArrayList<>() : (List<Object>) series.get("values");
        if (chart) {
            Integer days = RANGE_DAYS.get(p[11]);
            return days == null || series == null ? null : points(series, values.size() - days);
        } else if (p[1].equals("fund") && p[2].equals("basic")) {
            Map<String, Object> basic = new LinkedHashMap<>(fund);
            basic.remove("series");
            basic.remove("awc");
            return json(basic);
        } else if (p[1].equals("public") && p[2].equals("awc")) {
            Map<String, Object> awc = (Map<String, Object>) fund.get("awc");
            return awc == null ? null : awc.isEmpty() ? "" : json(awc);
        } else if (p[1].equals("mobile") && p[3].equals("cpxq.html")) {
            StringBuilder rows = new StringBuilder();
            for (String[] row : PRODUCT_ROWS) {
                rows.append("<tr><td>").append(row[0]).append("</td><td>").append(fund.get(row[1])).append("</td></tr>");
            }
            return page(fund.get("name") + " 产品详情", rows.toString());
        } else if (p[1].equals("mobile") && p[3].equals("nearnet_hbx.html")) {
            String rows = series == null ? "" : points(series, values.size() - 7)
                    .replaceAll("(?m)^(.*),(.*)$", "<tr><td>$1</td><td>$2%</td></tr>");
            return page(fund.get("name") + " 近期七日年化", rows.isEmpty() ? "<tr><td>暂无数据</td></tr>" : rows);
        }
        return null;
    }

    /** The fund's data, or null for an unknown code. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> load(String code) throws IOException {
        File file = new File(dataDir, "fund/" + code + ".json");
        if (!code.matches("\\w+") || !file.isFile()) {
            return null;
        }
        return (Map<String, Object>) new Json(new String(Files.readAllBytes(file.toPath()), "UTF-8")).value();
    }

    /** "date,value" lines of the series' points from index from on. */
    private static String points(Map<String, Object> series, int from) {
        List<?> values = (List<?>) series.get("values");
        LocalDate start = LocalDate.parse((String) series.get("start"));
        StringBuilder out = new StringBuilder();
        for (int i = Math.max(0, from); i < values.size(); i++) {
            out.append(start.plusDays(i)).append(',').append(values.get(i)).append('\n');
        }
        return out.toString();
    }

    private static String page(String title, String rows) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><table>" + rows + "</table></body></html>";
    }

    /** Writes maps, lists, strings and numbers as JSON. */
    private static String json(Object o) {
        StringBuilder out = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                out.append(out.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        } else if (o instanceof List) {
            for (Object item : (List<?>) o) {
                out.append(out.length() == 0 ? "[" : ",").append(json(item));
            }
            return out.length() == 0 ? "[]" : out.append(']').toString();
        } else if (o instanceof String) {
            for (char c : ((String) o).toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
            }
            return "\"" + out + "\"";
        }
        return String.valueOf(o);
    }

    /** Reads JSON text: objects as maps, arrays as lists, numbers as BigDecimal. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skipSpace();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                i++;
                skipSpace();
                if (s.charAt(i) == (c == '{' ? '}' : ']')) {
                    i++;
                } else {
                    do {
                        if (c == '{') {
                            String key = (String) value();
                            skipSpace();
                            i++; // the colon
                            map.put(key, value());
                        } else {
                            list.add(value());
                        }
                        skipSpace();
                    } while (s.charAt(i++) == ',');
                }
                return c == '{' ? map : list;
            } else if (c == '"') {
                StringBuilder out = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; out.append(c)) {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(c) >= 0) {
                            c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                        }
                    }
                }
                return out.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            return word.equals("null") ? null : word.equals("true") || word.equals("false")
                    ? Boolean.valueOf(word) : new BigDecimal(word);
        }

        private void skipSpace() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
