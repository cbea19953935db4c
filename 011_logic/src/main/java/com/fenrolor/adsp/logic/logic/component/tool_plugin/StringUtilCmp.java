/*
 * A LiteFlow node registered as strUtil that applies one string operation chosen by the node's
 * utilType: find index, substring, split, replace or concatenate. It reads its settings from the
 * component data and resolves the input string and operands through SourceUtils, against the
 * InitParamToExecute context bean and the current loop index and object. The result is written
 * through SourceUtils to the node's receive source. An operand is taken literally when its input
 * flag is TRUE and resolved as a resource otherwise, and a null flag counts as FALSE. Null
 * component data, or a null or unknown utilType, makes the node do nothing.
 */
package com.fenrolor.adsp.logic.logic.component.tool_plugin;

import com.fenrolor.adsp.logic.logic.attribute.DataTransitionAttriBute;
import com.fenrolor.adsp.logic.logic.attribute.DataUtilParam;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本插件只是将值进行取值，到context上后，需要startLogic或subLogic进行索取
 * 其他插件需要时，就用该插件创建一个，再用插件得到的资源
 */
@LiteflowComponent("strUtil")
public class StringUtilCmp extends NodeComponent {

    @Override
    public void process(){
        DataTransitionAttriBute nodeData = this.getCmpData(DataTransitionAttriBute.class);
        if(nodeData==null || nodeData.getUtilType()==null){
            return;
        }
        String utilType = nodeData.getUtilType();
        // Names must match an enum constant exactly and case-sensitively, so a utilType of "At"
        // returns here.
        if(!StringUtilType.contains(utilType)){
            // 不满足
            return;
        }
        // utilParam is used before the switch to resolve the input resource, so it must be present
        // for every operation.
        DataUtilParam utilParam = nodeData.getUtilParam();
        Integer loopIndex = this.getLoopIndex();
        Object currLoopObj = this.getCurrLoopObj();
        InitParamToExecute initParamToExecute = this.getContextBean(InitParamToExecute.class);
        Object sourceValue = SourceUtils.getSourceValue(initParamToExecute, utilParam.getStr(), loopIndex, currLoopObj);
        Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("字符串插件：输出对某一个资源(字符串资源)，做了什么操作，操作后的值是XXXXXX。");

        Object o=null;
        // contains was checked above, so elementOf returns a constant here rather than null.
        switch (StringUtilType.elementOf(utilType)){
            case at:
                String findStr;
                if(Boolean.TRUE.equals(utilParam.getFindInputFlag())){
                    findStr = utilParam.getFindStr();
                }else{
                    findStr = (String)SourceUtils.getSourceValue(initParamToExecute, utilParam.getFindStr(), loopIndex, currLoopObj);
                }
                // indexOf gives -1 when the text is absent, e.g. "abc" with "x". The value read
                // must be a non-null String, or the cast or the call throws.
                int indexOf = ((String) sourceValue).indexOf(findStr);
                SourceUtils.setSourceValue(initParamToExecute, nodeData.getReceiveSouce(), indexOf,loopIndex,currLoopObj);
                wslog.info("字符串插件: 对资源{}({})进行查找子字符{}的操作，位置是{}",
                        utilParam.getStr(), sourceValue, findStr, indexOf);
                return;
            case sub:
                // beginIndex defaults to 0, and a null endIndex means up to the end of the string.
                Integer beginIndex=0;
                Integer endIndex=null;
                if(Boolean.TRUE.equals(utilParam.getBeginInputFlag())){
                    // A literal bound must be numeric text; parseInt throws NumberFormatException
                    // for anything else, null included.
                    beginIndex= Integer.parseInt(utilParam.getBegin());
                }else{
                    if(utilParam.getBegin()!=null){
                        Object bo = SourceUtils.getSourceValue(initParamToExecute, utilParam.getBegin(), loopIndex, currLoopObj);
                        if(bo!=null){
                            // Going through toString accepts a resource that holds either a number
                            // or a numeric string.
                            beginIndex=Integer.valueOf(bo.toString());
                        }
                    }
                }
                if(Boolean.TRUE.equals(utilParam.getEndInputFlag())){
                    endIndex= Integer.parseInt(utilParam.getEnd());
                }else{
                    if(utilParam.getEnd()!=null) {
                        Object eo = SourceUtils.getSourceValue(initParamToExecute, utilParam.getEnd(), loopIndex, currLoopObj);
                        if(eo!=null){
                            endIndex=Integer.valueOf(eo.toString());
                        }
                    }
                }
                String sourceValueStr = (String) sourceValue;
                String subStr;
                if(endIndex==null){
                    subStr = sourceValueStr.substring(beginIndex);
                }else{
                    // For example, "abcdef" with begin 1 and end 4 gives "bcd". Bounds outside the
                    // string, or begin greater than end, make substring throw.
                    subStr = sourceValueStr.substring(beginIndex,endIndex);
                }
                SourceUtils.setSourceValue(initParamToExecute, nodeData.getReceiveSouce(), subStr,loopIndex,currLoopObj);
                wslog.info("字符串插件: 对资源{}({})进行从{}({})到{}({})的截取操作，截取后值是{}",
                        utilParam.getStr(), sourceValue,utilParam.getBeginInputFlag(), beginIndex,utilParam.getEnd(),endIndex, subStr);
                return;
            case split:
                if(sourceValue!=null){
                    String sourceValue1 = (String) sourceValue;
                    // splitBy is a regular expression, and trailing empty pieces are dropped:
                    // "a,,b," split by "," gives ["a", "", "b"].
                    String[] split = sourceValue1.split(utilParam.getSplitBy());
                    SourceUtils.setSourceValue(initParamToExecute, nodeData.getReceiveSouce(), split,loopIndex,currLoopObj);
                    wslog.info("字符串插件: 对资源{}({})进行做按({})切割操作，切割后是{}",
                                utilParam.getStr(), sourceValue,utilParam.getSplitBy(), split);
                }else{
                    // A null input string still yields a result: the receive source is set to an
                    // empty array.
                    SourceUtils.setSourceValue(initParamToExecute, nodeData.getReceiveSouce(), new String[0],loopIndex,currLoopObj);
                    wslog.info("字符串插件: 对资源{}({})进行做按({})切割操作，切割后是{}",
                            utilParam.getStr(), sourceValue,utilParam.getSplitBy(), new String[0]);
                }

                return;
            case replace:
                String findStr1 = null;
                String replaceStr =null;
                if(Boolean.TRUE.equals(utilParam.getFindInputFlag())){
                    findStr1 = utilParam.getFindStr();
                }else{
                    if(utilParam.getFindStr()!=null){
                        findStr1 = (String)SourceUtils.getSourceValue(initParamToExecute, utilParam.getFindStr(),loopIndex,currLoopObj);
                    }
                }
                if(Boolean.TRUE.equals(utilParam.getReplaceInputFlag())){
                    replaceStr = utilParam.getReplaceStr();
                }else{
                    if(utilParam.getReplaceStr()!=null) {
                        replaceStr = (String) SourceUtils.getSourceValue(initParamToExecute, utilParam.getReplaceStr(),loopIndex,currLoopObj);
                    }
                }

                String sourceValue1 = (String) sourceValue;
                // 替换所有匹配项
                String replacedStr = sourceValue1;
                // A null or empty search text leaves the string unchanged and skips the call.
                if(StringUtils.isNotEmpty(findStr1)){
                    // String.replace substitutes every literal occurrence, e.g. "a-b-c" with "-"
                    // to "+" gives "a+b+c". replaceStr must be non-null whenever findStr1 is
                    // non-empty.
                    replacedStr = sourceValue1.replace(findStr1,replaceStr);
                }
                SourceUtils.setSourceValue(initParamToExecute, nodeData.getReceiveSouce(), replacedStr,loopIndex,currLoopObj);
                wslog.info("字符串插件: 对资源{}({})进行从{}({})替换为{}({})的替换操作，替换完后是{}",
                        utilParam.getStr(), sourceValue, utilParam.getFindInputFlag(),findStr1, utilParam.getReplaceInputFlag(),replaceStr, replacedStr);
                return;
            case joint:
                String str2 ="";
                // Whether str2 is taken literally is decided by the find flag, not by a flag of
                // its own.
                if(Boolean.TRUE.equals(utilParam.getFindInputFlag())){
                    str2 = utilParam.getStr2();
                }else{
                    // A blank or null str2 name keeps str2 as the empty string, so the result ends
                    // with the separator.
                    if(StringUtils.isNoneBlank(utilParam.getStr2())) {
                        str2 = (String) SourceUtils.getSourceValue(initParamToExecute, utilParam.getStr2(),loopIndex,currLoopObj);
                    }
                }
                String sourceValue2 =(String) sourceValue;
                if(utilParam.getJointBy()==null){
                    // The empty separator is stored on utilParam itself, so later reads of
                    // getJointBy on the same object also see "".
                    utilParam.setJointBy("");
                }
                // For example, "ab" joined by "-" with "cd" gives "ab-cd". str2 must be non-null
                // here, or concat throws.
                String subStr1 = sourceValue2.concat(utilParam.getJointBy()).concat(str2);
                SourceUtils.setSourceValue(initParamToExecute, nodeData.getReceiveSouce(), subStr1,loopIndex,currLoopObj);
                wslog.info("字符串插件: 对资源{}({})进行用({})拼接符把{}({})做拼接操作，拼接完后是{}",
                        utilParam.getStr(), sourceValue,utilParam.getJointBy(), utilParam.getFindInputFlag(),str2, subStr1);
                return;
            default:
                return;
        }
    }


    /**
     * The constant names are the exact utilType strings the node accepts.
     */
    public enum StringUtilType {
        at,
        sub,
        split,
        replace,
        joint;

        /**
         * A linear scan of the constants; a null or unmatched name returns null, because
         * equals(null) is false.
         */
        public static StringUtilType elementOf(String name) {
            for (StringUtilType e : values()) {
                if (e.name().equals(name)) {
                    return e;
                }
            }
            return null;
        }

        public static boolean contains(String name) {
            // Only an exact constant name gives true, so process can safely switch on elementOf
            // once this check passes.
            return elementOf(name) != null;
        }
    }
}
