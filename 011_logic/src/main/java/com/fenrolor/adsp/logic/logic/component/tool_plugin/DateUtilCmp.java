/*
 * Runs as the LiteFlow node "dateUtil" and performs one of four date operations, chosen by the
 * utilType in the node's data. The source value is read from the flow's shared InitParamToExecute
 * context through SourceUtils, together with the current loop index and loop object. The result,
 * or null when the source value is null, is written back to the receive source. Missing node data,
 * a missing type or an unknown type ends the node without writing anything.
 */
package com.fenrolor.adsp.logic.logic.component.tool_plugin;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.fenrolor.adsp.logic.logic.attribute.DataTransitionAttriBute;
import com.fenrolor.adsp.logic.logic.attribute.DataUtilParam;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName:逻辑流日期工具插件
 */
@LiteflowComponent(value = "dateUtil")
@Slf4j
public class DateUtilCmp extends NodeComponent {

    @Override
    public void process() {
        DataTransitionAttriBute nodeData = this.getCmpData(DataTransitionAttriBute.class);
        if(null == nodeData || nodeData.getUtilType()==null){
            return;
        }
        String utilType = nodeData.getUtilType();
        // Names are matched case-sensitively against the enum constant names, so "Format" or
        // "TODAY" is rejected here.
        if(!DateUtilType.contains(utilType)){
            return;
        }

        DataUtilParam utilParam = nodeData.getUtilParam();
        // The loop index and loop object are passed to every SourceUtils call, so that sources can
        // resolve against the current iteration when the node runs inside a loop.
        Integer loopIndex = this.getLoopIndex();
        Object currLoopObj = this.getCurrLoopObj();
        InitParamToExecute initParamToExecute = this.getContextBean(InitParamToExecute.class);
        Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("Date工具插件：输出对某一个资源(日期资源)，做什么转换。转换后的值是XXXXXX。");
        // The contains check above ensures elementOf returns a constant here rather than null, so
        // the switch cannot receive a null value.
        switch (DateUtilType.elementOf(utilType)){
            //format : 日期格式化 (Date转换为String)
            case format:
                Object sourceValue = SourceUtils.getSourceValue(initParamToExecute, utilParam.getDateSource(), loopIndex, currLoopObj);
                String dateStr = null;
                if(sourceValue != null){
                    // A Date is used as it is. Any other value is parsed from its string form by
                    // Hutool's parseDate, and a value that cannot be parsed throws out of process.
                    Date date = sourceValue instanceof Date ? (Date)sourceValue : DateUtil.parseDate(sourceValue.toString());
                    dateStr = DateUtil.format(date, utilParam.getTemplate());
                }
                SourceUtils.setSourceValue(initParamToExecute, nodeData.getReceiveSouce(), dateStr, loopIndex, currLoopObj);
                wslog.info("Date工具插件: 对资源（{}）进行日期格式转换操作，转换后的值是{}", nodeData.getReceiveSouce(), dateStr);
                break;
            //toTimestamp : 日期转时间戳
            case toTimestamp:
                sourceValue = SourceUtils.getSourceValue(initParamToExecute, utilParam.getDateSource(), loopIndex, currLoopObj);
                Long dateTime = null;
                if(sourceValue != null){
                    if(sourceValue instanceof Date){
                        dateTime = ((Date)sourceValue).getTime();
                    }else{
                        DateTime date = DateUtil.parseDate(sourceValue.toString());
                        dateTime = date.getTime();
                    }
                    // Any unit other than SECONDS (compared ignoring case) keeps milliseconds. For
                    // example, 1700000000123 ms becomes 1700000000, because integer division drops
                    // the remainder.
                    if (TimeUnit.SECONDS.name().equalsIgnoreCase(utilParam.getTimeUnit())) {
                        dateTime = dateTime / 1000 ;
                    }
                }
                SourceUtils.setSourceValue(initParamToExecute, nodeData.getReceiveSouce(), dateTime, loopIndex, currLoopObj);
                wslog.info("Date工具插件: 对资源（{}）进行时间转时间戳操作，转换后的值是{}", nodeData.getReceiveSouce(), dateTime);
                break;
            //toDate : 时间戳转时间
            case toDate:
                sourceValue = SourceUtils.getSourceValue(initParamToExecute, utilParam.getDateSource(), loopIndex, currLoopObj);
                dateStr = null;
                if(sourceValue != null){
                    String s = sourceValue.toString();
                    // The value must be whole-number text. Input such as "12.5" or "abc" makes
                    // parseLong throw NumberFormatException, which is not caught here. With
                    // SECONDS, 1700000000 becomes 1700000000000 ms.
                    long timestamp = Long.parseLong(s);
                    if (TimeUnit.SECONDS.name().equalsIgnoreCase(utilParam.getTimeUnit())) {
                        timestamp *= 1000;
                    }
                    Date date = new Date(timestamp);
                    dateStr = DateUtil.format(date, utilParam.getTemplate());
                }
                SourceUtils.setSourceValue(initParamToExecute, nodeData.getReceiveSouce(), dateStr, loopIndex, currLoopObj);
                wslog.info("Date工具插件: 对资源（{}）进行时间戳转时间操作，转换后的值是{}", nodeData.getReceiveSouce(), dateStr);
                break;
            //today : 获取今天日期
            case today:
                // This case reads no source at all and formats the current time with the template.
                dateStr = DateUtil.format(new Date(), utilParam.getTemplate());
                SourceUtils.setSourceValue(initParamToExecute, nodeData.getReceiveSouce(), dateStr, loopIndex, currLoopObj);
                wslog.info("Date工具插件: 对资源（{}）进行获取今天日期操作，转换后的值是{}", nodeData.getReceiveSouce(), dateStr);
                break;
            default:break;
        }
    }

    public enum DateUtilType{
        format,toTimestamp,toDate,today;

        /**
         * Each constant is compared in turn. A null or unrecognised name returns null, which
         * contains relies on.
         */
        public static DateUtilType elementOf(String name){
            for (DateUtilType e : values()) {
                if(e.name().equals(name)){
                    return e;
                }
            }
            return null;
        }

        public static boolean contains(String name){
            return elementOf(name) != null;
        }
    }
}
