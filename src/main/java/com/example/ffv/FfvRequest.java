package com.example.ffv;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The booking service's one call, and the rule that reads a clinic's state from its reply.
 */
public class FfvRequest {

    /**
     * Queries clinic id with token tk and returns the reply's body. The host is the system
     * property ffv.host when set, else the real service.
     */
    public static String accessyyuemiao(String token, String id) throws Exception {
        String host = System.getProperty("ffv.host", "https://wx.scmttec.com");
        HttpURLConnection conn = (HttpURLConnection) new URL(host + "/base/departmentVaccine/item.do?id=" + id).openConnection();
        conn.setRequestProperty("tk", token);
        // \A makes the whole body one token; an empty body throws NoSuchElementException.
        try (InputStream in = conn.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * 2 when the vaccine has arrived (bookable), else 1 when subscriptions are open, else 0.
     */
    public static int checkstate(String json) {
        // A reply without a data object leaves data null, so the next line throws
        // NullPointerException.
        ResData data = JSON.parseObject(json, Resffv.class).getData();
        // This is checked first, so arrival wins even while subscriptions are still open.
        if (data.getIsArriveVaccine() == 1) {
            return 2;
        }
        if (data.getStopSubscribe() == 0) {
            return 1;
        }
        return 0;
    }

}
