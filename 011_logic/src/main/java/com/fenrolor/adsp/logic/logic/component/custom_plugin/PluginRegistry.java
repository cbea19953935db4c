/*
 * Loads each custom plugin's jars into its own Java module layer on top of the boot layer, keyed
 * by plugin id. For each plugin it keeps the layer, the class loader used as the layer loader's
 * parent, and the processing class loaded from the plugin's root module. The varargs load handles
 * startup: it loads plugins one at a time and logs any failure. Other code looks up the class by
 * id through getPluginClass, and unload drops all three entries for an id.
 */
package com.fenrolor.adsp.logic.logic.component.custom_plugin;

import com.fenrolor.adsp.common.utils.SpringTool;
import com.fenrolor.adsp.logic.logic.config.CustomPluginConfig;
import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginInfo;

import java.io.File;
import java.lang.module.Configuration;
import java.lang.module.ModuleFinder;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang.exception.ExceptionUtils;

@Slf4j
public class PluginRegistry {

    public static final PluginRegistry INSTANCE  = new PluginRegistry();

    private final Map<Long, ModuleLayer> pluginLayers = new HashMap<>();

    private final Map<Long, ClassLoader> pluginClassLoaders = new HashMap<>();

    private final Map<Long, Class> pluginClazzs = new HashMap<>();



    private PluginRegistry() {}

    /**
     * Each plugin is loaded on its own, so an exception from one is logged with its code and stack
     * trace and the loop moves on to the next.
     */
    public void load(LogicCustomPluginInfo... pluginInfoArr) {
        for (LogicCustomPluginInfo pluginInfo : pluginInfoArr) {
            try {
                load(pluginInfo);
            } catch (Exception e) {
                log.error("项目启动时: {}，插件加载失败，{}", pluginInfo.getPluginCode(), ExceptionUtils.getStackTrace(e));
            }
        }
    }

    public void load(LogicCustomPluginInfo pluginInfo) {
        final Long pluginId = pluginInfo.getId();
        JarUtil.claimPluginDir(pluginInfo.getPluginUrl(), pluginInfo.getProjectId(), pluginInfo.getPluginCode());

        // This empty subclass gets the system class loader as its default parent. It then becomes
        // the parent of the loader that defineModulesWithOneLoader creates.
        ClassLoader pluginClassLoader = new ClassLoader() {};
        pluginClassLoaders.put(pluginId, pluginClassLoader);

        CustomPluginConfig pluginConfig = SpringTool.getBean(CustomPluginConfig.class);
        // For example, jarPath "/opt/jars", projectId "p1" and pluginCode "c1" give
        // "/opt/jars/p1/c1" on a Unix file system.
        final String modulePath = pluginConfig.getJarPath().concat(File.separator).concat(pluginInfo.getProjectId()).concat(File.separator).concat(pluginInfo.getPluginCode());
        // Jars directly in the plugin directory are combined with jars in its dependency
        // subdirectory. A missing directory adds no paths.
        Path[] jarPaths = Stream.concat(listJars(new File(modulePath)), listJars(new File(modulePath.concat(File.separator).concat(pluginConfig.getDepPath()))))
                .toArray(Path[]::new);
        final ModuleFinder pluginFinder = ModuleFinder.of(jarPaths);
        final ModuleLayer parentLayer = ModuleLayer.boot();
        // Only the plugin jar's module is requested as a root, and the empty after-finder adds
        // nothing. A missing or unresolvable module throws here, and the exception leaves this
        // method uncaught.
        Configuration config = parentLayer.configuration()
                .resolve(pluginFinder, ModuleFinder.of(), Set.of(pluginInfo.getPluginJarName()));
        ModuleLayer pluginLayer = parentLayer.defineModulesWithOneLoader(config, pluginClassLoader);
        // The layer is stored before the class lookup. If loadClass fails, the layer and loader
        // stay registered but no class is recorded for this id.
        pluginLayers.put(pluginId, pluginLayer);
        try {
            Class<?> pluginClass = pluginLayer.findLoader(pluginInfo.getPluginJarName()).loadClass(pluginInfo.getProcessClassPath());
            pluginClazzs.put(pluginId, pluginClass);
        } catch (Exception e) {
            log.error("Failed to load plugin: {}", pluginInfo.getPluginCode(), e);
        }
    }

    public void unload(LogicCustomPluginInfo pluginInfo) {
        final Long pluginId = pluginInfo.getId();
        pluginLayers.remove(pluginId);
        pluginClassLoaders.remove(pluginId);
        pluginClazzs.remove(pluginId);
    }

    /**
     * Returns null for an id that was never loaded, was unloaded, or whose class lookup failed.
     */
    public Class getPluginClass(Long pluginId) {
        return pluginClazzs.get(pluginId);
    }

    /**
     * Only the top level of the directory is scanned, with no recursion. A path that is not a
     * directory yields an empty stream.
     */
    private Stream<Path> listJars(File file) {
        if (file.isDirectory()) {
            return Stream.of(file.listFiles()).filter(f -> f.getName().endsWith(".jar")).map(f->f.toPath());
        }
        return Stream.empty();
    }

}
