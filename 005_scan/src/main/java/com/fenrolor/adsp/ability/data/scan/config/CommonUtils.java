/*
 * Spring helper that POSTs an ApiCleanThread record as JSON to the URL it carries, deletes a
 * directory tree, and reads the server address and port from the Environment.
 */
package com.fenrolor.adsp.ability.data.scan.config;

import com.fenrolor.adsp.ability.apiengine.entity.ApiCleanThread;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Component
public class CommonUtils {

    private static final Logger log = LoggerFactory.getLogger(CommonUtils.class);

    @Autowired
    private Environment environment;

    private static final ObjectMapper objectMapper = new ObjectMapper();


    /**
     * 发送POST请求，执行指令
     * */
    public JSONObject getAnswerSendThirdUrl(ApiCleanThread apiCleanThread) {
        // A blank URL returns null without sending a request. Any request or parse failure also
        // returns null, so callers cannot tell a failure from an empty body.
        if(!StringUtils.isEmpty(apiCleanThread.getUrl())) {
            try {
                RestTemplate restTemplate = new RestTemplate();
                HttpHeaders headers = new HttpHeaders();
                headers.set("Content-Type", "application/json; charset=UTF-8");
                headers.set("Accept", "application/json");
                headers.set("Accept-Encoding", "");
                // The record is serialized and parsed again, so the request body is a JSON object
                // of all its fields, including the URL itself.
                HttpEntity<JSONObject> requestEntity = new HttpEntity<JSONObject>(JSONObject.parseObject(JSONObject.toJSONString(apiCleanThread)), headers);
                log.info("API清除旧线程接口请求报文: " + requestEntity.toString());

                ResponseEntity<JSONObject> responseEntity = restTemplate.exchange(apiCleanThread.getUrl(), HttpMethod.POST, requestEntity, JSONObject.class);
                log.info("API清除旧线程接口返回报文: " + responseEntity.getBody());
                JSONObject body = responseEntity.getBody();
                return body;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 递归删除文件及目录
     * */
    public static void delete(String fileNames) {
        // Works depth first: files are deleted, each subdirectory is emptied recursively and then
        // removed, and finally the directory itself. For a plain file or a missing path, listFiles
        // returns null and nothing is deleted. Results of delete() are ignored, so a failed
        // deletion passes silently.
        File file = new File(fileNames);
        if(file == null) {
            return;
        }
        File[] files=new File[50];
        files = file.listFiles();
        if(files == null) {
            return;
        }
        for (File temp : files) {
            if (temp.isFile()){
                temp.delete();
            }
            if (temp.isDirectory()){

                delete(temp.getAbsolutePath());
                temp.delete();
            }
        }
        file.delete();
    }

    public String getCurrentServerIp() {
        // Returns null when server.address is not set.
        String serverIp = environment.getProperty("server.address");
        return serverIp;
    }

    public int getCurrentServerPort() {
        // Gives 8080 when server.port is unset, and 0 when it is set to 0 for a random port.
        int serverPort = environment.getProperty("server.port", Integer.class, 8080);
        return serverPort;
    }

    public static void main(String[] args) {
        String apiUrl = "http://api.example.com/data";
        String requestBody = "{ \"param1\": \"value1\", \"param2\": \"value2\" }";
    }
}
