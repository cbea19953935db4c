/*
 * Declares the dictionary type queries and writes; queryList serves paging, single lookups and the
 * typeCode duplicate check.
 */
package com.fenrolor.adsp.model.dictionary.mapper;

import com.fenrolor.adsp.model.dictionary.data.DictionaryType;
import com.fenrolor.adsp.model.dictionary.vo.DictionaryTypeVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface DictionaryTypeMapperCommon extends BaseMapper<DictionaryType> {
    List<DictionaryType> queryList(DictionaryTypeVo vo);
    void insertDictionaryType(DictionaryTypeVo vo);
    void updateDictionaryType(DictionaryTypeVo vo);
    void deleteById(DictionaryTypeVo vo);
}
