/*
 * LiteFlow node "add" appends one element to the array variable named by the node's array path. If
 * that path holds nothing, it first creates an empty VariateArray and registers it there.
 * Depending on inputFlag, the element is either the literal addValue text or the value found by
 * resolving addValue as a path. The path and the appended value are both logged to the WS-LOG
 * logger.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.logic.logic.attribute.ArrayAttriBute;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.fenrolor.adsp.logic.logic.source.entity.ISource;
import com.fenrolor.adsp.logic.logic.source.entity.VariateArray;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import lombok.extern.log4j.Log4j2;

import org.slf4j.LoggerFactory;

/**
 * 数组添加元素插件
 */
@Log4j2
@LiteflowComponent("add")
public class ArrAddPlugin extends NodeComponent {

    @Override
    @SuppressWarnings("unchecked")
    public void process() throws Exception {
        // 获取循环参数下标
        Integer loopIndex = this.getLoopIndex();
        // 获取当前循环对象
        Object currLoopObj = this.getCurrLoopObj();
        //获取当前结点关联的数据
        ArrayAttriBute nodeData = this.getCmpData(ArrayAttriBute.class);
        //nodeData.getArray()获取参数路径
        String array = nodeData.getArray();

        //获取输入值
        String addValue = nodeData.getAddValue();
        Boolean inputFlag = nodeData.getInputFlag();
        InitParamToExecute initParam = this.getContextBean(InitParamToExecute.class);
        // 根据路径获取值
        ISource object = (ISource) SourceUtils.getSourceValue(array, this);
        VariateArray<Object> arrayVariate = null;
        if (object == null) {
            arrayVariate = new VariateArray<>();
            SourceUtils.setSourceValue(array, arrayVariate, this);
        } else {
            arrayVariate = (VariateArray) object;
        }
        Object arrAddLog = "";
        // 判断输入框输入参数是输入值还是路径，输入值 true 自定义值 false路径
        if (Boolean.TRUE.equals(inputFlag)) {
            arrayVariate.add(addValue);
            arrAddLog = addValue;
        } else {
            arrayVariate.add(SourceUtils.getSourceValue(initParam, addValue, loopIndex, currLoopObj));
            // The path is resolved a second time, only to build the log text.
            arrAddLog = SourceUtils.getSourceValue(initParam, addValue, loopIndex, currLoopObj);
        }
        org.slf4j.Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("数组添加元素：输出对某个数组对象添加了某个资源或者值(自定义值)");
        wslog.info("数组添加元素插件: {}数组对象添加了{}({})", array, addValue, arrAddLog);
    }
}
