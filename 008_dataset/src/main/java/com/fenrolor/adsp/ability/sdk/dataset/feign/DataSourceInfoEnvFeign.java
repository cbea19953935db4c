package com.fenrolor.adsp.ability.sdk.dataset.feign;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.config.FeignClientsConfigurationHeaderMsg;
import com.fenrolor.adsp.common.vo.datasource.DataSourceInfoVo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 资源接口
 */
@FeignClient(name = "datasource-ability"
        , path = "/datasource/v1"
        , configuration = FeignClientsConfigurationHeaderMsg.class)
public interface DataSourceInfoEnvFeign {

    /**
     * 功能描述: 获取资源列表
     */
    @RequestMapping(value = "/projectDatasourceEnv/sourceList", method = RequestMethod.POST, consumes = {
            MediaType.APPLICATION_JSON_VALUE}
    )
    Result<List<DataSourceInfoVo>> queryPageDev();
}
