/*
 * Acts as a LiteFlow node, registered as "httpUtil", that hands the whole HTTP call to
 * HttpCmpExecutor. The executor is built from the plugin config, the service discovery client and
 * this node, and then exchange runs. LiteFlow retries the node up to 3 times only when
 * BzRuleException is thrown; other exceptions fail it at once.
 */
package com.fenrolor.adsp.logic.logic.component.tool_plugin;

import com.fenrolor.adsp.logic.logic.attribute.BzRuleException;
import com.fenrolor.adsp.logic.logic.component.tool_plugin.http.HttpCmpExecutor;
import com.fenrolor.adsp.logic.logic.config.PluginConfig;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.annotation.LiteflowRetry;
import com.yomahub.liteflow.core.NodeComponent;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.client.discovery.DiscoveryClient;

/**
 * HTTP工具组件
 */
@LiteflowComponent("httpUtil")
@LiteflowRetry(retry = 3,forExceptions = BzRuleException.class)
@Slf4j
public class HttpUtilPlugin extends NodeComponent {

    @Autowired
    private PluginConfig pluginConfig;

    @Autowired
    private DiscoveryClient discoveryClient;

    @Override
    public void process() throws Exception {
        // 执行http组件
        HttpCmpExecutor httpCmpExecutor = HttpCmpExecutor.newInstance(pluginConfig,discoveryClient,this);
        httpCmpExecutor.exchange();
    }

}
