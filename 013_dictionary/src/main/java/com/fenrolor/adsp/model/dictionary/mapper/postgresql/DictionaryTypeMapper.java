package com.fenrolor.adsp.model.dictionary.mapper.postgresql;

import com.fenrolor.adsp.model.dictionary.data.DictionaryType;
import com.fenrolor.adsp.model.dictionary.mapper.DictionaryTypeMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * 数据字典分类Mapper接口
 */
public interface DictionaryTypeMapper extends DictionaryTypeMapperCommon, BaseMapper<DictionaryType> {

}
