/*
 * Once dependencies are injected, registers a Nacos listener on the first extension config and
 * passes every pushed version of it to the dynamic data source config for a refresh. Startup fails
 * when no extension config is set.
 */
package com.fenrolor.adsp.model.datasource.listener;

import com.fenrolor.adsp.model.datasource.config.DynamicDataSourceConfig;
import com.alibaba.cloud.nacos.NacosConfigManager;
import com.alibaba.cloud.nacos.NacosConfigProperties;
import com.alibaba.nacos.api.config.listener.Listener;

import java.util.List;
import java.util.concurrent.Executor;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Nacos监听器
 *
 */
@Component
@Slf4j
public class NacosListener implements InitializingBean {

    @Autowired
    private NacosConfigManager nacosConfigManager;

    @Autowired
    private DynamicDataSourceConfig dynamicDataSourceConfig;

    @Autowired
    private NacosConfigProperties configProperties;


    @Override
    public void afterPropertiesSet() throws Exception {

        // Only the first extension config entry is watched, and any further entries are ignored.
        List<NacosConfigProperties.Config> list = configProperties.getExtensionConfigs();
        if (null != list && list.size() > 0) {
            String dataid = list.get(0).getDataId();
            String group = list.get(0).getGroup();
            nacosConfigManager.getConfigService().addListener(dataid, group, new Listener() {
                @Override
                public Executor getExecutor() {
                    // A null executor leaves the callback to run on the Nacos client's own
                    // notification thread.
                    return null;
                }

                @Override
                public void receiveConfigInfo(String configInfo) {
                    log.info("更新数据源！");
                    // The whole new config text goes to refreshDataSource; a failure is logged and
                    // swallowed, so the listener stays registered for the next push.
                    try {
                        dynamicDataSourceConfig.refreshDataSource(configInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error("更新数据源失败！");
                    }
                }
            });
        } else {
            // Thrown from afterPropertiesSet, this fails creation of the bean and so stops the
            // application from starting.
            throw new RuntimeException("请配置数据源nacos配置！");
        }
    }
}
