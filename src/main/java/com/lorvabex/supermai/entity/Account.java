/*
 * Holds the signed-in user's profile as one mutable object. DatabaseManager keeps it as a single
 * local row, with dbid as the key. No setter checks its input, so any range or format rule lives
 * with whoever sets the value. Money and time values arrive and stay as Strings, so any sum or
 * date comparison must parse them first.
 */
package com.lorvabex.supermai.entity;

/**
 * 登录用户信息，本地库中只存一行
 */
public class Account {
    /**
     * The class has no getter or setter for it, so a new Account holds 0 here until the database
     * layer assigns a key.
     */
    private long dbid;//本地库主键，由DatabaseManager维护
    private int seqid;//数据ID
    private String phone;//手机号（登录账号）
    private String userid_aes;//加密后的用户ID
    /**
     * setLevel stores any int without a range check, so the 0/1/2 meaning holds only as far as the
     * caller keeps it.
     */
    private int level;//等级 0普通用户 1普通会员 2VIP
    private int jifen;//积分
    private int hit;//人气
    private String nickname;//昵称
    private String headimgurl;//头像
    private String province;//省份
    private String city;//城市
    private String sex;//性别
    /**
     * Kept as text rather than a number, so "12.50" is shown exactly as received and must be
     * parsed before any arithmetic; it is null until set.
     */
    private String balance;//余额
    /**
     * Also plain text, so deciding whether VIP has run out means parsing it against the current
     * time.
     */
    private String vipendtime;//VIP到期时间
    private String tjr_seqid;//推荐人ID
    private String wxinewm;//微信二维码
    private String wxinid;//微信号
    private String mydesc;//我的宣言
    private String wxingroupewm;//群二维码
    private String wxingroupewm_desc;//群二维码宣言
    private String lastlogintime;//最后登录时间
    private String addtime;//注册时间

    public void setSeqid(int seqid) {
        this.seqid = seqid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserid_aes() {
        return userid_aes;
    }

    public void setUserid_aes(String userid_aes) {
        this.userid_aes = userid_aes;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getJifen() {
        return jifen;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public int getHit() {
        return hit;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVipendtime() {
        return vipendtime;
    }

    public void setVipendtime(String vipendtime) {
        this.vipendtime = vipendtime;
    }

    public String getTjr_seqid() {
        return tjr_seqid;
    }

    public void setTjr_seqid(String tjr_seqid) {
        this.tjr_seqid = tjr_seqid;
    }

    public void setWxinewm(String wxinewm) {
        this.wxinewm = wxinewm;
    }

    public void setWxinid(String wxinid) {
        this.wxinid = wxinid;
    }

    public void setMydesc(String mydesc) {
        this.mydesc = mydesc;
    }

    public void setWxingroupewm(String wxingroupewm) {
        this.wxingroupewm = wxingroupewm;
    }

    public void setWxingroupewm_desc(String wxingroupewm_desc) {
        this.wxingroupewm_desc = wxingroupewm_desc;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

}
