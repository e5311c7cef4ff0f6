/*
 * Inherits all file-sharing behavior from androidx FileProvider, adding nothing.
 */
package com.welvaren.sdk.core;

import androidx.core.content.FileProvider;

public class HwFileProvider extends FileProvider {
}
