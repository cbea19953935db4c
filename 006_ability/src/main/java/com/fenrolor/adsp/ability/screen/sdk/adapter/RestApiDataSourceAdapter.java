/*
 * REST API data source adapter that talks to a remote service over HTTP through HttpRestUtil. A
 * connection test is an OPTIONS probe of url/query, attributes come from posting an empty body to
 * url/interfaceName, and previews post the caller's body to url/query and parse the JSON reply
 * into a map. Table listing is not offered and returns a failure message.
 */
package com.fenrolor.adsp.ability.screen.sdk.adapter;

import com.fenrolor.adsp.ability.screen.sdk.adapter.common.BaseAbstractAdapter;
import com.fenrolor.adsp.ability.screen.sdk.adapter.entity.Msg;
import com.fenrolor.adsp.ability.screen.sdk.adapter.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * rest api 适配类
 * 
 */
public class RestApiDataSourceAdapter extends BaseAbstractAdapter {

	private static final Logger logger = LoggerFactory.getLogger(RestApiDataSourceAdapter.class);

	@Override
	public Map<String, Object> testConnection(String url) {
		boolean result = HttpRestUtil.testConnection(url);
		if (result)
			return Msg.getSuccessMessage("连接成功");
		else
			return Msg.getFailureMessage("连接失败");
	}

	/**
	 * 查询source所有表
	 */
	@Override
	public Map<String, Object> queryPhysicalMetaObjectList(String url) {
		return Msg.getFailureMessage("接口没有实现");
	}

	/**
	 * 查询接口的所有属性 url为接口基础地址，interfaceName为接口名
	 */
	@Override
	public Map<String, Object> queryPhysicalMetaAttributes(String url, String interfaceName) {
		try {
			// Posts an empty body; whatever map the service returns is passed back unchanged.
			String responseJson = HttpRestUtil.postJson(url + "/" + interfaceName, "");
			Map<String, Object> result = JsonUtils.readValueToMap(responseJson);
			return result;
		} catch (Exception e) {
			logger.error("获取信息失败", e);
			return Msg.getFailureMessage("获取信息失败");
		}
	}

	@Override
	public Map<String, Object> previewQuery(String dataSourceConnectionInfo, String body) {
		Map<String, Object> result = new HashMap<>();
		try {
			logger.info("查询结果请求地址为：{}/{}", dataSourceConnectionInfo, "query");
			logger.info("查询rest接口请求参数为:{}", body);
			String responseJson = HttpRestUtil.postJson(dataSourceConnectionInfo + "/query", body);
			result = JsonUtils.readValueToMap(responseJson);
			// Counts as success only when the parsed map has "success" equal to Boolean true and a
			// non-null "data"; a non-Boolean "success" throws ClassCastException, which the catch
			// turns into a failure message.
			if (responseJson != null && result.containsKey("success") && (Boolean) result.get("success")
					&& result.get("data") != null) {
				logger.debug("查询rest接口结果为:{}", responseJson);
				if (logger.isDebugEnabled()) {
					// On success the request body is echoed back only when debug logging is on,
					// but the failure branch below always adds it.
					result.put("requestBody", body);
				}
			} else {
				logger.error("查询结果请求地址为：{}/{}", dataSourceConnectionInfo, "query");
				result.put("requestBody", body);
				logger.error("查询rest接口请求参数为:{}", body);
				logger.error("查询rest接口结果为:{}", responseJson);
			}
			return result;
		} catch (Exception e) {
			logger.error("获取信息失败", e);
			result.put("requestBody", body);
			return Msg.getFailureMessage("获取信息失败");
		}
	}

	public static Object queryAttributes(Map<String, Object> params) {
		try {
			// A missing "url" entry throws NullPointerException, which is caught and reported as a
			// null return.
			String url = params.get("url").toString();
			// Changes the caller's map in place: "cubeId" and "url" are removed and "fieldType" is
			// set to "Tag" before the rest is sent as the body.
			params.remove("cubeId");
			params.remove("url");
			params.put("fieldType", "Tag");
			String body = JsonUtils.writeValueAsString(params);
			// Returns the raw response string from url/queryProfile without parsing it.
			return HttpRestUtil.postJson(url + "/queryProfile", body);
		} catch (Exception e) {
			logger.error("获取属性分组失败", e);
			return null;
		}
	}

}
