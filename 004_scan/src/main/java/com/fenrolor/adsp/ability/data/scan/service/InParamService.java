/*
 * Turns one Spring MVC handler parameter into ApiAbilityScanParam rows by inspecting its
 * annotations. RequestParam and RequestHeader give a single top-level row each. RequestPart or
 * ModelAttribute give a data wrapper row with a child row for the part. Validated (without
 * RequestBody) or an annotation named SpringQueryMap, and RequestBody, hand the parameter to
 * EncapsulationService for field-by-field expansion. Rows are appended in annotation order, with
 * parent id "0" at the top level.
 */
package com.fenrolor.adsp.ability.data.scan.service;

import com.fenrolor.adsp.ability.apiengine.entity.ApiAbilityScanParam;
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

@Service
public class InParamService {

    @Resource
    EncapsulationService encapsulationService;

    public void handleParameterAnnotations(MethodParameter parameter, List<ApiAbilityScanParam> scanInParam) {
        Annotation[] annotations = parameter.getParameterAnnotations();
        // This one id is generated before both loops so that the data wrapper from the first loop
        // and the part rows from the second share it as their parent.
        String uuid = UUIDLongSnowFlakeUtil.getDistributedId().toString();
        for (Annotation annotation : annotations) {
            if (annotation instanceof RequestPart || annotation instanceof ModelAttribute) {
                scanInParam.add(encapsulationService.createScanParam("data",
                        "Object",
                        "1",
                        "0",
                        uuid,
                        "0",
                        null
                ));
                // The break keeps a single wrapper even when both RequestPart and ModelAttribute
                // are present.
                break;
            }
        }
        for (Annotation annotation : annotations) {
            if (annotation instanceof RequestParam) {
                RequestParam requestParam = (RequestParam) annotation;
                // The name falls back from name() to value() and then to the parameter name. For
                // example, @RequestParam("page") int p gives page.
                String name = requestParam.name().isEmpty() ? requestParam.value() : requestParam.name();
                if (name.isEmpty() && parameter.getParameterName() != null) {
                    name = parameter.getParameterName();
                }
                String paramType = parameter.getParameterType().getSimpleName();
                scanInParam.add(encapsulationService.createScanParam(name,
                        paramType,
                        "0",
                        (requestParam.required() ? "1" : "0"),
                        UUIDLongSnowFlakeUtil.getDistributedId().toString(),
                        "0",
                        null));
            } else if (annotation instanceof RequestPart || annotation instanceof ModelAttribute) {
                // The part name is taken from name() only, with no fallback to the parameter name.
                String name = annotation instanceof RequestPart ? ((RequestPart) annotation).name() : ((ModelAttribute) annotation).name();
                String paramType = parameter.getParameterType().getSimpleName();
                scanInParam.add(encapsulationService.createScanParam(name,
                        paramType,
                        "1",
                        "0",
                        UUIDLongSnowFlakeUtil.getDistributedId().toString(),
                        uuid,
                        "0"));
            } else if (annotation instanceof RequestHeader) {
                RequestHeader requestHeader = (RequestHeader) annotation;
                // Uses value(), falling back to name() and then the parameter name.
                String headerName = requestHeader.value().isEmpty() ? requestHeader.name() : requestHeader.value();
                if (headerName.isEmpty() && parameter.getParameterName() != null) {
                    headerName = parameter.getParameterName();
                }
                boolean isRequired = requestHeader.required();
                String paramType = parameter.getParameterType().getSimpleName();
                scanInParam.add(encapsulationService.createScanParam(headerName,
                        paramType,
                        "2",
                        (isRequired ? "1" : "0"),
                        UUIDLongSnowFlakeUtil.getDistributedId().toString(),
                        "0",
                        null));
            } else if ((annotation instanceof Validated && !parameter.hasParameterAnnotation(RequestBody.class)) ||
                    annotation.annotationType().getSimpleName().equals("SpringQueryMap")) {
                ApiAbilityScanParam scan = new ApiAbilityScanParam();
                scan.setParentId("0");
                scan.setPosition("0");
                scan.setTypeStatus("1");
                encapsulationService.handleQueryParameter(parameter, scanInParam, scan);
            } else if (annotation instanceof RequestBody) {
                // Body rows use position "1". parentId "0" makes the class row top-level, typed
                // Object by handleEntityType.
                ApiAbilityScanParam scan = new ApiAbilityScanParam();
                scan.setParentId("0");
                scan.setPosition("1");
                encapsulationService.handleRequestBody(parameter, scanInParam, scan);
            }
        }
    }
    public static void main(String[] args) {
        Long distributedId =   UUIDLongSnowFlakeUtil.getDistributedId();
        System.out.println(distributedId);
    }
}
