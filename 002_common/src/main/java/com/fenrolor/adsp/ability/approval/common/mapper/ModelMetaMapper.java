/*
 * Data access for ModelMeta records, plus calls that act on whole tables and their rows, where
 * table names arrive as arguments at run time.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ModelMeta;
import com.fenrolor.adsp.common.vo.approval.ModelMetaVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 模型基础元数据表 Mapper 接口
 * </p>
 *
 */
public interface ModelMetaMapper extends BaseMapper<ModelMeta> {
    List<ModelMeta> queryList(ModelMetaVo modelMetaVo);

    void createTable(ModelMetaVo modelMetaVo);

    void deleteTable(ModelMetaVo modelMetaVo);

    void renameTable(@Param("oldTableName")String oldTableName,@Param("newTableName") String newTableName);

    void copyTable(@Param("oldTableName")String oldTableName,@Param("newTableName") String newTableName);

    List<String> getTableList();

    /**
     * Row values come in as a raw Map bound under paramsMap, next to the target tableName.
     */
    void dynamicInsert(@Param("tableName") String tableName, @Param("paramsMap") Map map);


    List<HashMap<String, Object>> dynamicSelect(@Param("tableName") String tableName, @Param("paramsMap") HashMap<String, Object> paramsMap);


    Integer getTableCount(@Param("tableName") String tableName);
}
