/*
 * Hands out distributed ids from one Snowflake generator, created lazily from DataIdConfig's data
 * id. Both methods are synchronized on the class, so the generator is built once and shared.
 */
package com.fenrolor.adsp.ability.apiengine.util;

import com.fenrolor.adsp.ability.apiengine.config.DataIdConfig;
import com.relops.snowflake.Snowflake;

/**
 * 雪花算法
 */
public class SnowFlakeUtil {

    private static Snowflake snowflake;

    /**
     * 获取分布式id，首次调用时按数据标识创建生成器
     */
    public synchronized static Long getDistributedId() {
        //标识（工作机器ID）
        int dataId = DataIdConfig.getDataId();
        // The data id is read on every call but used only the first time, so later changes to it
        // have no effect.
        if (snowflake == null) {
            snowflake = new Snowflake(dataId);
        }
        return snowflake.next();
    }

    /**
     * 以字符串形式获取分布式id
     */
    public synchronized static String getStringDistributedId() {
        String id = String.valueOf(getDistributedId());
        return id;
    }
}
