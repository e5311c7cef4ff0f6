/*
 * Marker view type that ties the platform-coin layout and presenter to PayPanel.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.platformcoin;

import com.welvaren.base.plugin.base.pay.third.core.view.panel.PayPanel;

interface PlatformCoinView extends PayPanel {

}
