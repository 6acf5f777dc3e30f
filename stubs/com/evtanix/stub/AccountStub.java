package com.evtanix.stub;

import com.sun.net.httpserver.HttpServer;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the account server (see StubServer). Form POSTs, JSON answers {error_code, error_msg}:
 * /account/sendcode (phone, tag "86"): checks the number, allows 3 codes a number a day (the fourth
 * answers -10), makes a random 6-digit code, keeps it and prints it as its "SMS" log;
 * /account/bind (phone, code, extra): binds the number only with the code last sent to it.
 */
class AccountStub {
    private final Map<String, Integer> sentPerDay = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> bound = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    void register(HttpServer server) {
        server.createContext("/account/sendcode", exchange -> {
            Map<String, String> q = StubServer.query(exchange);
            StubServer.send(exchange, 200, sendCode(q.get("phone"), q.get("tag")));
        });
        server.createContext("/account/bind", exchange -> {
            Map<String, String> q = StubServer.query(exchange);
            StubServer.send(exchange, 200, bind(q.get("phone"), q.get("code"), q.get("extra")));
        });
    }

    private synchronized String sendCode(String phone, String tag) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}") || !"86".equals(tag)) {
            return answer(-1, "手机号码不正确");
        }
        if (sentPerDay.merge(LocalDate.now() + " " + phone, 1, Integer::sum) > 3) {
            return answer(-10, "每天最多获取3次验证码");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[account stub] SMS to +" + tag + " " + phone + ": code " + code);
        return answer(0, "验证码已发送");
    }

    private synchronized String bind(String phone, String code, String extra) {
        if (code == null || !code.equals(codes.get(phone))) {
            return answer(-1, "验证码错误");
        }
        codes.remove(phone);
        bound.put(phone, extra);
        System.out.println("[account stub] bound " + phone + (extra == null ? "" : " (" + extra + ")"));
        return answer(0, "绑定成功");
    }

    private static String answer(int errorCode, String message) {
        return "{\"error_code\":" + errorCode + ",\"error_msg\":\"" + message + "\"}";
    }
}
