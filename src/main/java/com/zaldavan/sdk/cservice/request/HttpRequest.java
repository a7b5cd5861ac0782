/*
 * Sends form POST and multipart upload requests on a background executor and reports each outcome
 * through an HttpCallback, with success only for status 200. A plain POST that fails with
 * UnknownHostException while the device is online falls back to HTTP DNS: the URL's domain is
 * looked up as a list of IPs, and the request is re-sent with the domain replaced by one IP after
 * another. Retrying walks that list by recursion and stops at the first HTTP response, on loss of
 * network, or at the attempt limit. GlobalData's context and NetUtils decide when a failure is
 * reported as a no-network error.
 */
package com.zaldavan.sdk.cservice.request;

import android.text.TextUtils;

import com.zaldavan.sdk.cservice.base.CSSErrors;
import com.zaldavan.sdk.cservice.base.http.HttpClientHelper;
import com.zaldavan.sdk.cservice.base.http.HttpResponse;
import com.zaldavan.sdk.cservice.base.http.HttpsClientHelper;
import com.zaldavan.sdk.cservice.base.utils.LogUtils;
import com.zaldavan.sdk.cservice.base.utils.NetUtils;
import com.zaldavan.sdk.cservice.base.utils.Utils;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class HttpRequest {

    /**
     * Runs the POST off the caller's thread through HttpThread.execute; the callback may be null,
     * in which case the result is dropped.
     */
    public static void requestHttpByPost(final String url, final Map<String, String> params,
                                         final HttpCallback<String> callback) {
        HttpThread.execute(new RunWrapper(new Runnable() {
            @Override
            public void run() {
                String body = null;
                int code = 0;

                try {
                    HttpResponse response = HttpClientHelper.httpPost(url, params, null);
                    code = response.getResponseCode();
                    body = response.getBody();

                } catch (UnknownHostException e) {
                    // Only a host lookup failure reaches this branch; without a callback there is
                    // nobody to report to, so the DNS retry is skipped as well.
                    if (callback == null) {
                        return;
                    }
                    // The HTTP DNS retry is tried only when a context exists and the network is
                    // up; otherwise the lookup failure is reported as having no network.
                    if (GlobalData.getContext() != null && NetUtils.isNetworkAvailable(GlobalData.getContext())) {
                        retryRequestByHttpDns(url, params, callback, e);
                    } else {
                        callback.onResponedFail(e, CSSErrors.CSS_NO_NETWORK_OR_CONTEXT_NULL);
                    }
                    return;
                } catch (Throwable e) {
                    if (callback != null) {
                        // A null context falls to the generic HTTP exception code, since the
                        // no-network code here needs a context that reports no network.
                        if (GlobalData.getContext() != null && !NetUtils.isNetworkAvailable(GlobalData.getContext()))
                            callback.onResponedFail(e, CSSErrors.CSS_NO_NETWORK_OR_CONTEXT_NULL);
                        else
                            callback.onResponedFail(e, CSSErrors.CSS_ERROR_RESPONSE_HTTP_EXCEPTION);
                    }
                    return;
                }

                // Any status other than 200, including other 2xx codes, counts as failure and the
                // body is discarded.
                if (code != HttpURLConnection.HTTP_OK) {
                    body = null;
                }

                if (callback != null) {
                    if (HttpURLConnection.HTTP_OK == code) {
                        callback.onResponseSuccess(body);

                    } else {
                        // The HTTP status itself becomes the error code; the exception only
                        // carries the URL.
                        callback.onResponedFail(new Exception("Url is:" + url), code);

                    }
                }
            }
        }));
    }


    /**
     * 上传文件请求，使用 multipart 方式提交
     */
    public static void requestUploadByPost(final String url, final Map<String, String> params, final List<String> filesPath,
                            final HttpCallback<String> callback) {

        // Unlike the plain POST there is no HTTP DNS fallback: every Throwable, including an
        // unknown host, is reported with the HTTP exception code.
        HttpThread.execute(new RunWrapper(new Runnable() {
            @Override
            public void run() {
                String body = null;
                int code = 0;

                try {
                    HttpResponse response= HttpClientHelper.httpUpload(url, params, filesPath);
                    code = response.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = response.getBody();
                        LogUtils.i("requestUploadByPost: code " + code + " result :" + body);
                    } else {
                        body = null;
                        LogUtils.i("requestUploadByPost: code " + code + " result :" + body);
                    }

                    // The callbacks run inside the try, so a Throwable thrown by onResponseSuccess
                    // is caught below and also reported through onResponedFail.
                    if (callback != null) {
                        if (HttpURLConnection.HTTP_OK == code) {
                            callback.onResponseSuccess(body);

                        } else {
                            callback.onResponedFail(new Exception("Url is:" + url), code);

                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResponedFail(e, CSSErrors.CSS_ERROR_RESPONSE_HTTP_EXCEPTION);
                    }
                }
            }
        }));
    }

    /**
     * Called only with a non-null callback. Asks HttpDnsManager for IPs asynchronously, then
     * starts the IP-by-IP chain at index 0; failures found here use code -1, while a failed DNS
     * call passes on its own code.
     */
    private static void retryRequestByHttpDns(final String url, final Map<String, String> request,
                                              final HttpCallback<String> callback,
                                              final Exception orginalErr) {
        if (TextUtils.isEmpty(HttpDnsManager.getUrlDomain())) { // 若没有获取过域名，则先添加一次映射
            HttpDnsManager.addDnsMappingServers("", "");
        }

        //开始请求IP
        HttpDnsManager.callForClientDnsIp(new HttpCallback<String>() {
            @Override
            public void onResponseSuccess(String body) {
                try {
                    String domain = HttpDnsManager.getUrlDomain();
                    if (TextUtils.isEmpty(domain)) {    // 此时若仍然没有域名，只能回调失败
                        callback.onResponedFail(orginalErr, -1);
                        return;
                    }

                    //IP 获取成功，开始轮询请求 IP
                    ArrayList<String> clientDnsIpList = Utils.getShuffleList(HttpDnsManager.getDnsMap().get(domain));
                    // A domain with no entry or an empty IP list ends the fallback, carrying the
                    // original lookup error's message.
                    if (clientDnsIpList == null || clientDnsIpList.isEmpty()) {
                        callback.onResponedFail(new Exception("HttpRequest has error: " + orginalErr.getMessage()), -1);
                        return;
                    }

                    // Starts from the first entry of the list returned by Utils.getShuffleList.
                    doRequestByHttpAfterDnsGot(url, request, domain, 0, callback, clientDnsIpList);
                } catch (Throwable e) {
                    e.printStackTrace();
                    callback.onResponedFail(e, -1);
                }
            }

            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onResponedFail(throwable, code);
            }
        });
    }

    /**
     * Sends one attempt to the IP at index and, only when an error is thrown, recurses to index +
     * 1 on the same thread; any HTTP response, 200 or not, ends the chain. index must lie within
     * clientDnsIpList.
     */
    private static void doRequestByHttpAfterDnsGot(final String orginalUrl, final Map<String, String> request,
                                                   final String domain,
                                                   final int index,
                                                   final HttpCallback callback,
                                                   final ArrayList<String> clientDnsIpList) {

        LogUtils.i("HttpRequest doRequestByHttpAfterDnsGot index is " + index);
        // String.replace swaps every occurrence of the domain in the URL for the IP, not only the
        // host part.
        String currentUrl = orginalUrl.replace(domain, clientDnsIpList.get(index));
        LogUtils.i("HttpRequest doRequestByHttpAfterDnsGot url is \n" + currentUrl);
        try {

            HttpResponse response;
            if (orginalUrl.startsWith("http://"))
                response = HttpClientHelper.httpPost(currentUrl, request, null);
            else
                response = HttpsClientHelper.httpPost(currentUrl, request, null);

            int code = response.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                callback.onResponseSuccess(response.getBody());
            } else {
                callback.onResponedFail(new Exception("orginalUrl is:" + orginalUrl + ", newUrl is :" + currentUrl), code);
            }
        } catch (Throwable e) {
            // Losing the network mid-chain stops it at once instead of trying the remaining IPs.
            if (GlobalData.getContext() == null || !NetUtils.isNetworkAvailable(GlobalData.getContext())) {
                callback.onResponedFail(e, CSSErrors.CSS_NO_NETWORK_OR_CONTEXT_NULL);
                return;
            }
            String errMgs = e.getMessage();

            // Timeouts may try every IP, other errors at most three. With 5 IPs and connection
            // errors, indexes 0, 1 and 2 are tried and the third failure reports -1; with timeouts
            // all 5 are tried. The limit is worked out per failure: after timeouts at indexes 0 to
            // 2, a different error at index 3 gives 4 < min(3, 5), which is false, so the chain
            // ends.
            int tryCount = (e instanceof SocketTimeoutException || e instanceof TimeoutException) ? clientDnsIpList.size() : 3;
            LogUtils.i(" Throwable in HttpRequest doRequestByHttpAfterDnsGot url is \n" + e.getMessage());
            // The final exception keeps only the last error's message, not its type.
            if (index + 1 < Math.min(tryCount, clientDnsIpList.size()))
                doRequestByHttpAfterDnsGot(orginalUrl, request, domain, index + 1, callback, clientDnsIpList);
            else
                callback.onResponedFail(new Exception(errMgs), -1);
        }

    }

    /**
     * Same retry chain as doRequestByHttpAfterDnsGot, but it sends extra headers and a "UTF-8"
     * charset argument, and uses HttpClientHelper whatever the scheme.
     */
    private static void doRequestByHttpAfterDnsGot2(final String orginalUrl, final Map<String, String> request, final Map<String, String> headMap,
                                                    final String domain, final int index,
                                                    final HttpCallback callback,
                                                    final ArrayList<String> clientDnsIpList) {

        String currentUrl = orginalUrl.replace(domain, clientDnsIpList.get(index));
        LogUtils.i("HttpRequest doRequestByHttpAfterDnsGot2 url is \n" + currentUrl);


        try {
            final HttpResponse response= HttpClientHelper.httpPost(currentUrl, request,headMap,null,"UTF-8");
            int code = response.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                callback.onResponseSuccess(response.getBody());
            } else {
                callback.onResponedFail(new Exception("orginalUrl is:" + orginalUrl + ", newUrl is :" + currentUrl), code);
            }

        } catch (Throwable e) {
            if (GlobalData.getContext() == null || !NetUtils.isNetworkAvailable(GlobalData.getContext())) {
                callback.onResponedFail(e, CSSErrors.CSS_NO_NETWORK_OR_CONTEXT_NULL);
                return;
            }
            String errMgs = e.getMessage();

            // Same attempt limit as above: all IPs after timeouts, at most three otherwise, capped
            // by the list size.
            int tryCount = (e instanceof SocketTimeoutException || e instanceof TimeoutException) ? clientDnsIpList.size() : 3;
            if (index + 1 < Math.min(tryCount, clientDnsIpList.size()))
                doRequestByHttpAfterDnsGot2(orginalUrl, request, headMap, domain, index + 1, callback, clientDnsIpList);
            else
                callback.onResponedFail(new Exception(errMgs), -1);
        }

    }
}
