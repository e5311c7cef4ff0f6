/*
 * Constructing one overwrites the inherited install and role-level event names with this
 * platform's names.
 */
package com.welvaren.plugin.base.event;

import com.welvaren.base.plugin.base.event.EventNames;

public class PlatEventConstants extends EventNames {
    public PlatEventConstants() {
        sInstallEvent = "own_Install";
        sRoleLevelEvent = "achieve_level";
    }
}
