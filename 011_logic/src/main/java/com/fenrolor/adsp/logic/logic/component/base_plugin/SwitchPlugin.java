/*
 * Chooses the next node by testing each branch's condition list in order and returning the plugin
 * id of the first branch whose list evaluates true, or null when none does. Each condition
 * resolves its operands, picks a comparison strategy by operator, and combines its result with the
 * running result from left to right, with no precedence between AND and OR.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.logic.logic.attribute.ConditionAttriBute;
import com.fenrolor.adsp.logic.logic.attribute.SwitchAttriBute;
import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;
import com.fenrolor.adsp.logic.logic.condition.IConditionStrategy;
import com.fenrolor.adsp.logic.logic.condition.enums.LogicSymbol;
import com.fenrolor.adsp.logic.logic.enums.OperatorEnum;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeSwitchComponent;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多选择分支组件
 *
 */
@Slf4j
@LiteflowComponent("switch")
public class SwitchPlugin extends NodeSwitchComponent {

    @Override
    public String processSwitch() throws Exception {
        Logger wslog = LoggerFactory.getLogger("WS-LOG");
        String pluginId = null;
        Boolean judge = false;
        Integer index = getLoopIndex();
        Object data = getCurrLoopObj();
        SwitchAttriBute cmpData = this.getCmpData(SwitchAttriBute.class);
        List<ConditionAttriBute> branchCodition = cmpData.getBranchCodition();
        for(ConditionAttriBute subject : branchCodition ){
            boolean result = false;
            List<ExpressionSubject> expression = subject.getExpression();
            for(ExpressionSubject ex : expression){
                LogicSymbol symbol = ex.getSymbol();
                // Once the running result is true, an OR term is not evaluated at all, so its
                // operands are neither resolved nor logged.
                if(symbol == LogicSymbol.OR && result == true){
                    continue;
                }
                Object paramOne = ex.getObject1();
                Object paramTwo = ex.getObject2();
                //paramOne
                if(ex.getInputFlag()){
                    ex.setObject1(ex.getObject1());
                }else{
                    String operator = ex.getOperator();
                    operator = operator.toLowerCase();
                    Object object1 = ex.getObject1();
                    Object sourceValue = SourceUtils.getSourceValue(object1.toString(), this);
                    ex.setObject1(sourceValue);
                }
                //paramTwo
                if(ex.getInputFlag2()){
                    ex.setObject2(ex.getObject2());
                }else{
                    String operator = ex.getOperator();
                    operator = operator.toLowerCase();
                    Object object2 = ex.getObject2();
                    Object sourceValue = SourceUtils.getSourceValue(object2.toString(), this);
                    ex.setObject2(sourceValue);
                }
                wslog.info("选择插件日志格式：<分支名称>:资源表达式(value) <运算符> 资源表达式(value)");
                wslog.info("选择插件: {} ：id:{} {}({}) {} {}({})",subject.getPluginName(),subject.getPluginId(),paramOne, ex.getObject1(),ex.getOperator(),paramTwo, ex.getObject2());
                //2、根据条件执行方式，设置运行结果
                String operator = ex.getOperator();
                Class clazz = OperatorEnum.getClassByOperator(operator);
                // A new strategy instance is created for each condition from the class mapped to
                // the operator, which needs an accessible no-argument constructor.
                IConditionStrategy conditionStrategy = (IConditionStrategy) clazz.newInstance();
                //多个条件之间运算，and继续运算，or遇到true时停止运算
                boolean whether = conditionStrategy.whether(ex);
                // A false AND term makes the result false; a later OR term may still make it true.
                if(symbol == LogicSymbol.AND && whether == false){
                    result = whether;
                    continue;
                }
                // The first term sets the result directly; later AND terms combine with it and OR
                // terms replace it. Example: A true, OR B false, AND C true gives true, with B
                // skipped; A false, OR B true also gives true.
                result = symbol == LogicSymbol.AND && ex != expression.get(0) ? result && whether : whether;
            }
            //3、如果条件满足，返回下一个任务组件
            if(result){
                pluginId = subject.getPluginId();
                break;
            }
        }
        wslog.info("pluginId: {} ",pluginId);
        return pluginId;
    }
}
