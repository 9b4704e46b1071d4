/*
 * Builds ordered lists of name/val maps for two endpoints under Contast.baseurl and passes each
 * list, the endpoint address and the caller's callback to the inherited postMeth. checkPhone sends
 * the given code as "hd". getHd sends an area code plus a count derived from num.
 */
package com.lorvabex.supermai.service;

import com.lorvabex.supermai.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneService extends BaseService  {
    /**
     * 检查标记值
     */
    public void checkPhone(String code,ICStringCallback icStringCallback){
        List<HashMap<String,String>> param = new ArrayList<>();
        HashMap<String,String> map =new HashMap<>();
        map.put("name","hd");
        // Concatenating with "" turns a null code into the string "null" instead of putting null
        // into the map.
        map.put("val",code+"");
        param.add(map);
        postMeth(param, Contast.baseurl+"/checkhd.jsp",icStringCallback);
    }

    public void getHd(String ycode,String num,ICStringCallback icStringCallback){
        List<HashMap<String,String>> param = new ArrayList<>();
        HashMap<String,String> map =new HashMap<>();
        map.put("name","areacode");
        map.put("val",ycode+"");
        param.add(map);
        // Integer division sizes the request: num "100" gives 100/20 = 5. Below 20 the quotient is
        // 0, so "15" falls back to 15 itself. A num that is not an integer makes parseInt throw
        // before any request is built.
        int count=Integer.parseInt(num)/20;
        if(count<=0){
            count=Integer.parseInt(num);
        }
        HashMap<String,String> map1 =new HashMap<>();
        map1.put("name","count");
        map1.put("val",count+"");
        param.add(map1);

        postMeth(param, Contast.baseurl+"/gethd.jsp",icStringCallback);
    }
}
