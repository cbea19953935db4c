/*
 * Provides generic tk.mybatis helpers that select, update, insert and delete through a
 * caller-supplied BaseMapper. Every public method carries DataSource and takes the target id as
 * its first String argument, which is the value DataSourceAspect reads to pick the database.
 * insertDataList works differently: it opens its own batch SqlSession, commits it and closes it
 * itself.
 */
package com.fenrolor.adsp.model.datasource.common;

import com.fenrolor.adsp.model.datasource.annotation.DataSource;
import com.fenrolor.common.base.BaseMapper;

import java.lang.reflect.Type;
import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.aop.support.AopUtils;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

@Slf4j
@Service
public class SynchronousUtils {

    @Resource
    private SqlSessionTemplate sqlSessionTemplate;

    @DataSource
    public <T> List<T> getAllDataByProjectId(String dataSourceId, String projectId, BaseMapper<T> bm, Class<T> modelClass) {
        Example searchExample = new Example(modelClass);
        Example.Criteria fileCriteria = searchExample.createCriteria();
        // With an empty projectId no project filter is added, so the select returns every row that
        // passes the delFlag test.
        if (!StringUtils.isEmpty(projectId))
            fileCriteria.andEqualTo("projectId", projectId);
        // The delFlag = 0 filter is added only when the entity class maps a delFlag property;
        // entities without one are returned regardless of deletion state.
        if (searchExample.getPropertyMap().containsKey("delFlag"))
            fileCriteria.andEqualTo("delFlag", 0);
        return bm.selectByExample(searchExample);
    }

    @DataSource
    public <T> List<T> getSearchData(String dataSourceId, BaseMapper<T> bm, Example searchExample) {
        return bm.selectByExample(searchExample);
    }

    @DataSource
    public <T> List<T> getSearchData(String dataSourceId, BaseMapper<T> bm, Example searchExample, RowBounds rowBounds) {
        return bm.selectByExampleAndRowBounds(searchExample, rowBounds);
    }

    @DataSource
    public <T> void update(String dataSourceId, BaseMapper<T> bm, T t, Example searchExample) {
        bm.updateByExample(t, searchExample);
    }

    @DataSource
    public <T> void insert(String dataSourceId, BaseMapper<T> bm, T t) {
        bm.insert(t);
    }

    @DataSource
    public <T> List<T> getAllDataByKeyList(String dataSourceId, String keyName, List values, BaseMapper<T> bm, Class<T> modelClass) {
        Example searchExample = new Example(modelClass);
        Example.Criteria fileCriteria = searchExample.createCriteria();
        // keyName is an entity property name as understood by Example, and rows whose property
        // matches any of the values are selected.
        fileCriteria.andIn(keyName, values);
        return bm.selectByExample(searchExample);
    }

    @DataSource
    public <T> void delAllDataByProjectId(String dataSourceId, String projectId, BaseMapper<T> bm, Class<T> modelClass) {
        Example searchExample = new Example(modelClass);
        Example.Criteria fileCriteria = searchExample.createCriteria();
        // Unlike the select above, no delFlag condition is added here, and an empty projectId adds
        // no condition at all.
        if (!StringUtils.isEmpty(projectId))
            fileCriteria.andEqualTo("projectId", projectId);
        bm.deleteByExample(searchExample);
    }

    @DataSource
    public <T> void delAllDataByKeyList(String dataSourceId, String keyName, List values, BaseMapper<T> bm, Class<T> modelClass) {
        Example searchExample = new Example(modelClass);
        Example.Criteria fileCriteria = searchExample.createCriteria();
        fileCriteria.andIn(keyName, values);
        bm.deleteByExample(searchExample);
    }

    /**
     * 大量插入数据方法
     */
    @DataSource
    public <T> void insertDataList(String dataSourceId, List<T> dataList, BaseMapper<T> bmClass) {
        if (null != dataList && dataList.size() > 0) {
            // The mapper interface is taken as the first generic interface of the bean's target
            // class. A mapper of that type is then fetched from a new BATCH session with
            // auto-commit off, so inserts are queued as batched statements instead of going
            // through the injected mapper.
            Type[] genericInterfaces = AopUtils.getTargetClass(bmClass).getGenericInterfaces();
            Class mapperclass = (Class) genericInterfaces[0];
            SqlSession session = sqlSessionTemplate.getSqlSessionFactory().openSession(ExecutorType.BATCH, false);
            BaseMapper mapper = (BaseMapper) session.getMapper(mapperclass);
            try {
                Integer size = dataList.size();
                for (int i = 0; i < size; i++) {
                    mapper.insertSelective(dataList.get(i));
                    // Flushes at index 0, then every 500 rows (500, 1000, ...) and at the last
                    // row; all rows are committed together below.
                    if (i % 500 == 0 || i == size - 1) {
                        session.flushStatements();
                        session.clearCache();
                    }
                }
                // Example: 1200 rows flush at indexes 0, 500, 1000 and 1199, and then a single
                // commit covers all of them.
                session.commit();
                session.clearCache();
            } catch (Exception e) {
                log.error(e.getMessage());
                session.rollback();
                throw e;
            } finally {
                session.close();
            }
        }
    }

}
