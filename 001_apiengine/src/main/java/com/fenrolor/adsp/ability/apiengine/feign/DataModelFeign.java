package com.fenrolor.adsp.ability.apiengine.feign;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.datasource.DataModelVo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 数据模型接口
 *
 */
@FeignClient(name = "datasource-ability", contextId = "dataModelFeign", path = "/datasource/v1")
public interface DataModelFeign {

    /**
     * 获取模型详情
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/dataModel/detail/{dataModelId}", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    Result<DataModelVo> detail(@PathVariable("dataModelId") String id);
}
