package com.norronor.givemefiveok.bean;

import java.util.List;

/**
 * The config that the config host returns as JSON: three lines, whether the bottom bar is hidden,
 * when the app expires, the URL prefixes handed to other apps and the update information.
 */
public class ConfigBean {

    /**
     * Gson fills fields by their own names; a key missing from the JSON leaves its field null,
     * e.g. {"url":""} gives an empty url and null everything else.
     */
    private String url;
    private String url2;
    private String url3;
    private boolean isHide;
    /**
     * Read by Utils.isAvable as "yyyy-MM-dd HH:mm:ss"; an unreadable or null value counts as
     * expired.
     */
    private String endTime;
    private List<String> payType;
    private UpdateEntityDTO updateEntity;

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    public String getUrl3() {
        return url3;
    }

    public boolean isIsHide() {
        return isHide;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns the list itself, so adding to it changes what later lookups see.
     */
    public List<String> getPayType() {
        return payType;
    }

    public UpdateEntityDTO getUpdateEntity() {
        return updateEntity;
    }

    @Override
    public String toString() {
        return "ConfigBean{url='" + url + "', url2='" + url2 + "', url3='" + url3 + "', isHide=" + isHide
                + ", endTime='" + endTime + "', payType=" + payType + ", updateEntity=" + updateEntity + "}";
    }
}
