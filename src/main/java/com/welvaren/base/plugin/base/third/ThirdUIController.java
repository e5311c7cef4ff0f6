/*
 * Holds one shared registry of third-party login buttons, keyed by login type, and answers
 * visibility queries from it. init must run first: it fills the map in a fixed order and lets each
 * button read its local config, and until then every count is 0 and every lookup finds nothing.
 * Service values set through setLoginBtnShowByService then feed each button's isShow, which all
 * counts, lists and view updates consult. The New variants also drop facebook when the current
 * language is "ru" and drop vk for any other language.
 */
package com.welvaren.base.plugin.base.third;

import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.third.ui.AppleLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.FacebookLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.GoogleLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.HuaweiLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.TwitterLoginBtnInfo;
import com.welvaren.base.plugin.base.third.ui.VkLoginBtnInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThirdUIController {

    /**
     * Insertion order is kept, so visible lists come out in the order google, facebook, apple, vk,
     * twitter, huawei.
     */
    private final Map<String, BaseLoginBtnInfo> loginBtnInfoMap = new LinkedHashMap<>();

    /**
     * The enum constant is created when the holder is first used, and JVM class initialization
     * makes that creation happen only once across threads.
     */
    enum SingletonHolder {

        SINGLETON;

        private final ThirdUIController controller;

        SingletonHolder() {
            controller = new ThirdUIController();
        }

        public ThirdUIController getController() {
            return controller;
        }
    }

    public static ThirdUIController getInstance() {
        return SingletonHolder.SINGLETON.getController();
    }

    public void init(Context context) {
        try {
            // Each call puts fresh instances under the same keys, so calling init again discards
            // any service values set earlier.
            registerLoginBtn();
            for (Map.Entry<String, BaseLoginBtnInfo> entry : loginBtnInfoMap.entrySet()) {
                BaseLoginBtnInfo loginBtnInfo = entry.getValue();
                if (loginBtnInfo != null) {
                    loginBtnInfo.init(context);
                }
            }
        } catch (Throwable t) {
            Ut.logBaseException(t);
        }
    }

    public int getShowBtnAmount() {
        int count = 0;
        for (Map.Entry<String, BaseLoginBtnInfo> entry : loginBtnInfoMap.entrySet()) {
            BaseLoginBtnInfo loginBtnInfo = entry.getValue();
            if (loginBtnInfo.isShow()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Example: with language "ru" and google, facebook and vk shown, this returns 3 - 1 = 2, the
     * same count as getVisibleLoginBtnListNew.
     */
    public int getShowBtnAmountNew() {
        if ("ru".equals(Language.getCurrentLanguage())) {
            if (getLoginBtnShow("facebook")) {
                return Math.max(getShowBtnAmount() - 1, 0);
            }
        } else {
            if (getLoginBtnShow("vk")) {
                return Math.max(getShowBtnAmount() - 1, 0);
            }
        }
        return Math.max(getShowBtnAmount(),0);
    }

    public void updateLoginBtnVisibility(Map<String, View> map) {
        for (Map.Entry<String, View> entry : map.entrySet()) {
            String key = entry.getKey();
            View view = entry.getValue();
            BaseLoginBtnInfo loginBtnInfo = getLoginBtnInfo(key);
            // Keys that are not registered and null views are skipped, leaving those views as they
            // were.
            if (loginBtnInfo == null || view == null) {
                continue;
            }
            if (loginBtnInfo.isShow()) {
                Ut.logBaseI("ThirdUIController", "登录界面：" + key + "按钮显示");
                view.setVisibility(View.VISIBLE);
            } else {
                Ut.logBaseI("ThirdUIController", "登录界面：" + key + "按钮隐藏");
                // GONE also frees the button's layout space, unlike INVISIBLE.
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setLoginBtnShowByService(String loginType, String showByService) {
        // Unknown login types are ignored; how the stored value is read depends on each button's
        // isShow.
        if (loginBtnInfoMap.get(loginType) != null) {
            BaseLoginBtnInfo loginBtnInfo = loginBtnInfoMap.get(loginType);
            if (loginBtnInfo != null) {
                loginBtnInfo.isShowByService = showByService;
            }
        }
    }

    public boolean getLoginBtnShow(String loginType) {
        try {
            return loginBtnInfoMap.get(loginType) != null ? loginBtnInfoMap.get(loginType).isShow() : false;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Returns the live map, so changes made through it affect every later query.
     */
    public Map<String, BaseLoginBtnInfo> getLoginBtnInfoMap() {
        return loginBtnInfoMap;
    }

    /**
     * 得到显示的第三方登录按钮信息列表
     */
    public List<BaseLoginBtnInfo> getVisibleLoginBtnList() {
        List<BaseLoginBtnInfo> loginBtnInfoList = new ArrayList<>();
        for (Map.Entry<String, BaseLoginBtnInfo> entry : loginBtnInfoMap.entrySet()) {
            BaseLoginBtnInfo loginBtnInfo = entry.getValue();
            if (loginBtnInfo.isShow()) {
                loginBtnInfoList.add(loginBtnInfo);
            }
        }
        return loginBtnInfoList;
    }

    public List<BaseLoginBtnInfo> getVisibleLoginBtnListNew() {
        List<BaseLoginBtnInfo> loginBtnInfoList = new ArrayList<>();
        for (Map.Entry<String, BaseLoginBtnInfo> entry : loginBtnInfoMap.entrySet()) {
            BaseLoginBtnInfo loginBtnInfo = entry.getValue();
            // A button passes when it is shown and is neither facebook under "ru" nor vk under any
            // other language.
            if (loginBtnInfo.isShow()
                    &&(!"ru".equals(Language.getCurrentLanguage())||!"facebook".equals(loginBtnInfo.getLoginType()))
                    &&("ru".equals(Language.getCurrentLanguage())||!"vk".equals(loginBtnInfo.getLoginType()))) {
                loginBtnInfoList.add(loginBtnInfo);
            }
        }
        return loginBtnInfoList;
    }

    private BaseLoginBtnInfo getLoginBtnInfo(String loginType) {
        if (loginBtnInfoMap.get(loginType) != null) {
            return loginBtnInfoMap.get(loginType);
        }
        return null;
    }

    private void registerLoginBtn() {
        loginBtnInfoMap.put("google", new GoogleLoginBtnInfo());
        loginBtnInfoMap.put("facebook", new FacebookLoginBtnInfo());
        loginBtnInfoMap.put("apple", new AppleLoginBtnInfo());
        loginBtnInfoMap.put("vk", new VkLoginBtnInfo());
        loginBtnInfoMap.put("twitter", new TwitterLoginBtnInfo());
        loginBtnInfoMap.put("huawei", new HuaweiLoginBtnInfo());
    }
}
