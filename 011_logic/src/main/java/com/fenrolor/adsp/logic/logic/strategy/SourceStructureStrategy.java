/*
 * Builds a tree of a source's fields: the root names the source, and its children are field rows
 * read through a mapper. Any field whose data type contains a dot is resolved as a package.source
 * reference and expanded the same way. existEntity caches finished child lists by key, and times
 * counts visits per key, so each source is queried once per pair of maps and a reference cycle
 * ends in an empty list. Mapper beans are found by the mybatis.dialect property used as a bean
 * name prefix.
 */
package com.fenrolor.adsp.logic.logic.strategy;

import cn.hutool.extra.spring.SpringUtil;

import com.fenrolor.adsp.common.utils.SpringTool;
import com.fenrolor.adsp.logic.logic.entity.RuleSourceBase;
import com.fenrolor.adsp.logic.logic.enums.ChainScopeTypeEnum;
import com.fenrolor.adsp.logic.logic.mapper.RuleObjectStructureMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.RuleSourceBaseMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.RuleVariateObjectMapperCommon;
import com.fenrolor.adsp.logic.logic.strategy.source.StructureEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 资源的层级结构：字段类型为"包.资源名"的字段展开为被引用资源的字段
 */
public class SourceStructureStrategy {

    private static final String SPLIT_DOT = ".";

    public static StructureEntity rootDoStrategy(RuleSourceBase sourceBase, Map<String, List<StructureEntity>> existEntity,
                                                 Map<String, Integer> times, String chainName, Long chainId) {
        StructureEntity root = new StructureEntity();
        root.setFieldName(sourceBase.getSourceName());
        root.setTitle(sourceBase.getSourceTitle());
        root.setChildList(doStrategy(sourceBase, existEntity, times, chainName));
        return root;
    }

    private static List<StructureEntity> doStrategy(RuleSourceBase sourceBase, Map<String, List<StructureEntity>> existEntity,
                                                    Map<String, Integer> times, String chainName) {
        // Package p1 with name order gives key p1.order; a null packageId gives just order.
        String key = sourceBase.getPackageId() == null ? sourceBase.getSourceName() : sourceBase.getPackageId() + SPLIT_DOT + sourceBase.getSourceName();
        if (existEntity.containsKey(key)) {
            return existEntity.get(key);
        }
        // 资源互相引用时只展开一次
        if (times.merge(key, 1, Integer::sum) > 1) {
            return new ArrayList<>();
        }
        String dialect = SpringUtil.getProperty("mybatis.dialect");
        // A source with an objectId takes its fields from the object structure, otherwise from its
        // own variate-object rows by id; rows are read by the keys fieldName, dataType and title.
        List<Map<String, Object>> fields = sourceBase.getObjectId() != null
                ? SpringTool.<RuleObjectStructureMapperCommon>getBean(dialect + "RuleObjectStructureMapper").selectMsgById(sourceBase.getObjectId())
                : SpringTool.<RuleVariateObjectMapperCommon>getBean(dialect + "RuleVariateObjectMapper").selectBySourceBaseId(sourceBase.getId());
        List<StructureEntity> childList = new ArrayList<>();
        for (Map<String, Object> field : fields) {
            StructureEntity child = new StructureEntity();
            child.setFieldName((String) field.get("fieldName"));
            child.setDataType((String) field.get("dataType"));
            child.setTitle(field.get("title") == null ? null : field.get("title").toString());
            // A dotted type such as p1.customer names another source; an unresolved one leaves
            // childList null.
            if (child.getDataType() != null && child.getDataType().contains(SPLIT_DOT)) {
                RuleSourceBase reference = getReference(sourceBase.getProjectId(), child.getDataType(), chainName, dialect);
                if (reference != null) {
                    child.setChildList(doStrategy(reference, existEntity, times, chainName));
                }
            }
            childList.add(child);
        }
        // Cached after the loop, so later visits to the same key reuse this list without querying
        // again.
        existEntity.put(key, childList);
        return childList;
    }

    /**
     * 按"包.资源名"先查项目资源，再查规则资源
     */
    private static RuleSourceBase getReference(String projectId, String dataType, String chainName, String dialect) {
        RuleSourceBaseMapperCommon mapper = SpringTool.getBean(dialect + "RuleSourceBaseMapper");
        RuleSourceBase query = new RuleSourceBase();
        query.setProjectId(projectId);
        // Splits at the last dot, so a.b.c gives package a.b and name c.
        query.setPackageId(dataType.substring(0, dataType.lastIndexOf(SPLIT_DOT)));
        query.setSourceName(dataType.substring(dataType.lastIndexOf(SPLIT_DOT) + 1));
        // Only undeleted rows are sought, project scope first; rule scope under this chain name is
        // tried only when that finds nothing.
        query.setScopeType(ChainScopeTypeEnum.PROJECT.getCode());
        query.setDelFlag(0);
        RuleSourceBase result = mapper.selectOne(query);
        if (result == null) {
            query.setScopeType(ChainScopeTypeEnum.RULE.getCode());
            query.setRuleName(chainName);
            result = mapper.selectOne(query);
        }
        if (result != null) {
            // The found source carries the caller's projectId, so its own references are looked up
            // in the same project.
            result.setProjectId(projectId);
        }
        return result;
    }
}
