/*
 * Resolves one host on a new thread by querying a public DNS-over-HTTPS JSON resolve endpoint. It
 * hands the first A or AAAA address to the callback, or an empty string when there is no such
 * answer or anything fails. The callback runs on that worker thread, and a null callback is only
 * logged.
 */
package com.lanvelor.common.bgp2.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.common.bgp2.flow.BgpAdapter;
import com.lanvelor.common.bgp2.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class HwBgpHttpDns {
    private static final HwBgpHttpDns instance = new HwBgpHttpDns();

    public static HwBgpHttpDns getInstance() {
        return instance;
    }

    public void getHttpDnsIpByHost(final Context context, final String host, final BgpAdapter.HttpDnsBack httpDnsBack) {
        if (null == httpDnsBack) {
            LogUtil.e("httpDnsBack is null");
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                try {
                    // host is appended without URL encoding.
                    String url = "https://dns.google/resolve?name=" + host;

                    HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
                    conn.setRequestMethod("GET"); // 设置请求方式为GET

                    // 读取响应数据
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder response = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, which JSON parsing does not need.
                        response.append(line);
                    }
                    // 关闭连接
                    reader.close();
                    conn.disconnect();

                    // 解析JSON响应
                    JSONObject json = new JSONObject(response.toString());
                    // 结果从Answer字段中取
                    if (json.has("Answer")) {
                        JSONArray answerArray = json.getJSONArray("Answer");
                        for (int i = 0; i < answerArray.length(); i++) {
                            JSONObject answer = answerArray.getJSONObject(i);
                            // The first non-empty A or AAAA data field is returned; entries that hold
                            // a name in place of an address are skipped.
                            String data = answer.getString("data");
                            // optInt gives 0 for an entry without type, so such an entry never
                            // matches. getString above throws for an entry without data, which
                            // ends the whole lookup with "".
                            int type = answer.optInt("type");
                            if ((type == 1 || type == 28) && !TextUtils.isEmpty(data)) {
                                LogUtil.i("getHttpDnsIpByHost " + host + " ip is" + data);
                                httpDnsBack.onHttpDnsBack(host, data);
                                return;
                            }
                        }
                    }
                    // Reached when Answer is missing or holds no A or AAAA entry with data.
                    httpDnsBack.onHttpDnsBack(host, "");
                } catch (Exception e) {
                    LogUtil.exception(e);
                    httpDnsBack.onHttpDnsBack(host, "");
                }
            }
        }).start();
    }

}
