/*
 * Holds one goods record together with a user's profile strings, as a mutable bean whose fields
 * are reached only through plain getters and setters. No method validates, converts or copies
 * anything: each setter stores its argument as given, and each getter returns the stored value, so
 * nulls and zeros pass straight through. Because it implements Serializable and no field is
 * transient or static, Java object serialization writes every field.
 */
package com.lorvabex.supermai.entity;

import java.io.Serializable;

/**
 * There is no constructor, so until a setter runs the numeric fields read as zero and the strings
 * as null. A caller therefore cannot tell an unset seqid or price from a real zero.
 */
public class GoodsModel implements Serializable {
    private String headimgurl;//用户头像
    private String nickname;//用户昵称
    private String wxinid;//联系微信号
    private String wxinewm;//联系微信号二维码
    private int seqid;//数据ID
    /**
     * The type ID and the type name below are set independently, and nothing here keeps the two
     * consistent.
     */
    private int mall_goods_typeid;//商品类型ID
    private String mall_goods_typename;//商品类型
    private String mall_goods_name;//商品名称
    /**
     * Kept as a float, which holds only about seven significant digits. A price such as 123456.78
     * comes back as the nearest float rather than exactly, and the market price below behaves the
     * same way.
     */
    private float mall_goods_price;//商品价格
    private float mall_goods_scprice;//商品市场价
    private String mall_goods_basicinfo;//商品基本信息
    private String mall_goods_details;//商品详情
    private String mall_goods_company;
    /**
     * addtime and lastlogintime are plain strings with no format parsed or checked, so comparing
     * them is text comparison unless the caller parses them.
     */
    private String addtime;//添加时间
    private String lastlogintime;
    /**
     * No method here increments hit; it changes only through setHit.
     */
    private int hit;

    public int getHit() {
        return hit;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getWxinid() {
        return wxinid;
    }

    public void setWxinid(String wxinid) {
        this.wxinid = wxinid;
    }

    public String getWxinewm() {
        return wxinewm;
    }

    public void setWxinewm(String wxinewm) {
        this.wxinewm = wxinewm;
    }

    public String getMall_goods_typename() {
        return mall_goods_typename;
    }

    public void setMall_goods_typename(String mall_goods_typename) {
        this.mall_goods_typename = mall_goods_typename;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public int getSeqid() {
        return seqid;
    }

    public void setSeqid(int seqid) {
        this.seqid = seqid;
    }

    public int getMall_goods_typeid() {
        return mall_goods_typeid;
    }

    public void setMall_goods_typeid(int mall_goods_typeid) {
        this.mall_goods_typeid = mall_goods_typeid;
    }

    public String getMall_goods_name() {
        return mall_goods_name;
    }

    public void setMall_goods_name(String mall_goods_name) {
        this.mall_goods_name = mall_goods_name;
    }

    public float getMall_goods_price() {
        return mall_goods_price;
    }

    public void setMall_goods_price(float mall_goods_price) {
        this.mall_goods_price = mall_goods_price;
    }

    public float getMall_goods_scprice() {
        return mall_goods_scprice;
    }

    public void setMall_goods_scprice(float mall_goods_scprice) {
        this.mall_goods_scprice = mall_goods_scprice;
    }

    public String getMall_goods_basicinfo() {
        return mall_goods_basicinfo;
    }

    public void setMall_goods_basicinfo(String mall_goods_basicinfo) {
        this.mall_goods_basicinfo = mall_goods_basicinfo;
    }

    public String getMall_goods_details() {
        return mall_goods_details;
    }

    public void setMall_goods_details(String mall_goods_details) {
        this.mall_goods_details = mall_goods_details;
    }

    public String getMall_goods_company() {
        return mall_goods_company;
    }

    public void setMall_goods_company(String mall_goods_company) {
        this.mall_goods_company = mall_goods_company;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
