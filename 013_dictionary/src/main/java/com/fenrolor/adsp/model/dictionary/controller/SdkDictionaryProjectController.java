/*
 * Serves one GET route that pages dictionary entries: query parameters bind onto a DictionaryVo,
 * the service pages them, and the PageInfo comes back in a success Result.
 */
package com.fenrolor.adsp.model.dictionary.controller;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.model.dictionary.service.DictionaryService;
import com.fenrolor.adsp.model.dictionary.vo.DictionaryVo;
import com.github.pagehelper.PageInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 字典查询, at the path of the model service (adsp-model) that the rule engine's
 * ToolsDictionaryClient calls.
 */
@RestController
@RequestMapping("/model/v1/dicmanager")
public class SdkDictionaryProjectController {

    @Autowired
    private DictionaryService dictionaryService;

    @RequestMapping(value = "/getDicProjectPage", method = RequestMethod.GET)
    public Result<PageInfo> getDicProjectPage(@SpringQueryMap DictionaryVo vo) {
        return Result.success(dictionaryService.getDicProjectPage(vo));
    }
}
