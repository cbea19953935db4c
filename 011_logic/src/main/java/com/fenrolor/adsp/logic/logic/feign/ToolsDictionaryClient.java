package com.fenrolor.adsp.logic.logic.feign;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.model.dictionary.vo.DictionaryVo;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * <p>
 * 数据字典 客户端
 * </p>
 */
@FeignClient(name = "adsp-model", contextId = "toolsDictionaryClient", path = "/model/v1")
public interface ToolsDictionaryClient {
    /**
     * 分页查询数据字典信息
     * @param dictionaryVo
     * @return
     */
    @RequestMapping(value = "/dicmanager/getDicProjectPage", method = RequestMethod.GET)
    Result<Map<String, Object>> getDicPage(@SpringQueryMap DictionaryVo dictionaryVo);
}
