/*
 * Defines the dictionary module's operations: database metadata, paged and single lookups, and
 * create, edit and delete for dictionary types and entries. It also covers spreadsheet import.
 * loadExcel drives a row listener that hands validated batches back through dealExcel on this same
 * interface. The add methods return the saved entity with its generated id.
 */
package com.fenrolor.adsp.model.dictionary.service;

import com.fenrolor.adsp.model.dictionary.data.Dictionary;
import com.fenrolor.adsp.model.dictionary.data.DictionaryData;
import com.fenrolor.adsp.model.dictionary.data.DictionaryType;
import com.fenrolor.adsp.model.dictionary.vo.DictionaryTypeVo;
import com.fenrolor.adsp.model.dictionary.vo.DictionaryVo;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * 数据字典service接口
 */
public interface DictionaryService {
    List<String> getDbList();

    String getCurrentDb();

    Map<String, Object> getDbData();

    DictionaryType getDictionaryType(DictionaryTypeVo vo);

    PageInfo getDictionaryTypePage(DictionaryTypeVo vo);

    DictionaryType addDictionaryType(DictionaryTypeVo vo);

    void editDictionaryType(DictionaryTypeVo vo);

    void delDictionaryType(DictionaryTypeVo vo);

    PageInfo getDictionaryPage(DictionaryVo vo);

    Dictionary getDictionary(DictionaryVo vo);

    Dictionary addDictionary(DictionaryVo vo);

    void editDictionary(DictionaryVo vo);

    void delDictionary(DictionaryVo vo);

    List<Dictionary> getByTypeCode(DictionaryVo dictionaryVo);

    List<Dictionary> getByTypeCodeList(DictionaryVo dictionaryVo);

    /**
     * Saves one batch of already validated import rows under typeCode and projectId; an empty list
     * is a no-op.
     */
    void dealExcel(List<DictionaryData> cachedDataList, String typeCode, String projectId, String userId, String userName);

    /**
     * Returns the result map that the row listener filled during parsing, holding per-row messages
     * and row counters.
     */
    Map<String, Object> loadExcel(MultipartFile file, String typeCode, String userId, String userName, String projectId);

    /**
     * Falls back to entries without a project when the project-specific page is empty.
     */
    PageInfo getDicPage(DictionaryVo vo);

    int countByTypeCode(String typeCode);

    PageInfo getDicProjectPage(DictionaryVo vo);

    List<Map<String,Object>> getFunctionTypeList();
}
