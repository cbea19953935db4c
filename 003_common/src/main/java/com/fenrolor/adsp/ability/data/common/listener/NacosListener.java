/*
 * At startup, takes the data id and group of the first configured Nacos extension config and
 * registers a listener on it, so each pushed change hands the full new config text to
 * DynamicDataSourceConfig.refreshDataSource. A refresh failure is logged and swallowed, and the
 * listener stays registered for later changes. An empty or missing extension list aborts bean
 * initialization instead.
 */
package com.fenrolor.adsp.ability.data.common.listener;

import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.alibaba.cloud.nacos.NacosConfigManager;
import com.alibaba.cloud.nacos.NacosConfigProperties;
import com.alibaba.nacos.api.config.listener.Listener;

import java.util.List;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NacosListener implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(NacosListener.class);

    @Autowired
    private NacosConfigManager nacosConfigManager;
    @Autowired
    private DynamicDataSourceConfig dynamicDataSourceConfig;
    @Autowired
    private NacosConfigProperties configProperties;

    @Override
    public void afterPropertiesSet() throws Exception {
        List<NacosConfigProperties.Config> list = configProperties.getExtensionConfigs();
        // Startup fails when no extension configs are set, because the data sources come from that config
        // (read at start through spring.config.import in application.yml, and reloaded here on change).
        if(null!=list&&list.size()>0){
            // Only index 0 is watched; any further extension configs get no listener.
            final String dataid = list.get(0).getDataId();
            final String group = list.get(0).getGroup();

            // Refresh the dynamic data sources whenever the first extension config changes
            nacosConfigManager.getConfigService().addListener(dataid, group, new Listener() {
                @Override
                public Executor getExecutor() {
                    // A null executor makes the Nacos client run the callback directly on its own
                    // notification thread.
                    return null;
                }
                @Override
                public void receiveConfigInfo(String configInfo) {
                    log.info("更新数据源！");
                    try {
                        // configInfo is the whole current content of the watched config, not a
                        // diff.
                        dynamicDataSourceConfig.refreshDataSource(configInfo);
                    } catch (Exception e) {
                        // Catching here keeps the exception from reaching the Nacos client's
                        // notification loop.
                        e.printStackTrace();
                        log.error("更新数据源失败！");
                    }
                }
            });
        }else{
            throw new RuntimeException("请配置数据源nacos配置！");
        }
    }
}
