/*
 * Static HTTP helpers built on Unirest and the inherited HttpUtil. They cover three jobs: probing
 * a service's /query endpoint with OPTIONS, fetching a GET response as a JSON array, and posting
 * JSON bodies through HttpUtil.post with optional headers.
 */
package com.fenrolor.adsp.ability.screen.sdk.adapter;

import com.fenrolor.adsp.ability.screen.sdk.adapter.util.HttpUtil;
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
		// 测试cube的连接路径是否通畅，根据http状态值判断服务是否正常提供
		Integer status = -1;
		try {
			// sdk 路径验证标记请求
			HttpResponse<String> response = Unirest.options(urlPath + "/query").asString();
			status = response.getStatus();
		} catch (Exception e) {

		}
		// Only an exact 200 counts as reachable; for example, a 204 or 404 from the probe returns
		// false.
		return status == 200;
	}
	
	/**
	 * json格式get请求
	 */
	public static JSONArray getJson(String url) {
		// Returned as null when Unirest throws, so callers must handle a null result.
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
	 * json格式post请求
	 */
	public static String postJson(String url, String body) {
		// The nulls leave HttpUtil.post's other options unset; only the URL, the body and the
		// trailing true flag are supplied.
		return post(url, null, null, null, null, null, null, null, body, true);
	}
	
	/**
	 * json格式post请求,带header
	 */
	public static String postJson(String url,Map<String, String> header, String body) {
		return post(url, header, null, null, null, null, null, null, body, true);
	}
}
