package com.norronor.givemefiveok.bean;

/**
 * The update part of the config. The field names are the JSON keys that DefaultUpdateParser reads,
 * so Gson turns this object back into the JSON the parser takes.
 */
public class UpdateEntityDTO {

    /**
     * Gson matches keys case-sensitively: "UpdateStatus" fills this, "updateStatus" would not.
     * Boxed types leave missing keys null.
     */
    private Integer Code;
    private String Msg;
    private Integer UpdateStatus;
    private Integer VersionCode;
    private String VersionName;
    private String ModifyContent;
    private String DownloadUrl;
    private Long ApkSize;
    private String ApkMd5;

    public Integer getUpdateStatus() {
        return UpdateStatus;
    }
}
