/*
 * Decides whether a loop should break by evaluating the node's condition expressions in order and
 * returning the folded boolean to LiteFlow. Each term's left operand is always resolved as a flow
 * source under the current loop index and loop object. The right operand is compared as
 * configured, without being resolved.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.logic.logic.attribute.ConditionAttriBute;
import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;
import com.fenrolor.adsp.logic.logic.condition.enums.LogicSymbol;
import com.fenrolor.adsp.logic.logic.enums.OperatorEnum;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeBooleanComponent;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.LoggerFactory;

/**
 * 退出循环插件，类似于if判断
 */
@LiteflowComponent("breakCmp")
@Slf4j
public class BreakPlugin extends NodeBooleanComponent {
    @Override
    public boolean processBoolean() throws Exception {
        Integer loopIndex = this.getLoopIndex();
        Object currLoopObj = this.getCurrLoopObj();
        ConditionAttriBute cmpData = this.getCmpData(ConditionAttriBute.class);
        List<ExpressionSubject> subjects = cmpData.getExpression();
        boolean result = false;
        // An empty expression list leaves the result false, so the loop is not broken.
        for (ExpressionSubject subject : subjects) {
            LogicSymbol symbol = subject.getSymbol();
            if (symbol == LogicSymbol.OR && result) {
                continue;
            }

            String operator = subject.getOperator().toLowerCase();
            Object object1 = subject.getObject1();
            InitParamToExecute initParam = this.getContextBean(InitParamToExecute.class);
            Object sourceValue = SourceUtils.getSourceValue(initParam, object1.toString(), loopIndex, currLoopObj);
            // The resolved value replaces object1 on the configured subject itself, before the
            // strategy reads it.
            subject.setObject1(sourceValue);

            final org.slf4j.Logger wslog = LoggerFactory.getLogger("WS-LOG");
            wslog.info("退出循环插件日志格式：资源表达式(value) <运算符> 资源表达式(value)");
            wslog.info("退出循环插件：{}({}) {} {}({})", object1, sourceValue, subject.getOperator(), subject.getObject2(), subject.getObject2());
            String op = subject.getOperator();

            Class clazz = OperatorEnum.getClassByOperator(op);
            // A strategy instance is created by reflection for each term from the class that
            // OperatorEnum maps to the operator.
            IConditionStrategy conditionStrategy = (IConditionStrategy) clazz.newInstance();
            boolean whether = conditionStrategy.whether(subject);
            // A false AND term makes the result false; a later OR term may still make it true.
            if (symbol == LogicSymbol.AND && !whether) {
                result = false;
                continue;
            }
            // Terms fold left to right with no precedence: for A, B (AND), C (OR), a false B
            // resets the result and C alone then decides, giving (A AND B) OR C.
            result = symbol == LogicSymbol.AND && subject != subjects.get(0) ? result && whether : whether;

        }
        return result;
    }
}
