/*
 * Serves GET /frontDesignData: binds query parameters into a FrontDesignDataVo, loads the design
 * with that id through FrontDesignDataSdkService, and returns it in a Result with its JSON text
 * parsed.
 */
package com.fenrolor.adsp.page.controller;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.project.FrontDesignDataVo;
import com.fenrolor.adsp.page.entity.FrontDesignData;
import com.fenrolor.adsp.page.service.FrontDesignDataSdkService;

import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/frontDesignData")
public class FrontDesignDataSdkController {

    @Resource
    private FrontDesignDataSdkService frontDesignDataSdkService;

    @GetMapping
    @ApiOperation(value = "通过ID获取前端设计")
    public Result<FrontDesignData> getFormById(@SpringQueryMap FrontDesignDataVo vo){

        // isEmpty rejects both null and "", so the service is never queried without an id.
        if(StringUtils.isEmpty(vo.getId())) {
            return Result.paramNull("id不能为空");
        }

        // An id with no matching row is answered with a failure result instead of a parsed bean.
        FrontDesignData bean = frontDesignDataSdkService.getFrontDesignData(vo.getId());
        if(bean == null) {
            return Result.objNull();
        }

        // Parsing runs only on a found bean, so the response carries designData both as text and
        // as a parsed object.
        bean.changeJsonToObject();

        return Result.success(bean);
    }
}
