/*
 * Holds the payment screen's shared state in one lazily created instance: the region list and
 * current region, selection indices, coupon, exchange rate, amount and user preferences kept
 * through Ut parameter storage. Callers fill regions with addArea, reorder them with
 * prioritizeArea or trim them with keepOnlyArea. initFromCache then selects the first region, and
 * restoreCachedSelection re-applies the region and channel names that saveSelectionCache stored
 * after a payment. getFilteredChannels and getSortedChannels return deep copies of the current
 * region's products, so filtering and sorting leave the shared Product objects unchanged.
 * fetchCoupons and requestGoldRate post asynchronously and set coupon and exchangeRate from their
 * callbacks, so neither value is ready when the call returns.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.pay.third.core.callback.PayCallback;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.model.Region;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponBundle;
import com.welvaren.base.plugin.base.pay.third.core.util.SerializeUtil;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付数据管理类
 * 
 * <p>负责管理支付相关的所有数据，包括：
 * <ul>
 *   <li>支付地区列表和当前选择的地区</li>
 *   <li>支付渠道列表和产品信息</li>
 *   <li>优惠券信息</li>
 *   <li>游戏币汇率</li>
 *   <li>用户偏好设置的缓存</li>
 * </ul>
 * 
 * <p>使用单例模式确保全局唯一实例，提供数据获取、设置和持久化功能。
 */
public class PayDataManager {

    /** 单例实例 */
    private static PayDataManager instance;

    /** 上下文对象 */
    private Context context;

    // ========== 支付控制状态 ==========
    /** 是否可支付 */
    private boolean payAvailable = true;

    /** 是否自动选中支付地区 */
    private boolean autoSelect = false;

    /** 是否固定支付渠道 */
    private boolean fixedChannel = false;

    /** 是否需要精确匹配渠道 */
    private boolean strictMatch = false;

    // ========== 支付地区数据 ==========
    /** 支付地区列表 */
    private final List<Region> areas = new ArrayList<>();

    /** 当前选中的地区 */
    private Region currentArea;

    /** 当前选中的支付地区列表位置 */
    private int areaIndex = -1;

    // ========== 支付渠道数据 ==========
    /** 当前支付地区选中的支付渠道 */
    private int channelIndex = -1;


    /** 优惠券限制代码 */
    private String couponCode = "";

    /** 是否使用优惠券 */
    private boolean couponApplied = false;

    /** 支付金额 */
    private String amount;

    /** 游戏币汇率缓存 */
    private String exchangeRate;

    /** 游戏币汇率的单位 */
    private String rateUnit;

    // ========== 系统验证状态 ==========
    /** 系统验证状态 */
    private boolean sysVerified = false;

    // ========== 用户缓存信息 ==========
    /** 支付渠道代码 */
    private String channelCode = "";

    /** 充值状态 */
    private String lastStatus = "";

    /** 当前选中的一级渠道名称 */
    private String currencyCode = "";

    /** 当前选中的二级渠道名称 */
    private String channelName = "";

    /**
     * 优惠券相关数据
     */
    private CouponBundle coupon;

    // ========== 地区语言映射 ==========
    /** 地区语言映射（语言代码 -> 地区标识） */
    private static final Map<String, String> areaByLanguage = new HashMap<String, String>() {{
        // Keys are compared with Language.getCurrentLanguage() and values with Region.getName() in
        // moveAreaToFront; a language with no entry falls back to the region named "Global".
        put("de", "DE");
        put("fr", "FR");
        put("tr", "TR");
        put("ru", "RU");
        put("ar", "Arab Gulf");
        put("pt", "BR");
        put("th", "TH");
        put("vn", "VN");
        put("id", "ID");
        put("ms", "MY");
        put("jp", "JP");
        put("zh_tw", "TW");
        put("ko", "KR");
    }};


    /**
     * Private so getInstance is the only place an instance is created.
     */
    private PayDataManager() {}

    /**
     * 获取单例实例
     * 
     * @return PayDataManager 实例
     */
    public static PayDataManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PayDataManager.class) {
                if (instance == null) {
                    instance = new PayDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置上下文对象
     * 
     * @param context 应用上下文
     */
    public void setContext(Context context) {
        // Only setPswFreePay and isPswFreePay read this field; the other storage methods take
        // their own Context argument.
        this.context = context;
    }

    /**
     * 获取上下文对象
     * 
     * @return 应用上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 清除上下文对象
     */
    public void clearContext() {
        // After this, setPswFreePay and isPswFreePay pass a null context to the Ut storage calls
        // until setContext is called again.
        context = null;
    }

    // ==================== 地区与渠道选择 ====================

    /**
     * 从缓存初始化基础状态
     * <p>默认选中第一个配置地区，并根据缓存恢复上次的地区/渠道选择。</p>
     */
    public void initFromCache(Context ctx) {
        // Selecting position 0 first means a region stays selected whenever restoreCachedSelection
        // returns early (no cache, empty list, no name match); with an empty list neither call
        // changes currentArea.
        selectArea(ctx, 0);
        restoreCachedSelection(ctx);
    }

    /**
     * 支付地区选择
     * 
     * @param selectedPosition 选中的地区位置
     */
    public void selectArea(Context ctx, int selectedPosition) {
        // Every region is disabled first, so at most one region is enabled after the call.
        for (Region area : areas) {
            area.setEnabled(false);
        }

        // For an out-of-range position such as -1 or areas.size(), all regions end up disabled
        // while currentArea keeps its previous value.
        if (selectedPosition >= 0 && selectedPosition < areas.size()) {
            currentArea = areas.get(selectedPosition);
            if (currentArea != null) {
                currentArea.setEnabled(true);
                // 设置区域代码
                if ("Global".equals(currentArea.getDisplayName())) {
                    AppInfo.getInstance().updateAreaCode(Ut.getSystemLanguageRegion(ctx));
                } else {
                    AppInfo.getInstance().updateAreaCode(currentArea.getName());
                }
            }
        }
    }

    /**
     * 获取当前选中的地区
     * 
     * @return 当前地区
     */
    public Region getCurrentArea() {
        return currentArea;
    }

    /**
     * 获取按金额筛选并排序后的渠道列表
     * 
     * @return 渠道列表
     */

    public synchronized List<Product> getFilteredChannels(boolean isRetrying, String money) {
        // Returns an empty list, never null, when no region is selected or copying or filtering
        // throws.
        if(currentArea != null) {
            try {
                // The deep copy takes the setVisible, setPending, setFeatured, setAvailable and
                // setNext writes from filterChannels, so the products held by currentArea are not
                // changed.
                List<Product> channels = SerializeUtil.deepCopy(currentArea.getProducts());
                // isRetrying is written as the pending flag on every channel and variant in the
                // copy; money may be empty, which keeps every channel visible.
                this.filterChannels(channels, money, isRetrying);
                // The natural ordering of Product decides the order here. getSortedChannels sorts
                // by mainSort instead.
                Collections.sort(channels);
                return channels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new ArrayList<>();
    }
    /**
     * Unlike getFilteredChannels, this reads currentArea.getSelected() rather than getProducts()
     * and applies no amount filter; it returns an empty list when no region is selected or the
     * copy throws.
     */
    public List<Product> getSortedChannels() {
        if(this.currentArea != null) {
            try {
                // This sorts a deep copy of getSelected() by ascending mainSort. Products with the
                // same mainSort keep their relative order, because Collections.sort is stable.
                List<Product> channels = SerializeUtil.deepCopy(this.currentArea.getSelected());
                Collections.sort(channels, new Comparator<Product>() {
                    @Override
                    public int compare(Product o1, Product o2) {
                        return this.compareRanks(o1, o2);
                    }

                    private int compareRanks(Product o1, Product o2) {
                        return Integer.compare(o1.getMainSort(), o2.getMainSort());
                    }
                });
                return channels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new ArrayList<>();
    }

    // ==================== 地区管理 ====================

    /**
     * 地区添加
     * 
     * @param bean 渠道地区信息对象
     */
    public void addArea(Region bean) {
        // No null or duplicate check is made, so the same Region can appear twice; moveAreaToFront
        // and keepOnlyArea then act on the first or every match respectively.
        areas.add(bean);
    }

    /**
     * 清空地区列表
     */
    public void clearAreas() {
        areas.clear();
    }

    /**
     * 获取地区列表
     * 
     * @return 地区列表
     */
    public List<Region> getAreas() {
        // The live list is returned, so caller changes shift the positions that selectArea and
        // areaIndex refer to.
        return areas;
    }

    // ==================== 缓存管理 ====================

    /**
     * 根据缓存数据选中渠道
     */
    public void restoreCachedSelection(Context context) {
        // 缓存数据清空
        PayDataManager.this.setCurrencyCode("");
        // Both names are cleared first so they stay empty unless a cached channel is matched
        // below.
        PayDataManager.this.setChannelName("");

        // 从新的地区缓存名称中取值
        String cacheAreaName = Ut.getStringParam(context, "welvarenPayInfo", "cacheAreaName", "");
        // The current storage key is read first; only when it is empty is the older "paycountry"
        // key tried.
        if (Ut.isStringEmpty(cacheAreaName)) {
            Ut.logBaseI("PayDataManager", "新版界面没有缓存地区，尝试获取旧版界面缓存地区");
            // 从旧版的地区缓存名称中取值
            cacheAreaName = Ut.getStringParam(context, "paycountry", "paycountry", "");
        }
        // Returning here keeps whatever selectArea picked earlier, normally the first region from
        // initFromCache.
        if (Ut.isStringEmpty(cacheAreaName)) {
            Ut.logBaseI("PayDataManager", "缓存地区为空，无需读取缓存");
            return;
        } else if(areas.isEmpty()) {
            return;
        }

        // 选中缓存地区
        for (int i = 0; i < areas.size(); i++) {
            // Regions are matched here by display name, while moveAreaToFront and keepOnlyArea
            // match by getName().
            if (cacheAreaName.equals(areas.get(i).getDisplayName())) {
                PayDataManager.this.selectArea(context, i);
                Ut.logBaseI("PayDataManager", "获取上次支付成功的地区：" + cacheAreaName);
                break;
            }
        }
        // When no region matched, currentArea is still the earlier choice, its display name
        // differs from the cached one, and channel state is left untouched.
        if(!cacheAreaName.equals(this.currentArea.getDisplayName())) {
            Ut.logBaseI("PayDataManager", "匹配不到上次支付成功的地区：" + cacheAreaName);
            return;
        }

        // The level-2 name is empty when the paid product was a top-level channel, because
        // saveSelectionCache writes "" in that case.
        String cacheChannelLevel1Name = Ut.getStringParam(context, "welvarenPayInfo", "cacheChannelLevel1Name", "");
        String cacheChannelLevel2Name = Ut.getStringParam(context, "welvarenPayInfo", "cacheChannelLevel2Name", "");

        Ut.logBaseI("PayDataManager", "开始匹配一级渠道：" + cacheChannelLevel1Name);
        if(!Ut.isStringEmpty(cacheChannelLevel2Name)) {
            Ut.logBaseI("PayDataManager", "开始匹配二级渠道：" + cacheChannelLevel2Name);
        }

        // 选中缓存渠道（一级 > currencyCode；二级 > channelName）
        for(Product channel : PayDataManager.this.currentArea.getProducts()) {
            // Every channel first loses its available flag, so at most the cached channel ends up
            // available.
            channel.setAvailable(false);
            if(cacheChannelLevel1Name.equals(channel.getName())) {
                // 设置一级渠道
                if(channel.getVariants() != null) {
                    for(Product subChannel : channel.getVariants()) {
                        if(cacheChannelLevel2Name.equals(subChannel.getName())) {
                            subChannel.setFeatured(true);
                            channel.setNext(subChannel);
                        } else {
                            subChannel.setFeatured(false);
                        }
                    }
                    // next is not reset before the loop, so this branch is reached only when no
                    // variant matched and next was not already set.
                    if(channel.getNext() == null) {
                        // 无匹配项，略过本组渠道
                        channel.setFeatured(false);
                        Ut.logBaseI("PayDataManager", "匹配二级渠道失败：" + cacheChannelLevel2Name);
                    } else {
                        // 若子项有选中项，父项也选中
                        channel.setFeatured(true);
                        channel.setAvailable(true);
                        PayDataManager.this.setCurrencyCode(cacheChannelLevel1Name);
                        PayDataManager.this.setChannelName(cacheChannelLevel2Name);
                        Ut.logBaseI("PayDataManager", "匹配成功，一级渠道：" + cacheChannelLevel1Name + "，二级渠道：" + cacheChannelLevel2Name);
                    }
                } else {
                    // 只设置一级渠道
                    channel.setFeatured(true);
                    channel.setAvailable(true);
                    PayDataManager.this.setCurrencyCode(cacheChannelLevel1Name);
                    Ut.logBaseI("PayDataManager", "匹配成功，渠道：" + cacheChannelLevel1Name);
                }
            } else {
                channel.setFeatured(false);
            }
        }
    }

    /**
     * 根据金额请求对应游戏币汇率
     */
    public void requestGoldRate(String amount, String currencyCode) {

        // No request is sent for "PLAT_MONEY", so exchangeRate keeps its last value.
        if("PLAT_MONEY".equals(currencyCode)) {
            // 不使用游戏币支付
            return;
        }

        // An empty code is replaced by getDefaultCurrency(), which always returns a non-empty
        // code.
        if(Ut.isStringEmpty(currencyCode)) {
            // 没有货币代码时使用默认货币代码
            currencyCode = PayDataManager.getInstance().getDefaultCurrency();
        }

        sendGoldRateRequest(amount, currencyCode);
    }

    /**
     * 获取优惠券
     */
    public void fetchCoupons(PayCallback payCallback) {
        // Clearing first makes getCoupon() return null while the request is running and after an
        // empty, failed or skipped fetch.
        clearCoupon();
        // The request is sent only after setSysVerified(true); otherwise the callback gets
        // onFinish and no network call is made.
        if(PayDataManager.this.isSysVerified()) {
            RequestParams2 rp = AppInfo.getInstance().getCommonHttpRequestInfo("");
            HttpRequest request = new HttpRequest.RequestBuilder()
                    .setMethod(HttpRequest.HttpMethod.POST)
                    .setUrl(ApiEndpoints.sGetCouponsListUrl)
                    .addHeaders(rp.getHeaders())
                    .addParams(rp.getParams())
                    .build();
            // This passes 3 to createWithTimeout, while sendGoldRateRequest uses createDefault().
            HttpHelper.createWithTimeout(3).executeAsync(request, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse2 response) {

                    ResultParser.parseContentObjectResult(response.getMessage(), new ResultParser.ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleCouponResponse((JSONObject)result);
                        }

                        private void handleCouponResponse(JSONObject result) {
                            Ut.logBaseI("PayDataManager", result.toString());
                            JSONArray data = Ut.getJsonArray(result, "data");
                            // A missing or empty "data" array leads to onStart; a non-empty one is
                            // parsed into coupon and passed to onSelected.
                            if(data == null || data.length() == 0) {
                                Ut.logBaseI("PayDataManager", "获取优惠券为空");
                                if (payCallback != null) {
                                    payCallback.onStart();
                                }
                            } else {
                                Ut.logBaseI("PayDataManager", "获取优惠券成功：" + data);
                                // 优惠券数据存储
                                coupon = CouponBundle.parse(data);
                                if (payCallback != null) {
                                    payCallback.onSelected(coupon);
                                }
                            }
                        }

                        @Override
                        public void onFailed(String errMsg, JSONObject data) {
                            Ut.logBaseE("PayDataManager","获取优惠券失败: " + errMsg);
                            if (payCallback != null) {
                                // Server-side failures and parse exceptions both reach onError
                                // with only a message; the data object is not passed on.
                                payCallback.onError(errMsg);
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseE("PayDataManager","获取优惠券异常" + e.getMessage());
                            Ut.logBaseException("PayDataManager", e);
                            if (payCallback != null) {
                                payCallback.onError(e.getMessage());
                            }
                        }
                    });

                }

                @Override
                public void onFailure(HttpErrorException error) {

                    Ut.logBaseE("PayDataManager","获取优惠券异常" + error.getMessage());
                    Ut.logBaseException("PayDataManager", error);
                    if (payCallback != null) {
                        // Transport failures reach the same onError as server-side failures, so
                        // the callback cannot tell them apart.
                        payCallback.onError(error.getMessage());
                    }
                }

            });
        } else {
            // With verification off the callback gets onFinish, not onError, and coupon stays
            // null.
            Ut.logBaseI("PayDataManager", "v sys is false");
            if (payCallback != null) {
                payCallback.onFinish();
            }
        }
    }

    // ==================== Getter/Setter 方法 ====================

    /**
     * 获取是否可支付
     */
    public boolean isPayAvailable() {
        return payAvailable;
    }

    /**
     * 获取是否自动选中支付地区
     */
    public boolean isAutoSelect() {
        return autoSelect;
    }

    /**
     * 获取当前支付渠道列表位置
     */
    public int getChannelIndex() {
        return channelIndex;
    }

    /**
     * 获取当前支付地区列表位置
     */
    public int getAreaIndex() {
        return areaIndex;
    }

    /**
     * 设置当前支付地区列表位置
     */
    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    /**
     * 设置支付状态（可支付或不可支付）
     * 
     * @param payAvailable 是否可支付
     */
    public void setPayAvailable(boolean payAvailable) {
        this.payAvailable = payAvailable;
    }

    /**
     * 设置自动选中状态
     * 
     * @param autoSelect 是否自动选中支付地区
     */
    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    /**
     * 设置渠道索引
     * 
     * @param channelIndex 当前支付渠道列表位置
     */
    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    /**
     * 设置系统验证结果
     * 
     * @param sysVerified 是否取得服务器验证结果
     */
    public void setSysVerified(boolean sysVerified) {
        this.sysVerified = sysVerified;
    }

    /**
     * 获取系统验证结果
     * 
     * @return 是否取得服务器验证结果
     */
    public boolean isSysVerified() {
        return sysVerified;
    }

    /**
     * 获取渠道代码
     * 
     * @return 渠道代码
     */
    public String getChannelCode() {
        return channelCode;
    }

    /**
     * 设置渠道代码
     * 
     * @param channelCode 渠道代码
     */
    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * 获取当前选中的一级渠道名称
     * 
     * @return 一级渠道名称
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * 设置当前选中的一级渠道名称
     * 
     * @param currencyCode 一级渠道名称
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * 获取当前选中的二级渠道名称
     * 
     * @return 二级渠道名称
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * 设置当前选中的二级渠道名称
     * 
     * @param channelName 二级渠道名称
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * 获取优惠券
     */
    public CouponBundle getCoupon() {
        return coupon;
    }

    /**
     * 清除优惠券
     */
    public void clearCoupon() {
        coupon = null;
    }

    /**
     * 设置优惠券限制代码
     * 
     * @param couponCode 优惠券限制代码
     */
    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * 获取优惠券使用状态
     * 
     * @return 是否已使用优惠券
     */
    public boolean isCouponApplied() {
        return couponApplied;
    }

    /**
     * 设置优惠券使用状态
     * 
     * @param couponApplied 是否使用优惠券
     */
    public void setCouponApplied(boolean couponApplied) {
        this.couponApplied = couponApplied;
    }

    /**
     * 获取是否固定支付渠道
     * 
     * @return 是否固定支付渠道
     */
    public boolean isFixedChannel() {
        return fixedChannel;
    }

    /**
     * 设置是否固定支付渠道
     * 
     * @param fixSubChannel 是否固定支付渠道
     */
    public void setFixedChannel(boolean fixSubChannel) {
        this.fixedChannel = fixSubChannel;
    }

    /**
     * 设置渠道严格匹配
     * 
     * @param strictMatch 是否需要精确匹配渠道
     */
    public void setStrictMatch(boolean strictMatch) {
        this.strictMatch = strictMatch;
    }

    /**
     * 获取渠道严格匹配
     * 
     * @return 是否需要精确匹配渠道
     */
    public boolean isStrictMatch() {
        return strictMatch;
    }

    /**
     * 获取支付金额（整数）
     * @return 支付金额
     */

    public int getAmount() {
        // The parsed value is truncated toward zero: "99.99" gives 99 and "-1.5" gives -1.
        double v = Ut.parseDouble(amount);
        return (int) v;
    }

    /**
     * 设置支付金额
     *
     * @param amount 支付金额
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * 获取游戏币汇率单位
     * 
     * @return 游戏币汇率单位
     */
    public String getRateUnit() {
        return rateUnit;
    }

    /**
     * 设置游戏币汇率单位
     * 
     * @param rateUnit 游戏币汇率单位
     */
    public void setRateUnit(String rateUnit) {
        this.rateUnit = rateUnit;
    }

    /**
     * 获取游戏币汇率
     *
     * @return 游戏币汇率
     */
    public String getExchangeRate() {
        return exchangeRate;
    }

    /**
     * 获取充值的金额，单位为 “分”
     * 
     * @param tradeInfo 交易信息
     * @return 金额
     */
    public String getAmountInCents(WelvarenTradeInfo tradeInfo) {
        // Rounding instead of casting avoids losing a cent to binary fractions: "6.99" times 100
        // is 698.999…, which rounds to 699 and is returned as "699".
        return String.valueOf((int) Math.round(Ut.parseDouble(tradeInfo.money) * 100));
    }

    /**
     * 获取默认货币代码
     */
    public String getDefaultCurrency() {
        // A configured default currency always wins; otherwise the region checks run in order HK,
        // Japan, Korea, and the first true one picks TWD, JPY or KRW, with USD for none.
        String currencyCode = WelvarenLocalConfig.sDefaultCurrencyCode;
        if(Ut.isStringEmpty(currencyCode)) {
            if(com.welvaren.base.plugin.base.Region.isHKArea()) {
                currencyCode = "TWD";
            } else if(com.welvaren.base.plugin.base.Region.isJapanArea()) {
                currencyCode = "JPY";
            } else if(com.welvaren.base.plugin.base.Region.isKoreanArea()) {
                currencyCode = "KRW";
            } else {
                currencyCode = "USD";
            }
        }

        return currencyCode;
    }

    /**
     * 将选中的支付渠道名称、地区缓存，用于下次弹出时默认选中
     *
     * @param context 上下文
     * @param product 造成充值的支付渠道
     */
    public void saveSelectionCache(Context context, Product product) {
        Ut.logBaseI("PayDataManager", "支付成功，开始缓存信息...");
        // 有上级渠道时记录上级渠道和本渠道，否则只记录本渠道为一级渠道
        Ut.setStringParam(context, "welvarenPayInfo", "cacheAreaName", currentArea.getDisplayName());
        Ut.logBaseI("PayDataManager", "缓存地区：" + currentArea.getDisplayName());
        // A product with no previous product is stored as level 1, and level 2 is overwritten with
        // "" so restoreCachedSelection does not look for an old sub-channel name.
        if(product.getPrevious() == null){
            // 一级渠道
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel1Name", product.getName());
            Ut.logBaseI("PayDataManager", "缓存一级渠道：" + product.getName());
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel2Name", "");
        } else{
            // 二级渠道
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel1Name", product.getPrevious().getName());
            Ut.logBaseI("PayDataManager", "缓存一级渠道：" + product.getPrevious().getName());
            Ut.setStringParam(context, "welvarenPayInfo", "cacheChannelLevel2Name", product.getName());
            Ut.logBaseI("PayDataManager", "缓存二级渠道：" + product.getName());
        }
    }

    /**
     * 缓存免密支付
     * @param channelSuid 支付渠道suid
     * @param isPswFreePay 是否开启免密支付
     */
    public void setPswFreePay(String channelSuid, boolean isPswFreePay) {
        // An empty suid is ignored, so nothing is stored.
        if(Ut.isStringEmpty(channelSuid)) {
            return;
        }
        // The key combines the logged-in user's suid with the result of Ut.randomBase64Decrypt on
        // the channel suid, so each user and channel pair gets its own flag; it is written with
        // the stored context field.
        String key = "cacheChannelPswFreePay_" + SdkManager.getInstance().getUserInfo().suid + "_" + Ut.randomBase64Decrypt(channelSuid);
        Ut.setBooleanParam(context, "welvarenPayInfo", key, isPswFreePay);
    }

    /**
     * 获取当前渠道支付时是否使用了免密支付
     * @param channel 支付渠道suid
     * @return 是否开启免密支付
     */
    public boolean isPswFreePay(String channel) {
        if(Ut.isStringEmpty(channel)) {
            return false;
        }

        // The key is built exactly as in setPswFreePay so both read the same entry; an unset entry
        // yields false.
        String key = "cacheChannelPswFreePay_" + SdkManager.getInstance().getUserInfo().suid + "_" + Ut.randomBase64Decrypt(channel);
        return Ut.getBooleanParam(context, "welvarenPayInfo", key, false);
    }

    /**
     * 是否首次打开三方充值页面
     */
    public boolean isThirdPayFirstOpen(Context context) {
        // The stored flag means "already opened", so this returns true until markThirdPayOpened
        // has been called.
        return !Ut.getBooleanParam(context, "welvarenPayInfo", "thirdPayFirstOpen", false);
    }

    /**
     * 记录三方充值页面已打开
     */
    public void markThirdPayOpened(Context context) {
        Ut.setBooleanParam(context, "welvarenPayInfo", "thirdPayFirstOpen", true);
    }

    // ==================== 渠道过滤 ====================

    /**
     * 筛选全部渠道
     *
     * @param list              渠道列表
     * @param amount            当前支付金额（可为空：仅筛选渠道状态）
     * @param openRecommendPage 写入每个渠道的待处理标志
     */
    private void filterChannels(List<Product> list, String amount, boolean openRecommendPage) {

        // Each channel is reset to visible and then hidden only when a non-empty amount falls
        // outside its limits; a channel whose min and max both parse to 0 has no limits and stays
        // visible.
        for (Product channel : list) {
            // 默认可见
            channel.setVisible(true);
            // The pending flag is set unconditionally, including on channels hidden below.
            channel.setPending(openRecommendPage);

            // 仅有上限（minAmount==0 且 maxAmount>0）
            if (Ut.parseDouble(channel.getMinAmount()) == 0 &&
                    Ut.parseDouble(channel.getMaxAmount()) > 0) {
                // Only a maximum applies and it is exclusive: max "50" hides the channel for
                // amount "60" but keeps it for "50".
                if (!Ut.isStringEmpty(amount) &&
                        Ut.parseDouble(amount) > Ut.parseDouble(channel.getMaxAmount())) {
                    channel.setVisible(false);
                }
            }
            // 仅有下限（minAmount>0 且 maxAmount==0）
            else if (Ut.parseDouble(channel.getMinAmount()) > 0 &&
                    Ut.parseDouble(channel.getMaxAmount()) == 0) {
                // Only a minimum applies and it is exclusive: min "10" hides the channel for
                // amount "9" but keeps it for "10".
                if (!Ut.isStringEmpty(amount) &&
                        Ut.parseDouble(amount) < Ut.parseDouble(channel.getMinAmount())) {
                    channel.setVisible(false);
                }
            }
            // 上下限均存在
            else if (Ut.parseDouble(channel.getMinAmount()) > 0 &&
                    Ut.parseDouble(channel.getMaxAmount()) > 0) {
                // Both limits apply: with min "10" and max "100", amounts "5" and "150" hide the
                // channel while "10" to "100" keep it.
                if (!Ut.isStringEmpty(amount) &&
                        (Ut.parseDouble(amount) < Ut.parseDouble(channel.getMinAmount()) ||
                         Ut.parseDouble(amount) > Ut.parseDouble(channel.getMaxAmount()))) {
                    channel.setVisible(false);
                }
            }

            // 递归处理变体列表
            if (channel.getVariants() != null && !channel.getVariants().isEmpty()) {
                // Variants are checked against their own limits by the same rules. If the parent's
                // chosen variant then reports not sellable, the parent loses its featured and
                // available flags and its next link, so it is no longer preselected.
                filterChannels(channel.getVariants(), amount, openRecommendPage);
                // 选中的二级渠道不可用时，取消父级渠道的选中状态
                if (channel.getNext() != null && !channel.getNext().isSellable()) {
                    Ut.logBaseI("PayDataManager", "渠道" + channel.getName() +
                            "的子渠道" + channel.getNext().getName() + "不可用，不默认勾选该渠道");
                    channel.setFeatured(false);
                    channel.setAvailable(false);
                    channel.setNext(null);
                }
            }
        }
    }

    /**
     * 发送游戏币汇率请求
     *
     * @param amountList   支付金额列表
     * @param currencyCode 游戏币代码
     */
    private void sendGoldRateRequest(String amountList, String currencyCode) {
        // The amount string is sent as "amount_list" and, in handleRateResponse, also used as the
        // JSON key read from the response.
        RequestParams2 rp = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sAmountToGoldUrl)
                .addHeaders(rp.getHeaders())
                .addParams(rp.getParams())
                .addParam("amount_list", amountList)
                .addParam("currency_code", currencyCode)
                .build();

        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                ResultParser.parseContentObjectResult(response.getMessage(), new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleRateResponse((JSONObject)result);
                    }

                    private void handleRateResponse(JSONObject result) {
                        // The rate is read from the result under the key equal to amountList, e.g.
                        // amount "9.99" reads result["9.99"], and "" when that key is absent.
                        exchangeRate = Ut.getJsonString(result, amountList, "");

                        // 当前地区可能为空
                        if(PayDataManager.this.currentArea != null) {
                            // rateUnit is only set through setRateUnit, so this log can show null
                            // after the rate.
                            Ut.logBaseI("PayDataManager", "获取游戏货币汇率成功，" + amountList +
                                    PayDataManager.this.currentArea.getCurrencyCode() + "=" + exchangeRate + rateUnit);
                        }
                    }

                    @Override
                    public void onFailed(String errMsg, JSONObject data) {
                        Ut.logBaseE("PayDataManager", "获取游戏货币汇率失败: " + errMsg);
                        // Each failure path sets exchangeRate to "", so getExchangeRate() shows a
                        // failed request instead of an earlier rate.
                        exchangeRate = "";
                        // Server-side failures and parse exceptions are reported with 104012; the
                        // transport failure below uses 104013 and also passes the HTTP status.
                        ReportManager.getInstance().reportError(104012, errMsg, request);
                    }
                    @Override
                    public void onException(Exception exception) {
                        Ut.logBaseE("PayDataManager", "获取游戏货币汇率失败");
                        exchangeRate = "";
                        ReportManager.getInstance().reportError(104012, exception.getMessage(), request);
                    }
                });
            }
            @Override
            public void onFailure(HttpErrorException error) {
                Ut.logBaseE("PayDataManager", "获取游戏货币汇率失败");
                exchangeRate = "";
                ReportManager.getInstance().reportError(104013,error.getHttpStatus(), error.getMessage(), request);
            }
        });
    }

    // ==================== 地区筛选与切换 ====================

    /**
     * 地区置顶，未配置时按语言置顶
     */
    public void prioritizeArea(String areaName) {
        // An empty name, or a name that matches no region, falls back to choosing a region by the
        // current language.
        if (Ut.isStringEmpty(areaName)) {
            Ut.logBaseI("PayDataManager", "地区代码为空，使用语言判断");
            selectAreaByLanguage();
        } else {
            boolean moved = moveAreaToFront(areaName);
            if (moved) {
                Ut.logBaseI("PayDataManager", "置顶地区" + areaName);
            } else {
                Ut.logBaseI("PayDataManager", "地区" + areaName + "没配置，使用语言判断");
                selectAreaByLanguage();
            }
        }
    }

    /**
     * 语言判断
     */
    private void selectAreaByLanguage() {
        // Example: language "de" moves the region named "DE" to the front; a language with no
        // entry, such as "en", moves "Global". If neither name exists, the list is unchanged.
        String currentLanguage = Language.getCurrentLanguage();
        String targetArea = areaByLanguage.get(currentLanguage);
        if (targetArea != null) {
            moveAreaToFront(targetArea);
        } else {
            moveAreaToFront("Global");
        }
    }

    /**
     * 将指定国家代码的地区移至列表首位
     */
    private boolean moveAreaToFront(String countryCode) {
        // A false result means nothing moved, either because the list is empty, the code is null,
        // no name matched or an exception was caught.
        if (areas.isEmpty() || countryCode == null) {
            return false;
        }

        try {
            // Only the first region whose name matches is moved and the rest keep their order: [A,
            // B, C] with "C" becomes [C, A, B]. Positions change, so an index stored earlier may
            // then point at another region.
            synchronized (areas) {
                for (int i = 0; i < areas.size(); i++) {
                    Region area = areas.get(i);
                    if (area != null && countryCode.equals(area.getName())) {
                        // 移动到首位
                        areas.remove(i);
                        areas.add(0, area);
                        Ut.logBaseI("PayDataManager", "moveAreaItemToFront: " + area.getDisplayName());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Ut.logBaseE("PayDataManager", "moveAreaItemToFront error: " + e.getMessage());
            Ut.logBaseException("PayDataManager", e);
        }
        return false;
    }

    /**
     * 保留指定国家代码的地区，去掉其余所有地区
     */
    public void keepOnlyArea(String countryCode) {
        // An empty code or empty list returns without change, leaving autoSelect as it was.
        if (Ut.isStringEmpty(countryCode) || areas.isEmpty()) {
            Ut.logBaseI("PayDataManager", "地区代码为空或地区列表为空，无法保留指定地区");
            return;
        }

        try {
            int originalSize = areas.size();
            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing inside a for-each loop would throw.
            Iterator<Region> iterator = areas.iterator();
            int removedCount = 0;

            while (iterator.hasNext()) {
                Region area = iterator.next();
                // Null entries are kept and not counted. Example: [DE, FR, TR] with "FR" leaves
                // [FR] and counts 2 removed.
                if (area != null && !countryCode.equals(area.getName())) {
                    iterator.remove(); // 直接删除
                    removedCount++;
                }
            }

            // The counts are equal only when every entry was non-null and none matched, which
            // leaves the list empty; then autoSelect is turned off. currentArea is not changed
            // here and may still point at a removed region.
            if(removedCount == originalSize) {
                // 列表清空，关闭第三方充值
                PayDataManager.getInstance().setAutoSelect(false);
                Ut.logBaseI("PayDataManager", "地区代码：" + countryCode + " 在列表中找不到，移除全部地区，并关闭第三方充值");
            } else {
                Ut.logBaseI("PayDataManager", "保留地区：" + countryCode + "，移除了" + removedCount + "个其他地区");
            }
        } catch (Exception e) {
            Ut.logBaseE("PayDataManager", "keepOnlyAreaByCountryCode error: " + e.getMessage());
            Ut.logBaseException("PayDataManager", e);
        }
    }
}
