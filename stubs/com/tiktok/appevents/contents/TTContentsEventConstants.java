// Stand-in for the TikTok SDK's TTContentsEventConstants (outside SDK, not served).
package com.tiktok.appevents.contents;

public class TTContentsEventConstants {
    public enum Currency { USD, KRW, JPY, TWD, HKD }
}
