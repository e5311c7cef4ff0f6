package com.lanvelor.fnsdk.core.util.common.permission.listener;

import java.util.ArrayList;

/** Result of a permission request: all granted or not, with the granted and denied names. */
public interface IPermissionListener {
    void onResult(boolean allGranted, ArrayList grantedPermissions, ArrayList deniedPermissions);
}
