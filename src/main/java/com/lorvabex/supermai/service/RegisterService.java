/*
 * Builds ordered name/val parameter lists for account requests and passes them to the inherited
 * postMeth with a path under Contast.baseurl and the caller's callback. RegisterUser sends userid,
 * pwd, yzcode and yqm to adduser.jsp. ResetPwd sends the same first three entries to resetpwd.jsp
 * and has no yqm entry.
 */
package com.lorvabex.supermai.service;

import com.lorvabex.supermai.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterService extends BaseService {
    public void RegisterUser(String username, String code, String pwd, String aoqingcode,
                             ICStringCallback icStringCallback){
        List<HashMap<String,String>> param = new ArrayList<>();
        HashMap<String,String> map =new HashMap<>();
        map.put("name","userid");
        // Only the username goes through +"", so a null username is sent as "null". A null pwd,
        // code or invitation value stays null in its map.
        map.put("val",username+"");
        param.add(map);
        HashMap<String,String> map1 =new HashMap<>();
        map1.put("name","pwd");
        map1.put("val",pwd);
        param.add(map1);

        // The list order is set by the add calls, not the map names: yzcode (map3) goes in before
        // yqm (map2).
        HashMap<String,String> map3 =new HashMap<>();
        map3.put("name","yzcode");
        map3.put("val",code);
        param.add(map3);

        HashMap<String,String> map2 =new HashMap<>();
        map2.put("name","yqm");
        map2.put("val",aoqingcode);
        param.add(map2);
        postMeth(param, Contast.baseurl+"/adduser.jsp",icStringCallback);
    }

    public void ResetPwd(String username, String code, String pwd,
                             ICStringCallback icStringCallback){
        List<HashMap<String,String>> param = new ArrayList<>();
        HashMap<String,String> map =new HashMap<>();
        map.put("name","userid");
        // Same null handling as in RegisterUser: only userid is forced to a string.
        map.put("val",username+"");
        param.add(map);
        HashMap<String,String> map1 =new HashMap<>();
        map1.put("name","pwd");
        map1.put("val",pwd);
        param.add(map1);

        HashMap<String,String> map3 =new HashMap<>();
        map3.put("name","yzcode");
        map3.put("val",code);
        param.add(map3);

        postMeth(param, Contast.baseurl+"/resetpwd.jsp",icStringCallback);
    }
}
