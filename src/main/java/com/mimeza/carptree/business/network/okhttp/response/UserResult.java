/*
 * Gson target for the user endpoints. The top level carries the head image URL, nickname and
 * token, and nests a User object under the user key with the account id, wxOpenId, VIP flags and
 * two timestamps kept as strings. Any key absent from the JSON leaves its field null, including
 * the whole user object.
 */
package com.mimeza.carptree.business.network.okhttp.response;

import com.google.gson.annotations.SerializedName;

public class UserResult {

    @SerializedName("headImgUrl")
    private String headImgUrl;

    @SerializedName("nickName")
    private String nickName;

    @SerializedName("token")
    private String token;

    @SerializedName("user")
    private User user;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Nested account record. Being boxed, id and foreverVip stay null when the server omits them,
     * and vipValidDate and createAt are kept as raw strings with no date parsing here.
     */
    public static class User {

        @SerializedName("wxOpenId")
        private String wxOpenId;

        @SerializedName("id")
        private Long id;

        @SerializedName("foreverVip")
        private Boolean foreverVip;

        @SerializedName("vipValidDate")
        private String vipValidDate;

        @SerializedName("createAt")
        private String createAt;

        public String getCreateAt() {
            return createAt;
        }

        public Long getId() {
            return id;
        }

        public String getVipValidDate() {
            return vipValidDate;
        }

        public String getWxOpenId() {
            return wxOpenId;
        }

        /**
         * Returns the boxed flag, which is null when foreverVip was absent; unboxing it in a
         * condition without a null check would throw NullPointerException.
         */
        public Boolean isForeverVip() {
            return foreverVip;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public void setForeverVip(Boolean foreverVip) {
            this.foreverVip = foreverVip;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setVipValidDate(String vipValidDate) {
            this.vipValidDate = vipValidDate;
        }

        public void setWxOpenId(String wxOpenId) {
            this.wxOpenId = wxOpenId;
        }
    }
}
