/*
 * Splits the Alipay SDK result string into its resultStatus and result values with one regex. memo
 * is matched but not stored.
 */
package com.obrovel.shop.models.pay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Alipay SDK's result string, "resultStatus={9000};result={...};memo={...}", split into its
 * parts. A part that is missing reads as "".
 */
public class AliPayResult {

    /**
     * Each value runs lazily up to the first "}" that is followed by ";" and another known key, or
     * by the end, so braces inside a value are kept. For example,
     * "resultStatus={9000};result={a={b}};memo={}" gives 9000 and a={b}.
     */
    private static final Pattern PART = Pattern.compile(
            "(resultStatus|result|memo)=\\{(.*?)\\}(?=;(?:resultStatus|result|memo)=\\{|$)", Pattern.DOTALL);

    private String resultStatus = "";
    private String result = "";

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher matcher = PART.matcher(rawResult);
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(matcher.group(1))) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
