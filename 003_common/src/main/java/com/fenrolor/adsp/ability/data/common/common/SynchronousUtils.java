package com.fenrolor.adsp.ability.data.common.common;

import com.fenrolor.adsp.ability.data.common.annotation.DataSource;
import com.fenrolor.common.base.BaseMapper;

import java.lang.reflect.Type;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * 多数据源下的数据同步工具
 */
@Service
public class SynchronousUtils {
    private static final Logger log = LoggerFactory.getLogger(SynchronousUtils.class);

    @Resource
    private SqlSessionTemplate sqlSessionTemplate;

    /**
     * 附录同步：根据项目ID获取所有的给定的实体类型的信息
     * @param dataSourceId      数据源ID
     * @param projectId         项目ID
     * @param bm                数据处理类
     * @param modelClass        实体类
     * @return                  实体
     * @param <T>               实体
     */
    @DataSource
    @SuppressWarnings("unchecked")
    public  <T> List<T> getAllDataByProjectId(String dataSourceId, String projectId, BaseMapper<T> bm, Class<T> modelClass) {
        // Every method here relies on @DataSource: the aspect switches by the first argument,
        // dataSourceId. This only happens when the call goes through the Spring proxy, not from
        // inside this class.
        Example searchExample = new Example(modelClass);
        Example.Criteria fileCriteria = searchExample.createCriteria();
        // An empty projectId adds no filter, so every row of the entity is returned.
        if (!StringUtils.isEmpty(projectId)){
            fileCriteria.andEqualTo("projectId",projectId);
        }
        // Soft-deleted rows are excluded only for entities that map a delFlag property.
        if(searchExample.getPropertyMap().containsKey("delFlag")){
            fileCriteria.andEqualTo("delFlag",0);
        }
        return  bm.selectByExample(searchExample);
    }

    /**
     * 附录同步：根据给定条件获取所有的给定的实体类型的信息
     * @param dataSourceId      数据源ID
     * @param bm                数据处理类
     * @param searchExample     查询条件
     * @return                  实体
     * @param <T>               实体
     */
    @DataSource
    @SuppressWarnings("unchecked")
    public  <T> List<T> getSearchData(String dataSourceId, BaseMapper<T> bm, Example searchExample) {
        return  bm.selectByExample(searchExample);
    }
    /**
     * 附录同步：根据给定条件分页获取所有的给定的实体类型的信息
     * @param dataSourceId      数据源ID
     * @param bm                数据处理类
     * @param searchExample     查询条件
     * @return                  实体
     * @param <T>               实体
     */
    @DataSource
    @SuppressWarnings("unchecked")
    public  <T> List<T>  getSearchData(String dataSourceId, BaseMapper<T> bm, Example searchExample, RowBounds rowBounds) {
        return  bm.selectByExampleAndRowBounds(searchExample,rowBounds);
    }

    /**
     * 附录同步：根据给定条件修改给定的实体类型的信息
     * @param dataSourceId      数据源ID
     * @param bm                数据处理类
     * @param t                 修改的对象
     * @param searchExample     查询条件
     * @param <T>               实体
     */
    @DataSource
    @SuppressWarnings("unchecked")
    public <T> void update(String dataSourceId,BaseMapper<T> bm, T t, Example searchExample) {
        bm.updateByExample(t,searchExample);
    }

    /**
     * 附录同步：插入给定的实体对象
     * @param dataSourceId      数据源ID
     * @param bm                数据处理类
     * @param t                 需要插入的对象
     * @param <T>               实体
     */
    @DataSource
    @SuppressWarnings("unchecked")
    public <T> void insert(String dataSourceId,BaseMapper<T> bm, T t) {
        bm.insert(t);
    }

    /**
     * 附录同步：根据某key集合获取所有的给定的实体类型的信息
     * @param dataSourceId      数据源ID
     * @param keyName           键名
     * @param values            键值集合
     * @param bm                数据处理类
     * @param modelClass        实体类
     * @return                  实体
     * @param <T>               实体
     */
    @DataSource
    @SuppressWarnings("unchecked")
    public  <T> List<T> getAllDataByKeyList(String dataSourceId, String keyName, List values, BaseMapper<T> bm, Class<T> modelClass) {
        Example searchExample = new Example(modelClass);
        Example.Criteria fileCriteria = searchExample.createCriteria();
        fileCriteria.andIn(keyName,values);
        return  bm.selectByExample(searchExample);
    }

    /**
     * 附录同步：根据项目ID删除所有的给定的实体类型的信息
     * @param dataSourceId      数据源ID
     * @param projectId         项目ID
     * @param bm                数据处理类
     * @param modelClass        实体类
     * @param <T>               实体
     */
    @DataSource
    @SuppressWarnings("unchecked")
    public  <T> void delAllDataByProjectId(String dataSourceId, String projectId, BaseMapper<T> bm, Class<T> modelClass) {
        Example searchExample = new Example(modelClass);
        Example.Criteria fileCriteria = searchExample.createCriteria();
        // An empty projectId leaves the criteria empty, so every row of the entity's table is
        // deleted.
        if (!StringUtils.isEmpty(projectId)){
            fileCriteria.andEqualTo("projectId",projectId);
        }
        bm.deleteByExample(searchExample);
    }
    /**
     * 附录同步：根据某键 删除所有的给定的实体类型的信息
     * @param dataSourceId      数据源ID
     * @param keyName           键名
     * @param values            键值集合
     * @param bm                数据处理类
     * @param modelClass        实体类
     * @param <T>               实体
     */
    @DataSource
    @SuppressWarnings("unchecked")
    public  <T> void delAllDataByKeyList(String dataSourceId,String keyName,List values, BaseMapper<T> bm, Class<T> modelClass) {
        Example searchExample = new Example(modelClass);
        Example.Criteria fileCriteria = searchExample.createCriteria();
        fileCriteria.andIn(keyName,values);
        bm.deleteByExample(searchExample);
    }

    /**
     * 附录同步：批量插入给定的实体数据
     * @param dataSourceId      数据源ID
     * @param dataList          数据
     * @param bmClass           数据处理类
     * @param <T>               实体
     */
    @DataSource
    public <T> void insertDataList(String dataSourceId,List<T> dataList,BaseMapper<T> bmClass) {
        //当数据列表不为空且大于0时，则进行批量插入
        if(null!=dataList&&dataList.size()>0){
            // The mapper bean is a proxy. The first interface of its target class is taken as the
            // mapper type for the batch session.
            Type[] genericInterfaces = AopUtils.getTargetClass(bmClass).getGenericInterfaces();
            Class mapperclass = (Class) genericInterfaces[0];
            // This is a separate BATCH session with auto-commit off, apart from the template's
            // current session.
            SqlSession session = sqlSessionTemplate.getSqlSessionFactory().openSession(ExecutorType.BATCH, false);
            BaseMapper mapper = (BaseMapper) session.getMapper(mapperclass);
            try {
                Integer size = dataList.size();
                for(int i = 0;i<size;i++){
                    mapper.insertSelective(dataList.get(i));
                    //按500条一批执行，最后一条时也执行
                    if (i%500==0 || i==size-1){
                        session.flushStatements();
                        session.clearCache();
                    }
                }
                // All batches are committed together here.
                session.commit();
                session.clearCache();
            }catch (Exception e){
                // Failures are logged, rolled back as a whole and rethrown.
                log.error(e.getMessage());
                session.rollback();
                throw new RuntimeException(e);
            }finally {
                session.close();
            }
        }
    }


}
