/*
 * Turns the server's payment JSON into state held by the PayDataManager singleton. parseConfig
 * clears the stored areas and, for each REGIONS key found under "channel_list", builds one Region
 * and fills it with Product trees. It then reorders areas by country, applies the "pmt_switch"
 * rules, and copies a few top-level values. Each product is parsed recursively through "sub_p".
 * Leaf products get a pay type and channel from their id, and every product gets a logo file name
 * from its name. Order matters: the empty-area check runs before pmt_switch, so a matching rule
 * can turn autoSelect back on, and the area filter in the rule handlers acts on the areas built
 * just before.
 */
package com.welvaren.base.plugin.base.pay.third.core.config;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.constants.PayChannel;
import com.welvaren.base.plugin.base.pay.third.core.constants.PayType;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.model.Region;
import com.welvaren.base.plugin.base.pay.third.core.model.region.BrChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.DeChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.DefaultChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.FrChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.GbChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.HkChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.IdChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.IndiaChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.JpChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.KrChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.MmChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.MxChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.MyChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.NlChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.PhChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.RuChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.SgChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.ArabGulfChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.ThChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.TrChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.TwChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.UsChannel;
import com.welvaren.base.plugin.base.pay.third.core.model.region.VnChannel;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 支付配置解析器 */
public class PayConfigParser {

  /**
   * Areas are added to PayDataManager in the order of this list, before prioritizeArea reorders
   * them. Keys under channel_list that are not listed here are never read, and the match is exact
   * and case-sensitive.
   */
  private static final List<String> REGIONS = new ArrayList<>();

  static {
    // "Global" has no case in createChannel, so it falls to the default branch and becomes a
    // DefaultChannel.
    REGIONS.add("Global");
    REGIONS.add("US");
    REGIONS.add("GB");
    REGIONS.add("DE");
    REGIONS.add("FR");
    REGIONS.add("JP");
    REGIONS.add("RU");
    REGIONS.add("BR");
    REGIONS.add("ID");
    REGIONS.add("MY");
    REGIONS.add("MM");
    REGIONS.add("PH");
    REGIONS.add("SG");
    REGIONS.add("TH");
    REGIONS.add("TR");
    REGIONS.add("VN");
    REGIONS.add("TW");
    REGIONS.add("HK");
    // The space is part of the key and must match exactly here, in the server data and in
    // createChannel.
    REGIONS.add("Arab Gulf");
    REGIONS.add("IN");
    REGIONS.add("KR");
    REGIONS.add("NL");
    REGIONS.add("MX");
  }

  /**
   * 从json中解析出支付渠道信息, 并缓存下来给SDK使用
   */
  public static void parseConfig(Context ctx, JSONObject jsonObject, String country) {
    // One try covers every step, so an exception stops the rest of parseConfig after it is logged.
    // For example, a region value that is not an array makes getJSONArray throw. Areas added
    // before that point stay in PayDataManager.
    try {
      // Clearing first stops repeated calls from piling up areas, because createChannel appends
      // each new area.
      PayDataManager.getInstance().clearAreas();
      JSONObject jsonChannelList = Ut.getJsonObject(jsonObject, "channel_list");
      if (jsonChannelList == null) {
        Ut.logBaseI("PayConfigParser", "服务端下发的channel_list字段为空");
      } else {
        for (String region : REGIONS) {
          // A region key whose value is an empty array still yields an area with no products, and
          // that area counts toward the emptiness check below.
          if (jsonChannelList.has(region)) {
            Region area = createChannel(region);
            // createChannel registers the area before its products are parsed, so the area exists
            // even if parseProducts stops early.
            parseProducts(area, jsonChannelList.getJSONArray(region));
          }
        }
      }

      /* 没有配置任何渠道时 强制关闭第三方 */
      if (PayDataManager.getInstance().getAreas().isEmpty()) {
        // These flags do not stay final. parsePmtSwitch resets strictMatch on its own and may set
        // it again, and a g_e_tp_p rule can set autoSelect back to true.
        PayDataManager.getInstance().setAutoSelect(false);
        PayDataManager.getInstance().setStrictMatch(false);
        Ut.logBaseI("PayConfigParser", "服务端下发地区为空，强制关闭第三方");
      }

      // This runs after every area is added and before pmt_switch is read. The same country string
      // also chooses which pmt_switch rule array applies.
      PayDataManager.getInstance().prioritizeArea(country);

      /* 第三方开关控制 */
      JSONObject jsonPmtSwitch = Ut.getJsonObject(jsonObject, "pmt_switch");
      if (jsonPmtSwitch != null) {
        Ut.logBaseI("PayConfigParser", "后台下发的pmt_switch:" + jsonPmtSwitch.toString());
        // parsePmtSwitch catches its own exceptions, so a bad rule does not skip the top-level
        // fields read below.
        parsePmtSwitch(jsonPmtSwitch, country);
      } else {
        Ut.logBaseI("PayConfigParser", "服务端下发的pmt_switch字段为空, 不开第三方");
      }

      // 后台控制是否显示官方充值
      if (jsonObject.has("o_official_p")) {
        // Any value other than "no", compared case-insensitively, turns official pay on. When the
        // key is absent the block is skipped and the previous flag stays.
        String isShow = Ut.getJsonString(jsonObject, "o_official_p", "yes");
        if ("no".equalsIgnoreCase(isShow)) {
          PayDataManager.getInstance().setPayAvailable(false);
        } else {
          PayDataManager.getInstance().setPayAvailable(true);
        }
        Ut.logBaseI("PayConfigParser", "后台显示官方充值:" + PayDataManager.getInstance().isPayAvailable());
      }

      // 后台下发的用户平台币数
      if (jsonObject.has("plat_m")) {
        // The amount is stored as the raw string and is not parsed as a number.
        String amount = Ut.getJsonString(jsonObject, "plat_m", "0");
        PayDataManager.getInstance().setAmount(amount);
        Ut.logBaseI("用户当前平台币数:" + PayDataManager.getInstance().getAmount());
      }

      // 后台配的游戏货币名称
      if (jsonObject.has("in_app_product_name")) {
        String rateUnit = Ut.getJsonString(jsonObject, "in_app_product_name", "");
        PayDataManager.getInstance().setRateUnit(rateUnit);
        Ut.logBaseI("游戏货币名称为:" + PayDataManager.getInstance().getRateUnit());
      }

      // 判断是否是V体系
      if (jsonObject.has("open_v_sys")) {
        boolean isV = Ut.getJsonBoolean(jsonObject, "open_v_sys", false);
        PayDataManager.getInstance().setSysVerified(isV);
        Ut.logBaseI("V 体系状态：" + isV);
        // p_to_cs is read only when open_v_sys is present. An empty value is still stored,
        // replacing any earlier code, and is only logged as an error.
        if (jsonObject.has("p_to_cs")) {
          String channelCode = Ut.getJsonString(jsonObject, "p_to_cs", "");
          PayDataManager.getInstance().setChannelCode(channelCode);
          if (!Ut.isStringEmpty(channelCode)) {
            Ut.logBaseI("1积分对应的成长值：" + channelCode);
          } else {
            Ut.logBaseE("1积分对应的成长值配置为空");
          }
        }
      }

    } catch (Exception e) {
      // Failures are logged and swallowed, so the caller cannot tell that PayDataManager may be
      // only partly updated.
      Ut.logBaseException(e);
    }
  }

  /**
   * Maps a region key to its Region subclass, with DefaultChannel for "Global" and any key without
   * a case. The new area is named with the raw key and registered in PayDataManager before it is
   * returned.
   */
  private static Region createChannel(String region) {
    Region area;
    switch (region) {
      case "BR":
        area = new BrChannel();
        break;
      case "ID":
        area = new IdChannel();
        break;
      case "MY":
        area = new MyChannel();
        break;
      case "MM":
        area = new MmChannel();
        break;
      case "SG":
        area = new SgChannel();
        break;
      case "PH":
        area = new PhChannel();
        break;
      case "TH":
        area = new ThChannel();
        break;
      case "TR":
        area = new TrChannel();
        break;
      case "VN":
        area = new VnChannel();
        break;
      case "TW":
        area = new TwChannel();
        break;
      case "HK":
        area = new HkChannel();
        break;
      case "US":
        area = new UsChannel();
        break;
      case "GB":
        area = new GbChannel();
        break;
      case "FR":
        area = new FrChannel();
        break;
      case "DE":
        area = new DeChannel();
        break;
      case "JP":
        area = new JpChannel();
        break;
      case "RU":
        area = new RuChannel();
        break;
      case "Arab Gulf":
        area = new ArabGulfChannel();
        break;
      case "IN":
        area = new IndiaChannel();
        break;
      case "KR":
        area = new KrChannel();
        break;
      case "NL":
        area = new NlChannel();
        break;
      case "MX":
        area = new MxChannel();
        break;
      default:
        area = new DefaultChannel();
        break;
    }
    // The name keeps the key exactly, for example "Arab Gulf" with its space.
    area.setName(region);
    PayDataManager.getInstance().addArea(area);
    return area;
  }

  /**
   * Rebuilds one area's product list and its selected list. Products with main_c_sort above zero
   * are also added to the selected list, in array order. For example, main sorts 2, -1 and 0
   * select only the first product, and a missing main_c_sort gives -1, so that product is not
   * selected.
   */
  private static void parseProducts(Region area, JSONArray jsonArray) {
    area.clearSelected();
    List<Product> products = new ArrayList<>();
    Product product;
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject json = jsonArray.getJSONObject(i);
        product = parseChannelItem(json);
        products.add(product);
        if (product.getMainSort() > 0) {
          area.addSelected(product);
        }
      }
    } catch (Exception e) {
      // A non-object element makes getJSONObject throw, which ends the loop. The products parsed
      // before it are kept.
      e.printStackTrace();
    }
    // This runs after the catch, so a partial list is still stored on the area.
    area.setProducts(products);
  }

  /**
   * Server keys map to setters as shown, for example "desc" to description and "max_m" to maxAmount. Keep
   * the pairs together when editing.
   */
  private static Product parseChannelItem(JSONObject json) {
    Product product = new Product();
    // The catch is empty, so a failure partway through leaves the later fields at Product's
    // defaults. The product is still returned and still gets a pay type and a logo.
    try {
      // A missing pw_id gives id 0, which applyPayType does not map, so the payType and payChannel stay
      // unset.
      product.setId(Ut.getJsonInt(json, "pw_id", 0));
      product.setName(Ut.getJsonString(json, "name", ""));
      product.setDescription(Ut.getJsonString(json, "desc", ""));
      product.setCurrency(Ut.getJsonString(json, "channel_id", ""));
      product.setIcon(Ut.getJsonString(json, "icon", ""));
      product.setCornerIcon(Ut.getJsonString(json, "corner_icon", ""));
      product.setMaxAmount(Ut.getJsonString(json, "max_m", ""));
      product.setMinAmount(Ut.getJsonString(json, "min_m", ""));
      product.setTag(Ut.getJsonString(json, "reb", ""));
      product.setSort(Ut.getJsonInt(json, "sort", -1));
      // Together with parseProducts, the -1 default means a product without main_c_sort is never
      // selected.
      product.setMainSort(Ut.getJsonInt(json, "main_c_sort", -1));
      // This limited flag comes from is_coupons_channel. It is separate from the local limited in
      // applyPayType, which sets pswFreePaySupported.
      product.setLimited(Ut.getJsonBoolean(json, "is_coupons_channel", false));
      product.setPayId(Ut.getJsonString(json, "p_id", ""));
      // Sub items are parsed recursively with the same rules. Each one links back to its parent
      // and takes the parent's channel_id value as its parentChannelId.
      if (json.has("sub_p")) {
        Product variant;
        List<Product> variants = new ArrayList<>();
        JSONArray subp = json.getJSONArray("sub_p");
        for (int i = 0; i < subp.length(); i++) {
          // The json parameter is reused for each sub item. Nothing after the loop reads it, and
          // the parent's own fields were already read above.
          json = subp.getJSONObject(i);
          variant = parseChannelItem(json);
          // Each variant is fully parsed, including its own pay type and logo, before its parent
          // link is set.
          variant.setPrevious(product);
          variant.setParentChannelId(product.getCurrency());
          variants.add(variant);
        }
        // If any sub item throws, this line is skipped, the parent keeps no variants, and it is
        // then mapped by id as a leaf.
        product.setVariants(variants);
      }
    } catch (Exception e) {
    }

    // A product with at least one variant is only a group, so it gets PayType.NONE and no payChannel.
    // An empty sub_p array goes through the id mapping like a normal product.
    if (product.getVariants() != null && !product.getVariants().isEmpty()) {
      // Only payType is set here, so payChannel and pswFreePaySupported keep whatever Product
      // starts with.
      product.setPayType(PayType.NONE);
    } else {
      applyPayType(product);
    }

    // The logo is resolved for groups and leaves alike, from the name read above.
    product.setLogo(resolveLogo(product.getName()));
    return product;
  }

  /**
   * Turns a product id into a pair of PayType and PayChannel. One channel can appear under several
   * types: 10101 gives NORMAL with GMOL, while 10103 gives POINT_CARD2 with GMOL. As another
   * example, 10602 gives POINT_CARD2 with UPAY and pswFreePaySupported false.
   */
  private static void applyPayType(Product product) {
    PayType channel;
    PayChannel price;
    // Each mapped id sets this flag explicitly, so a mapped product never keeps an older value.
    boolean limited = false;
    int id = product.getId();
    switch (id) {
      case 10101:
        channel = PayType.NORMAL;
        price = PayChannel.GMOL;
        break;
      case 10102:
        channel = PayType.NORMAL;
        price = PayChannel.EASY2PAY;
        break;
      case 10103:
        channel = PayType.POINT_CARD2;
        price = PayChannel.GMOL;
        break;
      case 10104:
        channel = PayType.POINT_CARD2;
        price = PayChannel.EASY2PAY;
        break;
      case 10201:
        channel = PayType.NORMAL;
        price = PayChannel.PAYPAL;
        break;
      // The type and channel are the same as 10201; the two ids differ only in the flag below.
      case 10203:
        channel = PayType.NORMAL;
        price = PayChannel.PAYPAL;
        // 10203 is the only id that marks the product pswFreePaySupported.
        limited = true;
        break;
      case 10301:
        channel = PayType.POINT_CARD;
        price = PayChannel.MYCARD_INGAME;
        break;
      case 10302:
        channel = PayType.NORMAL;
        price = PayChannel.MYCARD_BILLING;
        break;
      case 10303:
        channel = PayType.NORMAL;
        price = PayChannel.MYCARD_KOUDIAN;
        break;
      case 10401:
        channel = PayType.NORMAL;
        price = PayChannel.CODAPAY;
        break;
      case 10501:
        channel = PayType.NORMAL;
        price = PayChannel.PAGSMILE;
        break;
      case 10601:
        channel = PayType.NORMAL;
        price = PayChannel.UPAY;
        break;
      case 10602:
        channel = PayType.POINT_CARD2;
        price = PayChannel.UPAY;
        break;
      case 10701:
        channel = PayType.NORMAL;
        price = PayChannel.TRAVELLET;
        break;
      case 10801:
        channel = PayType.PLATFORM_COIN;
        price = PayChannel.PLATMONEY;
        break;
      case 10901:
        channel = PayType.POINT_CARD;
        price = PayChannel.SSJJCARD;
        break;
      case 11001:
        channel = PayType.NORMAL;
        price = PayChannel.XSOLLA;
        break;
      case 11401:
        channel = PayType.NORMAL;
        price = PayChannel.NAVERPAY;
        break;
      case 11501:
        channel = PayType.NORMAL;
        price = PayChannel.WELCOMEPAY;
        break;
      case 11601:
        channel = PayType.NORMAL;
        price = PayChannel.ALIPAY;
        break;
      // 11602 differs from 11601 only in using JS_SDK in place of NORMAL for the same channel.
      case 11602:
        channel = PayType.JS_SDK;
        price = PayChannel.ALIPAY;
        break;
      case 11701:
        channel = PayType.NORMAL;
        price = PayChannel.AIRWALLEX;
        break;
      case 11703:
        channel = PayType.NORMAL;
        price = PayChannel.AIRWALLEX_GOOGLEPAY;
        break;
      case 11801:
        channel = PayType.NORMAL;
        price = PayChannel.PAYERMAX;
        break;
      case 12101:
        channel = PayType.NORMAL;
        price = PayChannel.ADYENPAY;
        break;
      case 12201:
        channel = PayType.NORMAL;
        price = PayChannel.EBANX;
        break;
      case 12301:
        channel = PayType.NORMAL;
        price = PayChannel.FUNTAP;
        break;
      case 12401:
        channel = PayType.NORMAL;
        price = PayChannel.BREEZE;
        break;
      case 12402:
        channel = PayType.NORMAL;
        price = PayChannel.BREEZE_GOOGLEPAY;
        break;
      default:
        // Unknown ids return here without touching payType, payChannel or pswFreePaySupported, so those keep
        // whatever Product starts with.
        return;
    }
    // These three setters run only for ids that have a case above.
    product.setPayType(channel);
    product.setPayChannel(price);
    product.setPswFreePaySupported(limited);
  }

  /**
   * Returns the default logo name for a null or empty name. Otherwise the name is lowercased, all
   * whitespace is removed, and the result must equal a case exactly. For example, "Razer Gold PIN"
   * becomes "razergoldpin" and gets the goldpin logo. Hyphens are kept, so "GoPay" becomes "gopay"
   * and does not match "go-pay".
   */
  private static String resolveLogo(String name) {
    String logo = "pay_logo_default_channel.png";
    if (!Ut.isStringEmpty(name)) {
      try {
        // The pattern "\\s" removes spaces, tabs and line breaks, not just spaces.
        name = name.toLowerCase().replaceAll("\\s", "");
      } catch (Exception e) {
        e.printStackTrace();
      }
      // There is no default branch, so a name without a match keeps the default logo. Cases
      // written with Unicode escapes match only names that contain those accented letters, because
      // lowercasing keeps accents.
      switch (name) {
        case "gcash":
          logo = "pay_logo_codapay_gcash.png";
          break;
        case "go-pay":
          logo = "pay_logo_codapay_gopay.png";
          break;
        case "dokuwallet":
          logo = "pay_logo_codapay_dokuwallet.png";
          break;
        case "grabpay":
          logo = "pay_logo_codapay_grabpay.png";
          break;
        case "ovo":
          logo = "pay_logo_codapay_ovo.png";
          break;
        case "dana":
          logo = "pay_logo_codapay_dana.png";
          break;
        case "linkaja":
          logo = "pay_logo_codapay_linkaja.png";
          break;
        case "banktransfer":
          logo = "pay_logo_codapay_banktransfer.png";
          break;
        case "conveniencestore":
          logo = "pay_logo_codapay_conveniencestore.png";
          break;
        case "wavemoney":
          logo = "pay_logo_codapay_wavemoney.png";
          break;
        case "truemoneyagent":
          logo = "pay_logo_codapay_truemoneyagent.png";
          break;
        case "paypal":
          logo = "pay_logo_paypal.png";
          break;
        case "coin":
          logo = "pay_logo_coin.png";
          break;
        case "mycard":
          logo = "pay_logo_mycard.png";
          break;
        case "bay":
          logo = "pay_logo_razer_banking_bay.png";
          break;
        case "bbl":
          logo = "pay_logo_razer_banking_bbl.png";
          break;
        case "ktb":
          logo = "pay_logo_razer_banking_ktb.png";
          break;
        case "scb":
          logo = "pay_logo_razer_banking_scb.png";
          break;
        case "kbank":
          logo = "pay_logo_razer_banking_kbank.png";
          break;
        case "razergold":
          logo = "pay_logo_razer_gold.png";
          break;
        case "razergoldpin":
          logo = "pay_logo_razer_goldpin.png";
          break;
        case "ininal":
          logo = "pay_logo_razer_ininal.png";
          break;
        case "linepay":
          logo = "pay_logo_razer_linepay.png";
          break;
        case "mpaywallet":
          logo = "pay_logo_razer_mpaywallet.png";
          break;
        case "one-2-callcashcard":
          logo = "pay_logo_razer_one2callcashcard.png";
          break;
        case "truemoneywallet":
          logo = "pay_logo_razer_truemoneywallet.png";
          break;
        case "truemoneycashcard":
          logo = "pay_logo_razer_truemoneycashcard.png";
          break;
        case "akbank":
          logo = "pay_logo_razer_onlinebanking_akbank.png";
          break;
        case "alternatifbank":
          logo = "pay_logo_razer_onlinebanking_alternatifbank.png";
          break;
        case "denizbank":
          logo = "pay_logo_razer_onlinebanking_deniz.png";
          break;
        case "vakrfbank":
          logo = "pay_logo_razer_onlinebanking_vakrfbank.png";
          break;
        case "isbanksi":
          logo = "pay_logo_razer_onlinebanking_isbanksi.png";
          break;
        case "ziraatbankari":
          logo = "pay_logo_razer_onlinebanking_ziraatbankasi.png";
          break;
        case "garanti":
          logo = "pay_logo_razer_onlinebanking_garanti.png";
          break;
        case "yapicredi":
          logo = "pay_logo_razer_onlinebanking_yapicredi.png";
          break;
        case "teb":
          logo = "pay_logo_razer_onlinebanking_teb.png";
          break;
        case "turkiyefinans":
          logo = "pay_logo_razer_onlinebanking_turkiyefinans.png";
          break;
        case "ptt":
          logo = "pay_logo_razer_onlinebanking_ptt.png";
          break;
        case "kuveybank":
          logo = "pay_logo_razer_onlinebanking_kuveybank.png";
          break;
        case "anpay":
          logo = "pay_logo_upay_anpay.png";
          break;
        case "fpt":
          logo = "pay_logo_upay_fpt.png";
          break;
        case "banking":
          logo = "pay_logo_upay_banking.png";
          break;
        case "momo":
          logo = "pay_logo_upay_momo.png";
          break;
        case "mobifone":
          logo = "pay_logo_upay_mobifone.png";
          break;
        case "vnp":
          logo = "pay_logo_upay_vnp.png";
          break;
        case "vtt":
          logo = "pay_logo_upay_vtt.png";
          break;
        case "sekerbank":
          logo = "pay_logo_razer_onlinebanking_sekerbank.png";
          break;
        case "bankcard":
          logo = "pay_logo_xsolla_bank_card.png";
          break;
        case "qiwi":
          logo = "pay_logo_xsolla_qiwi.png";
          break;
        case "tinkoffbank":
          logo = "pay_logo_xsolla_tinkoff_bank.png";
          break;
        case "xsolla":
          logo = "pay_logo_xsolla.png";
          break;
        case "dep\u00f3sitobanc\u00e1rio":
          logo = "pay_logo_pagsmile_depositexpress.png";
          break;
        case "cart\u00e3ovirtualcaixa":
          logo = "pay_logo_pagsmile_caixa.png";
          break;
        case "boleto":
          logo = "pay_logo_pagsmile_boleto.png";
          break;
        case "pagamentoporcart\u00e3o":
          logo = "pay_logo_pagsmile_pagamentoporcartao.png";
          break;
        case "pagamentonalot\u00e9rica":
          logo = "pay_logo_pagsmile_pagamentonaloterica.png";
          break;
      }
    }
    return logo;
  }

  /**
   * When both keys exist, the array under the country key is used and the Global array is ignored.
   * The two are never merged. strictMatch and fixedChannel are reset, but autoSelect is not, so it
   * keeps its earlier value unless a g_e_tp_p rule sets it. Rules run in array order, and a later
   * rule of the same scope overwrites an earlier one.
   */
  private static void parsePmtSwitch(JSONObject jsonObject, String country) {
    try {
      // 重置第三方开关状态
      PayDataManager.getInstance().setStrictMatch(false);
      PayDataManager.getInstance().setFixedChannel(false);

      // 优先匹配当前地区的配置，如果没有则使用Global配置
      JSONArray ruleArray = null;
      if (jsonObject.has(country)) {
        ruleArray = jsonObject.getJSONArray(country);
        Ut.logBaseI("PayConfigParser", "匹配pmt_switch, 使用地区配置: " + country);
      } else if (jsonObject.has("Global")) {
        ruleArray = jsonObject.getJSONArray("Global");
        Ut.logBaseI("PayConfigParser", "匹配pmt_switch, 使用Global配置作为默认");
      }
      if (ruleArray == null) {
        Ut.logBaseI("PayConfigParser", "未找到任何pmt_switch配置");
        // Returning here leaves strictMatch and fixedChannel at the false values just set.
        return;
      }
      // 遍历规则数组，处理每个配置项
      for (int i = 0; i < ruleArray.length(); i++) {
        // A non-object element throws, and the outer catch ends the loop, so every later rule is
        // skipped.
        JSONObject ruleObject = ruleArray.getJSONObject(i);
        // A missing rule_scope reads as an empty string and falls to the default branch, where it
        // is only logged.
        String ruleScope = Ut.getJsonString(ruleObject, "rule_scope", "");
        switch (ruleScope) {
          case "g_e_tp_p": // 谷歌内嵌三方
            parseGoogleEmbedConfig(country, ruleObject);
            break;
          case "pmt_pp": // 游戏内网页
            parsePmtPp(ruleObject);
            break;
          case "j_t_tp_p": // 直接唤起三方
            parseJumpThirdParty(country, ruleObject);
            break;
          default:
            Ut.logBaseE("PayConfigParser", "未知的rule_scope: " + ruleScope);
            break;
        }
      }
    } catch (Exception e) {
      Ut.logBaseException(e);
    }
  }

  /**
   * 解析谷歌内嵌三方配置
   *
   * @param country 当前地区
   * @param ruleObject 规则配置对象
   */
  private static void parseGoogleEmbedConfig(String country, JSONObject ruleObject) {
    try {
      Ut.logBaseI("PayConfigParser", "g_e_tp_p - 处理谷歌内嵌三方配置");

      // 解析开关状态
      boolean isOpen = Ut.getJsonBoolean(ruleObject, "o_3_p", false);
      // 是否显示内嵌第三方
      PayDataManager.getInstance().setAutoSelect(isOpen);
      Ut.logBaseI("PayConfigParser", "g_e_tp_p - 设置显示内嵌第三方开关: " + isOpen);

      // When the switch is off, channelIndex, the coupon fields and the area filter keep the
      // values they had before.
      if (isOpen) {
        // 解析内嵌第三方等级
        int showLevel = Ut.getJsonInt(ruleObject, "o_t_p_l", -1);
        // A missing o_t_p_l is stored as -1.
        PayDataManager.getInstance().setChannelIndex(showLevel);
        Ut.logBaseI("PayConfigParser", "g_e_tp_p - 设置内嵌第三方等级: " + showLevel);

        // 解析第三方强引导文本, 为空、false或no时关闭
        boolean isCouponsOpen = false;
        String text = Ut.getJsonString(ruleObject, "o_t_p_g", "");
        // For example, "No" or "FALSE" clears the text and leaves couponApplied false, while any
        // other non-empty text is stored and sets couponApplied true.
        if (Ut.isStringEmpty(text) || "false".equalsIgnoreCase(text) || "no".equalsIgnoreCase(text)) {
          PayDataManager.getInstance().setCouponCode("");
        } else {
          PayDataManager.getInstance().setCouponCode(text);
          isCouponsOpen = true;
        }
        PayDataManager.getInstance().setCouponApplied(isCouponsOpen);
        Ut.logBaseI("PayConfigParser", "g_e_tp_p - 设置第三方强引导: " + text);

        // 解析仅展示渠道 - 默认值false，不过滤
        boolean onlyCountryChannel = Ut.getJsonBoolean(ruleObject, "o_r_c_only", false);
        if (onlyCountryChannel) {
          Ut.logBaseI("PayConfigParser", "g_e_tp_p - 仅展示" + country + "地区渠道");
          // This runs after prioritizeArea and removes every area not named country. A j_t_tp_p
          // rule can trigger the same filter.
          PayDataManager.getInstance().keepOnlyArea(country);
        }
      }
    } catch (Exception e) {
      Ut.logBaseException(e);
    }
  }

  /**
   * 解析游戏内网页配置
   *
   * @param ruleObject 规则配置对象
   */
  private static void parsePmtPp(JSONObject ruleObject) {
    try {
      Ut.logBaseI("PayConfigParser", "pmt_pp - 处理游戏内网页配置");

      // 解析开关状态
      boolean isOpen = Ut.getJsonBoolean(ruleObject, "o_3_p", false);
      // fixedChannel is set whether the switch is on or off, but areaIndex changes only when it is
      // on.
      PayDataManager.getInstance().setFixedChannel(isOpen);
      Ut.logBaseI("PayConfigParser", "pmt_pp - 游戏内网页开关: " + isOpen);

      if (isOpen) {
        // 解析显示层级/角色等级
        int showLevel = Ut.getJsonInt(ruleObject, "o_t_p_l", -1);
        // A missing o_t_p_l is stored as -1. When the switch is off, areaIndex keeps its earlier
        // value.
        PayDataManager.getInstance().setAreaIndex(showLevel);
        Ut.logBaseI("PayConfigParser", "pmt_pp - 角色等级: " + showLevel);
      }
    } catch (Exception e) {
      Ut.logBaseException(e);
    }
  }

  /**
   * 解析直接唤起三方配置
   *
   * @param country 当前地区
   * @param ruleObject 规则配置对象
   */
  private static void parseJumpThirdParty(String country, JSONObject ruleObject) {
    try {
      Ut.logBaseI("PayConfigParser", "j_t_tp_p - 处理直接唤起三方配置");

      // 解析开关状态
      boolean isOpen = Ut.getJsonBoolean(ruleObject, "o_3_p", false);
      // This overrides the reset done in parsePmtSwitch. If the array holds more than one j_t_tp_p
      // rule, the last one decides.
      PayDataManager.getInstance().setStrictMatch(isOpen);
      Ut.logBaseI("PayConfigParser", "j_t_tp_p - 直接唤起三方开关: " + isOpen);

      // 解析仅展示渠道 - 默认值false，不过滤
      boolean onlyCountryChannel = Ut.getJsonBoolean(ruleObject, "o_r_c_only", false);
      // Unlike g_e_tp_p, this filter does not depend on o_3_p, so it can drop other areas even
      // when direct launch is off.
      if (onlyCountryChannel) {
        Ut.logBaseI("PayConfigParser", "j_t_tp_p - 仅展示" + country + "地区渠道");
        PayDataManager.getInstance().keepOnlyArea(country);
      }
    } catch (Exception e) {
      Ut.logBaseException(e);
    }
  }
}
