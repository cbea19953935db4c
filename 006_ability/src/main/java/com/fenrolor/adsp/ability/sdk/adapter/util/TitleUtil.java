/*
 * Loads title.yml from the classpath root on every call and turns the mapping under a given
 * top-level key into Title entries. Each child key becomes t_key, and its text becomes t_name,
 * which a comma splits into name and icon. The file is read into a Jackson tree through the YAML
 * factory. The parser and stream are then closed whether or not reading succeeded.
 */
package com.fenrolor.adsp.ability.sdk.adapter.util;

import com.fenrolor.adsp.ability.sdk.adapter.entity.Title;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 标题获取工具类
 */
@Component
public class TitleUtil {

    private static String PROPERTY_NAME = "title.yml";

    public static final String SPLIT_CHAR = ",";

    /**
     * 根据前缀获取所有标题配置信息
     *
     * @param prefix
     * @return
     */
    public static List<Title> getMultiByPrefix(String prefix) {
        InputStream input = null;
        YAMLParser yamlParser = null;
        JsonNode rootNode = null;
        try {
            YAMLFactory yamlFactory = new YAMLFactory();
            ObjectMapper mapper = new ObjectMapper();
            mapper.enable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            input = TitleUtil.class.getResourceAsStream("/" + PROPERTY_NAME);
            yamlParser = yamlFactory.createParser(input);
            rootNode = mapper.readTree(yamlParser);
        } catch (Exception e) {
            System.err.println(">>>>>>>>>>>>>>>>未配置title.yml或路径出错");
        } finally {
            // Errors while closing are ignored, so they cannot replace the result already read.
            try {
                if (null != yamlParser)
                    yamlParser.close();
                if (null != input)
                    input.close();
            } catch (Exception ex) {
            }
        }
        if (null == rootNode)
            return null;
        JsonNode prefixNode = rootNode.get(prefix);
        Iterator<String> itFiledName = prefixNode.fieldNames();
        ArrayList<Title> lstRtn = new ArrayList<>();
        // Entries keep the order of the fields under the prefix in the file.
        while (itFiledName.hasNext()) {
            String fName = itFiledName.next();
            Title rtn = new Title();
            rtn.t_key = fName;
            rtn.t_name = prefixNode.get(fName).asText();
            // Example: "Sales, chart" gives name "Sales" and icon "chart". With "a,b,c" the third
            // part is dropped, and a value with no comma leaves t_icon unset.
            if (rtn.t_name.contains(SPLIT_CHAR)) {
                String[] ary = rtn.t_name.split(SPLIT_CHAR);
                rtn.t_name = ary[0].trim();
                rtn.t_icon = ary[1].trim();
            }
            lstRtn.add(rtn);
        }
        return lstRtn;
    }
}
