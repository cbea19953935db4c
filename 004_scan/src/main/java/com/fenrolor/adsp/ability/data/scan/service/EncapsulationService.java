/*
 * Walks a Java type by reflection and flattens it into ApiAbilityScanParam rows appended to the
 * caller's list, each linked to its parent and grandparent row by id. handleQueryParameter and
 * handleRequestBody are the entry points. They dispatch to handleEntityType for classes and
 * handleListType for List or PageInfo generics, and these two call each other field by field.
 * handleParameterFields writes a leaf without descending. Each row gets a fresh snowflake id.
 * processedObjects and classList are instance state on this Spring singleton, shared by every
 * caller. classList, reset only by the two entry points, keeps one mirror row per visited class so
 * that checkClass can stop a class repeating under its grandparent.
 */
package com.fenrolor.adsp.ability.data.scan.service;

import com.fenrolor.adsp.ability.apiengine.entity.ApiAbilityScanParam;
import com.fenrolor.adsp.ability.data.scan.utils.UUIDLongSnowFlakeUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class EncapsulationService {

    // 已处理过的id集合
    private Set<Object> processedObjects = new HashSet<>();

    /**
     * Mirror rows named by class simple name, with packageName set for entity and list rows,
     * scanned by checkClass. Callers that go straight to handleEntityType or handleListType (as
     * OutParamService does) see rows left from earlier scans, because only the entry points reset
     * it.
     */
    private List<ApiAbilityScanParam> classList = new ArrayList<>();

    //处理QueryParameter实体属性set方法
    void handleQueryParameter(MethodParameter parameter, List<ApiAbilityScanParam> scanInParam, ApiAbilityScanParam scan) {
            // Resetting classList limits the repeat check to this parameter's type tree.
            // InParamService passes typeStatus "1", so handleEntityType writes no row for the
            // class itself and only its fields become rows.
            classList = new ArrayList<>();
            String paramType = parameter.getParameterType().getSimpleName();
            Class<?> parameterType = parameter.getParameterType();
            if (parameterType == null) {
                return;
            }
            scan.setType(paramType);
            handleEntityType(parameterType, scanInParam, scan);
    }

    //处理RequestBody实体属性set方法
    void handleRequestBody(MethodParameter parameter, List<ApiAbilityScanParam> scanInParam, ApiAbilityScanParam scan) {
        classList = new ArrayList<>();
        Class<?> parameterType = parameter.getParameterType();
        if (parameterType == null) {
            return;
        }
        String paramType = parameterType.getSimpleName();
        scan.setType(paramType);
        // Only a declared List takes the generic path. A raw List has no ParameterizedType and
        // adds nothing past the type set on scan. Any other class, including other collections,
        // goes to handleEntityType.
        if (parameterType == List.class) {
            Type genericType = parameter.getGenericParameterType();
            if (genericType instanceof ParameterizedType parameterizedType) {
                handleListType(parameterizedType, scanInParam, scan);
            }
        } else {
            handleEntityType(parameterType, scanInParam, scan);
        }
    }

    //处理对象属性参数
    private void handleParameterFields(Class<?> parameterType, List<ApiAbilityScanParam> scanInParam, ApiAbilityScanParam scan) {
        if (parameterType == null || scanInParam == null) {
            return;
        }
        // The leaf row is named by scan's name, or by the lower-cased simple name when scan has
        // none. For example, an Integer field count gives name count and type Integer. mustFlag,
        // position and both ancestor ids are copied from scan, and a second row named by the class
        // goes to classList.
        String paramName = scan.getName() != null ? scan.getName() : parameterType.getSimpleName().toLowerCase();
        String id = UUIDLongSnowFlakeUtil.getDistributedId().toString();
        // 检查是否已经处理过该id
        if (!processedObjects.contains(id)) {
            ApiAbilityScanParam paramApiScan = createScanParam(
                    parameterType.getSimpleName(),
                    parameterType.getSimpleName(),
                    scan.getPosition(),
                    scan.getMustFlag(),
                    id,
                    scan.getParentId(),
                    scan.getGrandpaId());
            classList.add(paramApiScan);
            ApiAbilityScanParam scanParamApi = createScanParam
                    (paramName,
                            parameterType.getSimpleName(),
                            scan.getPosition(),
                            scan.getMustFlag(),
                            id,
                            scan.getParentId(),
                            scan.getGrandpaId());
            scanInParam.add(scanParamApi);
            // 将已处理的对象添加到集合中
            processedObjects.add(id);
        }
        return;
    }

    //处理List实体属性set方法
    public void handleListType(ParameterizedType genericType, List<ApiAbilityScanParam> scanInParam, ApiAbilityScanParam scan) {
        if (genericType == null || scanInParam == null) {
            return;
        }
        Class<?> listElementType = null;
        // Peels one List or PageInfo level per pass. A parameterized argument becomes the next
        // genericType, a Class argument ends the loop as the element type, and a wildcard or type
        // variable stops it with listElementType still null.
        while (genericType != null &&
                (List.class.isAssignableFrom((Class<?>) genericType.getRawType()) ||
                        PageInfo.class.isAssignableFrom((Class<?>) genericType.getRawType()))) {
            Type[] typeArguments = genericType.getActualTypeArguments();
            if (typeArguments.length < 1) {
                break;
            }
            Type typeArgument = typeArguments[0];
            if (typeArgument instanceof ParameterizedType) {
                // 如果List的泛型参数本身还是一个ParameterizedType（例如List<Map<String, Object>>）
                genericType = (ParameterizedType) typeArgument;
                processListElementType(
                        listElementType,
                        scanInParam,
                        scan
                );
            } else if (typeArgument instanceof Class<?>) {
                // 如果List的泛型参数是一个Class，则处理它
                listElementType = (Class<?>) typeArgument;
                // For List<Foo> this writes the List row and re-points scan at it, so whatever is
                // written for Foo hangs beneath the list row.
                processListElementType(
                        listElementType,
                        scanInParam,
                        scan
                );
                break; // Class类型的参数是最底层的，不需要进一步迭代
            } else {
                break;
            }
        }
        // 处理List元素的类型（如果是一个实体类）
        if (listElementType != null && listElementType.getName().startsWith("java.")) {
            // java包下的元素类型只输出自身，不再递归处理其字段
            scan.setMustFlag("0");
            // Example: List<String> tags gives a List row named tags, then a String leaf also
            // named tags under it, both with mustFlag "0".
            handleParameterFields(listElementType, scanInParam, scan);
        } else {
            // handleEntityType returns at once on null, so when no Class argument was found
            // nothing more is written.
            handleEntityType(listElementType, scanInParam, scan);
        }
    }

    //处理List实体属性Element
    private void processListElementType(
            Class<?> listElementType,
            List<ApiAbilityScanParam> scanInParam,
            ApiAbilityScanParam scan) {
        if (listElementType == null) {
            return;
        }

        // The output row is named by scan's name, by list when scan has none, or by data when
        // isOneObject is "1" (set by OutParamService for the top of a response). The classList
        // mirror row is named by the element class and carries its package for checkClass.
        String paramType = "List";
        String paramName = scan.getName() != null ? scan.getName() : paramType.toLowerCase();
        String id = UUIDLongSnowFlakeUtil.getDistributedId().toString();
        // 检查是否已经处理过该id
        if (!processedObjects.contains(id)) {
            if ("1".equals(scan.getIsOneObject())) {
                paramName="data";
            }
            ApiAbilityScanParam paramApiScan = createScanParam(
                    (listElementType == null ? paramName : listElementType.getSimpleName()),
                    paramType,
                    scan.getPosition(),
                    "0",
                    id,
                    scan.getParentId(),
                    scan.getGrandpaId());
            paramApiScan.setPackageName(listElementType.getPackage() == null ? null : listElementType.getPackage().getName());
            classList.add(paramApiScan);
            ApiAbilityScanParam scanParamApi = createScanParam(
                    paramName,
                    paramType,
                    scan.getPosition(),
                    "0",
                    id,
                    scan.getParentId(),
                    scan.getGrandpaId());
            scanInParam.add(scanParamApi);
            // 将已处理的对象添加到集合中
            processedObjects.add(id);
        }
        // Shifts scan down one level: the old parent becomes the grandparent and this list row's
        // id becomes the parent. The next rows written for the element therefore nest under the
        // list.
        scan.setName(paramName);
        scan.setGrandpaId(scan.getParentId());
        scan.setParentId(id);
    }

    //处理Object实体属性Entity
    public void handleEntityType(Class<?> parameterType, List<ApiAbilityScanParam> scanInParam, ApiAbilityScanParam scan) {
        // Writes one node row for the class, then one child per declared field, chosen by field
        // type. JSONObject, JSONArray and java.* types become leaves, Lists go to handleListType,
        // other classes recurse here, and primitives become leaves. getDeclaredFields covers only
        // this class, not its superclasses, and includes static fields.
        if (parameterType == null || scanInParam == null) {
            return;
        }
        // 生成或使用现有的名称
        String paramName = scan.getName() != null ? scan.getName() : parameterType.getSimpleName().toLowerCase();
        String type = parameterType.getSimpleName();
        String id = UUIDLongSnowFlakeUtil.getDistributedId().toString();
        // 检查是否已经处理过该id
        if (!processedObjects.contains(id) && !"1".equals(scan.getTypeStatus())) {
            // MultipartFile keeps its own name as the type. A top-level class (parentId "0") or
            // one in an entity-like package is typed Object instead. When isOneObject is "1" that
            // row is named data, and the flag is cleared so nested classes keep their own names.
            if (!type.equals("MultipartFile")) {
                if ("0".equals(scan.getParentId()) || isEntityClass(parameterType)) {
                    type = "Object";
                    if ("1".equals(scan.getIsOneObject())) {
                        paramName = "data";
                        scan.setIsOneObject(null);
                    }
                }
            }
            ApiAbilityScanParam paramApiScan = createScanParam(parameterType.getSimpleName(),
                    type,
                    scan.getPosition(),
                    "0",
                    id,
                    scan.getParentId(),
                    scan.getGrandpaId());
            paramApiScan.setPackageName(parameterType.getPackage() == null ? null : parameterType.getPackage().getName());
            classList.add(paramApiScan);
            ApiAbilityScanParam scanParamApi = createScanParam(paramName,
                    type,
                    scan.getPosition(),
                    "0",
                    id,
                    scan.getParentId(),
                    scan.getGrandpaId());
            scanInParam.add(scanParamApi);
            // 将已处理的对象添加到集合中
            processedObjects.add(id);
            // 与上级相同的类已存在时停止递归
            boolean checkResults = checkClass(paramApiScan);
            // A match means a class row two levels up with the same name, type and package. The
            // node row is kept but its fields are not expanded again, and this is the only place
            // recursion into a self-referencing class is cut off.
            if (checkResults) {
                return;
            }
        }
        // With typeStatus "1" no node row was written, so the fields take the caller's parentId
        // ("0" from InParamService) as their parent. Because parentId is cleared before they are
        // built, they get a null grandparent.
        if ("1".equals(scan.getTypeStatus())) {
            id = scan.getParentId();
            scan.setTypeStatus(null);
            scan.setParentId(null);
        }
        Field[] fields = parameterType.getDeclaredFields();
        for (Field field : fields) {
            Class<?> fieldType = field.getType();
            if (fieldType == null) {
                continue;
            }
            // mustFlag "1" comes from NotNull, NotBlank or NotEmpty on the field. Each child
            // descriptor carries the owning class's simple name as type, a null id, this node's id
            // as parent and scan's parent as grandparent.
            if (JSONObject.class.isAssignableFrom(fieldType)) {
                // 处理JSON对象
                String isRequired = hasValidationAnnotations(field) ? "1" : "0";
                ApiAbilityScanParam scanParam = createScanParam(
                        field.getName(), // 使用字段名作为参数名
                        parameterType.getSimpleName(),
                        scan.getPosition(),
                        isRequired,
                        null,
                        id,
                        scan.getParentId());
                handleParameterFields(
                        fieldType,
                        scanInParam,
                        scanParam);
            } else if (JSONArray.class.isAssignableFrom(fieldType)) {
                // 处理JSON数组
                String isRequired = hasValidationAnnotations(field) ? "1" : "0";
                ApiAbilityScanParam scanParam = createScanParam(
                        field.getName(), // 使用字段名作为参数名
                        parameterType.getSimpleName(),
                        scan.getPosition(),
                        isRequired,
                        null,
                        id,
                        scan.getParentId());
                handleParameterFields(
                        fieldType,
                        scanInParam,
                        scanParam);
            } else if (List.class.isAssignableFrom(fieldType)) {
                // 处理列表
                ParameterizedType listType = field.getGenericType() instanceof ParameterizedType
                        ? (ParameterizedType) field.getGenericType() : null;
                // mustFlag is passed as null because handleListType and handleEntityType write "0"
                // for the list and node rows themselves. Only java.* elements get their flag set
                // explicitly.
                ApiAbilityScanParam scanParam = createScanParam(
                        field.getName(), // 使用字段名作为参数名
                        parameterType.getSimpleName(),
                        scan.getPosition(),
                        null,
                        null,
                        id,
                        scan.getParentId());
                handleListType(
                        listType,
                        scanInParam,
                        scanParam);
            } else if (Object.class.isAssignableFrom(fieldType)) {
                // 处理对象
                if (fieldType.getName().startsWith("java.")) {
                    // 如果是java包下的类，不再递归处理
                    String isRequired = hasValidationAnnotations(field) ? "1" : "0";
                    // Example: a String name field with NotBlank gives a leaf named name, of type
                    // String, with mustFlag "1".
                    ApiAbilityScanParam scanParam = createScanParam(
                            field.getName(), // 使用字段名作为参数名
                            parameterType.getSimpleName(),
                            scan.getPosition(),
                            isRequired,
                            null,
                            id,
                            scan.getParentId());
                    handleParameterFields(
                            fieldType,
                            scanInParam,
                            scanParam);
                } else {
                    // 递归处理非java包下的类
                    ApiAbilityScanParam scanParam = createScanParam(
                            field.getName(), // 使用字段名作为参数名
                            parameterType.getSimpleName(),
                            scan.getPosition(),
                            null,
                            null,
                            id,
                            scan.getParentId());
                    handleEntityType(
                            fieldType,
                            scanInParam,
                            scanParam);
                }
            } else {
                // 处理非引用类型的字段
                String isRequired = hasValidationAnnotations(field) ? "1" : "0";
                ApiAbilityScanParam scanParam = createScanParam(
                        field.getName(), // 使用字段名作为参数名
                        parameterType.getSimpleName(),
                        scan.getPosition(),
                        isRequired,
                        null,
                        id,
                        scan.getParentId());
                handleParameterFields
                        (
                                fieldType,
                                scanInParam,
                                scanParam
                        );
            }
        }
    }

    /**
     * Decides by package name alone: an entity segment in the middle or at the end, .PageInfo, or
     * .common.vo anywhere. For example, a.b.entity.user matches and a.b.entitys does not. A null
     * package counts as empty and gives false.
     */
    private boolean isEntityClass(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        if (StringUtils.isEmpty(clazz.getPackage())) {
            return false;
        }
        String packageName = clazz.getPackage().getName();

        return packageName.contains(".entity.") ||
                packageName.endsWith(".entity") ||
                packageName.contains(".PageInfo")||
                packageName.contains(".common.vo");
    }

    /**
     * Only these three javax.validation types count, matched by exact annotation type. Other
     * constraints such as Size, or their jakarta counterparts, leave the field optional.
     */
    private static boolean hasValidationAnnotations(Field field) {
        Annotation[] annotations = field.getAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation.annotationType() == NotNull.class ||
                    annotation.annotationType() == NotBlank.class ||
                    annotation.annotationType() == NotEmpty.class) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets only these seven columns, so callers set packageName afterwards where checkClass needs
     * it. The callers here use position "0" for query, "1" for body and parts, "2" for headers and
     * "4" for return values, and mustFlag "1" or "0".
     */
    public ApiAbilityScanParam createScanParam(String name,
                                               String type,
                                               String position,
                                               String mustFlag,
                                               String id,
                                               String parentId,
                                               String grandpaId) {

        ApiAbilityScanParam param = new ApiAbilityScanParam();
        param.setId(id);
        param.setParentId(parentId);
        param.setPosition(position);
        param.setName(name);
        param.setType(type);
        param.setMustFlag(mustFlag);
        param.setGrandpaId(grandpaId);
        return param;
    }

    public boolean checkClass(ApiAbilityScanParam scan) {

        // An empty classList can hold no earlier class, so the answer is false.
        if (CollectionUtils.isEmpty(classList)) {
            return false;
        }
        for (ApiAbilityScanParam data : classList) {
            // A row missing any compared value is skipped, so rows without a package name, such as
            // those from handleParameterFields, never match. A match needs this row's grandparent
            // id to equal the earlier row's id, and the type, package and name to be equal.
            if (StringUtils.isEmpty(scan.getGrandpaId()) || StringUtils.isEmpty(data.getId()) ||
                    StringUtils.isEmpty(scan.getType()) ||
                    StringUtils.isEmpty(data.getType()) ||
                    StringUtils.isEmpty(scan.getPackageName()) ||
                    StringUtils.isEmpty(data.getPackageName()) ||
                    StringUtils.isEmpty(scan.getName()) ||
                    StringUtils.isEmpty(data.getName())) {
                continue;
            }
            if (scan.getGrandpaId().equals(data.getId()) && scan.getType().equals(data.getType()) &&
                    (scan.getPackageName().equals(data.getPackageName())) && scan.getName().equals(data.getName())) {
                return true;
            }
        }
        return false;
    }

    private void handleNestedListType(ParameterizedType genericType, List<ApiAbilityScanParam> scanInParam, ApiAbilityScanParam scan) {
        Class<?> listElementType = null;

        // 遍历所有嵌套的List类型
        while (List.class.isAssignableFrom(listElementType)) {
            ParameterizedType listType = (ParameterizedType) listElementType.getGenericSuperclass();
            listElementType = (Class<?>) listType.getActualTypeArguments()[0];
        }

        // 遍历所有实际类型参数
        while (genericType instanceof ParameterizedType && List.class.isAssignableFrom((Class<?>) genericType.getRawType())) {
            Type[] typeArguments = genericType.getActualTypeArguments();
            if (typeArguments.length < 1) {
                break;
            }

            if (typeArguments[0] instanceof ParameterizedType) {
                // 如果List的泛型参数本身还是一个ParameterizedType（例如List<Map<String, Object>>）
                genericType = (ParameterizedType) typeArguments[0];
                listElementType = (Class<?>) genericType.getActualTypeArguments()[0];

                String paramType = "List";
                String paramName = scan.getName() != null ? scan.getName() : paramType.toLowerCase();
                String id = UUIDLongSnowFlakeUtil.getDistributedId().toString();
                // 检查是否已经处理过该id
                if (!processedObjects.contains(id)) {
                    ApiAbilityScanParam paramApiScan = createScanParam(
                            listElementType.getSimpleName(),
                            paramType,
                            "1",
                            "0",
                            id,
                            scan.getParentId(),
                            scan.getGrandpaId()
                    );
                    paramApiScan.setPackageName(listElementType.getPackage() == null ? null : listElementType.getPackage().getName());
                    classList.add(paramApiScan);
                    ApiAbilityScanParam scanParamApi = createScanParam(
                            paramName,
                            paramType,
                            "1",
                            "0",
                            id,
                            scan.getParentId(),
                            scan.getGrandpaId()
                    );
                    scanInParam.add(scanParamApi);
                    // 将已处理的对象添加到集合中
                    processedObjects.add(id);
                }
                scan.setName(paramName);
                scan.setGrandpaId(scan.getParentId());
                scan.setParentId(id);
            } else {
                break;
            }
        }

    }


}
