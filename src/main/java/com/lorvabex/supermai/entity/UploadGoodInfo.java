/*
 * Collects a product listing for upload. Every field starts null and the setters accept null, so a
 * field the caller never sets, or resets to null, is left out of the request rather than sent as
 * empty. All values, prices included, are plain text.
 */
package com.lorvabex.supermai.entity;

/**
 * 上传商品信息，未设置的字段为null，不上传
 */
public class UploadGoodInfo {
    /**
     * Stays null when listing a new product; set it only to edit an existing one.
     */
    private String goodsid;//商品ID（修改时）
    private String userid;//用户ID（手机号）
    private String goodsname;//商品名称
    private String goodstypename;//商品类型
    /**
     * Both prices are stored exactly as given, so "9.9" and "abc" are equally accepted here and
     * any number check has to happen elsewhere.
     */
    private String scprice;//市场价
    private String price;//价格
    private String basicinfo;//基本信息
    /**
     * A path on the device, not a URL, so the file must still exist when the upload reads it.
     */
    private String goodspic;//商品图片（本地路径）

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodstypename() {
        return goodstypename;
    }

    public void setGoodstypename(String goodstypename) {
        this.goodstypename = goodstypename;
    }

    public String getScprice() {
        return scprice;
    }

    public void setScprice(String scprice) {
        this.scprice = scprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBasicinfo() {
        return basicinfo;
    }

    public void setBasicinfo(String basicinfo) {
        this.basicinfo = basicinfo;
    }

    public String getGoodspic() {
        return goodspic;
    }

    public void setGoodspic(String goodspic) {
        this.goodspic = goodspic;
    }

}
