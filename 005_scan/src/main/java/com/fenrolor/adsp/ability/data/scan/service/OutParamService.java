/*
 * Describes a controller method's return type as ApiAbilityScanParam rows appended to a list the
 * caller supplies. outParameter first unwraps a generic Result wrapper into result, retCode and
 * retInfo rows, then expands what remains by its shape. List and PageInfo generics go to
 * EncapsulationService.handleListType, plain and other generic classes go to handleEntityType, and
 * any other type becomes a single "data" row. The uuid variable starts at "0" and becomes the
 * result row's id, so every later top-level row is parented to it. returnClass is separate: it
 * digs the innermost first type argument out of a generic type.
 */
package com.fenrolor.adsp.ability.data.scan.service;

import com.fenrolor.adsp.ability.data.scan.entity.ApiAbilityScanParam;
import com.fenrolor.adsp.ability.data.scan.utils.UUIDLongSnowFlakeUtil;
import com.github.pagehelper.PageInfo;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * <p>
 * 扫描出参
 * </p>
 */
@Service
public class OutParamService {

    /**
     * Injected by name. It creates single rows and expands list and entity types into the same
     * list.
     */
    @Resource
    EncapsulationService encapsulationService;

    public void outParameter(Method method, List<ApiAbilityScanParam> scanOutParam) {
        Type genericType = method.getGenericReturnType();
        // Parent id for top-level rows. It stays "0" when there is no Result wrapper, so the
        // expanded rows sit at the root.
        String uuid = "0";
        // A generic class whose raw type name contains ".Result" is treated as the wrapper; a raw
        // Result is not unwrapped.
        if (genericType instanceof ParameterizedType
                && ((ParameterizedType) genericType).getRawType().getTypeName().contains(".Result")) {
            // Result 包装：先写入 result/retCode/retInfo，再展开其泛型参数
            uuid = UUIDLongSnowFlakeUtil.getDistributedId().toString();
            // The result row takes the fresh uuid as its id and "0" as its parent. retCode and
            // retInfo then pass uuid as their parent.
            scanOutParam.add(encapsulationService.createScanParam("result","Object","4","1",uuid,"0",null));
            scanOutParam.add(encapsulationService.createScanParam("retCode","String","4","0",UUIDLongSnowFlakeUtil.getDistributedId().toString(),uuid,"0"));
            scanOutParam.add(encapsulationService.createScanParam("retInfo","retInfo","4","0",UUIDLongSnowFlakeUtil.getDistributedId().toString(),uuid,"0"));
            ParameterizedType parameterizedType = (ParameterizedType) genericType;
            Type[] typeArguments = parameterizedType.getActualTypeArguments();
            if (typeArguments.length < 1) {
                return;
            }
            // Only the first type argument is carried on. For example, Result<List<UserVo>>
            // continues with List<UserVo>.
            genericType = typeArguments[0];
        }

        if (genericType instanceof ParameterizedType) {
            ApiAbilityScanParam sacn = new ApiAbilityScanParam();
            sacn.setParentId(uuid);
            // The raw type is read through the JDK's internal implementation class, whose
            // getRawType returns a Class directly.
            ParameterizedTypeImpl parasmter = (ParameterizedTypeImpl) genericType;
            Class<?> rawTypeClass = parasmter.getRawType();

            // The comparison is by identity, so only List itself matches here. ArrayList or Set
            // fall through to the entity branch.
            if (rawTypeClass == List.class) {
                sacn.setPosition("4");
                sacn.setIsOneObject("1");
                encapsulationService.handleListType((ParameterizedType) genericType,scanOutParam,sacn);
            } else {
                if (rawTypeClass == PageInfo.class) {
                    // 分页结果：写入 pageInfo 及分页字段，再展开列表元素
                    String id = UUIDLongSnowFlakeUtil.getDistributedId().toString();
                    // Trace for Result<PageInfo<UserVo>>: result (parent "0"), then retCode and
                    // retInfo (parent result), then pageInfo (parent result). Next come total,
                    // pageSize and pageNum, each with pageInfo's id as parent and the result id as
                    // the final argument.
                    scanOutParam.add(encapsulationService.createScanParam("pageInfo","Object","4","0",id,uuid,"0"));
                    scanOutParam.add(encapsulationService.createScanParam("total","Interger","4","0",UUIDLongSnowFlakeUtil.getDistributedId().toString(),id,uuid));
                    scanOutParam.add(encapsulationService.createScanParam("pageSize","Interger","4","0",UUIDLongSnowFlakeUtil.getDistributedId().toString(),id,uuid));
                    scanOutParam.add(encapsulationService.createScanParam("pageNum","Interger","4","0",UUIDLongSnowFlakeUtil.getDistributedId().toString(),id,uuid));

                    // The list template names pageInfo as parent and result as grandparent, so the
                    // list elements nest under pageInfo.
                    sacn.setParentId(id);
                    sacn.setGrandpaId(uuid);
                    sacn.setPosition("4");
                    sacn.setIsOneObject("1");
                    encapsulationService.handleListType((ParameterizedType) genericType,scanOutParam,sacn);
                } else if (rawTypeClass instanceof Class) {
                    sacn.setPosition("4");
                    sacn.setIsOneObject("1");
                    encapsulationService.handleEntityType(rawTypeClass,scanOutParam,sacn);
                } else {
                    String outParamType = genericType.getTypeName().substring(genericType.getTypeName().lastIndexOf(".") + 1);
                    ApiAbilityScanParam apiAbilityScanParam = encapsulationService.createScanParam("data", outParamType, "4", "0", UUIDLongSnowFlakeUtil.getDistributedId().toString(), uuid, null);
                    scanOutParam.add(apiAbilityScanParam);
                }
            }
        } else if (genericType instanceof Class) {
            // 普通类直接展开实体字段
            Class<?> entityType = (Class) genericType;
            // Plain classes, including a non-generic Result, are expanded as an entity. Unlike the
            // generic branch, this template gets its own id before handleEntityType runs.
            ApiAbilityScanParam sacn = new ApiAbilityScanParam();
            sacn.setId(UUIDLongSnowFlakeUtil.getDistributedId().toString());
            sacn.setParentId(uuid);
            sacn.setPosition("4");
            sacn.setIsOneObject("1");
            encapsulationService.handleEntityType(entityType,scanOutParam,sacn);

        } else {
            // 只需获取当前类型即可
            String outParamType = genericType.getTypeName()
                    .substring(genericType.getTypeName().lastIndexOf(".") + 1);
            // Reached for type variables, wildcards and generic arrays. The text after the last
            // dot becomes the type. For example, a type variable T has no dot, lastIndexOf gives
            // -1, and the substring from index 0 is "T".
            ApiAbilityScanParam apiAbilityScanParam = encapsulationService.createScanParam("data",outParamType,"4","0", UUIDLongSnowFlakeUtil.getDistributedId().toString(),uuid,null);
            scanOutParam.add(apiAbilityScanParam);

        }


    }

    /**
     * Follows the first type argument down through nested generics until it reaches a Class. For
     * example, Result<List<UserVo>> yields UserVo. It returns null for a non-generic input, or
     * when the innermost first argument is a type variable or wildcard.
     */
    public static Class<?> returnClass(Type genericType) {
        if (genericType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genericType;
            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
            if (actualTypeArguments.length <= 0) {
                return null;
            }
            Type actualType = actualTypeArguments[0];
            if (actualType instanceof ParameterizedType){
                return returnClass(actualType);
            } else if (actualType instanceof Class) {
                return (Class<?>) actualType;
            }
        }
        return null;
    }
}
