package com.welvaren.utils.common.permission.callback;

import java.util.List;

/**
 * 权限请求结果的回调
 */
public interface ResultCallback {
    /**
     * @param allGranted 是否全部通过
     * @param grantedPermissions 被通过的权限
     * @param deniedPermissions 被拒绝的权限
     */
    void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions);


}
