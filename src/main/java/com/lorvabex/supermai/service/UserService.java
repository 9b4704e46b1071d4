/*
 * Six request builders share one pattern: they make a list of name/val maps, then pass it, a path
 * under Contast.baseurl and the callback to the inherited postMeth. All but addRenQi identify the
 * user by the phone as "userid". Two also send an integer goods id and one sends a fixed level.
 * Integer ids are turned into strings with +"". The phone is put in as given, so a null phone
 * stays null in the map.
 */
package com.lorvabex.supermai.service;

import com.lorvabex.supermai.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserService extends BaseService {
    public void SignIn(String phone,ICStringCallback icStringCallback){
        List<HashMap<String,String>> param = new ArrayList<>();
        HashMap<String,String> map =new HashMap<>();
        map.put("name","userid");
        map.put("val",phone);
        param.add(map);
        // The only parameter is the user's phone.
        postMeth(param, Contast.baseurl+"/qiandao.jsp",icStringCallback);
    }
    /**
     * zhiding and delgoods build identical lists (userid, goodsid) and differ only in the path
     * they post to.
     */
    public void zhiding(String phone,int seqid,ICStringCallback icStringCallback){
        List<HashMap<String,String>> param = new ArrayList<>();
        HashMap<String,String> map =new HashMap<>();
        map.put("name","userid");
        map.put("val",phone);
        param.add(map);
        HashMap<String,String> map1 =new HashMap<>();
        map1.put("name","goodsid");
        // An int seqid such as 42 is sent as the string "42".
        map1.put("val",seqid+"");
        param.add(map1);
        postMeth(param, Contast.baseurl+"/goodszhiding.jsp",icStringCallback);
    }
    public void delgoods(String phone,int seqid,ICStringCallback icStringCallback){
        List<HashMap<String,String>> param = new ArrayList<>();
        HashMap<String,String> map =new HashMap<>();
        map.put("name","userid");
        map.put("val",phone);
        param.add(map);
        HashMap<String,String> map1 =new HashMap<>();
        map1.put("name","goodsid");
        map1.put("val",seqid+"");
        param.add(map1);
        postMeth(param, Contast.baseurl+"/goodsdel.jsp",icStringCallback);
    }
    //分享之后增加奖励
    public void ShareBack(String phone,ICStringCallback icStringCallback){
        List<HashMap<String,String>> param = new ArrayList<>();
        HashMap<String,String> map =new HashMap<>();
        map.put("name","userid");
        map.put("val",phone);
        param.add(map);
        HashMap<String,String> map1 =new HashMap<>();
        map1.put("name","level");
        // The level value is fixed at "1" on every call; the caller cannot change it.
        map1.put("val","1");
        param.add(map1);
        postMeth(param, Contast.baseurl+"/addlevel.jsp",icStringCallback);
    }
    //增加人气点击
    public void addRenQi(int seqid,ICStringCallback icStringCallback){
        // The only request here with no userid: the record is picked by seqid alone.
        List<HashMap<String,String>> param = new ArrayList<>();
        HashMap<String,String> map =new HashMap<>();
        map.put("name","seqid");
        map.put("val",seqid+"");
        param.add(map);
        postMeth(param, Contast.baseurl+"/addhit_user.jsp",icStringCallback);
    }
    public void getShareScore(String phone,ICStringCallback icStringCallback){
        // Same single-userid list as SignIn, posted to fenxiang.jsp.
        List<HashMap<String,String>> param = new ArrayList<>();
        HashMap<String,String> map =new HashMap<>();
        map.put("name","userid");
        map.put("val",phone);
        param.add(map);
        postMeth(param, Contast.baseurl+"/fenxiang.jsp",icStringCallback);
    }
}
