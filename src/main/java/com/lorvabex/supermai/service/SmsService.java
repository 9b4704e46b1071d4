/*
 * Requests SMS codes. Both methods post the phone as userid and differ only in the endpoint:
 * /sendsms.jsp for registration, /sendsms1.jsp for password recovery.
 */
package com.lorvabex.supermai.service;

import com.lorvabex.supermai.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmsService extends BaseService {
    //注册验证码
    public void sendSmsCode(String phone, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "userid");
        map.put("val", phone);
        param.add(map);
        postMeth(param, Contast.baseurl + "/sendsms.jsp", icStringCallback);
    }

    //找回密码验证码
    public void sendSmsCode1(String phone, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "userid");
        map.put("val", phone);
        param.add(map);
        // Only the path tells the two requests apart, so calling the wrong method produces no
        // error here.
        postMeth(param, Contast.baseurl + "/sendsms1.jsp", icStringCallback);
    }
}
