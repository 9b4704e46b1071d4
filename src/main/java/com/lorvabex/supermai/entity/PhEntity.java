/*
 * One leaderboard row: avatar URL, user ID, nickname and award text. All are Strings with plain
 * accessors and no checks, so each stays null until its setter is called.
 */
package com.lorvabex.supermai.entity;

/**
 * 排行榜条目
 */
public class PhEntity {
    private String headimgurl;//头像
    private String userid;//用户ID
    private String nickname;//昵称
    private String award;//奖励

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

}
