/*
 * Describes a handler method's return type as ApiAbilityScanParam rows with position "4". A
 * generic wrapper whose raw type name contains .Result becomes result, retCode and retInfo rows,
 * and is then unwrapped to its first type argument, whose rows hang under result. Otherwise the
 * rows sit under parent id "0". Lists and PageInfo go through EncapsulationService.handleListType,
 * with PageInfo first getting fixed pageInfo, total, pageSize and pageNum rows. Other classes go
 * through handleEntityType, and the remaining types become a single data row.
 */
package com.fenrolor.adsp.ability.data.scan.service;

import com.fenrolor.adsp.ability.apiengine.entity.ApiAbilityScanParam;
import com.fenrolor.adsp.ability.data.scan.utils.UUIDLongSnowFlakeUtil;
import com.github.pagehelper.PageInfo;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OutParamService {

    @Resource
    EncapsulationService encapsulationService;

    public void outParameter(Method method, List<ApiAbilityScanParam> scanOutParam) {
        Type genericType = method.getGenericReturnType();
        // uuid stays "0" unless a Result wrapper is found, so it also serves as the parent id of
        // the payload's first row.
        String uuid = "0";
        // A parameterized type whose raw type name contains ".Result" gets fixed result, retCode and
        // retInfo rows and is then unwrapped to its first type argument.
        if (genericType instanceof ParameterizedType
                && ((ParameterizedType) genericType).getRawType().getTypeName().contains(".Result")) {
            if (genericType instanceof ParameterizedType) {
                uuid = UUIDLongSnowFlakeUtil.getDistributedId().toString();
                scanOutParam.add(encapsulationService.createScanParam("result", "Object",
                        "4",
                        "1",
                        uuid,
                        "0",
                        null));
                scanOutParam.add(encapsulationService.createScanParam("retCode", "String",
                        "4",
                        "0",
                        UUIDLongSnowFlakeUtil.getDistributedId().toString(),
                        uuid,
                        "0"));
                scanOutParam.add(encapsulationService.createScanParam("retInfo", "retInfo",
                        "4",
                        "0",
                        UUIDLongSnowFlakeUtil.getDistributedId().toString(),
                        uuid,
                        "0"));
                ParameterizedType parameterizedType = (ParameterizedType) genericType;
                Type[] typeArguments = parameterizedType.getActualTypeArguments();
                if (typeArguments.length < 1) {
                    return;
                }
                // Only the first type argument is kept. For example, Result<List<User>> continues
                // as List<User>, with its rows under the result row.
                genericType = typeArguments[0];
            }
        }
        if (genericType instanceof ParameterizedType) {
            ApiAbilityScanParam sacn = new ApiAbilityScanParam();
            sacn.setParentId(uuid);
            ParameterizedType parasmter = (ParameterizedType) genericType;
            Class<?> rawTypeClass = (Class<?>) parasmter.getRawType();
            // Compared by identity, so ArrayList and other List subtypes go to the generic-class
            // branch instead.
            if (rawTypeClass == List.class) {
                sacn.setPosition("4");
                // isOneObject "1" makes the top list row be named data.
                sacn.setIsOneObject("1");
                encapsulationService.handleListType((ParameterizedType) genericType,
                        scanOutParam,
                        sacn);
            } else if (rawTypeClass == PageInfo.class) {
                // PageInfo's own fields are not reflected; four fixed rows stand in for them. The
                // items are then expanded beneath pageInfo, since handleListType also accepts
                // PageInfo as a raw type.
                String id = UUIDLongSnowFlakeUtil.getDistributedId().toString();
                scanOutParam.add(encapsulationService.createScanParam("pageInfo", "Object",
                        "4",
                        "0",
                        id,
                        uuid,
                        "0"));
                scanOutParam.add(encapsulationService.createScanParam("total", "Interger",
                        "4",
                        "0",
                        UUIDLongSnowFlakeUtil.getDistributedId().toString(),
                        id,
                        uuid));
                scanOutParam.add(encapsulationService.createScanParam("pageSize", "Interger",
                        "4",
                        "0",
                        UUIDLongSnowFlakeUtil.getDistributedId().toString(),
                        id,
                        uuid));
                scanOutParam.add(encapsulationService.createScanParam("pageNum", "Interger",
                        "4",
                        "0",
                        UUIDLongSnowFlakeUtil.getDistributedId().toString(),
                        id,
                        uuid));
                // Re-points the descriptor so that the list rows hang under pageInfo, with the
                // result row (or "0") as grandparent.
                sacn.setParentId(id);
                sacn.setGrandpaId(uuid);
                sacn.setPosition("4");
                sacn.setIsOneObject("1");
                encapsulationService.handleListType((ParameterizedType) genericType,
                        scanOutParam,
                        sacn);
            } else if (rawTypeClass instanceof Class) {
                sacn.setPosition("4");
                sacn.setIsOneObject("1");
                // Any other parameterized type, such as Map<String, User>, is described by its raw
                // class; its type arguments are ignored.
                encapsulationService.handleEntityType(rawTypeClass,
                        scanOutParam,
                        sacn);
            } else {
                String outParamType = (genericType.getTypeName()).substring(genericType.getTypeName().lastIndexOf(".") + 1);
                ApiAbilityScanParam apiAbilityScanParam = encapsulationService.createScanParam("data",
                        outParamType,
                        "4",
                        "0",
                        UUIDLongSnowFlakeUtil.getDistributedId().toString(),
                        uuid,
                        null);
                scanOutParam.add(apiAbilityScanParam);
            }
        } else if (genericType instanceof Class<?>) {
            Class<?> entityType = (Class<?>) genericType;
            ApiAbilityScanParam sacn = new ApiAbilityScanParam();
            sacn.setId(UUIDLongSnowFlakeUtil.getDistributedId().toString());
            sacn.setParentId(uuid);
            sacn.setPosition("4");
            sacn.setIsOneObject("1");
            // With no wrapper the parent is "0", so the row is typed Object and named data. Under
            // a Result wrapper that holds only for entity-package classes; otherwise the row is
            // named by the lower-cased class name.
            encapsulationService.handleEntityType(entityType,
                    scanOutParam, sacn);
        } else {
            // Type variables, wildcards and generic arrays become one leaf typed by the text after
            // the last dot of the type name. For example, T gives type T.
            String outParamType = (genericType.getTypeName()).substring(genericType.getTypeName().lastIndexOf(".") + 1);
            ApiAbilityScanParam apiAbilityScanParam = encapsulationService.createScanParam("data",
                    outParamType,
                    "4",
                    "0",
                    UUIDLongSnowFlakeUtil.getDistributedId().toString(),
                    uuid,
                    null);
            scanOutParam.add(apiAbilityScanParam);

        }
    }

    /**
     * Follows first type arguments until a Class is reached; for example, Result<List<User>> gives
     * User. It returns null for input that is not parameterized, or when the innermost first
     * argument is a wildcard or type variable.
     */
    public static Class<?> returnClass(Type genericType){
        if (genericType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genericType;
            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
            if (actualTypeArguments.length > 0) {
                Type actualType = actualTypeArguments[0];
                if (actualType instanceof ParameterizedType){
                    return returnClass(actualType);
                }else if (actualType instanceof Class) {
                    return (Class<?>) actualType;
                }
            }
        }
        return null;
    }

}
