/*
 * Runs one configured HTTP call for a LiteFlow rule node and writes the response back into the
 * flow's variables. newInstance takes the node's loop position, its HttpAttriBute settings and the
 * shared InitParamToExecute context. exchange then builds the address (url with pathValues and
 * paramters), builds the request (httpEntity with headers and setAuthorization), and sends it with
 * a new RestTemplate. On a 2xx reply it hands the response to handleRespones, which stores headers
 * and body in the configured targets. The isRelativeAddress flag is set by url() and read by
 * httpEntity(), so url() has to run first, which exchange ensures.
 */
package com.fenrolor.adsp.logic.logic.component.tool_plugin.http;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;

import com.fenrolor.adsp.common.exception.BusinessException;
import com.fenrolor.adsp.common.utils.JSONUtil;
import com.fenrolor.adsp.logic.logic.attribute.BzRuleException;
import com.fenrolor.adsp.logic.logic.attribute.HttpAttriBute;
import com.fenrolor.adsp.logic.logic.attribute.util.ConditionUtils;
import com.fenrolor.adsp.logic.logic.config.PluginConfig;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.fenrolor.adsp.logic.logic.source.entity.VariateObject;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.yomahub.liteflow.core.NodeComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

/*
协议：http，https
*/

@Slf4j
public class HttpCmpExecutor {

    /**
     * Separate named logger that traces each plugin step (address, parameters, headers, bodies)
     * apart from the class's own log.
     */
    Logger wslog = LoggerFactory.getLogger("WS-LOG");

    /**
     * Set to true by url() when the configured address had no http/https scheme. httpEntity()
     * reads it to decide whether to copy the caller's authorization header.
     */
    boolean isRelativeAddress = false;

    /**
     * Loop position and current loop element, passed to SourceUtils when the body is read and the
     * results are stored, so that loop-scoped variables resolve to this iteration.
     */
    private Integer loopIndex;
    private Object currLoopObj;
    private NodeComponent nc;

    private InitParamToExecute initParam;

    private HttpAttriBute cmpData;

    private PluginConfig pluginConfig;

    private DiscoveryClient discoveryClient;

    public HttpCmpExecutor(Integer loopIndex, Object currLoopObj, NodeComponent nc, InitParamToExecute initParam,
            HttpAttriBute cmpData, PluginConfig pluginConfig, DiscoveryClient discoveryClient) {
        this.loopIndex = loopIndex;
        this.currLoopObj = currLoopObj;
        this.nc = nc;
        this.initParam = initParam;
        this.cmpData = cmpData;
        this.pluginConfig = pluginConfig;
        this.discoveryClient = discoveryClient;
    }

    /**
     * Takes every per-call input from the node itself, so each node execution gets its own
     * executor and its own isRelativeAddress flag.
     */
    public static HttpCmpExecutor newInstance(PluginConfig pluginConfig,DiscoveryClient discoveryClient,NodeComponent nc) {
        Integer loopIndex = nc.getLoopIndex();
        Object currLoopObj = nc.getCurrLoopObj();
        HttpAttriBute cmpData = nc.getCmpData(HttpAttriBute.class);
        InitParamToExecute initParam = nc.getContextBean(InitParamToExecute.class);
        HttpCmpExecutor httpCmpExecutor = new HttpCmpExecutor(loopIndex, currLoopObj, nc, initParam, cmpData, pluginConfig, discoveryClient);
        return httpCmpExecutor;
    }


    public void exchange() throws IOException {

        wslog.info("http请求插件：输出请求地址、请求入参（如果某个参数没有可以不输出）和请求出参（如果某个参数没有可以不输出）");

        // 请求地址
        String url = this.url();
        String queryType = cmpData.getQueryType();

        // A missing address or method ends the call quietly: nothing is sent, and no receiving
        // variable is written.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(queryType)) {
            return;
        }

        // 设置请求头
        HttpEntity httpEntity = this.httpEntity();
        // A fresh RestTemplate with default settings. Under the default error handler, 4xx and 5xx
        // replies throw, so the else branch only sees other non-2xx codes such as redirects.
        RestTemplate restTemplate = new RestTemplate();
        log.info("规则引擎---网络请求插件接口请求报文: " + httpEntity.getBody());
        log.info("规则引擎---网络请求插件接口请求url:{} method:{} ", url, queryType);
        try {
            // HttpMethod.valueOf needs an exact enum name such as "POST". Any other text throws,
            // and the catch below reports it as a call failure. The body is read as a Resource, so
            // file downloads and text replies share one path.
            ResponseEntity<Resource> response = restTemplate.exchange(URI.create(url), HttpMethod.valueOf(queryType), httpEntity, Resource.class);
            if (response.getStatusCode().is2xxSuccessful()) {
                //获取接口返回的内容
                this.handleRespones(response);
            } else {
                log.info("规则引擎---网络请求插件接口响应异常:{} ", response.getStatusCode());
                log.info("规则引擎---网络请求插件接口返回报文: " + response.getBody());
            }
            log.info("规则引擎---网络请求插件接口返回报文: " + response.getHeaders());
        } catch (Exception e) {
            log.error("规则引擎-error-网络请求插件接口调用异常：{}", ExceptionUtils.getFullStackTrace(e));
            // Every failure inside the try, including errors thrown while storing the response,
            // reaches the rule engine as a BzRuleException carrying only the message.
            throw new BzRuleException("规则引擎-error-网络请求插件接口调用异常:" + e.getMessage());
        }
    }

    public void handleRespones(ResponseEntity<Resource> response) throws IOException {

        HttpHeaders httpHeaders = response.getHeaders();
        String receiveHeaderSource = cmpData.getResponseHeader();
        if (StringUtils.isNotBlank(receiveHeaderSource) && httpHeaders.size() > 0) {
            // Headers are stored as a JSON object that keeps only the first value of each header
            // name.
            SourceUtils.setSourceValue(initParam, receiveHeaderSource, JSONUtil.toJson(httpHeaders.toSingleValueMap()), loopIndex, currLoopObj);
        }
        wslog.info("http请求插件: 响应头参数：{}", httpHeaders);

        //未配置响应体接收变量时使用receiveSouce
        String receiveSouce = cmpData.getReceiveSouce();
        String receiveBodySource = cmpData.getResponseBody();
        // Example: responseBody blank and receiveSouce "resp" gives "resp" as the target. If both
        // are set, responseBody wins.
        if (StringUtils.isBlank(receiveBodySource) && StringUtils.isNotBlank(receiveSouce)) {
            receiveBodySource = receiveSouce;
        }
        //有Content-Disposition时按文件下载处理
        if (httpHeaders.containsKey("Content-Disposition")) {
            String first = response.getHeaders().getFirst("Content-Disposition");
            // Takes the file name by removing a fixed prefix. "attachment;fileName=report.xlsx"
            // gives "report.xlsx", and a header in any other form is kept whole as the name.
            String fileName = first.replace("attachment;fileName=", "");
            try (InputStream inputStream = response.getBody().getInputStream();ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                //把原始输入流写入到输出流中
                IOUtils.copy(inputStream, outputStream);
                // The stream is read fully into memory, so the stored value can still be read
                // after the response is closed. Overriding getFilename keeps the name with the
                // bytes.
                ByteArrayResource resource = new ByteArrayResource(outputStream.toByteArray()) {
                    @Override
                    public String getFilename() {
                        return fileName;
                    }
                };
                log.info("规则引擎---网络请求插件接口下载文件名称: " + fileName);
                wslog.info("http请求插件: 下载文件名称：{}", fileName);
                if (StringUtils.isNotBlank(receiveBodySource)) {
                    SourceUtils.setSourceValue(initParam, receiveBodySource, resource, loopIndex, currLoopObj);
                }
            }
        } else if (response.getBody() == null) {
            if (StringUtils.isNotBlank(receiveBodySource)) {
                // A reply without a body stores an empty string, so the target is still
                // overwritten.
                SourceUtils.setSourceValue(initParam, receiveBodySource, "", loopIndex, currLoopObj);
            }
        } else {
            try (InputStream inputStream = response.getBody().getInputStream()) {
                // Reads the whole body as text using the platform default charset.
                String jsonStr = IOUtils.toString(inputStream);
                log.info("规则引擎---网络请求插件接口返回报文: " + jsonStr);
                wslog.info("http请求插件: 响应体参数：{}", jsonStr);
                if (StringUtils.isNotBlank(receiveBodySource)) {
                    // Valid JSON is stored as a Jackson tree so later steps can navigate it. Any
                    // other text, for example plain "OK", is stored as the raw string.
                    if (cn.hutool.json.JSONUtil.isJson(jsonStr)) {
                        SourceUtils.setSourceValue(initParam, receiveBodySource, JSONUtil.jsonToObject(jsonStr, JsonNode.class), loopIndex, currLoopObj);
                    } else {
                        SourceUtils.setSourceValue(initParam, receiveBodySource, jsonStr, loopIndex, currLoopObj);
                    }
                }
            }
        }
    }

    public HttpEntity httpEntity() throws IOException {
        String contentType = cmpData.getContentType();
        HttpHeaders headers = this.headers();
        // Relies on url() having already run in this executor.
        if (isRelativeAddress){
            this.setAuthorization(headers);
        }
        Object body = null;
        if (Objects.nonNull(cmpData.getBody())) {
            // The configured body is a source expression, resolved against the context and the
            // current loop element rather than sent literally.
            body = SourceUtils.getSourceValue(initParam, cmpData.getBody().toString(), loopIndex, currLoopObj);
        }
        wslog.info("http请求插件: 请求体参数:{}({})", cmpData.getBody(), body);
        if ("multipart/form-data".equals(contentType)) {
            MultiValueMap<String, Object> formData = new LinkedMultiValueMap<>();
            // Only a non-empty Map becomes form fields. A null, non-map or empty body yields an
            // empty form, and the Content-Type left by headers() is kept.
            if (body != null && body instanceof Map && !((Map) body).isEmpty()) {
                Map<String, Object> fileMap = (Map) body;
                for (Map.Entry<String, Object> entry : fileMap.entrySet()) {
                    String fileParamterName = entry.getKey();
                    Object value = entry.getValue();
                    // Uploaded files are copied into memory with their original name. Spring's
                    // form converter writes a Resource with a file name as a file part. Any other
                    // value is added as a plain form field.
                    if (value instanceof MultipartFile) {
                        MultipartFile file = (MultipartFile) value;
                        try (InputStream inputStream = file.getInputStream();ByteArrayOutputStream outputStream = new ByteArrayOutputStream()){
                            //把原始输入流写入到输出流中
                            IOUtils.copy(inputStream, outputStream);
                            String fileName = file.getOriginalFilename();
                            ByteArrayResource resource = new ByteArrayResource(outputStream.toByteArray()) {
                                @Override
                                public String getFilename() {
                                    return fileName;
                                }
                            };
                            formData.add(fileParamterName, resource);
                        }
                    } else {
                        formData.add(fileParamterName, value);
                    }
                }
                headers.setContentType(MediaType.MULTIPART_FORM_DATA);
                HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<>(formData, headers);
                return entity;
            }
            return new HttpEntity<>(formData, headers);
        }
        // Every non-multipart content type is sent as JSON, overriding any Content-Type from the
        // header params. A null body serialises to "null", and parse then gives null, so no
        // body is sent.
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Serialising and re-parsing with fastjson turns the resolved body into a JSONObject,
        // JSONArray or simple value, so the JSON converter writes plain JSON instead of the source
        // object type.
        HttpEntity<Object> requestEntity = new HttpEntity<>(JSON.parse(JSONUtil.toJson(body)), headers);
        return requestEntity;
    }

    public String url(){
        //路径参数
        List<String> pathValues = this.pathValues();
        wslog.info("http请求插件: path参数:{}({})", cmpData.getPathParam(), pathValues);

        //参数拼接
        MultiValueMap<String, String> paramters = this.paramters();
        wslog.info("http请求插件: query参数:{}({})", cmpData.getQueryParam(), paramters);

        //请求地址
        String url = cmpData.getUrl();
        if (url != null) {
            //相对路径
            if (!url.toLowerCase().startsWith("https://") && !url.toLowerCase().startsWith("http://")) {
                //头部增加/
                if (!url.startsWith("/")) {
                    url = "/" + url;
                }
                //增加第三方场景的的prefixUrl
                if (cmpData.getApiType()!=null && cmpData.getApiType()==2){
                    // 表示的原第三方接口
                    url = pluginConfig.getRelativeAddressPrefix() + pluginConfig.getThirdApiPrefix() + url;
                }else if(cmpData.getApiType()!=null && cmpData.getApiType()==1){
                    // 基于注册中心拼接URL
                    List<ServiceInstance> instances = discoveryClient.getInstances(cmpData.getFrontSubAppCode());
                    if (instances.isEmpty()) {
                        throw new BusinessException("无服务实例");
                    } else {
                        // 如果有多个实例，随机选择一个实例
                        Random random = new Random();
                        // Picks one instance at random, each with equal chance. With 3 instances
                        // nextInt(3) gives 0 to 2. The address always uses plain http and the
                        // instance's host and port.
                        int randomIndex = random.nextInt(instances.size());
                        ServiceInstance instance = instances.get(randomIndex);
                        url = "http://" + instance.getHost() + ":" + instance.getPort() + url;
                    }
                }
                else {
                    url = pluginConfig.getRelativeAddressPrefix() + url;
                }
                isRelativeAddress = true;
            }
            if (pathValues != null) {
                // Placeholders are filled after prefixing, so a prefix cannot hold placeholder
                // text meant for path values.
                url = ConditionUtils.replacePlaceholders(url, pathValues);
            }
            log.info("http请求插件: 请求地址:{}", url);
            // fromHttpUrl needs an http or https address, so a prefix without a scheme fails here
            // and the error ends up in exchange's catch. Query parameters are then appended and
            // encoded into the final string.
            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url);
            builder.queryParams(paramters);
            url = builder.toUriString();
        }
        wslog.info("http请求插件: 请求地址:{}", url);
        return url;
    }

    private HttpHeaders headers() {
        // The configured header parameter is resolved from the node's context and then walked as
        // key/value pairs. A null value sets that header with no value.
        Object headerParam = SourceUtils.getSourceValue(cmpData.getHeaderParam(), nc);
        HttpHeaders headers = new HttpHeaders();
        // -) header传参
        if (headerParam != null) {
            ((VariateObject) headerParam).forEach((x, y) -> {
                headers.set(x.toString(), y == null ? null : y.toString());
            });
        }
        //设置一个默认头
        if (!headers.containsKey(HttpHeaders.CONTENT_TYPE)) {
            headers.set(HttpHeaders.CONTENT_TYPE, "application/json; charset=UTF-8");
        }
        if (!headers.containsKey(HttpHeaders.ACCEPT)) {
            headers.set(HttpHeaders.ACCEPT, "application/json");
        }
        if (!headers.containsKey(HttpHeaders.ACCEPT_ENCODING)) {
            // An empty Accept-Encoding is sent instead of leaving the header out.
            headers.set(HttpHeaders.ACCEPT_ENCODING, "");
        }
        wslog.info("http请求插件: 请求头参数:{}({})", cmpData.getHeaderParam(), headers);
        return headers;
    }

    private MultiValueMap<String, String> paramters() {
        Object queryParam = SourceUtils.getSourceValue(cmpData.getQueryParam(), nc);
        MultiValueMap<String, String> parameters = new LinkedMultiValueMap();
        // -) query传参
        if (queryParam != null) {
            // The resolved query object is flattened into a map of its properties. Entries with an
            // empty key or an empty value (null, "", empty array or collection) are dropped.
            // Example: {page:1, name:""} gives only page=1.
            Map<String, Object> hutoolMap = BeanUtil.beanToMap(queryParam);
            if (hutoolMap == null) return parameters;
            for (Map.Entry<String, Object> entry : hutoolMap.entrySet()) {
                if (!StringUtils.isEmpty(entry.getKey()) && !ObjectUtils.isEmpty(entry.getValue())) {
                    parameters.add(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return parameters;
    }

    private List<String> pathValues() {
        Object pathParam = cmpData.getPathParam();
        if (ObjectUtils.isEmpty(pathParam)) {
            log.error("http调用 path参数为空！");
            return new ArrayList<>();
        }
        if (!(pathParam instanceof List)) {
            log.error("http调用 path参数有误：{}", pathParam);
            return new ArrayList<>();
        }
        List<String> pathList = (List<String>) pathParam;
        if (CollectionUtils.isEmpty(pathList)) {
            return new ArrayList<>();
        }
        // When the flag is set, the configured strings are used literally as path values.
        // Otherwise each one is resolved as a source expression.
        if (cmpData.getPathParamFlag()){
            return pathList;
        }else {
            List<String> list = new ArrayList<>();
            for (String data:pathList){
                Object sourceValue = SourceUtils.getSourceValue(data, nc);
                // Resolved values that are empty are dropped, so the result can be shorter than
                // the configured list while keeping the order of the values that remain.
                if (ObjectUtil.isEmpty(sourceValue)){
                    continue;
                }
                list.add(sourceValue.toString());
            }
            return list;
        }
    }

    private void setAuthorization(HttpHeaders headers) {
        String authorizationKey = "authorization";
        // If any authorization value is already non-blank, the configured header is kept as is. A
        // blank or missing one is replaced.
        if (headers.containsKey(authorizationKey)){
            List<String> authorizationList = headers.get(authorizationKey);
            for (String authorization :authorizationList){
                if (StringUtils.isNotBlank(authorization)){
                    return;
                }
            }
        }
        // Needs an HTTP request bound to the current thread. The incoming request's authorization
        // header is copied, and a missing one sets the header with a null value.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = servletRequestAttributes.getRequest();
        String authorization = request.getHeader(authorizationKey);
        headers.set(authorizationKey,authorization);
    }
}
