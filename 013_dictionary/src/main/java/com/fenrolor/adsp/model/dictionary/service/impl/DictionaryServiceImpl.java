/*
 * Implements the dictionary service over two MyBatis mappers picked by dialect, one for types and
 * one for entries. Reads return PageInfo pages or the first matching row. Adds set a UUID and
 * timestamps, reject a duplicate typeCode or a duplicate code within the same dbName and typeCode,
 * then insert. Import starts in loadExcel, which builds a result map and parses the first sheet
 * with DicDataListener. Validated batches come back to dealExcel, which passes each whole batch to
 * updateOldDic and then inserts rows deduplicated by code plus name through a separate batch
 * SqlSession.
 */
package com.fenrolor.adsp.model.dictionary.service.impl;

import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.model.dictionary.data.Dictionary;
import com.fenrolor.adsp.model.dictionary.data.DictionaryData;
import com.fenrolor.adsp.model.dictionary.data.DictionaryType;
import com.fenrolor.adsp.model.dictionary.listener.DicDataListener;
import com.fenrolor.adsp.model.dictionary.mapper.DictionaryMapperCommon;
import com.fenrolor.adsp.model.dictionary.mapper.DictionaryTypeMapperCommon;
import com.fenrolor.adsp.model.dictionary.service.DictionaryService;
import com.fenrolor.adsp.model.dictionary.vo.DictionaryTypeVo;
import com.fenrolor.adsp.model.dictionary.vo.DictionaryVo;
import com.fenrolor.common.util.StringUtil;
import com.alibaba.excel.EasyExcel;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.SneakyThrows;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 数据字典service接口实现
 */
@Service
public class DictionaryServiceImpl implements DictionaryService {
    /**
     * The bean name is resolved from the mybatis.dialect property followed by DictionaryMapper, so
     * configuration selects which same-named mapper interface is injected.
     */
    @Resource(name = "${mybatis.dialect}DictionaryMapper")
    private DictionaryMapperCommon dictionaryMapper;

    @Resource(name = "${mybatis.dialect}DictionaryTypeMapper")
    private DictionaryTypeMapperCommon dictionaryTypeMapper;

    /**
     * Used only for its SqlSessionFactory, which opens the batch session in insertDictionaryList.
     */
    @Resource
    private SqlSessionTemplate sqlSessionTemplate;

    private String DICTABLENAME = "tool_dictionary";
    private String DICTYPETABLE= "tool_dictionary_type";
    private String JSONTABLE="tool_parameter_json";

    @Override
    public List<String> getDbList(){
        return dictionaryMapper.getDbList();
    }

    @Override
    public Map<String, Object> getDbData() {
        Map<String, Object> map = new HashMap<String, Object>();
        String currentDb = dictionaryMapper.getCurrentDb();
        map.put("currentDb", currentDb);
        return map;
    }

    @Override
    public String getCurrentDb(){
        return dictionaryMapper.getCurrentDb();
    }

    //获取数据字典分类分页
    @Override
    public PageInfo getDictionaryTypePage(DictionaryTypeVo vo){
        Utils.checkPage(vo.getPageNum(), vo.getPageSize());
        // Paging still bound to the thread is cleared right after this query, so it cannot apply
        // to a later query on the same thread.
        List<DictionaryType> list = dictionaryTypeMapper.queryList(vo);
        //清除PageHelper
        PageHelper.clearPage();
        return new PageInfo(list);
    }

    //获取单个数据字典分类
    @Override
    public DictionaryType getDictionaryType(DictionaryTypeVo vo){
        // Returns the first row in the mapper's order, or null when none match.
        List<DictionaryType> list = dictionaryTypeMapper.queryList(vo);
        if(null != list && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    //新增数据字典分类
    @Override
    public DictionaryType addDictionaryType(DictionaryTypeVo vo){
        DictionaryType dictionaryType = new DictionaryType();
        //生成UUID，保证数据唯一性
        vo.setId(Utils.getUUID());
        vo.setCreateTime(new Date());
        vo.setUpdateTime(new Date());

        //判断typeCode是否重复
        DictionaryTypeVo newVo = new DictionaryTypeVo();
        newVo.setTypeCode(vo.getTypeCode());
        // Only typeCode is set on the probe, so the duplicate check ignores every other field of
        // vo.
        List<DictionaryType> list = dictionaryTypeMapper.queryList(newVo);
        if(null != list && list.size() > 0){
            throw new RuntimeException("typeCode不能重复！");
        }

        vo.setDelFlag(0);
        dictionaryTypeMapper.insertDictionaryType(vo);

        // The result is copied from vo after the insert, so it carries the generated id and
        // timestamps.
        BeanUtils.copyProperties(vo, dictionaryType);
        return dictionaryType;
    }

    //编辑数据字典分类
    @Override
    public void editDictionaryType(DictionaryTypeVo vo){
        //判断typeCode是否重复
        if(StringUtil.isNotEmpty(vo.getTypeCode())){
            // A match passes only when it is the row being edited, so vo.getId() must be set
            // whenever typeCode is given and a row matches; with an empty typeCode no check runs.
            DictionaryTypeVo newVo = new DictionaryTypeVo();
            newVo.setTypeCode(vo.getTypeCode());
            List<DictionaryType> list = dictionaryTypeMapper.queryList(newVo);
            if(null != list && list.size() > 0){
                for(DictionaryType bean: list){
                    if(!vo.getId().equals(bean.getId())){
                        throw new RuntimeException("typeCode不能重复！");
                    }
                }
            }
        }

        dictionaryTypeMapper.updateDictionaryType(vo);
    }

    //删除数据字典分类
    @Override
    public void delDictionaryType(DictionaryTypeVo vo){
        dictionaryTypeMapper.deleteById(vo);
    }


    //获取数据字典分页
    @Override
    public PageInfo getDictionaryPage(DictionaryVo vo){
        Utils.checkPage(vo.getPageNum(), vo.getPageSize());
        List<Dictionary> list = dictionaryMapper.queryList(vo);
        //清除PageHelper
        PageHelper.clearPage();
        return new PageInfo(list);
    }

    @Override
    public PageInfo getDicPage(DictionaryVo vo){
        Utils.checkPage(vo.getPageNum(), vo.getPageSize());
        List<Dictionary> list = dictionaryMapper.queryPage(vo);
        // On an empty project page the query runs again with projectId null; this changes the
        // caller's vo, and paging is set again so the second query is paged the same way.
        if(CollectionUtils.isEmpty(list)){
            //再查全局的
            vo.setProjectId(null);
            Utils.checkPage(vo.getPageNum(), vo.getPageSize());
            list = dictionaryMapper.queryPage(vo);
        }
        //清除PageHelper
        PageHelper.clearPage();
        return new PageInfo(list);
    }

    //获取单个数据字典
    @Override
    public Dictionary getDictionary(DictionaryVo vo){
        List<Dictionary> list = dictionaryMapper.queryList(vo);
        if(null != list && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    //新增数据字典
    @Override
    public Dictionary addDictionary(DictionaryVo vo){
        Dictionary dictionary = new Dictionary();
        //生成UUID，保证数据唯一性
        vo.setId(Utils.getUUID());
        vo.setCreateTime(new Date());
        vo.setUpdateTime(new Date());

        //判断code值是否重复
        DictionaryVo newVo = new DictionaryVo();
        // Duplicates are checked only within the same dbName and typeCode, so one code may exist
        // under several types.
        newVo.setDbName(vo.getDbName());
        newVo.setTypeCode(vo.getTypeCode());
        newVo.setCode(vo.getCode());
        List<Dictionary> list = dictionaryMapper.queryList(newVo);
        if(null != list && list.size() > 0){
            throw new RuntimeException("字典code值不能重复！");
        }

        dictionaryMapper.insertDictionary(vo);

        BeanUtils.copyProperties(vo, dictionary);
        return dictionary;
    }


    //编辑数据字典
    @Override
    public void editDictionary(DictionaryVo vo){
        //判断code值是否重复
        if(StringUtil.isNotEmpty(vo.getCode())){
            // Same rule as for types: a matching code is accepted only on the row whose id equals
            // vo's id, which must then be non-null.
            DictionaryVo newVo = new DictionaryVo();
            newVo.setDbName(vo.getDbName());
            newVo.setTypeCode(vo.getTypeCode());
            newVo.setCode(vo.getCode());
            List<Dictionary> list = dictionaryMapper.queryList(newVo);
            if(null != list && list.size() > 0){
                for(Dictionary bean: list){
                    if(!vo.getId().equals(bean.getId())){
                        throw new RuntimeException("字典code值不能重复！");
                    }
                }
            }
        }

        dictionaryMapper.updateDictionary(vo);
    }

    //删除数据字典
    @Override
    public void delDictionary(DictionaryVo vo){
        dictionaryMapper.deleteById(vo);
    }

    //根据typeCode查找字典值
    @Override
    public List<Dictionary> getByTypeCode(DictionaryVo dictionaryVo) {
        return dictionaryMapper.getByTypeCode(dictionaryVo);
    }

    //根据typeCode查找字典值
    @Override
    public List<Dictionary> getByTypeCodeList(DictionaryVo dictionaryVo) {
        return dictionaryMapper.getByTypeCodeList(dictionaryVo);
    }

    @Override
    public void dealExcel(List<DictionaryData> list, String typeCode,String projectId, String userId, String userName) {
        // An empty batch returns before any mapper call, as happens when the listener's final save
        // finds nothing buffered.
        if(list.size() <=0){
            return;
        }
        List<Dictionary> dataList = new ArrayList<>();
        Map<String, Dictionary> map = new LinkedHashMap<>();
        for (DictionaryData bean : list) {
            Dictionary dictionary = new Dictionary();
            //生成UUID，保证数据唯一性
            dictionary.setId(Utils.getUUID());
            dictionary.setTypeCode(typeCode);
            dictionary.setProjectId(projectId);
            dictionary.setCode(bean.getCode());
            dictionary.setCodeName(bean.getCodeName());
            // The listener has already required orderNum to be non-empty digits, which
            // Integer.valueOf relies on.
            dictionary.setOrderNum(Integer.valueOf(bean.getOrderNum()));
            // Rows with equal code plus codeName share one key, and the later row replaces the
            // value but keeps the first position; rows (A,x),(B,y),(A,x) insert as the second
            // (A,x) then (B,y).
            map.put(bean.getCode()+bean.getCodeName(),dictionary);
            dictionary.setCreateTime(new Date());
            dictionary.setUpdateTime(new Date());
            dictionary.setRemark(bean.getRemark());
            dictionary.setCreateUser(userName);
            dictionary.setDelFlag(0);

            dataList.add(dictionary);
        }
        if(dataList.size() > 0){
            //失效数据转旧数据
            DictionaryVo dictionaryVo = new DictionaryVo();
            dictionaryVo.setDicList(dataList);
            // updateOldDic receives every row of the batch, duplicates included, before any insert
            // runs.
            dictionaryMapper.updateOldDic(dictionaryVo);
        }
        List<Dictionary> uniDataList = new ArrayList<>();
        //按code+codeName去重后，执行新增任务
        for (Map.Entry<String, Dictionary> entry : map.entrySet()) {
            uniDataList.add(entry.getValue());
        }
        insertDictionaryList(uniDataList);
    }

    private void insertDictionaryList(List<Dictionary> dataList) {
        SqlSessionFactory sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
        //定义一个单次最大的批处理数量
        final Integer batchMaxCount = 500;
        // A BATCH executor with auto-commit off queues the inserts until commit; the session is
        // opened from the factory, apart from the injected mappers.
        SqlSession session = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
        DictionaryMapperCommon batchMapper = session.getMapper(DictionaryMapperCommon.class);
        try {
            Integer size = dataList.size();
            for (int i = 0; i < size; i++) {
                DictionaryVo vo  = new DictionaryVo();
                Dictionary bean = dataList.get(i);
                BeanUtils.copyProperties(bean, vo);
                //新导入的数据默认生效
                vo.setCodeStatus(1);
                batchMapper.insertDictionary(vo);
                // Commits follow the first row, every 500th index and the last row: with 1201 rows
                // that is at 0, 500, 1000 and 1200, and clearCache empties the session's local
                // cache each time.
                if (i%batchMaxCount==0 || i==size-1) {
                    //提交事务
                    session.commit();
                    //清理缓存，防止溢出
                    session.clearCache();
                }
            }
            //提交事务
            session.commit();
            //清理缓存，防止溢出
            session.clearCache();
        }catch (Exception e){
            e.printStackTrace();
            // Batches committed before the failure stay saved; only statements since the last
            // commit are rolled back.
            session.rollback();
        }finally {
            session.close();
        }
    }

    @Override
    @SneakyThrows
    @Transactional
    public Map<String, Object> loadExcel(MultipartFile file,String typeCode,
                                         String userId, String userName, String projectId) {
        List<String> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("importMsgList", list);
        // The result map is shared with DicDataListener, which reads typeCode and projectId from it
        // and adds count and realCount.
        map.put("dbName", "dev_platform");
        map.put("typeCode", typeCode);
        map.put("projectId", projectId);

        // doRead parses the first sheet synchronously, calling the listener per row and its final
        // save before returning, so the map is complete here; @SneakyThrows lets the IOException
        // from getInputStream escape unchecked.
        EasyExcel.read(file.getInputStream(), DictionaryData.class,
                new DicDataListener(this, map, userId, userName)).sheet().doRead();
        return map;
    }

    @Override
    public int countByTypeCode(String typeCode){
        return dictionaryMapper.countByTypeCode(typeCode);
    }

    @Override
    public PageInfo getDicProjectPage(DictionaryVo vo){
        Utils.checkPage(vo.getPageNum(), vo.getPageSize());
        // Unlike getDicPage, this does not fall back to entries without a project when the page is
        // empty.
        List<Dictionary> list = dictionaryMapper.queryPage(vo);
        //清除PageHelper
        PageHelper.clearPage();
        return new PageInfo(list);
    }

    @Override
    public List<Map<String,Object>> getFunctionTypeList(){
        List<Map<String, Object>> functionTypeList = dictionaryMapper.getFunctionTypeList();
        return functionTypeList;
    }
}
