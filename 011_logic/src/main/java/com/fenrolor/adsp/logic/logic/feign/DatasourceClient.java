/*
 * Declares calls to the adsp-model service for details on data models, data sources and field
 * types. The contextId keeps this client's Spring bean and configuration apart from other Feign
 * clients that target the same service name. The url property, when set, sends requests to that
 * address instead of resolving the service by name. No path prefix is set, so every mapping
 * carries /model/v1 itself.
 */
package com.fenrolor.adsp.logic.logic.feign;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.Model;
import com.fenrolor.adsp.common.vo.datasource.DataSourceInfoVo;
import com.fenrolor.adsp.common.vo.datasource.LcDataBaseFieldTypeVo;
import com.fenrolor.adsp.common.vo.datasource.LcFieldTypeVo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@FeignClient(name = "adsp-model", contextId = "datasourceClient", url = "${adsp-model.data-model-url:}")
public interface DatasourceClient {

    /**
     * Single-item lookups take the id in the URL path and use POST. This Result has no type
     * argument, so its data arrives untyped.
     */
    @RequestMapping(value = "/model/v1/dataModel/detail/{dataModelId}", method = RequestMethod.POST)
    Result detail(@PathVariable("dataModelId") String dataModelId);

    @RequestMapping(value = "/model/v1/dataModel/info/{id}", method = RequestMethod.POST)
    Result<Model> info(@PathVariable("id") String id);

    @RequestMapping(value = "/model/v1/dataSourceInfo/detail/{dataSourceInfoId}", method = RequestMethod.POST)
    Result<DataSourceInfoVo> detailSourceInfo(@PathVariable("dataSourceInfoId") String dataSourceInfoId);


    @RequestMapping(value = "/model/v1/fieldTypes/list", method = RequestMethod.GET)
    Result<List<LcFieldTypeVo>> fieldTypesList(@SpringQueryMap LcFieldTypeVo fieldTypeVo);

    @RequestMapping(value = "/model/v1/fieldTypes/detail", method = RequestMethod.GET)
    Result<LcFieldTypeVo> fieldTypesDetail(@SpringQueryMap LcFieldTypeVo fieldTypeVo);

    @RequestMapping(value = "/model/v1/dataBaseFieldType/detailMsg", method = RequestMethod.GET)
    Result<LcDataBaseFieldTypeVo> dataBaseFieldTypeDetail(@SpringQueryMap LcDataBaseFieldTypeVo fieldTypeVo);
}
