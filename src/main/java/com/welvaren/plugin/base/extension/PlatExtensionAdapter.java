package com.welvaren.plugin.base.extension;

import com.welvaren.base.plugin.base.extension.BaseExtensionAdapter;

/**
 * 基本渠道相关的对外扩展实现
 *
 */
public class PlatExtensionAdapter extends BaseExtensionAdapter {
}
