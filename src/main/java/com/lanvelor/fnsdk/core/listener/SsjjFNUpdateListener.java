package com.lanvelor.fnsdk.core.listener;

/**
 * Receives the result of a version check (adapters that check nothing leave it untouched).
 */
public interface SsjjFNUpdateListener {
}
