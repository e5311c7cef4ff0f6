/*
 * Builder-style description of one request: URL, method, timeouts, retry settings, and four
 * switches for the cache, BGP, router and HTTP DNS levels. It also holds an async flag and maps
 * for common parameters, business objects, headers and file uploads. Every setter changes this
 * instance and returns it, so calls can be chained. Fields without modifiers are package-private
 * and read directly within the package, and the map getters hand out the live maps rather than
 * copies.
 */
package com.lanvelor.common.bgp2.flow;

import java.util.HashMap;
import java.util.Map;

public class BgpParam {
    public static final String GET = "GET";
    public static final String POST = "POST";

    String url;
    int noNetRetryCount = 3;
    /**
     * This field is a long, but retryDelayTime(int) only accepts int values, so delays above
     * Integer.MAX_VALUE milliseconds cannot be set through it.
     */
    long retryDelayTime = 3000;
    boolean useL0Cache = true;
    boolean useL1Bgp = true;
    boolean useL2RouterReq = true;
    boolean useL3Httpdns = true;

    boolean needAsyncRequest = true;

    //通用参数
    Map<String, String> extParams = new HashMap<>();

    //请求需要的业务数据
    Map<String, Object> paramObjs = new HashMap<>();

    //请求头信息
    public Map<String, String> headers = new HashMap<>();

    //上传文件信息
    public Map<String,String> files= new HashMap<>();

    /**
     * Holds whatever string method() receives; only GET and POST are defined here, and nothing in
     * this class checks the value.
     */
    String method = GET;
    int requestTimeOut = 5 * 1000;
    int responseTimeOut = 5 * 1000;

    /**
     * Puts the pair into extParams and returns this, exactly as setExtParam does.
     */
    public BgpParam getExtParam(String key, String value) {
        extParams.put(key, value);
        return this;
    }

    /**
     * The live map, so entries added through it become part of this request.
     */
    public Map<String, String> getExtParams() {
        return extParams;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public String getHeader(String key) {
        // Lookup is case-sensitive because headers is a plain HashMap.
        return headers.get(key);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public Object getParamObj(String key) {
        return paramObjs.get(key);
    }

    public Object getParamObj(String key, Object defValue) {
        // containsKey separates a key stored with null, which returns null, from a missing key,
        // which returns defValue.
        if (paramObjs.containsKey(key)) {
            return paramObjs.get(key);
        }

        return defValue;
    }

    public Map<String, Object> getParamObjs() {
        return paramObjs;
    }

    public int getRequestTimeOut() {
        return requestTimeOut;
    }

    public int getResponseTimeOut() {
        return responseTimeOut;
    }

    public String getUrl() {
        return url;
    }

    public BgpParam isL0UseCache(boolean useL0Cache) {
        this.useL0Cache = useL0Cache;
        return this;
    }

    public BgpParam isNeedAsyncRequest(boolean needAsyncRequest) {
        this.needAsyncRequest = needAsyncRequest;
        return this;
    }

    public BgpParam isUseL1Bgp(boolean useL1Bgp) {
        this.useL1Bgp = useL1Bgp;
        return this;
    }

    public BgpParam isUseL2RouterReq(boolean useL2RouterReq) {
        this.useL2RouterReq = useL2RouterReq;
        return this;
    }

    public BgpParam isUseL3Httpdns(boolean useL3Httpdns) {
        this.useL3Httpdns = useL3Httpdns;
        return this;
    }

    public BgpParam method(String method) {
        this.method = method;
        return this;
    }

    public BgpParam noNetRetryCount(int noNetRetryCount) {
        this.noNetRetryCount = noNetRetryCount;
        return this;
    }

    public BgpParam requestTimeOut(int requestTimeOut) {
        this.requestTimeOut = requestTimeOut;
        return this;
    }

    public BgpParam responseTimeOut(int responseTimeOut) {
        this.responseTimeOut = responseTimeOut;
        return this;
    }

    public BgpParam retryDelayTime(int retryDelayTime) {
        this.retryDelayTime = retryDelayTime;
        return this;
    }

    public BgpParam setExtParam(String key, String value) {
        extParams.put(key, value);
        return this;
    }

    public BgpParam setExtParams(Map<String, String> extParams) {
        // Merges into the existing map, overwriting keys already set and keeping the rest; a null
        // map throws NullPointerException.
        this.extParams.putAll(extParams);
        return this;
    }

    public BgpParam setFile(String name,String path){
        // A second call with the same field name replaces the earlier path.
        files.put(name,path);
        return this;
    }

    public BgpParam setHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public BgpParam setParamObj(String key, Object paramObj) {
        paramObjs.put(key, paramObj);
        return this;
    }

    public BgpParam setTagObjs(Map<String, Object> objMap) {
        // Merges into paramObjs, the same map setParamObj writes and getParamObj reads.
        paramObjs.putAll(objMap);
        return this;
    }

    public BgpParam setUrl(String url) {
        this.url = url;
        return this;
    }
}
