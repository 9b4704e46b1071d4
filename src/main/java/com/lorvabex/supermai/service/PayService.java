/*
 * One endpoint. getPrepayid posts six fields in a fixed order to /prepay.jsp and leaves reading
 * the reply entirely to the callback.
 */
package com.lorvabex.supermai.service;

import com.lorvabex.supermai.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayService extends BaseService {
    /**
     * Creates an order. total_amount is the price in yuan as text; paytype 0 is WeChat, 1 Alipay;
     * phone goes as userid; tjr_seqid is the referrer.
     */
    public void getPrepayid(String total_amount, String title, String body, int paytype, String phone,
                            String tjr_seqid, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "total_amount");
        // Sent as the caller's text, e.g. "9.90"; no formatting or range check happens here.
        map.put("val", total_amount);
        param.add(map);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("name", "title");
        map1.put("val", title);
        param.add(map1);
        HashMap<String, String> map2 = new HashMap<>();
        map2.put("name", "body");
        map2.put("val", body);
        param.add(map2);
        HashMap<String, String> map3 = new HashMap<>();
        map3.put("name", "paytype");
        // Converted with + "", so 1 goes out as "1". Values other than 0 and 1 are passed on
        // unchecked.
        map3.put("val", paytype + "");
        param.add(map3);
        HashMap<String, String> map4 = new HashMap<>();
        map4.put("name", "userid");
        // The phone is sent under the name userid, the same field name the login service uses.
        map4.put("val", phone);
        param.add(map4);
        HashMap<String, String> map5 = new HashMap<>();
        map5.put("name", "tjr_seqid");
        // A null referrer goes out as an empty field, because postMeth substitutes "".
        map5.put("val", tjr_seqid);
        param.add(map5);
        postMeth(param, Contast.baseurl + "/prepay.jsp", icStringCallback);
    }
}
