// Stand-in for XUpdate's DefaultUpdateParser (not served here): reads the update JSON
// (UpdateStatus 0 no update, 1 an update, 2 a forced update).
package com.xuexiang.xupdate.proxy.impl;

import com.xuexiang.xupdate.entity.UpdateEntity;

import org.json.JSONObject;

public class DefaultUpdateParser {

    public UpdateEntity parseJson(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        UpdateEntity entity = new UpdateEntity();
        int status = object.getInt("UpdateStatus");
        entity.hasUpdate = status != 0;
        entity.isForce = status == 2;
        entity.versionCode = object.getInt("VersionCode");
        entity.versionName = object.getString("VersionName");
        entity.updateContent = object.optString("ModifyContent");
        entity.downloadUrl = object.getString("DownloadUrl");
        return entity;
    }
}
