/*
 * Sends the app's API requests. Each public method builds a parameter map, turns it into an
 * HttpPostParam array through HttpParamUtils, and sends it with httpGet or httpPost to a path
 * under ConstantUtil.InitParams.aicsUrl. Both senders put a fresh Authorization value into
 * mHeaderData and copy mHeaderData into mHttpHeaders through initHttpHeader. They then attach
 * those headers and run the request with a 30-second connect and read timeout. Header state lives
 * on the instance, so headers added with appendHttpHeader stay for later calls on the same object.
 * Any failure, including a response that is not successful, reaches the caller as an Exception
 * wrapping the cause.
 */
package com.t4f.aics.http;

import android.content.Context;
import android.text.TextUtils;

import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.SystemInfoUtil;
import com.t4f.aics.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {

    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Maps each header name to one value. The Authorization value is refreshed before each
     * request, and initHttpHeader copies the map into mHttpHeaders.
     */
    private HashMap<String, String> mHeaderData = null;
    /**
     * Headers actually attached to a request, one list per name. Reset to null when copying or
     * adding fails, so the next request goes out without headers.
     */
    private HashMap<String, List<String>> mHttpHeaders = null;

    /**
     * Rejects an empty path or null params, but only after storing the Authorization value. The
     * params go into the request body through HttpParam. success stays false unless the handler
     * returns a response whose isSuccess is true. A thrown error and an unsuccessful response
     * therefore both end in a new Exception; for an unsuccessful response, its cause is the
     * default exception created before the try.
     */
    private HttpResponse httpPost(String httpPath, HttpPostParam[] postParams) throws Exception {
        if (mHeaderData == null) {
            mHeaderData = new HashMap<>();
        }
        this.mHeaderData.put("Authorization", Utils.headerValue());

        if (TextUtils.isEmpty(httpPath) || postParams == null) {
            throw new Exception("h p p is null error");
        }
        boolean success = false;
        Exception exception = new Exception("网络异常：请求失败");

        HttpResponse httpResponse = null;
        try {
            String url = ConstantUtil.InitParams.aicsUrl + httpPath;
            HttpParam.Builder param = new HttpParam.Builder();
            for (HttpPostParam postParam : postParams) {
                param.addParameter(postParam.getName(), postParam.getValue());
            }
            Request request = new Request.Builder()
                    .url(url)
                    .parameter(param.build())
                    .post()
                    .build();
            // Headers are copied after the request is built and attached only when the map is
            // non-empty.
            initHttpHeader();
            if (this.mHttpHeaders != null && !this.mHttpHeaders.isEmpty()) {
                request.setHeader(new HttpHeaders.Builder()
                        .header(this.mHttpHeaders)
                        .build());
            }
            httpResponse = new HttpHandler.Builder()
                    .connectTimeout(TIMEOUT)
                    .readTimeout(TIMEOUT)
                    .build()
                    .newCall(request)
                    .request();
            success = httpResponse.isSuccess();
        } catch (Exception ex) {
            exception = ex;
        }
        if (!success) {
            throw new Exception(exception);
        }
        return httpResponse;
    }

    /**
     * Follows the same flow as httpPost, but the params go into the URL and the request carries an
     * empty HttpParam.
     */
    private HttpResponse httpGet(String httpPath, HttpPostParam[] postParams) throws Exception {
        if (mHeaderData == null) {
            mHeaderData = new HashMap<>();
        }
        this.mHeaderData.put("Authorization", Utils.headerValue());

        if (TextUtils.isEmpty(httpPath)) {
            throw new Exception("h p is null error");
        }
        HttpResponse httpResponse = null;
        Exception exception = new Exception("网络异常：请求失败");
        boolean success = false;
        try {
            String url = ConstantUtil.InitParams.aicsUrl + httpPath;
            // Each param is added to the query, with '?' before the first one unless the path
            // already has a query, and '&' otherwise. Example: path /form with form_id=7 gives
            // aicsUrl + "/form?form_id=7". A path such as /questionnaire?client_id=c goes on with
            // &questionnaire_id=…. Names and values are joined exactly as given.
            for (HttpPostParam param : postParams) {
                if (url.contains("?")) {
                    url += "&" + param.getName() + "=" + param.getValue();
                } else {
                    url += "?" + param.getName() + "=" + param.getValue();
                }
            }
            HttpParam.Builder param = new HttpParam.Builder();
            Request request = new Request.Builder()
                    .url(url)
                    .parameter(param.build())
                    .get()
                    .build();
            initHttpHeader();
            if (this.mHttpHeaders != null && !this.mHttpHeaders.isEmpty()) {
                request.setHeader(new HttpHeaders.Builder()
                        .header(this.mHttpHeaders)
                        .build());
            }
            httpResponse = new HttpHandler.Builder()
                    .connectTimeout(TIMEOUT)
                    .readTimeout(TIMEOUT)
                    .build()
                    .newCall(request)
                    .request();
            success = httpResponse.isSuccess();
        } catch (Exception ex) {
            exception = ex;
        }
        if (!success) {
            throw new Exception(exception);
        }
        return httpResponse;
    }

    /**
     * Does nothing when mHeaderData is null; otherwise copies each entry with a non-empty key and
     * value into mHttpHeaders through appendHttpHeader.
     */
    private void initHttpHeader() {
        try {
            if (mHeaderData == null) {
                return;
            }
            for (Map.Entry<String, String> entry : mHeaderData.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    appendHttpHeader(key, value);
                } else if (mHttpHeaders != null) {
                    // An empty value drops the header that an earlier call set.
                    mHttpHeaders.remove(key);
                }
            }
        } catch (Exception ex) {
            mHttpHeaders = null;
            ErrorUtils.printExceptionInfo(ex);
        }
    }

    /**
     * 设置请求协议头.
     *
     * @param name  name
     * @param value value
     */
    public void appendHttpHeader(String name, String value) {
        // Each call adds this name to the headers already set.
        try {
            if (mHttpHeaders == null) {
                mHttpHeaders = new HashMap<>();
            }
            // Each name maps to a new one-item list, so a repeated name replaces its earlier value
            // instead of adding a second one.
            List<String> headerList = new ArrayList<>();
            headerList.add(value);
            mHttpHeaders.put(name, headerList);
        } catch (Exception ex) {
            mHttpHeaders = null;
            ErrorUtils.printExceptionInfo(ex);
        }
    }

    ////////////////////////////// API //////////////////////////////

    public HttpResponse getHomeData(Context context) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // Passes an empty map, so the query holds only what HttpParamUtils.getPostParams adds.
        return httpGet("/faq/homepage", HttpParamUtils.getPostParams(context, params));
    }

    public HttpResponse getFAQListData(Context context, String faqListId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("faq_list_id", faqListId);
        return httpGet("/faq/list", HttpParamUtils.getPostParams(context, params));
    }

    public HttpResponse getFAQDetailData(Context context, String faqDetailId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("faq_detail_id", faqDetailId);
        return httpGet("/faq/detail", HttpParamUtils.getPostParams(context, params));
    }

    public HttpResponse getFormData(Context context, String formId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("form_id", formId);
        return httpGet("/form", HttpParamUtils.getPostParams(context, params));
    }

    public HttpResponse getUnreadMessageCount(Context context) throws Exception {
        // Without an account token, the device udid is sent as customer_id and the type is device.
        // With a token, the type is character and customer_id keeps its initial value.
        String customerId = "";
        String customerType = "";
        if (TextUtils.isEmpty(ConstantUtil.InitParams.accountToken)) {
            customerId = ConstantUtil.InitParams.udid;
            customerType = "device";
        } else {
            customerType = "character";
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("customer_id", customerId);
        params.put("customer_type", customerType);
        return httpGet("/unread/message/count", HttpParamUtils.getPostParams(context, params));
    }

    public HttpResponse faqDetailTap(Context context, String faqId, String event) throws Exception {
        // game_id, language_code and client_id go in the URL query, while game_id and the language
        // are also sent in the POST body under their own keys.
        String httpPath = "/faq/tap?game_id="
                + ConstantUtil.InitParams.gameId + "&language_code="
                + ConstantUtil.InitParams.gameLanguage
                + "&client_id=" + ConstantUtil.clientId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", ConstantUtil.InitParams.gameId);
        params.put("device_id", ConstantUtil.InitParams.udid);
        params.put("faq_id", faqId);
        params.put("ingamelanguage", ConstantUtil.InitParams.gameLanguage);
        params.put("event", event);
        return httpPost(httpPath, HttpParamUtils.getPostParams(context, params));
    }

    public HttpResponse netDiagnoseUpload(Context context, String netDiagnoseContent) throws Exception {
        // Uses the same URL query as faqDetailTap; the diagnosis text travels in the body.
        String httpPath = "/net/diagnosis?game_id="
                + ConstantUtil.InitParams.gameId + "&language_code="
                + ConstantUtil.InitParams.gameLanguage
                + "&client_id=" + ConstantUtil.clientId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", ConstantUtil.InitParams.gameId);
        params.put("device_id", ConstantUtil.InitParams.udid);
        params.put("net_diagnosis_content", netDiagnoseContent);
        return httpPost(httpPath, HttpParamUtils.getPostParams(context, params));
    }

    public HttpResponse getRedemptionCodePageData(Context context, String configId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", ConstantUtil.InitParams.gameId);
        params.put("config_id", configId);
        // Uses originalGameLanguage rather than gameLanguage, and getPostParamsWithoutLanguage
        // instead of getPostParams.
        params.put("language_code", ConstantUtil.InitParams.originalGameLanguage);
        return httpGet("/redemption/code/config", HttpParamUtils.getPostParamsWithoutLanguage(context, params));
    }

    public HttpResponse commitRedemptionCode(Context context, String code, String serverId,
                                             String roleId, String configId) throws Exception {
        // client_id is placed in the path, so httpPost receives a path that already carries a
        // query.
        String httpPath = "/redemption/code?client_id=" + ConstantUtil.clientId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("server_id", serverId);
        params.put("redemption_code", code);
        params.put("config_id", configId);
        // roleId is sent under the key player_id.
        params.put("player_id", roleId);
        params.put("in_game_language", ConstantUtil.InitParams.gameLanguage);
        params.put("udid", ConstantUtil.InitParams.udid);
        params.put("platform", "android");
        params.put("device_model", SystemInfoUtil.getSystemModel());
        params.put("device_lang", SystemInfoUtil.getSystemLanguage());
        params.put("os_version", SystemInfoUtil.getSystemVersion());
        params.put("bundle_id", Utils.getPackageName(context));
        params.put("device_type", SystemInfoUtil.getDeviceBrand());
        params.put("store_version", SystemInfoUtil.getGooglePlayStoreVersion(context));
        return httpPost(httpPath, HttpParamUtils.getPostParams(context, params));
    }

    public HttpResponse getQuestionnaireData(Context context, String questionnaireId,
                                             String distributeId) throws Exception {
        // Shares its path with submitQuestionnaireData. Because the path already has a query,
        // httpGet adds these params after client_id with '&'.
        String httpPath = "/questionnaire?client_id=" + ConstantUtil.clientId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("questionnaire_id", questionnaireId);
        params.put("distribute_id", distributeId);
        params.put("language_code", ConstantUtil.InitParams.gameLanguage);
        return httpGet(httpPath, HttpParamUtils.getPostParams(context, params));
    }

    public HttpResponse submitQuestionnaireData(Context context, String distributeId,
                                                String questionnaireId, String questionnaireVersion,
                                                String serverId, String roleId, String platformId,
                                                String questionnaireContent) throws Exception {
        // A non-empty gameVersion from the init params is used; otherwise the app's own version
        // name is sent.
        String appVersion = TextUtils.isEmpty(ConstantUtil.InitParams.gameVersion) ?
                Utils.getVersionName(context) : ConstantUtil.InitParams.gameVersion;
        String httpPath = "/questionnaire?client_id=" + ConstantUtil.clientId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("distribute_id", distributeId);
        params.put("questionnaire_id", questionnaireId);
        params.put("questionnaire_version", questionnaireVersion);
        params.put("questionnaire_lang", ConstantUtil.InitParams.gameLanguage);
        params.put("server_id", serverId);
        params.put("player_id", roleId);
        params.put("in_game_language", ConstantUtil.InitParams.gameLanguage);
        params.put("bundle_id", Utils.getPackageName(context));
        params.put("app_version", appVersion);
        params.put("udid", ConstantUtil.InitParams.udid);
        params.put("platform", "android");
        params.put("os_version", SystemInfoUtil.getSystemVersion());
        // platformId is sent as region_id and roleId as player_id.
        params.put("region_id", platformId);
        params.put("questionnaire_content", questionnaireContent);
        return httpPost(httpPath, HttpParamUtils.getPostParams(context, params));
    }

}
