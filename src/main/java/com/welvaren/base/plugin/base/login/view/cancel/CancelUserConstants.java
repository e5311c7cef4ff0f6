/*
 * Holds the traditional Chinese texts, image asset names and value keys used by the account
 * cancellation screens.
 */
package com.welvaren.base.plugin.base.login.view.cancel;

public class CancelUserConstants {


    public static final String TEXT_USER_CANCEL_PROTOCOL = "《帳號註銷協議》";

    /**
     * The %s placeholder must be filled with String.format, e.g. with TEXT_USER_CANCEL_PROTOCOL,
     * before display.
     */
    public static final String TEXT_I_AGREE = "我已詳細閱讀並同意%s";

    public static final String TEXT_MEET_ALL_CONDITION = "我已滿足上述所有條件";

    /**
     * The 15-day period here also appears in TEXT_CANCEL_USER_PROTOCOL, so both texts should be
     * kept consistent.
     */
    public static final String TEXT_CANCEL_USER_SUCCESS = "註銷申請已提交，我們將在15天內處理您的註銷申請，期間若重新登入該帳號，註銷申請將被自動撤銷。";

    //帳號註銷文案
    public static final String TEXT_CANCEL_USER_CONDITION = "尊敬的用戶，您好！\n" +
            "\n" +
            "親愛的玩家，我們對您的註銷深表遺憾。為保證您的帳號和財產安全，請在您提交的註銷申請生效前，確認您已滿足以下條件，我們的團隊也有權視情況進行驗證：\n" +
            "1. 帳號正常使用中，無安全風險；\n" +
            "2. 遊戲收益已結清或得到妥善處理，若未處理，視為您自願放棄該等遊戲收益；\n" +
            "3. 帳號號無未完成狀態訂單，包括儲值遊戲代幣，購買其他遊戲虛擬道具等；\n" +
            "4. 帳號無任何糾紛，包括檢舉、被檢舉、仲裁、訴訟等糾紛。\n";

    public static final String TEXT_CANCEL_USER_PROTOCOL = "尊敬的用戶，在您正式開始下一步有關本遊戲的遊戲帳號註銷流程前，請務必先詳細閱讀並同意《帳號註銷協議》(以下簡稱“本協議”)\n" +
            "我們在此特別提醒您，完成帳號註銷流程後：\n" +
            "1. 您將無法再以該帳號登入和使用本遊戲及服務（我們品牌下的所有遊戲將會受到相同影響）\n" +
            "2. 您帳號下的全部數據和權益將被清除，且無法找回\n" +
            "\n" +
            "如您成功提交帳號註銷申請，我們將從您提交帳號註銷次日起，為您保留該帳號15日。在此期內，我們暫時不會刪除或匿名化處理該帳號的相關資訊(如您的好友仍可見您的頭像、暱稱等帳號資訊)。如果您在此期間，使用該帳號登入和使用本遊戲，將視為您撤銷該帳號註銷申請。\n" +
            "\n" +
            "有關遊戲帳號註銷的其他詳細規則及注意事項請點擊查看《帳號註銷協議》\n";

    /**
     * Image file names for the unchecked and checked states of the agreement checkbox.
     */
    public static final String IC_UNCHECKED = "login_btn_unchecked.png";
    public static final String IC_CHECKED = "login_btn_checked.png";

    public static final String IC_CLOSE    = "icon_close.png";

    /**
     * Keys that name the verification code and password values.
     */
    public static final String KEY_VERIFY_CODE = "verifyCode";
    public static final String KEY_PASSWORD = "password";
}
