/*
 * Goods endpoints. Each method builds its form fields as name/val maps and passes them to postMeth
 * with a path under Contast.baseurl, so the reply arrives only in the given callback.
 */
package com.lorvabex.supermai.service;

import com.lorvabex.supermai.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsService extends BaseService {
    //商品分类
    public void goodsType(ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        // No fields are needed; the empty list still produces a POST.
        postMeth(param, Contast.baseurl + "/getGoodstype.jsp", icStringCallback);
    }

    //用积分购买挂机，cycle 为小时数
    public void Guaji(String phone, String cycle, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        // The phone is sent under the field name userid, the same as in the login and refresh
        // calls.
        map.put("name", "userid");
        map.put("val", phone);
        param.add(map);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("name", "cycle");
        // cycle is posted as text without any check; a null value goes out as "" through postMeth.
        map1.put("val", cycle);
        param.add(map1);
        postMeth(param, Contast.baseurl + "/buyguaji.jsp", icStringCallback);
    }

    //增加商品人气点击
    public void addRenQi(int seqid, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "seqid");
        // Converted to decimal text, e.g. seqid 42 becomes "42".
        map.put("val", seqid + "");
        param.add(map);
        postMeth(param, Contast.baseurl + "/addhit_goods.jsp", icStringCallback);
    }
}
