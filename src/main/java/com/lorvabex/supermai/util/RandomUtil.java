/*
 * Builds random digit strings and lists of UserInfo whose userid is a randomly picked prefix
 * followed by four random digits. One Random instance serves both methods.
 */
package com.lorvabex.supermai.util;

import com.lorvabex.supermai.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 随机号码：号段后接随机数字。
 */
public class RandomUtil {
    private Random random = new Random();

    /**
     * n 位随机数字。
     */
    public String getCode(int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each digit is 0..9 and leading zeros stay: getCode(3) may give "047".
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /**
     * 生成 num 个号码：每个从号段列表里随机取一个号段，后接 4 位随机数字，放进 UserInfo 的 userid。
     * 号段列表为空时返回空列表。
     */
    public List<UserInfo> getRandomListByList(List<String> list, String num) {
        List<UserInfo> result = new ArrayList<UserInfo>();
        if (list.size() == 0) {
            return result;
        }
        // num is parsed as an int; with prefixes ["ab"] and num "2" the result is two entries such
        // as "ab0473" and "ab9120".
        int count = Integer.parseInt(num);
        for (int i = 0; i < count; i++) {
            // Each pick is independent, so prefixes may repeat.
            String segment = list.get(random.nextInt(list.size()));
            UserInfo userInfo = new UserInfo();
            userInfo.setUserid(segment + getCode(4));
            result.add(userInfo);
        }
        return result;
    }
}
