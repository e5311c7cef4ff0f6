/*
 * Hosts one permission request and draws no views of its own. onCreate creates a
 * PermissionRequestHelper and attaches it, and the later lifecycle callbacks pass their events to
 * that helper. The helper asks for permissions, opens a settings page or shows a rationale, and
 * finishes this activity when the request ends.
 */
package com.welvaren.utils.common.permission.core.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 用于权限申请的界面
 */
public class FNGrantActivity extends BasePermissionActivity {
    PermissionRequestHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new PermissionRequestHelper();
        // attach reads the request code and permission list from the launching intent; on
        // recreation it finishes this activity instead.
        helper.attach(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(helper != null){
            helper.saveState(outState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(helper != null){
            helper.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(helper != null){
            helper.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(helper != null){
            // release clears the helper's activity reference and the request config.
            helper.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(helper != null){
            helper.onActivityResult(this,requestCode, resultCode, data);
        }
    }
}
