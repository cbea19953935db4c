package com.fenrolor.adsp.ability.apiengine.analyze.impl;

import com.fenrolor.adsp.ability.apiengine.analyze.IAnaiyzeService;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiAddDataSourceVo;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.redis.tool.redis.RedisTool;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class AnaiyzeServiceImpl implements IAnaiyzeService {

    @Resource
    private RedisTool redisTool;

    @Override
    public Result<String> redisReadGetSave(String redisKey, String redisValue, String status) {
        // Status is compared with "2".equals(...), so a null or unknown status touches nothing and
        // returns an empty success.
        if ("2".equals(status)) {
            redisTool.set(redisKey, redisValue);
        } else if ("3".equals(status)) {
            redisTool.delete(redisKey);
        } else if ("1".equals(status)) {
            Object value = redisTool.get(redisKey);
            // A missing key gives a success holding null, not the string "null".
            return Result.success(value == null ? null : value.toString());
        }
        return Result.success();
    }

    /**
     * The parameters come with the API (from the scan or the client); no SQL is given to derive
     * others from, so the API is returned as it is.
     */
    @Override
    public ApiAddDataSourceVo checketApiAddSql(ApiAddDataSourceVo apiAddDataSourceVo) {
        return apiAddDataSourceVo;
    }
}
