/*
 * Builds the parameter array for AICS calls. It copies the caller's map and adds game_id and
 * client_id from ConstantUtil, plus language_code in the first variant. Both methods work on a
 * copy, so the caller's map is left unchanged.
 */
package com.t4f.aics.http;

import android.content.Context;

import com.t4f.aics.utils.ConstantUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数：调用方的参数加上公共参数
 */
public class HttpParamUtils {

    /**
     * The call's parameters plus game_id, client_id and language_code (the game language).
     */
    public static HttpPostParam[] getPostParams(Context context, HashMap<String, Object> params) {
        HashMap<String, Object> all = new HashMap<>(params);
        // Put after the copy is made, so a language_code passed by the caller is overwritten with
        // the game language.
        all.put("language_code", ConstantUtil.InitParams.gameLanguage);
        return getPostParamsWithoutLanguage(context, all);
    }

    /**
     * The same without language_code, so the call's own language_code stands.
     */
    public static HttpPostParam[] getPostParamsWithoutLanguage(Context context, HashMap<String, Object> params) {
        HashMap<String, Object> all = new HashMap<>(params);
        all.put("game_id", ConstantUtil.InitParams.gameId);
        all.put("client_id", ConstantUtil.clientId);
        // The array follows HashMap iteration order, not the order in which parameters were added.
        // The keys are unique because the map has already merged them.
        HttpPostParam[] postParams = new HttpPostParam[all.size()];
        int i = 0;
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            postParams[i++] = new HttpPostParam(entry.getKey(), entry.getValue());
        }
        return postParams;
    }
}
