package com.fenrolor.adsp.ability.apiengine.analyze;

import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiAddDataSourceVo;
import com.fenrolor.adsp.common.common.Result;

/**
 * API解析服务
 */
public interface IAnaiyzeService {

    /**
     * Reads (status "1"), stores (status "2") or deletes (status "3") a string in Redis.
     */
    Result<String> redisReadGetSave(String redisKey, String redisValue, String status);

    /**
     * The API to add, with the in and out parameters to store for it.
     */
    ApiAddDataSourceVo checketApiAddSql(ApiAddDataSourceVo apiAddDataSourceVo);
}
