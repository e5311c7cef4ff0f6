package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.common.PayWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.PayRoutes;

/**
 * On the pay page a web channel: its order is made with the coupon, its page opens, and when the
 * player comes back from the page unpaid the result view shows the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class WebPayJobTest {
    @Test
    public void aWebChannelOpensItsPageAndTheResultShows() throws Exception {
        PayJobsTest.openPayPage();
        PayJobsTest.tap("PayPal");
        PayJobsTest.tap(BaseLanguageUtils.getValue("確認支付"));
        PayRoutes.Order order = PayJobsTest.awaitOrder("gold_60", "0");
        assertNotNull(order);
        assertEquals("paypal", order.channel);
        assertEquals("C10", order.couponCode);
        WebView[] page = new WebView[1];
        PayJobsTest.waitFor(() -> (page[0] = LoginScreens.find(WebView.class, 0)) != null);
        assertNotNull(page[0]);
        assertEquals("/pay/web/page?billing_no=" + order.billingNo, page[0].getUrl().replaceFirst("^https?://[^/]+", ""));
        // the provider's page sends the player back to the game
        shadowOf(page[0]).getWebViewClient().shouldOverrideUrlLoading(page[0], "welvaren://czjg?billing_no=" + order.billingNo);
        assertNotNull(PayJobsTest.waitForText(BaseLanguageUtils.getValue("訂單號") + ": " + order.billingNo));
    }

    @Test
    public void aPagesSmsLinkWithoutTextOpensTheMessagesApp() throws Exception {
        PayJobsTest.openPayPage();
        PayJobsTest.tap("PayPal");
        PayJobsTest.tap(BaseLanguageUtils.getValue("確認支付"));
        WebView[] page = new WebView[1];
        PayJobsTest.waitFor(() -> (page[0] = LoginScreens.find(WebView.class, 0)) != null);
        assertNotNull(page[0]);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the pay page started before
        }
        // the provider's page links to a number, with no message text
        shadowOf(page[0]).getWebViewClient().shouldOverrideUrlLoading(page[0], "sms:10086");
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
    }

    @Test
    public void aChannelsBridgeStaysWithItsOwnSite() throws Exception {
        View payPage = PayJobsTest.openPayPage();
        PayWebView pay = new PayWebView(payPage.getContext());
        pay.loadUrlWithBridge(payPage.getContext(), "https://sy-cdnres.pay.test/static/content/ali/index.html", "Alipay", new Object());
        WebView page = null;
        for (int i = 0; page == null; i++) {
            View v = ((ViewGroup) pay.getRootView()).getChildAt(i);
            page = v instanceof WebView ? (WebView) v : null;
        }
        assertNotNull(shadowOf(page).getJavascriptInterface("Android"));
        // the channel's page links to another site, and the player comes back
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.help.test/faq");
        assertNull(shadowOf(page).getJavascriptInterface("Android"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://sy-cdnres.pay.test/static/content/ali/index.html");
        assertNotNull(shadowOf(page).getJavascriptInterface("Android"));
    }
}
