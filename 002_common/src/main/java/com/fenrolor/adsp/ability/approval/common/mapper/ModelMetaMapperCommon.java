package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ModelMeta;
import com.fenrolor.adsp.common.vo.approval.ModelMetaVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Besides metadata rows, this mapper runs DDL and dynamic SQL whose table names arrive as
 * parameters rather than fixed SQL.
 */
public interface ModelMetaMapperCommon extends BaseMapper<ModelMeta> {
    List<ModelMeta>queryList(ModelMetaVo modelMetaVo);
//    建表
    void createTable(ModelMetaVo modelMetaVo);
//    删除表
    void deleteTable(ModelMetaVo modelMetaVo);
//    重命名
    void renameTable(@Param("oldTableName")String oldTableName, @Param("newTableName")String newTableName);
//    复制表
    void copyTable(@Param("oldTableName")String oldTableName, @Param("newTableName")String newTableName);

    /**
     * Returns only table names, not their structure.
     */
    List<String> getTableList();

        /**
     * 动态插入 demo：
     * insert into dh_a41bf7c7 (field1,field2)values(vlaue1,value2),(vlaue1,value2)
     *
     * @param map 参数一：表名，参数二：入参map
     */
    void dynamicInsert(@Param("tableName") String tableName, @Param("paramsMap") Map map);

    /**
     * 动态查询demo：
     * select * from dh_a41bf7c7 where field1 = 1 order by fied1
     * @param tableName 表名
     * @return
     */
    List<HashMap<String, Object>> dynamicSelect(@Param("tableName") String tableName, @Param("paramsMap") HashMap<String, Object> map);

    /**
     * 查询总条数
     *
     * @param tableName
     * @return
     */
    Integer getTableCount(@Param("tableName") String tableName);

}
