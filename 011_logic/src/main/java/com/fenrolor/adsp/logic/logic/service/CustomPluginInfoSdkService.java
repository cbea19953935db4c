/*
 * Declares lookup of a custom plugin's details by its string id.
 */
package com.fenrolor.adsp.logic.logic.service;

import com.fenrolor.adsp.logic.logic.entity.ex.LogicCustomPluginInfoEx;

public interface CustomPluginInfoSdkService {
    LogicCustomPluginInfoEx pluginDetail(String id);

}
