/*
 * Posts an ApiCleanThread as JSON to its own URL and returns the JSON reply. Also deletes a
 * directory tree recursively and reads the server address and port from the Spring Environment.
 * The Environment is fetched once, when the class loads, through SpringTool.getBean, so the Spring
 * context must be ready before this class is first touched.
 */
package com.fenrolor.adsp.ability.apiengine.util;

import com.fenrolor.adsp.ability.apiengine.entity.ApiCleanThread;
import com.fenrolor.adsp.common.utils.SpringTool;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Slf4j
public class ScanUtils {
	static Environment environment = SpringTool.getBean(Environment.class);
	private static final ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * 解答发送第三方Url接口
	 */
	public static JSONObject getAnswerSendThirdUrl(ApiCleanThread apiCleanThread){
		// A null or empty URL returns null without sending any request.
		if (!StringUtils.isEmpty(apiCleanThread.getUrl())){
			try {
				//调用第三方接口获取数据
				RestTemplate restTemplate = new RestTemplate();

				HttpHeaders headers = new HttpHeaders();
				headers.set(HttpHeaders.CONTENT_TYPE,MediaType.APPLICATION_JSON_VALUE+"; charset=UTF-8");
				headers.set(HttpHeaders.ACCEPT,MediaType.APPLICATION_JSON_VALUE);
				// An empty Accept-Encoding header means only the identity encoding is acceptable,
				// so the reply comes back uncompressed.
				headers.set(HttpHeaders.ACCEPT_ENCODING,"");

				// The entity is turned into JSON text and parsed back, so the request body is a
				// JSONObject of its fields.
				HttpEntity<JSONObject> requestEntity = new HttpEntity<>(JSONObject.parseObject(JSONObject.toJSONString(apiCleanThread)), headers);
				log.info("API清除旧线程接口请求报文: "+requestEntity.toString());
				ResponseEntity<JSONObject> responseEntity = restTemplate.exchange(apiCleanThread.getUrl(),HttpMethod.POST, requestEntity,JSONObject.class);
				log.info("API清除旧线程接口返回报文: "+responseEntity.getBody());
				JSONObject body = responseEntity.getBody();
				return body;
			}catch (Exception e){
				// Any failure, including 4xx and 5xx replies that RestTemplate raises as
				// exceptions, returns null, the same result as a missing URL.
				return null;
			}
		}
		return null;
	}
	/**
	 * 删除文件夹及文件
	 *
	 * @param path 文件夹路径
	 */
	public static void delete(String path) {
		File file = new File(path);
		if (file == null) {
			return;
		}
		File[] files = new File[50];
		// listFiles gives null when the path is not a readable directory, so a path that names a
		// plain file is left in place.
		files = file.listFiles();
		if (files == null) {
			return;
		}
		for (File temp : files) {
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// Children are removed first because File.delete fails on a directory that is not
				// empty.
				delete(temp.getAbsolutePath());//递归调用del方法并取得子目录路径
				temp.delete();
			}
		}
		// The root goes last, once it is empty; the result of each delete is not checked.
		file.delete();
	}


	/**
	 * 获取当前服务的ip
	 */
	public String getCurrentServerIp(){
		//获取服务部署的ip
		String serverIp = environment.getProperty("server.address");
		return serverIp;
	}

	/**
	 * 获取当前服务的端口号
	 */
	public static int getCurrentServerPort(){
		//获取服务的端口号
		int serverPort = environment.getProperty("server.port",Integer.class,8080);
		return serverPort;
	}

	public static void main(String[] args) {
		String apiUrl = "http://api.example.com/data";
		String requestBody = "{ \"param1\": \"value1\", \"param2\": \"value2\" }";
	}
}
