/*
 * Account and package endpoints, each one a form POST through postMeth to a path under
 * Contast.baseurl. login and refresh identify the user by the field userid, holding the typed
 * account or the phone. getAd sends the userid_aes value under that same field name. The package
 * lists send no fields at all.
 */
package com.lorvabex.supermai.service;

import com.lorvabex.supermai.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginService extends BaseService {
    //登录：userid 为输入的账号
    public void login(String account, String pwd, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "userid");
        // Sent exactly as typed; postMeth turns a null into "".
        map.put("val", account);
        param.add(map);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("name", "pwd");
        // Posted after userid, in list order, as plain form text.
        map1.put("val", pwd);
        param.add(map1);
        postMeth(param, Contast.baseurl + "/login.jsp", icStringCallback);
    }

    //刷新用户信息
    public void refresh(String phone, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "userid");
        // Identifies the user by phone, as the upload calls do.
        map.put("val", phone);
        param.add(map);
        postMeth(param, Contast.baseurl + "/refresh.jsp", icStringCallback);
    }

    //分享链接域名
    public void getYm(ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        postMeth(param, Contast.baseurl + "/getym.jsp", icStringCallback);
    }

    //弹窗广告
    public void getAd(String userid_aes, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "userid");
        // The userid_aes value goes under the name userid, so callers must pass that value, not
        // the phone.
        map.put("val", userid_aes);
        param.add(map);
        postMeth(param, Contast.baseurl + "/getad.jsp", icStringCallback);
    }

    //挂机套餐
    public void guaji(ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        // Takes no fields. Buying a package goes through GoodsService.Guaji to /buyguaji.jsp
        // instead.
        postMeth(param, Contast.baseurl + "/guaji.jsp", icStringCallback);
    }

    //积分套餐
    public void jifen(ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        // Takes no fields, like the other package lists.
        postMeth(param, Contast.baseurl + "/jifen.jsp", icStringCallback);
    }

    //会员套餐
    public void hyrecharge(ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        // Takes no fields, like the other package lists.
        postMeth(param, Contast.baseurl + "/hyrecharge.jsp", icStringCallback);
    }
}
