/*
 * Each constant carries the Android read-media permission string for its media kind, exposed
 * through getPermission.
 */
package com.welvaren.utils.common.permission;

public enum MediaPermission {
    IMAGE("android.permission.READ_MEDIA_IMAGES"), VIDEO("android.permission.READ_MEDIA_VIDEO"), AUDIO("android.permission.READ_MEDIA_AUDIO");

    private String permission;

    private MediaPermission(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return this.permission;
    }
}
