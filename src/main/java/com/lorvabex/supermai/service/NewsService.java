/*
 * Fetches one news page. The page number is sent as text in the cpage field, so page 2 posts
 * cpage=2 to /news.jsp, and the reply reaches only the callback.
 */
package com.lorvabex.supermai.service;

import com.lorvabex.supermai.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsService extends BaseService {
    //新闻列表，page 从 1 开始
    public void getNewsList(int page, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "cpage");
        map.put("val", page + "");
        param.add(map);
        postMeth(param, Contast.baseurl + "/news.jsp", icStringCallback);
    }
}
