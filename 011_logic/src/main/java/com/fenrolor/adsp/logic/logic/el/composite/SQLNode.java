/*
 * Renders a single-table operation like a ThenNode, but its data argument is the node data JSON
 * merged with the structure of the data model it names. assembleTableStructure parses nodeData and
 * reads dataModelId. It fetches the model structure through RuleChainSdkService, taken from the
 * Spring context, and copies every structure field into the JSON, overwriting keys with the same
 * name. Empty node data, a missing model id or no structure found each throw BusinessException,
 * which stops the chain from rendering.
 */
package com.fenrolor.adsp.logic.logic.el.composite;

import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.fenrolor.adsp.common.exception.BusinessException;
import com.fenrolor.adsp.logic.logic.entity.ModelStructure;
import com.fenrolor.adsp.logic.logic.service.RuleChainSdkService;

import java.util.Map;
import java.util.Objects;

import org.springframework.util.StringUtils;

/**
 * @description: 单表操作节点
 **/
public class SQLNode extends ThenNode{

    /**
     * @description sql节点构建
     **/
    public SQLNode(String nodeName) {
        super(nodeName);
    }

    @Override
    public String outEL() {
        String sqlNodeData = assembleTableStructure();
        // The merged JSON is never null here, because the helper either returns text or throws, so
        // this node always carries a data argument.
        String cmpData = (sqlNodeData == null) ? "" : (".data('" + sqlNodeData + "')");
        if (isRoot()) {
            return ",THEN(" + nodeName + cmpData + (nextNode == null ? "" : nextNode.outEL()) + ")";
        } else {
            return "," + nodeName + cmpData + (nextNode == null ? "" : nextNode.outEL());
        }

    }


    private String assembleTableStructure() {
        if(StringUtils.isEmpty(nodeData)) {
            throw new BusinessException("单表操作插件，nodeData不能为空");
        }
        JSONObject sqlNodeData = JSONUtil.parseObj(nodeData);
        String dataModelId = sqlNodeData.getStr("dataModelId");
        if(StringUtils.isEmpty(dataModelId)) {
            throw new BusinessException("单表操作插件，dataModelId不能为空");
        }
        // The service is fetched from the Spring context at render time, so rendering needs a
        // running application context.
        RuleChainSdkService ruleChainService = SpringUtil.getBean(RuleChainSdkService.class);
        ModelStructure modelStructure = ruleChainService.getModelStructure(dataModelId);
        if(Objects.isNull(modelStructure)) {
            throw new BusinessException("单表操作插件，根据dataModelId为查询到表结构");
        }
        JSONObject tableStructure = JSONUtil.parseObj(modelStructure);
        for(Map.Entry<String, Object> entry : tableStructure.entrySet()) {
            sqlNodeData.set(entry.getKey(), entry.getValue());
        }
        return sqlNodeData.toString();

    }
}
