/*
 * Declares lookups for rule chain data models: structure and detail by id, a template column map,
 * the RuleModelSecre record by model id, and field-type resolution. getRuleGetFieldTypes returns
 * the RuleGetFieldTypes value that the two field-type methods take as their argument.
 */
package com.fenrolor.adsp.logic.logic.service;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.datasource.LcFieldtypesDatabasefieldtypeVo;
import com.fenrolor.adsp.logic.logic.entity.DataModel;
import com.fenrolor.adsp.logic.logic.entity.ModelStructure;
import com.fenrolor.adsp.logic.logic.entity.RuleGetFieldTypes;
import com.fenrolor.adsp.logic.logic.entity.RuleModelSecre;

import java.util.Map;

public interface RuleChainSdkService {


    ModelStructure getModelStructure(String id);

    Result<DataModel> detail(String id);

    Map<String,String> getTemplateColumnMap();

    RuleModelSecre detailModelSecreMsg(String modelId);

    String getDatabaseFieldTypeName(RuleGetFieldTypes ruleGetFieldTypes);

    RuleGetFieldTypes getRuleGetFieldTypes(String columnId);

    LcFieldtypesDatabasefieldtypeVo getDatabaseMsg(RuleGetFieldTypes ruleGetFieldTypes);
}
