package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.mapper.provider.MySQLDBProvider;
import com.fenrolor.adsp.logic.logic.source.entity.VariateArray;
import com.fenrolor.adsp.ability.data.common.annotation.DataSource;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

public interface MySQLDBMapperCommon {
    /**
     * 插入操作
     *
     * @param sql    sql语句
     * @param table   表名
     * @param params 要保存的数据
     * @return
     */
    @InsertProvider(type = MySQLDBProvider.class, method = "insertSQL")
    @DataSource
    int insert(String sql, String table, Map<String, Object> params);

    /**
     * 删除操作
     *
     * @param sql
     * @param table
     * @param where
     * @return
     */
    @DeleteProvider(type = MySQLDBProvider.class, method = "deleteSQL")
    @DataSource
    int delete(String sql, String table, Map<String, Object> where);

    /**
     * 更新操作
     *
     * @param sql
     * @param table
     * @param params
     * @return
     */
    @UpdateProvider(type = MySQLDBProvider.class, method = "updateSQL")
    @DataSource
    int update(String sql, String table, Map<String, Object> params);

    /**
     * 查询操作
     *
     * @param sql
     * @param table
     * @param where
     * @return
     */
    @SelectProvider(type = MySQLDBProvider.class, method = "selectSQL")
    @DataSource
    VariateArray<Map<String,Object>> select(String sql, String table, Map<String, Object> where);

    /**
     * 固定sql查询操作
     *
     * @param sql
     * @param table
     * @return
     */
    @SelectProvider(type = MySQLDBProvider.class, method = "selectSQL")
    @DataSource
    List<Map> selectByParam(String sql, String table);

    /**
     * 带字段格式的查询方法
     *
     * @param sql
     * @param table
     * @param selectCol
     * @return
     */
    @SelectProvider(type = MySQLDBProvider.class, method = "selectSQLDy")
    @DataSource
    List<Map> selectByParamDy(String sql, String table, @Param("o") Map<String, Object> selectCol);
}
