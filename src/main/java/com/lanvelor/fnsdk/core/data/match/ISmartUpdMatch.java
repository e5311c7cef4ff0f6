/*
 * Contract for the matchers built by MatchFactory and used by AppDataHelper, plus type codes;
 * TYPE_UNKNOWN (0) equals MatchFactory.MATCH_TYPE's starting value.
 */
package com.lanvelor.fnsdk.core.data.match;

public interface ISmartUpdMatch {
    public final int TYPE_UNKNOWN = 0;
    public final int TYPE_FN = 1;
    public final int TYPE_YD = 2;
    public final int TYPE_SY = 3;

    public int apkType();
    public String getPatApp(String src);
    public boolean processChannel(String src, String des, boolean isPatch);
    public String getSrcAppMd5(String path, String md5);
}
