/*
 * Parses a profile response with Gson, through objectFromData, into eight string fields. The class
 * implements Serializable, so a parsed profile can be stored or passed as one object.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 微信 sns/userinfo 返回的用户资料
 */
public class WeChatPersonInfoBean implements Serializable {
    private String openid;
    private String unionid;
    private String nickname;
    /**
     * sex is kept as a String, so compare it with equals rather than reading it as a number.
     */
    private String sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;

    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getUnionid() { return unionid; }
    public void setUnionid(String unionid) { this.unionid = unionid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getHeadimgurl() { return headimgurl; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }

    /**
     * Builds a new Gson on each call. Malformed JSON throws JsonSyntaxException, and JSON keys
     * that match no field are ignored.
     */
    public static WeChatPersonInfoBean objectFromData(String str) {
        return new Gson().fromJson(str, WeChatPersonInfoBean.class);
    }
}
