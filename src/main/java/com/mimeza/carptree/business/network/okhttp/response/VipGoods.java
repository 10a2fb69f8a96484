/*
 * VIP goods entry with no SerializedName annotations, so under Gson's default naming its JSON keys
 * are the field names as written. The forever flag therefore comes from the key isForeverVip, even
 * though its accessors are named getForeverVip and setForeverVip. price and openDays are ints that
 * stay 0 when absent, while id and the flag stay null.
 */
package com.mimeza.carptree.business.network.okhttp.response;

public class VipGoods {

    private Long id;

    private String name;

    private String description;

    private Boolean isForeverVip;

    private int price;

    private int openDays;

    public String getDescription() {
        return description;
    }

    public Boolean getForeverVip() {
        return isForeverVip;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOpenDays() {
        return openDays;
    }

    public int getPrice() {
        return price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForeverVip(Boolean foreverVip) {
        isForeverVip = foreverVip;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenDays(int openDays) {
        this.openDays = openDays;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
