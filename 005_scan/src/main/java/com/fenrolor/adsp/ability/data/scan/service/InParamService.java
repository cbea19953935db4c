/*
 * Turns the Spring MVC annotations on one controller method parameter into ApiAbilityScanParam
 * rows appended to a list the caller supplies. handleParameterAnnotations makes two passes over
 * the annotations. The first pass adds at most one "data" Object row whose snowflake id is shared.
 * The second pass emits a row for each recognized annotation and nests part and model rows under
 * that shared id. Query-style and request-body parameters go to EncapsulationService, which
 * expands their fields into the same list.
 */
package com.fenrolor.adsp.ability.data.scan.service;

import com.fenrolor.adsp.ability.data.scan.entity.ApiAbilityScanParam;
import com.fenrolor.adsp.ability.data.scan.utils.UUIDLongSnowFlakeUtil;

import java.lang.annotation.Annotation;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;

/**
 * <p>
 * 扫描入参
 * </p>
 */
@Service
public class InParamService {
    /**
     * Injected by name. It builds each row and expands nested fields for query and body
     * parameters.
     */
    @Resource
    EncapsulationService encapsulationService;

    public void handleParameterAnnotations(MethodParameter parameter,
                                           List<ApiAbilityScanParam> scanInParam) {
        Annotation[] annotations = parameter.getParameterAnnotations();
        // Generated once per call, so the "data" row and every @RequestPart or @ModelAttribute row
        // from the second loop share one link id.
        String uuid = UUIDLongSnowFlakeUtil.getDistributedId().toString();
        for (Annotation annotation : annotations) {
            if (annotation instanceof RequestPart || annotation instanceof ModelAttribute) {
                scanInParam.add(encapsulationService.createScanParam("data","Object","1","0",
                        uuid,"0",null));
                // Stopping at the first match keeps a single parent row even when both annotations
                // are present.
                break;
            }
        }
        for (Annotation annotation : annotations) {
            if (annotation instanceof RequestParam) {
                RequestParam requestParam = (RequestParam) annotation;
                // The name falls back from name() to value() and then to the reflected parameter
                // name. For example, @RequestParam("id") Long id gives name "id" and type "Long",
                // and gives "1" because required defaults to true.
                String name = requestParam.name().isEmpty() ? requestParam.value() : requestParam.name();
                // If the reflected name is null, the row keeps an empty name.
                if (name.isEmpty() && parameter.getParameterName() != null) {
                    name = parameter.getParameterName();
                }
                String paramType = parameter.getParameterType().getSimpleName();
                scanInParam.add(encapsulationService.createScanParam(name,paramType,"0",
                        (requestParam.required() ? "1" : "0"),UUIDLongSnowFlakeUtil.getDistributedId().toString(),"0",null));
            } else {
                if (annotation instanceof RequestPart || annotation instanceof ModelAttribute) {
                    // The name is read from whichever of the two annotations is present.
                    String name = annotation instanceof RequestPart ? ((RequestPart) annotation).name()
                            : ((ModelAttribute) annotation).name();
                    // These rows pass the shared uuid where the other branches pass "0", which
                    // links them to the "data" row from the first loop.
                    String paramType = parameter.getParameterType().getSimpleName();
                    scanInParam.add(encapsulationService.createScanParam(name,paramType,"1",
                            "0",UUIDLongSnowFlakeUtil.getDistributedId().toString(),uuid,"0"));
                } else {
                    if (annotation instanceof RequestHeader) {
                        RequestHeader requestHeader = (RequestHeader) annotation;
                        // Header lookup checks value() before name(), the reverse of the
                        // @RequestParam order. An empty result again falls back to the reflected
                        // parameter name.
                        String headerName = requestHeader.value().isEmpty() ? requestHeader.name() : requestHeader.value();
                        if (headerName.isEmpty() && parameter.getParameterName() != null) {
                            headerName = parameter.getParameterName();
                        }
                        boolean isRequired = requestHeader.required();
                        String paramType = parameter.getParameterType().getSimpleName();
                        scanInParam.add(encapsulationService.createScanParam(headerName,paramType,"2",
                                (isRequired ? "1" : "0"),UUIDLongSnowFlakeUtil.getDistributedId().toString(),"0",null));
                    } else {
                        // @Validated（无 @RequestBody）或 @SpringQueryMap 标注的参数按查询参数展开
                        if ((annotation instanceof Validated && !parameter.hasParameterAnnotation(RequestBody.class)) || annotation.annotationType().getSimpleName().equals("SpringQueryMap")) {
                            // The template carries parent "0", position "0" and type status "1"
                            // into handleQueryParameter, which fills the list from the parameter's
                            // type. A parameter with both @Validated and @RequestBody skips this
                            // branch and is handled once below. SpringQueryMap is matched by
                            // simple name, so its class need not be on the classpath.
                            ApiAbilityScanParam scan = new ApiAbilityScanParam();
                            scan.setParentId("0");
                            scan.setPosition("0");
                            scan.setTypeStatus("1");
                            encapsulationService.handleQueryParameter(parameter,scanInParam,scan);
                        } else if (annotation instanceof RequestBody) {
                            // The body template uses position "1", and handleRequestBody expands
                            // the body type. Annotations not tested here add nothing, and a
                            // parameter with no annotations adds no rows.
                            ApiAbilityScanParam scan = new ApiAbilityScanParam();
                            scan.setParentId("0");
                            scan.setPosition("1");
                            encapsulationService.handleRequestBody(parameter,scanInParam,scan);
                        }

                    }
                }
            }
        }
    }


    /**
     * Standalone entry point that prints one generated id. The service methods do not use it.
     */
    public static void main(String[] args) {
        Long distributedId = UUIDLongSnowFlakeUtil.getDistributedId();
        System.out.println(distributedId);
    }

}
