package com.brinotia.mengmengda.model;

import cn.bmob.v3.BmobUser;

/**
 * A signed-up user, with the key of the device it signed up on.
 */
public class User extends BmobUser {

    private static final long serialVersionUID = -2581904395733016375L;

    private String deviceKey;

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }
}
