/*
 * Reads payment settings from the app's manifest meta-data, and defines version thresholds, result
 * codes and intent extra keys for the payment flow. Each getter passes one key to
 * getMetaDataValue. That method loads the app's own ApplicationInfo, so a missing key, a missing
 * meta-data bundle or a failed lookup all yield null. enableLogging only sets a static flag on
 * BaseHelper.
 */
package com.mirero.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mirero.pay.alipay.BaseHelper;

public class WandaPay {

    /**
     * Each constant's value is the meta-data name itself, as it must appear in the manifest.
     */
    private static final String ALIPAY_PARTNER = "ALIPAY_PARTNER";

    private static final String ALIPAY_SELLER = "ALIPAY_SELLER";

    private static final String ALIPAY_RSA_PRIVATE = "ALIPAY_RSA_PRIVATE";

    private static final String ALIPAY_RSA_ALIPAY_PUBLIC = "ALIPAY_RSA_ALIPAY_PUBLIC";
    private static final String ALIPAY_ALIPAY_PLUGIN_NAME = "ALIPAY_ALIPAY_PLUGIN_NAME";
    private static final String TENPAY_BARGAINOR_ID = "TENPAY_BARGAINOR_ID";
    private static final String TENPAY_BARGAINOR_KEY = "TENPAY_BARGAINOR_KEY";
    private static final String WXPAY_APP_ID = "WXPAY_APP_ID";
    private static final String WXPAY_APP_SECRET = "WXPAY_APP_SECRET";
    private static final String WXPAY_PARTNER_KEY = "WXPAY_PARTNER_KEY";
    private static final String WXPAY_APP_KEY = "WXPAY_APP_KEY";

    public static final int USING_LOCAL_KEY = 0;
    public static final int USING_ONLINE_KEY = 1;


    /**
     * True from client version 3 upward; for example, 2 gives false and 3 gives true.
     */
    public static boolean isAlipaySupported(final int clientVer) {
        return clientVer >= 3;
    }

    /**
     * Needs a higher client version, 7 or above.
     */
    public static boolean isTenpaySupported(final int clientVer) {
        return clientVer >= 7;
    }

    /**
     * 获取支付宝合作者ID
     */
    public static final String getAlipayPartnerId(Context ctx) {
        return getMetaDataValue(ctx, ALIPAY_PARTNER);
    }

    /**
     * 获取支付宝卖家ID
     */
    public static final String getAlipaySellerId(Context ctx) {
        return getMetaDataValue(ctx, ALIPAY_SELLER);
    }

    /**
     * 获取商户私钥
     */
    public static final String getAlipayPartnerRSAPrivateKey(Context ctx) {
        return getMetaDataValue(ctx, ALIPAY_RSA_PRIVATE);
    }

    /**
     * 获取支付宝公钥
     */
    public static final String getAlipayRSAPublicKey(Context ctx) {
        return getMetaDataValue(ctx, ALIPAY_RSA_ALIPAY_PUBLIC);
    }

    /**
     * 获取支付宝签约插件安装包
     */
    public static final String getAlipayPluginName(Context ctx) {
        return getMetaDataValue(ctx, ALIPAY_ALIPAY_PLUGIN_NAME);
    }

    /**
     * 获取商户号
     */
    public static final String getTenpayBargainorId(Context ctx) {
        return getMetaDataValue(ctx, TENPAY_BARGAINOR_ID);
    }

    /**
     * 获取商户号密钥串
     */
    public static final String getTenapyBargainorKey(Context ctx) {
        return getMetaDataValue(ctx, TENPAY_BARGAINOR_KEY);
    }


    public static final String getWxpayAppId(Context ctx) {
        return getMetaDataValue(ctx, WXPAY_APP_ID);
    }

    public static final String getWxpayAppSecret(Context ctx) {
        return getMetaDataValue(ctx, WXPAY_APP_SECRET);
    }

    public static final String getWxpayPartnerKey(Context ctx) {
        return getMetaDataValue(ctx, WXPAY_PARTNER_KEY);
    }

    public static final String getWxpayAppKey(Context ctx) {
        return getMetaDataValue(ctx, WXPAY_APP_KEY);
    }

    private static String getMetaDataValue(Context ctx, final String name) {
        // A null context is rejected here, before getPackageManager is called on it.
        if (ctx == null) {
            throw new IllegalArgumentException();
        }

        String value = null;
        //直接从AndroidManifest.xml获取
        PackageManager packageManager = ctx.getPackageManager();
        try {
            // GET_META_DATA is required, because without it metaData is not filled in and every
            // lookup returns null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // getString returns null when the key is absent or the stored value is not a
                // string. A manifest value that looks numeric is stored as a number, so it reads
                // back as null here.
                value = applicationInfo.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // value stays null
        }
        return value;
    }

    /**
     * 打开关闭Log
     */
    public static void enableLogging(boolean enable) {
        BaseHelper.sLoggingEnable = enable;
    }

    /**
     * 付款成功。
     */
    public static final int RESULT_OK = 9999;
    public static final int RESULT_BASE = 10000;
    /**
     * 付款已取消。
     */
    public static final int RESULT_CANCELED = RESULT_BASE;
    /**
     * 支付失败。
     */
    public static final int RESULT_FAIL = RESULT_BASE + 2;
    /**
     * 支付插件需要升级。
     */
    public static final int RESULT_SERVICE_UPGRADE = RESULT_BASE + 100;
    public static final int RESULT_NOT_INSTALLED = RESULT_BASE + 101;
    /**
     * 结果签名校验失败。
     */
    public static final int RESULT_CHECK_SIGN_FAILED = RESULT_BASE + 10003;

    /**
     * Extra names under which the order info and key mode travel in an Intent.
     */
    public final static String INTENT_EXTRA_INFO = "order_info";
    public final static String INTENT_EXTRA_KEYMODE = "key_mode";

}
