/*
 * Runs as the LiteFlow iterator node "iteratorCmp". It resolves the configured array variable
 * through SourceUtils, passing the current loop index and object, and gives LiteFlow an iterator
 * over the resulting list.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.logic.logic.attribute.IteratorAttriBute;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeIteratorComponent;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

@LiteflowComponent(value = "iteratorCmp")
@Slf4j
public class IteratorPlugin extends NodeIteratorComponent {


    @Override
    @SuppressWarnings("all")
    public Iterator<?> processIterator() throws Exception {
        IteratorAttriBute cmpData = this.getCmpData(IteratorAttriBute.class);
        // 判断组件数据及数组变量是否存在
        if(Objects.isNull(cmpData) || Objects.isNull(cmpData.getArrayVariate())){
            // Missing node data or variable name yields null instead of an iterator.
            return null;
        }
        // 获取迭代组件执行序号
        Integer loopIndex = this.getLoopIndex();
        // 获取当前迭代对象
        Object currLoopObj = this.getCurrLoopObj();
        String arrayVariate = cmpData.getArrayVariate();
        // 获取上下文执行对象
        InitParamToExecute initParam = this.getContextBean(InitParamToExecute.class);
        // The resolved value must be a List; any other type throws ClassCastException, and null
        // returns null.
        List<Object> array = (List<Object>) SourceUtils.getSourceValue(initParam, arrayVariate, loopIndex, currLoopObj);
        if(Objects.isNull(array)){
            return null;
        }
        // 返回array的迭代器
        return array.iterator();
    }


}
