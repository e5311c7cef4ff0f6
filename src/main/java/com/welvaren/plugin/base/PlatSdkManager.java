/*
 * Platform subclass of SdkManager with no added behaviour.
 */
package com.welvaren.plugin.base;

import com.welvaren.base.plugin.base.SdkManager;

public class PlatSdkManager extends SdkManager {

}
