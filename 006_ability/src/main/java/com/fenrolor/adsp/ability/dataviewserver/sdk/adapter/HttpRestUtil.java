/*
 * Static HTTP helpers built on Unirest: a reachability probe, a GET that reads a JSON array, and
 * JSON POST shortcuts. The POST shortcuts delegate to the inherited post method and set only the
 * URL, the optional headers and the body.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.adapter;

import com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.util.HttpUtil;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.JsonNode;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.util.Map;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpRestUtil extends HttpUtil {

    private static final Logger logger = LoggerFactory.getLogger(HttpRestUtil.class);

    public static boolean testConnection(String urlPath) {
        Integer status;
        try {
            // Sends an OPTIONS request to the /query endpoint under the base URL. Any exception,
            // including network errors, becomes status -1, so only an HTTP 200 counts as
            // reachable.
            HttpResponse<String> response = Unirest.options(urlPath + "/query").asString();
            status = response.getStatus();
        } catch (Exception e) {
            status = -1;
        }
        return status == 200;
    }

    /**
     * get方式获取json数据
     */
    public static JSONArray getJson(String url) {
        // Only UnirestException is caught; in that case the array stays null and the error is
        // logged, not rethrown.
        JSONArray jsonArray = null;
        try {
            HttpResponse<JsonNode> jsonResponse = Unirest.get(url).asJson();
            jsonArray = jsonResponse.getBody().getArray();
        } catch (UnirestException e) {
            logger.error("执行失败", e);
        }
        return jsonArray;
    }

    /**
     * The inherited post receives the body with a trailing true, and all of its other parameters
     * are passed as null.
     */
    public static String postJson(String url, String body) {
        return HttpRestUtil.post(url, null, null, null, null, null,
                null, null, body, true);
    }

    public static String postJson(String url, Map<String, String> header, String body) {
        return HttpRestUtil.post(url, header, null, null, null, null,
                null, null, body, true);
    }

}
