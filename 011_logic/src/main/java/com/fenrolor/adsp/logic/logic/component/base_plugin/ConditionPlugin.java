/*
 * Evaluates the node's list of expression terms left to right and returns the boolean the flow
 * branches or loops on. Each term's operands are resolved through SourceUtils unless flagged as
 * input, its operator picks an IConditionStrategy class from OperatorEnum, and a fresh strategy
 * judges the term. Terms combine strictly in order with no precedence: AND narrows the running
 * result, any other symbol replaces it, and an OR term is skipped once the result is already true.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.logic.logic.attribute.ConditionAttriBute;
import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;
import com.fenrolor.adsp.logic.logic.condition.enums.LogicSymbol;
import com.fenrolor.adsp.logic.logic.enums.OperatorEnum;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeBooleanComponent;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Primary;

/**
 * 条件插件，IF的判断条件；循环条件、跳过本次循环插件继承它，按类型注入时取本类
 */
@Primary
@LiteflowComponent("condition")
@Slf4j
public class ConditionPlugin extends NodeBooleanComponent {

    @Override
    public boolean processBoolean() throws Exception {
        ConditionAttriBute cmpData = this.getCmpData(ConditionAttriBute.class);
        List<ExpressionSubject> subjects = cmpData.getExpression();
        // Starting at false means an empty expression list returns false.
        boolean result = false;
        for (ExpressionSubject subject : subjects) {
            LogicSymbol symbol = subject.getSymbol();
            // Short-circuit: an OR term after a true result is neither resolved, logged nor
            // evaluated.
            if (symbol == LogicSymbol.OR && result) {
                continue;
            }
            Object object1 = subject.getObject1();
            Object object2 = subject.getObject2();
            // Unless inputFlag is TRUE (null counts as not), object1's text is resolved through
            // SourceUtils and written back onto the subject, which the strategy then reads.
            if (!Boolean.TRUE.equals(subject.getInputFlag())) {
                subject.setObject1(SourceUtils.getSourceValue(object1.toString(), this));
            }
            // For interval operators "ii" and "ni" the bounds are resolved and the interval
            // becomes object2.
            if ("ii".equals(subject.getOperator()) || "ni".equals(subject.getOperator())) {
                subject.setObject2(SourceUtils.getIntervalValue(object2, this));
            } else if (!Boolean.TRUE.equals(subject.getInputFlag2()) && object2 != null) {
                subject.setObject2(SourceUtils.getSourceValue(object2.toString(), this));
            }
            final org.slf4j.Logger wslog = LoggerFactory.getLogger("WS-LOG");
            // Logs each operand before and after resolution, using the locals saved ahead of the
            // rewrite.
            wslog.info("条件插件：{}({}) {} {}({})", object1, subject.getObject1(), subject.getOperator(), object2, subject.getObject2());
            Class clazz = OperatorEnum.getClassByOperator(subject.getOperator());
            // A new strategy per term; its class needs an accessible no-argument constructor.
            IConditionStrategy conditionStrategy = (IConditionStrategy) clazz.newInstance();
            boolean whether = conditionStrategy.whether(subject);
            // A false AND term makes the result false; a later OR term may still make it true.
            if (symbol == LogicSymbol.AND && !whether) {
                result = false;
                continue;
            }
            // The first term sets the result outright, a later passing AND keeps it, and any other
            // symbol takes the term's value. Example: [true, AND false, OR true] goes true, false,
            // true, so true; [false, AND true] stays false.
            result = symbol == LogicSymbol.AND && subject != subjects.get(0) ? result && whether : whether;
        }
        return result;
    }
}
