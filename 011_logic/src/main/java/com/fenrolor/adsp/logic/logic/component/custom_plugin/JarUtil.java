/*
 * Makes sure a plugin's jar is on local disk, downloading it at most once per project and plugin
 * code.
 */
package com.fenrolor.adsp.logic.logic.component.custom_plugin;

import cn.hutool.core.io.FileUtil;
import cn.hutool.http.HttpUtil;

import com.fenrolor.adsp.common.utils.SpringTool;
import com.fenrolor.adsp.logic.logic.config.CustomPluginConfig;

import java.io.File;

/**
 * 插件jar目录：jarPath/projectId/pluginCode 下还没有jar时，从插件地址下载插件jar到该目录
 */
public class JarUtil {

    public static void claimPluginDir(String pluginUrl, String projectId, String pluginCode) {
        // jarPath comes from the Spring bean, so this works only inside a running application
        // context.
        CustomPluginConfig pluginConfig = SpringTool.getBean(CustomPluginConfig.class);
        File pluginDir = FileUtil.mkdir(pluginConfig.getJarPath() + File.separator + projectId + File.separator + pluginCode);
        // loopFiles searches subdirectories too; any .jar found there skips the download, so a
        // changed pluginUrl is not fetched again.
        if (FileUtil.loopFiles(pluginDir, file -> file.getName().endsWith(".jar")).isEmpty()) {
            HttpUtil.downloadFile(pluginUrl, pluginDir);
        }
    }
}
