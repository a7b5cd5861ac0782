package com.zaldavan.sdk.cservice.base.http;

import java.io.IOException;
import java.util.Map;

/**
 * https 请求：URL 对 https 地址打开的就是 HttpsURLConnection，其余与 HttpClientHelper 相同
 */
public class HttpsClientHelper {

    public static HttpResponse httpPost(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        return HttpClientHelper.httpPost(url, params, headers);
    }
}
