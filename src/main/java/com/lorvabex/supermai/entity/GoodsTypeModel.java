/*
 * Pairs a goods type's ID and name with an issel flag, in a Serializable bean whose setters store
 * values unchecked.
 */
package com.lorvabex.supermai.entity;

import java.io.Serializable;

public class GoodsTypeModel implements Serializable {
    private int seqid;//数据ID
    private String mall_goods_typename;//商品类型
    /**
     * Starts false on each new instance, so issel() returns false until setIssel(true) is called.
     */
    private boolean issel=false;
    public int getSeqid() {
        return seqid;
    }

    public void setSeqid(int seqid) {
        this.seqid = seqid;
    }

    public String getMall_goods_typename() {
        return mall_goods_typename;
    }

    public void setMall_goods_typename(String mall_goods_typename) {
        this.mall_goods_typename = mall_goods_typename;
    }

    public boolean issel() {
        return issel;
    }

    public void setIssel(boolean issel) {
        this.issel = issel;
    }
}
