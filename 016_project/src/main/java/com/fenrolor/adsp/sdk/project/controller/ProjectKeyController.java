/*
 * HTTP endpoints under /key create, rotate, read and list a project's keys through
 * ProjectKeyService, plus a test endpoint that encrypts supplied text with SM2 or SM4. The
 * algorithm comes from the URL path. Update and list read the project id from
 * RequestUtils.getProjectId, while add and get pass only the algorithm and leave any project
 * lookup to the service. Add and update return the service's Result directly, whereas get and list
 * wrap plain values in Result.success.
 */
package com.fenrolor.adsp.sdk.project.controller;

import com.adsp.sdk.encrypt.decrypt.gm.KeyPair;
import com.adsp.sdk.encrypt.decrypt.gm.sm2.SM2;
import com.adsp.sdk.encrypt.decrypt.gm.sm4.SM4;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.vo.project.ProjectKeyRespVo;
import com.fenrolor.adsp.sdk.project.service.ProjectKeyService;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/key")
public class ProjectKeyController {


    @Autowired
    private ProjectKeyService projectKeyService;


    @RequestMapping(value = "/add/{algorithm}", method = RequestMethod.POST)
    @ApiOperation("项目生成密钥")
    public Result<KeyPair> add(@PathVariable("algorithm") String algorithm) {
        return projectKeyService.insert(algorithm);
    }

    @RequestMapping(value = "/update/{algorithm}", method = RequestMethod.PUT)
    @ApiOperation("项目更新密钥")
    public Result<KeyPair> update(@PathVariable("algorithm") String algorithm) {
        String projectId = RequestUtils.getProjectId();
        return projectKeyService.update(projectId,algorithm);
    }

    @RequestMapping(value = "/get/{algorithm}", method = RequestMethod.GET)
    @ApiOperation("查询密钥")
    public Result<ProjectKeyRespVo> get(@PathVariable("algorithm")String algorithm) {
        return Result.success(projectKeyService.getAlgorithm(algorithm));
    }

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ApiOperation("查询密钥列表")
    public Result<List<ProjectKeyRespVo>> list() {
        String projectId = RequestUtils.getProjectId();
        List<ProjectKeyRespVo> projectKeyRespVos = projectKeyService.selectAllByProjectId(projectId);
        return Result.success(projectKeyRespVos);
    }


    /**
     *   参数加密数据测试
     */
    @RequestMapping(value = "/caltest", method = RequestMethod.POST)
    @ApiOperation("参数加密")
    public Result<String> encrypt(@RequestBody Map map){
        // All three entries must be present: a missing key makes get return null and toString
        // throw NullPointerException, before any algorithm check.
        String plainText=  map.get("plainText").toString();
        String encryption=  map.get("encryption").toString();
        String publicKey=   map.get("publicKey").toString();
        String cipherText=null;
        // Algorithm matching is exact and case-sensitive, so a value like "sm2" skips both
        // branches and gets the unsupported-algorithm error.
        if("SM2".equals(encryption)){
            try {
                cipherText =SM2.encrypt(plainText,publicKey);
                return Result.success(cipherText);
            } catch (Exception e) {
                // Encryption failures are rethrown unchecked, so the caller gets an exception
                // rather than a Result.error.
                throw new  RuntimeException(e);
            }
        }
        if("SM4".equals(encryption)){
            try {
                // The publicKey entry is also passed as the SM4 key, so one request field serves
                // both algorithms.
                cipherText =SM4.encrypt(plainText,publicKey);
                return Result.success(cipherText);
            } catch (Exception e) {
                throw new  RuntimeException(e);
            }
        }
        return Result.error("加密算法不支持");
    }
}
