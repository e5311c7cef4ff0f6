package com.lanvelor.common.notification;

/**
 * Installs the downloaded package when its notification is clicked.
 */
public interface NotificationInstallApk {
    void installApk();
}
