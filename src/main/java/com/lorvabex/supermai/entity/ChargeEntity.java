/*
 * Describes one top-up or hang-up package as a list row: text fields for name, price, hours and
 * notes, plus one flag for the recommended badge and one for the row currently picked.
 */
package com.lorvabex.supermai.entity;

/**
 * 充值/挂机套餐
 */
public class ChargeEntity {
    private String title;//套餐名称
    /**
     * Text, not a number, so a value such as "30" must be parsed before any comparison or sum.
     */
    private String price;//价格（元或积分）
    private String cycle;//挂机时长（小时）
    private String content;//套餐说明
    private boolean istj;//是否推荐
    private boolean issel;//是否选中

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Boolean getters are named istj() and issel(), not isIstj() or isIssel(), so bean tools that
     * expect the JavaBeans is-prefix form will not find them.
     */
    public boolean istj() {
        return istj;
    }

    public void setIstj(boolean istj) {
        this.istj = istj;
    }

    public boolean issel() {
        return issel;
    }

    public void setIssel(boolean issel) {
        this.issel = issel;
    }

}
