/*
 * Declares the dictionary entry queries and writes the service runs, using a DictionaryVo as the
 * filter or payload. The service injects a dialect-specific extension by bean name and also takes
 * this interface from a batch SqlSession for bulk inserts.
 */
package com.fenrolor.adsp.model.dictionary.mapper;

import com.fenrolor.adsp.model.dictionary.data.Dictionary;
import com.fenrolor.adsp.model.dictionary.vo.DictionaryVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DictionaryMapperCommon extends BaseMapper<Dictionary> {
    String getCurrentDb();
    List<Dictionary> queryList(DictionaryVo vo);
    List<Dictionary> queryPage(DictionaryVo vo);
    List<String> getTableListByDbName(@Param("dbName") String dbName);
    List<String> getDbList();
    void insertDictionary(DictionaryVo vo);
    void updateDictionary(DictionaryVo vo);
    void deleteById(DictionaryVo vo);
    List<Dictionary> getByTypeCode(DictionaryVo vo);
    List<Dictionary> getByTypeCodeList(DictionaryVo vo);
    void delOldDic(DictionaryVo vo);
    /**
     * Receives the whole import batch in dicList, duplicates included, before the deduplicated
     * rows are inserted.
     */
    void updateOldDic(DictionaryVo vo);
    int countByTypeCode(@Param("typeCode")String typeCode);
    List<Map<String, Object>> getFunctionTypeList();
}
