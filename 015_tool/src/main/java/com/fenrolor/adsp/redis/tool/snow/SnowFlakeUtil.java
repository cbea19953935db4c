/*
 * Generates distributed ids from one lazily created Snowflake instance seeded with the worker
 * number from DataIdConfig. Both methods synchronize on the class.
 */
package com.fenrolor.adsp.redis.tool.snow;

import com.fenrolor.adsp.redis.tool.config.DataIdConfig;
import com.relops.snowflake.Snowflake;

public class SnowFlakeUtil {

    private static Snowflake snowflake;


    public synchronized static Long getDistributedId(String applicationName) {
        // 利用redis工具，申请一个工作机器编号dataId
        int dataId = DataIdConfig.getDataId(applicationName);
        // The instance is built once from the first dataId and reused for every later call.
        if (snowflake == null) {
            // 首次调用时按机器编号创建雪花算法实例
            snowflake = new Snowflake(dataId);
        }
        return snowflake.next();
    }


    public synchronized static String getStringDistributedId(String applicationName) {
        return String.valueOf(getDistributedId(applicationName));
    }

}
