/*
 * Loads the ReportEngine.properties classpath resource once, when the class is initialized, and
 * serves the result as a static Properties object. getConfigParams returns that same object rather
 * than a copy, and AdapterHelper keeps it as its own configuration.
 */
package com.fenrolor.adsp.ability.sdk.adapter.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;

public class ConfigClientStub {
    public static String startSeparator = " (";

    private static Properties properties = new Properties();

    static {
        String dir = System.getProperty("user.dir");
        String configDir = dir + File.separator + "paramsConf" + File.separator;

        InputStream in = null;
        String propertiesPath = configDir + "ReportEngine.properties";
        Properties prop = new Properties();
        try {
            in = new ClassPathResource("ReportEngine.properties").getInputStream();
            // The reader uses the platform default charset. A missing or unreadable resource is
            // caught below and leaves the shared properties empty.
            prop.load(new InputStreamReader(in));
        } catch (FileNotFoundException ex) {

        } catch (IOException ex) {

        }
        Iterator<String> iterator = prop.stringPropertyNames().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String _value = prop.getProperty(key);
            properties.setProperty(key, _value);
        }
    }

    public static Properties getConfigParams() {
        return properties;
    }
}
