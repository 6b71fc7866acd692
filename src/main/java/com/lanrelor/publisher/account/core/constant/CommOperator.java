/*
 * Enumerates three mobile network operators, each pairing a short code with an HTML anchor string
 * for its authentication terms. A static map filled once at class load turns a code string back
 * into its constant.
 */
package com.lanrelor.publisher.account.core.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 枚举值：运营商
 * <p>
 * CMCC
 * CUCC
 * CTCC
 */
public enum CommOperator {
    CMCC("CMCC", "<a href='https://wap.cmpassport.com/resources/html/contract.html'>《中国移动认证服务条款》</a>"),   //中国移动
    CUCC("CUCC", "<a href='https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true'>《联通统一认证服务条款》</a>"),   //中国联通
    CTCC("CTCC", "<a href='https://e.189.cn/sdk/agreement/detail.do'>《天翼账号认证服务条款》</a>");  //中国电信
    private final String shortName;//短名称
    /**
     * Public as well as exposed through getPrivacyLink; the value is a whole anchor element with
     * its title text, not a bare URL.
     */
    public final String privacyLink;//隐私协议

    /**
     * Filled by the static block below, which runs only after every constant has been constructed.
     * It is keyed by shortName, so lookups are case-sensitive.
     */
    private static Map<String, CommOperator> elemMap = new HashMap<>();

    static {
        for (CommOperator elem : values()) {
            elemMap.put(elem.shortName, elem);
        }
    }

    public String getShortName() {
        return shortName;
    }

    public String getPrivacyLink() {
        return privacyLink;
    }

    CommOperator(String shortName, String privacyLink) {
        this.shortName = shortName;
        this.privacyLink = privacyLink;
    }

    /**
     * 获取运营商
     *
     * @param value 短名称
     * @return 运营商
     */
    public static CommOperator getCommOperator(String value) {
        // Returns null for a null, unknown or differently cased code, e.g. "cmcc", so callers must
        // handle a null result.
        return elemMap.get(value);
    }
}
