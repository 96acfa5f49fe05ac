// Stand-in for XUpdate's UpdateEntity (not served here): the update that the parser read.
package com.xuexiang.xupdate.entity;

public class UpdateEntity {

    public boolean hasUpdate;
    public boolean isForce;
    public int versionCode;
    public String versionName;
    public String updateContent;
    public String downloadUrl;
}
