/*
 * LiteFlow node "arithmetic" evaluates a formula from its component data and stores the result at
 * the receiving source path. Variable references in the formula are replaced by their current
 * values; these are either {…} placeholders or resource paths found by SourceUtils.
 * SourceUtils.analyticalMathematicalFormula then evaluates the resulting text. The answer is
 * narrowed to an int or a double when the source data-type pool records a type for the target. The
 * loop index and loop object are read first and passed to the final write.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.logic.logic.attribute.ArithmeticAttriBute;
import com.fenrolor.adsp.logic.logic.enums.PackageEnum;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Slf4j
@LiteflowComponent("arithmetic")
public class ArithmeticPlugin extends NodeComponent {

    @Override
    public void process() throws Exception {
        String arithmeticLog = "";
        Integer loopIndex = this.getLoopIndex();
        Object currLoopObj = this.getCurrLoopObj();
        ArithmeticAttriBute nodeData = this.getCmpData(ArithmeticAttriBute.class);
        String receiveSouce = nodeData.getReceiveSouce();
        InitParamToExecute initParam = this.getContextBean(InitParamToExecute.class);
        // 获取公式
        String expression = nodeData.getExpression();
        // 判断公式中是否有花括号包裹的变量
        if (StringUtils.isNotBlank(expression) && expression.contains("{")) {
            // Each {…} match is keyed by its full text, so a placeholder used twice is resolved
            // only once. String.replace then substitutes every occurrence: "{a}+{a}*2" with a = 3
            // becomes "3+3*2".
            String pattern = "\\{([^}]*)\\}"; // 匹配花括号包裹的内容
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(expression);
            Map<String, String> indexMap = new HashMap<>();
            while (m.find()) {
                String subs = m.group();
                String variableStr = subs.substring(1, subs.length() - 1);
                indexMap.put(subs, variableStr);
            }
            for (Map.Entry<String, String> entry : indexMap.entrySet()) {
                Object sourceValue = SourceUtils.getSourceValue(entry.getValue(), this);
                expression = expression.replace(entry.getKey(), sourceValue.toString());
                // The log records each placeholder with the whole expression as it stands after
                // that substitution. HashMap iteration order is unspecified, so the order of the
                // entries is too.
                arithmeticLog += entry.getKey() + "(" + expression + ")";
            }
        } else {
            // 找到公式中的所有资源路径
            List<String> sourceAddrrs = SourceUtils.getSourceByReg(expression);
            for (String addr : sourceAddrrs) {
                Object sourceValue = SourceUtils.getSourceValue(addr, this);
                expression = expression.replace(addr, sourceValue.toString());
                arithmeticLog += addr + "(" + expression + ")";
            }
        }
        // 根据数学公式进行计算
        Object answer = SourceUtils.analyticalMathematicalFormula(expression);

        // 获取公式的数据类型，并动态调整结果
        String sourcePath = SourceUtils.convertSourcePath(receiveSouce);
        Map<String, Map<String, String>> sourceDataTypePool = initParam.getSourceDataTypePool();
        String dataType = null;
        // Without a pool entry for the target's source path, the answer is stored exactly as
        // evaluated.
        if (sourceDataTypePool.containsKey(sourcePath)) {
            if (SourceUtils.isParameterSourceType(receiveSouce, initParam)) {
                dataType = sourceDataTypePool.get(sourcePath).get("value");
            } else {
                // For non-parameter sources the field key is whatever follows the source path
                // inside receiveSouce. If receiveSouce is sourcePath followed by X, the type is
                // read under key X.
                int indexOf = receiveSouce.indexOf(sourcePath);
                String sourceAndField = receiveSouce.substring(indexOf + sourcePath.length());
                dataType = sourceDataTypePool.get(sourcePath).get(sourceAndField);
            }
            // 动态更改计算值类型
            BigDecimal bigDecimal = new BigDecimal(answer.toString());
            if (PackageEnum.INT.getType().equalsIgnoreCase(dataType)) {
                answer = bigDecimal.intValue();
            }
            if (PackageEnum.DOUBLE.getType().equalsIgnoreCase(dataType)) {
                answer = bigDecimal.doubleValue();
            }
        }
        Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("数据运算插件: {} = {})", arithmeticLog, answer);

        // 根据方法的输出设置本次计算的结果
        SourceUtils.setSourceValue(initParam, receiveSouce, answer, loopIndex, currLoopObj);

    }
}
