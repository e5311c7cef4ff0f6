package com.welvaren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanvelor.common.bgp2.flow.BgpBack;
import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.common.bgp2.flow.BgpParam;
import com.lanvelor.common.bgp2.flow.BgpResponse;
import com.lanvelor.common.bgp2.flow.HostInfo;
import com.welvaren.utils.business.commonparams.CommonParamsManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.PlatformServer;

/** The SDK's HTTP helper: the stand-in answers it, lines switch on failure, retries, request signing. */
@RunWith(RobolectricTestRunner.class)
public class HttpRoutingTest {
    private PlatformServer server;

    @Before
    public void start() {
        server = PlatformServer.start();
        BgpClient.init(RuntimeEnvironment.getApplication());
    }

    private static HttpRequest.RequestBuilder post(String url) {
        return new HttpRequest.RequestBuilder().setUrl(url).setMethod(HttpRequest.HttpMethod.POST);
    }

    private List<String> hostsOf(String path) {
        List<String> hosts = new ArrayList<>();
        for (PlatformServer.Request r : server.requests(path)) {
            hosts.add(r.host);
        }
        return hosts;
    }

    @Test
    public void anAsyncRequestReachesTheStandInOverTlsAndItsAnswerComesBackOnTheMainThread() throws Exception {
        server.route("/utils-test/echo", r -> PlatformServer.Response.json("{\"code\":0,\"name\":\"" + r.param("name") + "\"}"));
        final HttpResponse2[] got = {null};
        HttpHelper.createDefault().executeAsync(post("https://api.echo.test/utils-test/echo").addParam("name", "abc").build(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse2 response) {
                        got[0] = response;
                    }

                    @Override
                    public void onFailure(HttpErrorException exception) {
                        throw new AssertionError("request failed", exception);
                    }
                });
        for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer reached the callback", got[0]);
        assertEquals("{\"code\":0,\"name\":\"abc\"}", got[0].getMessage());
        PlatformServer.Request seen = server.last("/utils-test/echo");
        assertEquals("https", seen.scheme);
        assertEquals("api.echo.test", seen.host);
        assertEquals("abc", seen.param("name"));
    }

    /** A callback that keeps what it was handed: the response on success, the error on failure. */
    private static HttpCallback keep(final Object[] got) {
        return new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                got[0] = response;
            }

            @Override
            public void onFailure(HttpErrorException exception) {
                got[0] = exception;
            }
        };
    }

    /** Runs the main looper until got holds a result, for up to 10 s. */
    private static void await(Object[] got) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aDownloadAnsweredWithAnErrorStatusFailsAndWritesNoFile() throws Exception {
        server.route("/utils-test/missing.png", r -> PlatformServer.Response.status(404, "no such file"));
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        final Object[] got = {null};
        String url = "https://api.files.test/utils-test/missing.png";
        HttpHelper.createDefault().startDownloads(new HttpRequest.RequestBuilder().setUrl(url)
                .addFile(url, dir.getAbsolutePath(), "missing.png", keep(got)).build());
        await(got);
        assertTrue(String.valueOf(got[0]), got[0] instanceof HttpErrorException);
        assertFalse(new File(dir, "missing.png").exists());
    }

    @Test
    public void anUploadSendsItsFieldsAsTheyAre() throws Exception {
        // the first try times out, so the body is written a second time
        AtomicInteger tries = new AtomicInteger();
        server.route("/utils-test/upload", r -> tries.incrementAndGet() == 1
                ? PlatformServer.Response.status(408, "timeout") : PlatformServer.Response.json("{\"code\":0}"));
        final Object[] got = {null};
        String url = "https://api.upload.test/utils-test/upload";
        HttpHelper.createDefault().startUploads(post(url).addParam("role_name", "Ann Lee 安")
                .addFormField("input_upload_file", url, new byte[]{1, 2, 3}, keep(got)).build());
        await(got);
        assertTrue(String.valueOf(got[0]), got[0] instanceof HttpResponse2);
        assertEquals("Ann Lee 安", server.last("/utils-test/upload").param("role_name"));
    }

    @Test
    public void aHelperBuiltNotToRetrySendsARequestOnlyOnce() throws Exception {
        server.route("/utils-test/slow-upload", r -> PlatformServer.Response.status(408, "timeout"));
        final Object[] got = {null};
        String url = "https://api.upload.test/utils-test/slow-upload";
        new HttpHelper.Builder(false).setRetryOnConnectionFailure(false).build().startUploads(post(url)
                .addFormField("input_upload_file", url, new byte[]{1, 2, 3}, keep(got)).build());
        await(got);
        assertTrue(String.valueOf(got[0]), got[0] instanceof HttpErrorException);
        assertEquals(1, server.requests("/utils-test/slow-upload").size());
    }

    private static BgpResponse bgpGet(String url) {
        final BgpResponse[] got = {null};
        BgpClient.request(new BgpParam().setUrl(url).isNeedAsyncRequest(false), new BgpBack() {
            @Override
            public void onBack(int code, String msg, BgpResponse response) {
                response.state = code;
                got[0] = response;
            }
        });
        return got[0];
    }

    @Test
    public void aFailingMainHostFallsBackToItsBgpHostWhichIsThenTriedFirst() {
        server.route("/utils-test/line", r -> r.host.startsWith("api.main.test")
                ? PlatformServer.Response.status(502, "")
                : PlatformServer.Response.json("{\"line\":\"" + r.host + "\"}"));
        BgpClient.setHostHostInfo(new HostInfo().setMainHost("api.main.test").setBgpHost("api.bgp.test"));

        BgpResponse first = bgpGet("https://api.main.test/utils-test/line");
        BgpResponse second = bgpGet("https://api.main.test/utils-test/line");

        assertEquals(1, first.state);
        assertEquals("{\"line\":\"api.bgp.test\"}", first.data);
        assertEquals("{\"line\":\"api.bgp.test\"}", second.data);
        List<String> expected = new ArrayList<>();
        expected.add("api.main.test");
        expected.add("api.bgp.test");
        expected.add("api.bgp.test");
        assertEquals(expected, hostsOf("/utils-test/line"));
    }

    @Test
    public void aRouterHostListedWithoutATimeAnswersWhenItWinsTheSpeedTest() throws Exception {
        server.route("/utils-test/routed", r -> r.host.startsWith("api.fast.test")
                ? PlatformServer.Response.json("{\"line\":\"" + r.host + "\"}")
                : PlatformServer.Response.status(502, ""));
        server.route("/resolve", r -> PlatformServer.Response.json("{\"Answer\":[{\"type\":1,\"data\":\"router-ip.test\"}]}"));
        server.route("/utils-test/router", r -> PlatformServer.Response.json("{\"code\":0,\"result\":["
                + "{\"host\":\"api.slow.test\",\"time\":600},{\"host\":\"api.fast.test\",\"time\":0}]}"));
        server.route("/noc.txt", r -> r.host.startsWith("api.fast.test")
                ? PlatformServer.Response.json("{}")
                : PlatformServer.Response.status(502, ""));
        BgpClient.setHostHostInfo(new HostInfo().setMainHost("api.lost.test").setBgpHost("api.lost-bgp.test")
                .setRouterUrl("https://router.test/utils-test/router"));

        final BgpResponse[] got = {null};
        BgpClient.request(new BgpParam().setUrl("https://api.lost.test/utils-test/routed").isNeedAsyncRequest(false),
                new BgpBack() {
                    @Override
                    public void onBack(int code, String msg, BgpResponse response) {
                        response.state = code;
                        got[0] = response;
                    }
                });
        await(got);

        assertNotNull("no answer reached the callback", got[0]);
        assertEquals(1, got[0].state);
        assertEquals("{\"line\":\"api.fast.test\"}", got[0].data);
    }

    @Test
    public void aStatusTheServerRefusesStopsAtTheFirstLine() {
        BgpClient.setHostHostInfo(new HostInfo().setMainHost("api.gone.test").setBgpHost("api.gone-bgp.test"));
        BgpResponse response = bgpGet("https://api.gone.test/utils-test/nothing-here");
        assertEquals(-2, response.state);
        assertEquals(404, response.httpCode);
        List<String> expected = new ArrayList<>();
        expected.add("api.gone.test");
        assertEquals(expected, hostsOf("/utils-test/nothing-here"));
    }

    @Test
    public void withoutNetworkAFailedRequestIsRetriedNoNetRetryCountTimes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final AtomicInteger attempts = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        final int[] result = {0};
        BgpClient.request(new BgpParam().setUrl("https://api.offline.test/x").noNetRetryCount(2).retryDelayTime(10)
                        .isNeedAsyncRequest(false),
                new BgpBack() {
                    @Override
                    public void onBack(int code, String msg, BgpResponse response) {
                        result[0] = code;
                        done.countDown();
                    }
                },
                (url, param, back) -> {
                    attempts.incrementAndGet();
                    back.onBack(-1, "no route", new BgpResponse());
                });
        done.await(5, TimeUnit.SECONDS);
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals(3, attempts.get());
        assertEquals(-1, result[0]);
    }

    @Test
    public void aFiveFiftyFiveAnswerIsRetriedOnTheSameLineInsteadOfSwitchingLines() {
        final AtomicInteger calls = new AtomicInteger();
        server.route("/utils-test/busy", r -> calls.incrementAndGet() == 1
                ? PlatformServer.Response.status(555, "")
                : PlatformServer.Response.json("{\"code\":0}"));
        BgpClient.setHostHostInfo(new HostInfo().setMainHost("api.busy.test").setBgpHost("api.busy-bgp.test"));

        HttpResponse2 response = HttpHelper.createDefault().execute(post("https://api.busy.test/utils-test/busy").build());

        assertEquals("{\"code\":0}", response.getMessage());
        List<String> expected = new ArrayList<>();
        expected.add("api.busy.test");
        expected.add("api.busy.test");
        assertEquals(expected, hostsOf("/utils-test/busy"));
    }

    @Test
    public void onlyNewPlatformV2RequestsToApiHostsAreSigned() {
        server.route("/utils-test/sign", r -> PlatformServer.Response.json("{\"code\":0}"));
        HttpHelper.createDefault().execute(post("https://api.sign.test/utils-test/sign")
                .addHeader("Timestamp", "123").addParam("new_plat", "v2").addParam("a", "1").build());
        HttpHelper.createDefault().execute(post("https://www.sign.test/utils-test/sign")
                .addHeader("Timestamp", "123").addParam("new_plat", "v2").addParam("a", "1").build());
        HttpHelper.createDefault().execute(post("https://api.sign.test/utils-test/sign")
                .addHeader("Timestamp", "123").addParam("new_plat", "v1").addParam("a", "1").build());

        List<PlatformServer.Request> seen = server.requests("/utils-test/sign");
        PlatformServer.Request signed = seen.get(0);
        String json = "{\"new_plat\":\"v2\",\"a\":\"1\"}";
        assertEquals(signed.params.toString(), 1, signed.params.size());
        assertEquals(json, signed.params.values().iterator().next());
        String salted = Ut.decodeBase64ToString(signed.header("Signature").substring(3));
        assertEquals(Ut.md5(json + "123" + CommonParamsManager.getInstance().getClientKey()),
                salted.substring(0, salted.length() - 3));
        for (PlatformServer.Request plain : seen.subList(1, 3)) {
            assertEquals("1", plain.param("a"));
            assertNull(plain.header("Signature"));
        }
    }
}
