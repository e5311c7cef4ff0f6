/*
 * Platform subclass of Language that adds nothing of its own.
 */
package com.welvaren.plugin.base;

import com.welvaren.base.plugin.base.Language;

public class PlatLanguage extends Language {
}
