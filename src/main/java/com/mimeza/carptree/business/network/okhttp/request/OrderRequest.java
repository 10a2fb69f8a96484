/*
 * Body for the create-order call. amount defaults to 0, and vipGoodsId is a boxed Long, so it
 * stays null until it is set.
 */
package com.mimeza.carptree.business.network.okhttp.request;

public class OrderRequest {

    private int amount;

    private Long vipGoodsId;

    public int getAmount() {
        return amount;
    }

    public Long getVipGoodsId() {
        return vipGoodsId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setVipGoodsId(Long vipGoodsId) {
        this.vipGoodsId = vipGoodsId;
    }
}
