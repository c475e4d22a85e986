// Stand-in for the Alipay billing SDK's helper: only its logging switch is used.
package com.mirero.pay.alipay;

public class BaseHelper {
    public static boolean sLoggingEnable = false;
}
