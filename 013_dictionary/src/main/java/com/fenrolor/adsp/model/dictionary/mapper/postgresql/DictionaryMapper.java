package com.fenrolor.adsp.model.dictionary.mapper.postgresql;

import com.fenrolor.adsp.model.dictionary.data.Dictionary;
import com.fenrolor.adsp.model.dictionary.mapper.DictionaryMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * 数据字典Mapper接口
 */
public interface DictionaryMapper extends DictionaryMapperCommon, BaseMapper<Dictionary> {

}
