/*
 * Removes elements from a named array source in a LiteFlow flow, in one of three ways chosen from
 * the node data: by condition expressions, by a literal index or value, or by a value read from
 * another source. process resolves the array, creating it if absent, and then either hands off to
 * arrRemove or removes directly. arrRemove runs condition on every non-null element and removes
 * the matches in one step. condition resolves each term's operands against the element and the
 * flow context, evaluates the term with the operator's strategy class, and folds the terms left to
 * right.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.fenrolor.adsp.logic.logic.attribute.ArrayAttriBute;
import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;
import com.fenrolor.adsp.logic.logic.condition.enums.LogicSymbol;
import com.fenrolor.adsp.logic.logic.entity.ConditionLog;
import com.fenrolor.adsp.logic.logic.entity.IntervalObject2;
import com.fenrolor.adsp.logic.logic.enums.OperatorEnum;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.fenrolor.adsp.logic.logic.source.entity.ISource;
import com.fenrolor.adsp.logic.logic.source.entity.VariateArray;
import com.alibaba.fastjson.JSON;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import java.util.List;

import javax.annotation.Resource;

import lombok.extern.log4j.Log4j2;

import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

@Log4j2
@LiteflowComponent("remove")
public class ArrRemovePlugin extends NodeComponent {

    @Resource
    ConditionPlugin conditionPlugin;

    @Override
    public void process() throws Exception {
        Integer loopIndex = this.getLoopIndex();
        Object currLoopObj = this.getCurrLoopObj();
        ArrayAttriBute nodeData = this.getCmpData(ArrayAttriBute.class);
        String array = nodeData.getArray();
        String removeIndex = nodeData.getRemoveIndex();
        // 输出对某个数组删除了某个资源，或者某个下标，或者按某个条件移除。
        InitParamToExecute initParam = this.getContextBean(InitParamToExecute.class);

        // If no source exists under the array name, an empty VariateArray is created and stored
        // under that name, so the removal below works on an empty array and later nodes find the
        // array present.
        ISource object = (ISource) SourceUtils.getSourceValue(array, this);
        VariateArray<Object> arrayVariate = null;
        if (object == null) {
            arrayVariate = new VariateArray<>();
            SourceUtils.setSourceValue(array, arrayVariate, this);
        } else {
            arrayVariate = (VariateArray<Object>) object;
        }
        if (arrayVariate == null) {
            return;
        }
        List<ExpressionSubject> expression = nodeData.getExpression();
        // Expressions take precedence: when any are configured, the index and value fields are
        // ignored.
        if (!CollectionUtils.isEmpty(expression)) {
            this.arrRemove(arrayVariate, expression);
            return;
        }
        final org.slf4j.Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("数组移除插件：输出对某个数组移除了某个资源，或者某个下标，或者按某个条件移除");
        // With inputFlag true, the index and value fields hold literals, and the index wins if
        // both are set; otherwise removeValue names a source whose value is matched.
        if (Boolean.TRUE.equals(nodeData.getInputFlag())) {
            if (removeIndex != null) {
                // Integer.parseInt yields an int, so the remove(int) overload is chosen and this
                // removes by position; a non-numeric string throws NumberFormatException.
                arrayVariate.remove(Integer.parseInt(removeIndex));
                wslog.info("数组移除插件: {}数组对象移除了下标{}", array, Integer.parseInt(removeIndex));
            } else if (nodeData.getRemoveValue() != null) {
                // Literal removal compares each element with equals, so a String "1" does not
                // match an Integer 1; a null element here is kept.
                arrayVariate.removeIf(x -> x != null && x.equals(nodeData.getRemoveValue()));
                wslog.info("数组移除插件: {}数组对象移除了{}({})", array, nodeData.getRemoveValue(), nodeData.getRemoveValue());
            }
        } else {
            // If the name resolves to null, no element equals it and nothing is removed.
            Object sourceValue = SourceUtils.getSourceValue(nodeData.getRemoveValue(), this);
            arrayVariate.removeIf(x -> x != null && x.equals(sourceValue));
            wslog.info("数组移除插件: {}数组对象移除了{}({})", array, nodeData.getRemoveValue(), sourceValue);
        }
    }

    public void arrRemove(VariateArray<Object> arrayVariate, List<ExpressionSubject> subjects) throws Exception {
        String conditionLogMsg = "";
        if (CollectionUtils.isEmpty(subjects)) {
            return;
        }

        // Matches are gathered first and removed afterwards, so the array is not changed while it
        // is being iterated.
        VariateArray<Object> array = new VariateArray<>();

        for (Object data : arrayVariate) {
            // 收集满足条件的数据，作为待移除的部分
            if (data == null) {
                continue;
            }
            ConditionLog condition = this.condition(subjects, data);
            if (condition.getConditionResult()) {
                array.add(data);
                // Only matching elements add their term text to the log message.
                conditionLogMsg = conditionLogMsg + condition.getConditionLogMsg();
            }
        }
        // 移除满足条件的部分
        arrayVariate.removeAll(array);
        final org.slf4j.Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("条件插件日志格式：资源表达式(value) <运算符> 资源表达式(value)");
        wslog.info("条件插件：对{}，按照   {}  条件移除", arrayVariate, conditionLogMsg);
    }

    /**
     * Evaluates the subject chain against one element, left to right, with no precedence: AND with
     * a false result makes the result false, OR is skipped once result is already true.
     */
    public ConditionLog condition(List<ExpressionSubject> subjects, Object data) throws Exception {
        Integer loopIndex = this.getLoopIndex();
        Object currLoopObj = this.getCurrLoopObj();
        InitParamToExecute initParamToExecute = this.getContextBean(InitParamToExecute.class);
        ConditionLog conditionLog = new ConditionLog();
        String conditionLogMsg = "";
        boolean result = false;
        conditionLog.setConditionResult(false);
        if (CollectionUtils.isEmpty(subjects)) {
            return conditionLog;
        }
        for (ExpressionSubject bean : subjects) {
            // Each term is copied before its operands are resolved, so the configured subjects
            // keep their raw names and can be evaluated again for the next element.
            ExpressionSubject subject = new ExpressionSubject();
            BeanUtils.copyProperties(bean, subject);
            LogicSymbol symbol = subject.getSymbol();
            if (symbol == LogicSymbol.OR && result) {
                continue;
            }
            Object paramOne = subject.getObject1();
            Object paramTwo = subject.getObject2();
            // 判断左值，右值是否是inputflag
            if (!subject.getInputFlag()) {
                String operator = subject.getOperator().toLowerCase();
                Object object1 = subject.getObject1();
                Object sourceValue = object1;
                // 如果左边的名字里面包括#，说明是内置属性
                if (sourceValue.toString().contains("#")) {
                    String[] sourceAndField = sourceValue.toString().split("#");
                    // 拿到#字段后面的字段
                    if (sourceAndField.length > 1) {
                        sourceValue = sourceAndField[1];
                    }
                    JSONObject json = JSONUtil.parseObj(data);
                    sourceValue = json.get(sourceValue);

                } else {
                    // Without "#", the left name is resolved as a flow source and does not depend
                    // on the element.
                    sourceValue = SourceUtils.getSourceValue(initParamToExecute, object1.toString(), loopIndex, currLoopObj);
                }
                subject.setObject1(sourceValue);
            } else {
                // 如果inputFlag1 == true，则左边就是数据的值。
                subject.setObject1(data);
            }
            // For interval operators "ii" and "ni" the bounds are resolved and the interval
            // becomes object2.
            if (("ii".equals(subject.getOperator())) || ("ni".equals(subject.getOperator()))) {
                // For interval operators inputFlag2 is not consulted, and the bound expression is
                // always resolved.
                subject.setObject2(SourceUtils.getIntervalValue(subject.getObject2(), this));
            } else {
                // When inputFlag2 is true, object2 stays the configured literal.
                if (!subject.getInputFlag2()) {
                    String operator = subject.getOperator().toLowerCase();
                    Object object2 = subject.getObject2();
                    Object sourceValue2 = SourceUtils.getSourceValue(object2.toString(), this);
                    subject.setObject2(sourceValue2);
                }
            }
            String operator = subject.getOperator();
            Class clazz = OperatorEnum.getClassByOperator(operator);
            // A new strategy instance is made by reflection for every term, so the mapped class
            // needs an accessible no-argument constructor.
            IConditionStrategy conditionStrategy = (IConditionStrategy) clazz.newInstance();
            boolean whether = conditionStrategy.whether(subject);
            // A false AND term makes the result false; a later OR term may still make it true.
            if (symbol == LogicSymbol.AND && !whether) {
                result = false;
                continue;
            }
            // Trace for terms A, B (AND), C (OR): a true A gives true, a false B resets the result
            // to false, and C is then evaluated and its value becomes the result, so the chain
            // acts as (A AND B) OR C; the first term always takes its own value.
            result = symbol == LogicSymbol.AND && bean != subjects.get(0) ? result && whether : whether;

            // Only terms after which the running result is true are added to the log text.
            if (result) {
                String msg = paramOne + "(" + subject.getObject1() + ")"
                        + "   " + subject.getOperator() + "  " +
                        paramTwo + "(" + subject.getObject2() + ") " + subject.getSymbol() + " ;";
                conditionLogMsg = conditionLogMsg + msg;
            }
        }
        conditionLog.setConditionResult(result);
        conditionLog.setConditionLogMsg(conditionLogMsg);
        return conditionLog;
    }
}
