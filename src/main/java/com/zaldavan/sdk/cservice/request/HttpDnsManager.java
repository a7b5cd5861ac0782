/*
 * Holds one domain and one DNS service address in static fields set by addDnsMappingServers, and
 * resolves the domain by posting it to that service. callForClientDnsIp runs the request on the
 * calling thread, stores the split IP list in dnsMap under the domain and gives the raw body to
 * the callback. Any failure reaches onResponedFail instead.
 */
package com.zaldavan.sdk.cservice.request;

import android.text.TextUtils;

import com.zaldavan.sdk.BuildConfig;
import com.zaldavan.sdk.cservice.base.http.HttpClientHelper;
import com.zaldavan.sdk.cservice.base.http.HttpResponse;
import com.zaldavan.sdk.cservice.base.utils.LogUtils;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 域名解析失败时的 HttpDns：向 dns 服务查询域名的 IP 列表（响应体为逗号/分号/空白分隔的 IP）
 */
public class HttpDnsManager {
    private static final Map<String, List<String>> dnsMap = new HashMap<>();
    private static String urlDomain = "";
    private static String dnsUrl = "";

    public static String getUrlDomain() {
        return urlDomain;
    }

    public static Map<String, List<String>> getDnsMap() {
        return dnsMap;
    }

    /**
     * 设置要解析的域名和 dns 服务地址，为空时取 BuildConfig 中的配置
     */
    public static void addDnsMappingServers(String domain, String dnsServerUrl) {
        urlDomain = TextUtils.isEmpty(domain) ? BuildConfig.CSERVICE_DOMAIN : domain;
        dnsUrl = TextUtils.isEmpty(dnsServerUrl) ? BuildConfig.CSERVICE_DNS_URL : dnsServerUrl;
    }

    public static void callForClientDnsIp(HttpCallback<String> callback) {
        // Empty values, as before addDnsMappingServers has run, fail at once with code -1 and send
        // no request.
        if (TextUtils.isEmpty(urlDomain) || TextUtils.isEmpty(dnsUrl)) {
            callback.onResponedFail(new Exception("http dns is not configured"), -1);
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("domain", urlDomain);
            HttpResponse response = HttpClientHelper.httpPost(dnsUrl, params, null);
            String body = response.getBody().trim();
            if (response.getResponseCode() != HttpURLConnection.HTTP_OK || body.isEmpty()) {
                callback.onResponedFail(new Exception("http dns failed: " + body), response.getResponseCode());
                return;
            }
            // A body of "a, b;c" splits into [a, b, c]; the earlier trim keeps leading whitespace
            // from adding an empty first entry.
            dnsMap.put(urlDomain, Arrays.asList(body.split("[,;\\s]+")));
            LogUtils.i("HttpDnsManager " + urlDomain + " -> " + dnsMap.get(urlDomain));
            callback.onResponseSuccess(body);
        } catch (Throwable e) {
            // Throwable is caught so that any exception or error from the request or the parsing
            // reaches the callback with code -1.
            callback.onResponedFail(e, -1);
        }
    }
}
