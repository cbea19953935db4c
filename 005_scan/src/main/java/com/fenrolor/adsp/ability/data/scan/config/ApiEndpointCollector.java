/*
 * After startup, a pooled task polls the capability-layer client every 5 s until it answers, then
 * runs one scan. The scan first reads this application's Redis record through the client. If the
 * record names this application, it POSTs to the clean-up URL stored in it and then clears the
 * marker. It then saves a new record pointing at this host's /thread/clean endpoint and puts the
 * running thread into a shared map. Finally it walks every Spring MVC mapping, builds an
 * ApiEndpoint with filtered input and output parameters and a project id for each one kept, and
 * sends the whole list in one call.
 */
package com.fenrolor.adsp.ability.data.scan.config;

import com.fenrolor.adsp.ability.apiengine.entity.ApiAbilityScanParam;
import com.fenrolor.adsp.ability.apiengine.entity.ApiCleanThread;
import com.fenrolor.adsp.ability.data.scan.entity.ApiEndpoint;
import com.fenrolor.adsp.ability.data.scan.feign.IApiapabilitylayerScanFeign;
import com.fenrolor.adsp.ability.data.scan.feign.ProjectClient;
import com.fenrolor.adsp.ability.data.scan.service.InParamService;
import com.fenrolor.adsp.ability.data.scan.service.OutParamService;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.apiserver.utils.SingletonConcurrentMap;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.ApiOperation;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 启动后扫描本服务的接口并上报到能力层
 */
@Component
@Order(1)
public class ApiEndpointCollector implements ApplicationRunner {

    private static final Logger log = LoggerFactory.getLogger(ApiEndpointCollector.class);

    /**
     * Spring MVC registry injected through the constructor; its getHandlerMethods() supplies every
     * mapping that endPointMessage walks.
     */
    private final RequestMappingHandlerMapping handlerMapping;

    @Resource
    IApiapabilitylayerScanFeign iApiapabilitylayerScanFeign;

    //线程返回对象
    private static Map<String,Thread> instance;

    /**
     * Used as the Redis key suffix, the project lookup code, the key in the shared thread map and
     * a field of every reported endpoint.
     */
    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * Falls back to "/" when the property is unset, and is copied unchanged into each ApiEndpoint.
     */
    @Value(value = "${server.servlet.context-path:/}")
    private String serverServletContextPath;

    @Resource
    CommonUtils commonUtils;
    /**
     * Runs the polling loop, so run returns at once and application startup is not held up by the
     * waits.
     */
    @Autowired
    @Qualifier("globalTaskExecutor")
    private ThreadPoolTaskExecutor globalTaskExecutor;

    @Resource
    ProjectClient projectClient;

    @Resource
    InParamService inparamService;

    @Resource
    OutParamService outParamService;

    @Autowired
    public ApiEndpointCollector(RequestMappingHandlerMapping handlerMapping) {
        this.handlerMapping = handlerMapping;
    }

    @Async
    @Override
    public void run(ApplicationArguments args)  {
        // 执行循环指令
        globalTaskExecutor.execute(() -> {
            // At most 120 rounds with the 5 s sleep before each check, so scanning is tried for
            // about ten minutes. Even a healthy service waits 5 s before round 0. If all rounds
            // fail, the loop ends with no scan and no log.
            for (int i=0;i<120;i++) {
                try {
                    Thread.sleep(5000L);
                    log.info("能力层第{}轮扫描",i);
                    boolean flag = isServiceHealthy();
                    // An unhealthy round only moves on to the next sleep; nothing is reported for
                    // it.
                    if (!flag) {
                        // 5s 执行一次
                        continue;
                    }
                    log.info("能力层扫描开始！");

                    scanDevelopment();
                    log.info("能力层扫描结束！");
                    // One successful scan ends the loop, so endpoints are reported once per start.
                    break;
                } catch (Exception e) {
                    // Any failure, including an interrupted sleep or an exception from the scan,
                    // is wrapped and thrown out of the task, which ends the loop with no further
                    // rounds.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    //扫描前方可进行扫描
    public boolean isServiceHealthy(){
        try {
            // Probes with an empty endpoint list through the same call used for reporting. Any
            // non-null reply counts as healthy and any exception counts as unhealthy.
            Result<String> resp = iApiapabilitylayerScanFeign.apabilitylayer(new ArrayList<>());
            return resp!=null;
        }catch (Exception ex){
            return false;
        }
    }

    public void scanDevelopment() throws Exception {
        // 按应用程序名称生成redis键
        String redisKey = "scan:endpoint:applicationName:"+applicationName;

        // Calls with code "1" and uses the returned data as the record left by an earlier start;
        // empty data skips the clean-up step.
        Result result = iApiapabilitylayerScanFeign.redisReadGetSave(redisKey,"","1");
        if(!ObjectUtils.isEmpty(result.getData())) {
            JSONObject modelJson = JSONObject.parseObject(result.getData().toString());
            ApiCleanThread apiCleanThread = JSONObject.toJavaObject(modelJson,ApiCleanThread.class);
            // The record is parsed with fastjson, and one whose application name differs from this
            // one is left untouched.
            if(applicationName.equals(apiCleanThread.getApplicationName())) {
                // POSTs the stored record to its own URL. CommonUtils turns failures into null, so
                // the scan continues even if the old instance cannot be reached.
                commonUtils.getAnswerSendThirdUrl(apiCleanThread);
                //redis清理执行中标识
                iApiapabilitylayerScanFeign.redisReadGetSave(redisKey,"","3");
            }
        }
        // 接口清除通知的redis信息设置保存
        String ip = InetAddress.getLocalHost().getHostAddress();
        int port = commonUtils.getCurrentServerPort();
        ApiCleanThread apiCleanThread = new ApiCleanThread();
        apiCleanThread.setUrl("http://" + ip + ":" + port + "/thread/clean");
        apiCleanThread.setApplicationName(applicationName);

        if(!ObjectUtils.isEmpty(apiCleanThread)) {
            // Stores this instance's record under the same key, which the next start reads back in
            // the step above.
            iApiapabilitylayerScanFeign.redisReadGetSave(redisKey,JSONObject.toJSONString(apiCleanThread),"2");
        }

        // 开启能力层扫描
        Map<String, Thread> threadDataMap = SingletonConcurrentMap.getInstance();
        Thread currentThread = Thread.currentThread();
        // Registers the executor thread running the scan under the application name, replacing any
        // earlier entry, before endpoints are collected.
        threadDataMap.put(applicationName, currentThread);
        this.endPointMessage();

    }

    public void endPointMessage() {
        // Endpoints are gathered here and sent in a single call after the loop, even when the list
        // is empty.
        List<ApiEndpoint> endpoints = new ArrayList<>();
        // "system" stays the project id when the application name is empty or the project lookup
        // returns no data.
        String projectId = "system";
        if (!StringUtils.isEmpty(applicationName)) {
            Result<String> projectByAppCode = projectClient.getProjectByAppCode(applicationName);
            if (projectByAppCode.isNotEmpty()) {
                projectId = projectByAppCode.getData();
            }
        }
        Map<RequestMappingInfo, HandlerMethod> handlerMethods = handlerMapping.getHandlerMethods();
        for (Map.Entry<RequestMappingInfo, HandlerMethod> entry : handlerMethods.entrySet()) {
            RequestMappingInfo mappingInfo = entry.getKey();
            HandlerMethod handlerMethod = entry.getValue();

//            HandlerMethod 是RequestMappingHandlerMapping 里面的类，代表处理器方法的封装。先理解如下几个类RequestMappingHandlerMapping,HandlerMethod,RequestMappingInfo
//
//            RequestMappingInfo:请求路径信息类。封装了url等信息,判断路由类型。
//
//            HandlerMethod:是 Spring MVC 中处理器方法的封装。它包含了处理器方法的相关信息，例如方法的参数、返回值类型等。
//
//            RequestMappingHandlerMapping是 Spring MVC 中的核心组件->请求映射处理类，负责根据请求的路径和参数选择合适的处理器方法进行处理。同时也是路由的管理类。

//            RequestMappingInfo 在 Spring MVC 中是用来封装请求映射相关信息的类，它包含了请求路径、请求方式、请求参数、请求头等信息。

            //每个映射都有指定的类型，这里过滤掉null
            if (CollectionUtils.isEmpty(mappingInfo.getMethodsCondition().getMethods())) {
                // A mapping with no HTTP method condition, such as a plain @RequestMapping, is
                // skipped and never reported.
                continue;
            }
            //取第一个url路径
            String url = mappingInfo.getPatternValues().iterator().next();
            //将类型取出来
            String methodType = mappingInfo.getMethodsCondition().getMethods().iterator().next().name();
            //获取方法名称
            String methodName = handlerMethod.getMethod().getName();
            Class<?> handlerClass = handlerMethod.getMethod().getDeclaringClass();
            //获取方法名称的注释
            ApiOperation apiOperation = handlerMethod.getMethod().getAnnotation(ApiOperation.class);

            // Drops paths with the {lane} variable, documentation and clean-up paths, and handlers
            // declared in a class whose name contains base.BaseController.
            if(url.contains("{lane}") || checkUrl(url) || this.isClass(handlerClass)) {
                continue;
            }
            //获取进参
            List<ApiAbilityScanParam> requestMaps = this.inParam(handlerMethod);

            //获取出参
            List<ApiAbilityScanParam> responseMaps = this.outParam(handlerMethod);
            // Only the first path pattern and the first HTTP method are used, so a mapping for
            // both GET and POST is reported once.
            ApiEndpoint endpoint = new ApiEndpoint(url,methodType,requestMaps,responseMaps,methodName,applicationName,projectId, serverServletContextPath);
            // Description and display name come from @ApiOperation notes and value; both stay null
            // when the annotation is absent.
            endpoint.setMethodDescription(apiOperation == null ? null:apiOperation.notes());
            endpoint.setMethodNameChinese(apiOperation == null ? null:apiOperation.value());
            endpoints.add(endpoint);
            log.info("Capability layer scanning. 能力层扫描地址 Interface address: ({}), number of incoming parameters: ({}), number of outgoing parameters: ({})",
                    url,
                    (requestMaps == null ? null:requestMaps.size()),
                    (responseMaps == null ? null:responseMaps.size())
            );
        }

        // 发送到中台
        iApiapabilitylayerScanFeign.apabilitylayer(endpoints);
    }

    /**
     * Each handler parameter is handed to InParamService, which appends its entries to the shared
     * list before filtering.
     */
    public List<ApiAbilityScanParam> inParam(HandlerMethod handlerMethod) {
        List<ApiAbilityScanParam> scanInParam = new ArrayList<>();
        MethodParameter[] methodParameters = handlerMethod.getMethodParameters();
        for (MethodParameter parameter : methodParameters) {
            // 对里面的每一个参数情况进行分析获取
            inparamService.handleParameterAnnotations(parameter, scanInParam);
        }

        if(!CollectionUtils.isEmpty(scanInParam)) {
            // Drops entries with the listed array types or names such as hash, serialVersionUID
            // and CASE_INSENSITIVE_ORDER, which come from JDK classes like String.
            scanInParam = scanInParam.stream().filter(person ->
                    !"int[]".equals(person.getType()) && !"HttpStatus[]".equals(person.getType())
                    && !"Node[]".equals(person.getType()) && !"char[]".equals(person.getType())
                    && !"ObjectStreamField[]".equals(person.getType()) && !"hash".equals(person.getName())
                    && !"serialVersionUID".equals(person.getName()) && !"serialPersistentFields".equals(person.getName())
                    && !"CASE_INSENSITIVE_ORDER".equals(person.getName())
            ).collect(Collectors.toList());
        }
        return scanInParam;
    }

    private List<ApiAbilityScanParam> outParam(HandlerMethod handlerMethod) {
        // 获取当前方法的返回值类型, public com.fenrolor.adsp.common.common.Result<java.util.List<com.fenrolor.adsp.common.entity.apigateway.request.ApiGatewayRequest>>
        List<ApiAbilityScanParam> scanOutParam = new ArrayList<>();
        // 获取方法
        Method method = handlerMethod.getMethod();
        // OutParamService fills the list from the method's declared return type.
        outParamService.outParameter(method,scanOutParam);
        if(!CollectionUtils.isEmpty(scanOutParam)) {
            // Every output entry is marked with position "4" before the same exclusion filter used
            // in inParam.
            scanOutParam.forEach(data -> data.setPosition("4"));
            scanOutParam = scanOutParam.stream().filter(person ->
                    !"int[]".equals(person.getType()) && !"HttpStatus[]".equals(person.getType())
                            && !"Node[]".equals(person.getType()) && !"char[]".equals(person.getType())
                            && !"ObjectStreamField[]".equals(person.getType()) && !"hash".equals(person.getName())
                            && !"serialVersionUID".equals(person.getName()) && !"serialPersistentFields".equals(person.getName())
                            && !"CASE_INSENSITIVE_ORDER".equals(person.getName())
            ).collect(Collectors.toList());
        }
        return scanOutParam;
    }


    public static Map<String, Thread> getInstance() {
        // 第一次检查避免了不必要的同步。
        if (instance == null) {
            // The second check inside the lock makes sure only one map is created when two threads
            // pass the first check together.
            synchronized (ApiEndpointCollector.class) {
                if (instance == null) {
                    instance = new ConcurrentHashMap<>();
                }
            }
        }
        return instance;
    }

    /**
     * Matches by substring, so "/v2/api-docs" and also "/my-swagger-resources/x" return true.
     */
    public Boolean checkUrl(String url) {
        List<String> list = new ArrayList<>();
        list.add("swagger-resources");
        list.add("thread/clean");
        list.add("v2/api-docs");
        list.add("swagger-resources/configuration/ui");
        list.add("swagger-resources/configuration/security");
        list.add("v3/api-docs");
        for(String data : list) {
            if (url.contains(data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any entry has type "MultipartFile"; a null or empty list gives false.
     */
    public Boolean checkInParams(List<ApiAbilityScanParam> requestMaps) {
        Boolean in=false;
        if(CollectionUtils.isEmpty(requestMaps)) {
            return in;
        }

        for(ApiAbilityScanParam data : requestMaps) {
            if("MultipartFile".equals(data.getType())) {
                in = true;
            }
        }
        return in;
    }

    /**
     * Renames JSONObject entries to Object and JSONArray entries to List. Entries after them whose
     * parent id matches are removed through the same iterator, so only entries later in list order
     * are checked.
     */
    private static void removeChildren(List<ApiAbilityScanParam> dataList) {
        Iterator<ApiAbilityScanParam> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            ApiAbilityScanParam entity = iterator.next();
            if ("JSONObject".equals(entity.getType())) {
                removeChildrenRecursively(entity.getId(), dataList, iterator);
                entity.setType("Object");
            } else if ("JSONArray".equals(entity.getType())) {
                removeChildrenRecursively(entity.getId(), dataList, iterator);
                entity.setType("List");
            }
        }
    }

    private static void removeChildrenRecursively(String idToRemove, List<ApiAbilityScanParam> dataList, Iterator<ApiAbilityScanParam> iterator) {
        iterator.forEachRemaining(entity -> {
            if (idToRemove.equals(entity.getParentId())) {
                iterator.remove();
                removeChildrenRecursively(entity.getId(),dataList, iterator);
            }
        });
    }
    // 判断方法的类
    private boolean isClass(Class<?> clazz) {
        // Only a class that has package information and whose full name contains
        // base.BaseController returns true.
        if (clazz == null) {
            return false;
        }
        // 没有包信息
        if (StringUtils.isEmpty(clazz.getPackage())) {
            return false;
        }
        return clazz.getName().contains("base.BaseController");
    }
}
