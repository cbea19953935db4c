/*
 * Read-only HTTP endpoints under /frontAppAttribute pass request input straight to
 * FrontAppAttributeSdkService and wrap whatever it returns in Result.success. Neither method
 * checks or alters the service result.
 */
package com.fenrolor.adsp.sdk.project.controller;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.project.LcAppAgreementVo;
import com.fenrolor.adsp.sdk.project.entity.LcAppAgreement;
import com.fenrolor.adsp.sdk.project.service.FrontAppAttributeSdkService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/frontAppAttribute")
public class FrontAppAttributeSdkController {

    @Autowired
    private FrontAppAttributeSdkService frontAppAttributeSdkService;

    @GetMapping("/agreements/byappid")
    @ApiOperation(value = "根据应用id查询应用协议")
    public Result<List<LcAppAgreement>> agreementsByAppId(@SpringQueryMap LcAppAgreementVo vo){
        List<LcAppAgreement> lcAppAgreements = frontAppAttributeSdkService.agreementsByAppId(vo);
        return Result.success(lcAppAgreements);
    }

    @GetMapping("/app/isenable")
    @ApiOperation(value = "查询应用是否被禁用")
    public Result<Integer> appIsEnable(@RequestParam("appId") String appId) {
        // The Integer from the service is passed on unchanged; its meaning as an enabled or
        // disabled flag is decided entirely by the service.
        Integer isEnable = frontAppAttributeSdkService.appIsEnable(appId);
        return Result.success(isEnable);
    }
}
