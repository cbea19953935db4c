/*
 * Acts as a LiteFlow node, registered as "modbus", that reads or writes Modbus values described by
 * a field mapping in the node's configuration. process checks the configuration and resolves IP,
 * port and slave id from sources when their input flags are false. It defaults the protocol to TCP
 * and resolves the map source to a Map. Operation type "1" runs selectModbus, which reads every
 * locator built by baseType, converts each value with valueByType and writes the map back to the
 * source; "2" runs updateModbus, which converts map values per data type and writes them to the
 * device. Each call opens its own master and destroys it afterwards, and failures propagate only
 * when the configured throwError is "1".
 */
package com.fenrolor.adsp.logic.logic.component.tool_plugin;

import cn.hutool.core.bean.BeanUtil;

import com.fenrolor.adsp.common.vo.abilityrule.RuleExcelSourceVo;
import com.fenrolor.adsp.common.vo.abilityrule.RuleModbusVo;
import com.fenrolor.adsp.logic.logic.attribute.util.ByteSwapUtil;
import com.fenrolor.adsp.logic.logic.config.ExportConfig;
import com.fenrolor.adsp.logic.logic.entity.RuleExcelSource;
import com.fenrolor.adsp.logic.logic.enums.ModbusCallTypeEnum;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.serotonin.modbus4j.ModbusFactory;
import com.serotonin.modbus4j.ModbusMaster;
import com.serotonin.modbus4j.ip.IpParameters;
import com.serotonin.modbus4j.locator.BaseLocator;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * @description: ModBus 操作通用组件
 */
@LiteflowComponent("modbus")
@Slf4j
public class ExportCmp extends NodeComponent {

    /**
     * Supplies the throwError setting that decides, in process's catch block, whether a failed
     * Modbus call stops the flow or is only logged.
     */
    @Autowired
    private ExportConfig exportConfig;

    @Override
    public void process() {
        // The loop index and current loop object are passed, with the source path, to
        // setSourceValue when query results are written back.
        Integer loopIndex = this.getLoopIndex();
        Object currLoopObj = this.getCurrLoopObj();

        InitParamToExecute initParam = this.getContextBean(InitParamToExecute.class);
        // 获取组件入参对象
        RuleModbusVo nodeData = this.getCmpData(RuleModbusVo.class);
        // Operation type, IP, port and map source must all be non-empty before anything is
        // resolved or connected; slave id is not checked because baseType falls back to 1 when it
        // is missing.
        if (StringUtils.isEmpty(nodeData.getOperationType())) {
            throw new RuntimeException("modbus插件操作类型为空！");
        }
        // 获取modbus IP地址
        if (StringUtils.isEmpty(nodeData.getIpSource())){
            throw new RuntimeException("modbus插件IP为空！");
        }
        // 获取modbus 端口号
        if (StringUtils.isEmpty(nodeData.getPortSource())){
            throw new RuntimeException("modbus插件端口号为空！");
        }

        if (StringUtils.isEmpty(nodeData.getMapSource())){
            throw new RuntimeException("modbus插件映射资源为空！");
        }

        String source = nodeData.getMapSource();

        // The three input flags are unboxed in the if tests below, so each must be non-null or a
        // NullPointerException is thrown before any connection is attempted.
        Boolean ipInputFlag = nodeData.getIpInputFlag();

        Boolean portInputFlag = nodeData.getPortInputFlag();

        Boolean slaveIdInputFlag = nodeData.getSlaveIdInputFlag();
        // A false flag means the field holds a source reference rather than a literal: it is
        // resolved through SourceUtils and replaced by String.valueOf of the result. A source that
        // resolves to null therefore becomes the text "null".
        if (!ipInputFlag) {
            Object ipValue = SourceUtils.getSourceValue(nodeData.getIpSource(), this);
            nodeData.setIpSource(String.valueOf(ipValue));
        }
        if (!portInputFlag) {
            Object postValue = SourceUtils.getSourceValue(nodeData.getPortSource(), this);
            nodeData.setPortSource(String.valueOf(postValue));
        }
        // Only the exact text "UDP" selects a UDP master later; an empty value becomes "TCP", and
        // any other text also ends up on the TCP branch.
        if (StringUtils.isEmpty(nodeData.getProtocolSource())) {
            nodeData.setProtocolSource("TCP");
        }
        // When the slave id source resolves to null, String.valueOf stores "null", which baseType
        // treats as missing and replaces with slave id 1.
        if (!slaveIdInputFlag) {
            Object slaveIdValue = SourceUtils.getSourceValue(nodeData.getSlaveIdSource(), this);
            nodeData.setSlaveIdSource(String.valueOf(slaveIdValue));
        }

        // 获取excel映射源
        Object mapValue = SourceUtils.getSourceValue(nodeData.getMapSource(), this);
        // The map source must resolve to an object (a Map); a query writes read values into it and
        // an update takes the values to write from it.
        Map<String, Object> map = (Map<String, Object>) mapValue;
        // Progress goes to the logger named "WS-LOG", separate from the class logger that records
        // errors.
        Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("modbus插件：输出对某一个资源，做查询或变更。查询或变更后的值是XXXXXX。");
        // Only operation types "1" (query) and "2" (update) do anything; any other non-empty value
        // passes through without a connection or a log of results.
        try {
            if ("1".equals(nodeData.getOperationType())) {
                // 执行查询
                map = selectModbus(nodeData, map);
                // nodeData is logged after the in-place resolution above, so the logged IP, port
                // and slave id are the resolved values.
                wslog.info("modbus插件查询：入参数据查询为：{}。",nodeData);
                wslog.info("modbus插件查询：针对资源{}做查询，查询数据为：{}。",source,map);
                // 将结果设置回源值
                SourceUtils.setSourceValue(initParam, source, map, loopIndex, currLoopObj);
            }else if ("2".equals(nodeData.getOperationType())){
                // 执行变更
                wslog.info("modbus插件变更：入参数据查询为：{}。",nodeData);
                wslog.info("modbus插件变更：针对数据进行变更：{}。",map);
                // An update only sends values to the device; the map and the source are left
                // unchanged.
                updateModbus(nodeData, map);
            }
        }catch (Exception e){
            // Every failure, including exceptions wrapped by selectModbus or updateModbus, lands
            // here. With throwError "1" a new RuntimeException is thrown without the caught
            // exception as its cause. Any other value swallows the error, so the flow continues
            // and a failed query leaves the source unchanged.
            log.info("modbus是否抛异常:{},modbus插件执行有误：{}",exportConfig.getThrowError(),e);
            if ("1".equals(exportConfig.getThrowError())) {
                throw new RuntimeException("modbus插件执行有误!");
            }
        }
    }


    /**
     * 查询modbus
     * @param nodeData
     * @return
     */
    private Map<String,Object> selectModbus(RuleModbusVo nodeData, Map<String, Object> map){
        // master stays null until a factory call succeeds. If setup fails earlier, the destroy in
        // finally hits null, and the empty catch there absorbs the resulting exception.
        ModbusMaster master = null;
        try {
            String address = nodeData.getIpSource();

            // The port text must parse as an int. For example "502" works, while "null" from an
            // unresolved source throws NumberFormatException, which the catch below wraps.
            int port = Integer.parseInt(nodeData.getPortSource());
            IpParameters params = new IpParameters();
            params.setHost(address);
            params.setPort(port);
            // The node's encapsulation flag is passed to the modbus4j IP parameters; it is
            // unboxed, so a null flag fails here.
            params.setEncapsulated(nodeData.getEncapsulatedSelectFlag());
            ModbusFactory modbusFactory = new ModbusFactory();
            if ("UDP".equals(nodeData.getProtocolSource())) {
                // udp连接
                master = modbusFactory.createUdpMaster(params);
            }else {
                // The second argument is modbus4j's keep-alive option, set to false for this
                // connection.
                master = modbusFactory.createTcpMaster(params, false);
            }
            // A 6000 ms timeout is set, and init must run before any getValue call, since it opens
            // the connection.
            master.setTimeout(6000);
            master.init();

            // Locators are rebuilt on every call from the mapping and the slave id, so mapping
            // entries with an unknown data type are never read.
            List<RuleExcelSource> ruleExcelSources = baseType(nodeData);
            for (RuleExcelSource data : ruleExcelSources) {
                // 存储key 参数名
                String key = data.getFiledName();
                // 存储value 读取地址值
                Object value = master.getValue(data.getBaseLocator());
                // The raw value from modbus4j is passed through valueByType with the field's data
                // type, which swaps or casts it for some types and leaves it unchanged for others.
                Object msg = valueByType(value, data.getDataType());
                // Each read is stored under its field name in the map resolved from the map
                // source, overwriting any existing key. The same map object is returned, so the
                // source ends up with the device values merged into its other entries.
                map.put(key, msg);
            }
        } catch (Exception e) {
            // Any failure in a read, including a cast inside valueByType, stops the loop, and the
            // entries already put into the map stay there.
            throw new RuntimeException(e);
        }finally {
            try {
                // destroy runs whether reading succeeded or failed, closing the connection each
                // call opened; errors while closing are ignored.
                master.destroy();
            } catch (Exception e) {
            }
        }
        return map;
    }


    /**
     * modbus修改
     * @param nodeData
     * @param map
     */
    private void updateModbus(RuleModbusVo nodeData, Map<String, Object> map){
        // Connection setup matches selectModbus: same port parsing, protocol choice, keep-alive
        // off and 6000 ms timeout.
        ModbusMaster master = null;
        try {
            String address = nodeData.getIpSource();

            int port = Integer.parseInt(nodeData.getPortSource());
            IpParameters params = new IpParameters();
            params.setHost(address);
            params.setPort(port);
            params.setEncapsulated(nodeData.getEncapsulatedSelectFlag());
            ModbusFactory modbusFactory = new ModbusFactory();
            if ("UDP".equals(nodeData.getProtocolSource())) {
                // udp连接
                master = modbusFactory.createUdpMaster(params);
            }else {
                master = modbusFactory.createTcpMaster(params, false);
            }
            master.setTimeout(6000);
            master.init();
            List<RuleExcelSource> ruleExcelSources = baseType(nodeData);
            for (RuleExcelSource data : ruleExcelSources) {
                // 待写入的值
                Object value = map.get(data.getFiledName());
                // A field is written only when it has a data type, is not marked read-only ("r"),
                // and has a non-null value in the map; entries failing any of these are skipped
                // without error.
                if (!StringUtils.isEmpty(data.getDataType()) && !"r".equals(data.getRw()) && value != null) {
                    switch (data.getDataType()) {
                        // For the 32- and 64-bit integer types, the little-endian and big-endian
                        // byte swap variants are swapped with ByteSwapUtil before writing. The
                        // big-endian and little-endian byte swap variants are written unchanged,
                        // the same split valueByType applies when reading.
                        case "Signed-32-Big-endian":
                            break;
                        case "Signed-32-Little-endian":
                            // The map value must be a Number. A String such as "5" throws
                            // ClassCastException, which ends the loop so later fields are not
                            // written and sends control to process's handler.
                            Number number = (Number) value;
                            value = ByteSwapUtil.swapIntEndianness(number.intValue());
                            break;
                        case "Signed-32-Big-endian byte swap":
                            number = (Number) value;
                            value = ByteSwapUtil.swapIntEndianness(number.intValue());
                            break;
                        case "Signed-32-Little-endian byte swap":
                            break;
                        case "UnSigned-32-Big-endian":
                            break;
                        case "UnSigned-32-Little-endian":
                            number = (Number) value;
                            value = ByteSwapUtil.swapIntEndianness(number.intValue());
                            break;
                        case "UnSigned-32-Big-endian byte swap":
                            number = (Number) value;
                            value = ByteSwapUtil.swapIntEndianness(number.intValue());
                            break;
                        case "UnSigned-32-Little-endian byte swap":
                            break;
                        case "Signed-64-Big-endian":
                            break;
                        case "Signed-64-Little-endian":
                            number = (Number) value;
                            value = ByteSwapUtil.swapLongEndianness(number.longValue());
                            break;
                        case "Signed-64-Big-endian byte swap":
                            number = (Number) value;
                            value = ByteSwapUtil.swapLongEndianness(number.longValue());
                            break;
                        case "Signed-64-Little-endian byte swap":
                            break;
                        case "UnSigned-64-Big-endian":
                            break;
                        case "UnSigned-64-Little-endian":
                            number = (Number) value;
                            value = ByteSwapUtil.swapLongEndianness(number.longValue());
                            break;
                        case "UnSigned-64-Big-endian byte swap":
                            number = (Number) value;
                            value = ByteSwapUtil.swapLongEndianness(number.longValue());
                            break;
                        case "UnSigned-64-Little-endian byte swap":
                            break;
                        case "Float-32-Big-endian":
                            break;
                        case "Float-32-Little-endian":
                            number = (Number) value;
                            // Float and double writes use the set/get helpers on the value
                            // converted to float or double; valueByType uses getFourLittle and
                            // getFourBigSwap for the float read side.
                            value = ByteSwapUtil.setFourLittle(number.floatValue());
                            break;
                        case "Float-32-Big-endian byte swap":
                            number = (Number) value;
                            value = ByteSwapUtil.setFourBigSwap(number.floatValue());
                            break;
                        case "Float-32-Little-endian byte swap":
                            break;
                        case "Double-64-Big-endian":
                            break;
                        case "Double-64-Little-endian":
                            number = (Number) value;
                            value = ByteSwapUtil.getEightLittle(number.doubleValue());
                            break;
                        case "Double-64-Big-endian byte swap":
                            number = (Number) value;
                            value = ByteSwapUtil.getEightBigSwap(number.doubleValue());
                            break;
                        case "Double-64-Little-endian byte swap":
                            break;
                        case "Signed":
                            break;
                        case "UnSigned":
                            break;
                        case "Boolean":
                            break;
                        case "CHAR":
                            // CHAR values are sent as their toString text, so a number 42 is
                            // written as "42".
                            value = value.toString();
                            break;
                        default:
                            break;
                    }
                    // Writes go out one field at a time in mapping order, so an exception part-way
                    // leaves the earlier fields already written to the device.
                    master.setValue(data.getBaseLocator(), value);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }finally {
            try {
                // The connection is destroyed whether or not every write succeeded; errors while
                // closing are ignored.
                master.destroy();
            } catch (Exception e) {
            }
        }
    }



    /**
     * 转化成modbus数据类型
     * @param ruleModbusVo
     * @return
     */
    public List<RuleExcelSource> baseType(RuleModbusVo ruleModbusVo){
        // 获取所有的映射字段
        List<RuleExcelSourceVo> mapping = ruleModbusVo.getMapping();
        // 获取slaveId
        Integer slaveId = !StringUtils.isEmpty(ruleModbusVo.getSlaveIdSource()) && !"null".equals(ruleModbusVo.getSlaveIdSource())? Integer.parseInt(ruleModbusVo.getSlaveIdSource()):1;
        // 用于存放转化后的数据
        List<RuleExcelSource> list = new ArrayList<RuleExcelSource>();
        // Every locator uses the slave id computed above: "3" gives 3, while an empty value or the
        // text "null" gives 1. Any other non-numeric text throws NumberFormatException. The data
        // address must parse as an integer, and a null data position counts as 0.
        for (RuleExcelSourceVo data : mapping){
            // 创建RuleExcelSource转化在映射Excel中的数据
            RuleExcelSource ruleExcelSource = new RuleExcelSource();
            BaseLocator baseLocator = null;
            // 数据地址
            Integer dataAddress = Integer.parseInt(data.getDataAddress());
            // 数据位
            Integer dataPosition = data.getDataPosition() == null?0:Integer.parseInt(data.getDataPosition());
            // Entries whose data type has no backend type in ModbusCallTypeEnum are skipped, so
            // they are neither read by selectModbus nor written by updateModbus.
            Integer backendType = ModbusCallTypeEnum.getBackendType(data.getDataType());
            if (backendType == null) continue;
            // Boolean is the only type whose locator receives the configured data position, CHAR
            // is the only one given 3 in the following argument, and every other type passes zeros
            // for both.
            if ("Boolean".equals(data.getDataType())) {
                baseLocator = BaseLocator.createLocator(slaveId,dataAddress,backendType, dataPosition,0, Charset.defaultCharset());
            }else if ("CHAR".equals(data.getDataType())) {
                baseLocator = BaseLocator.createLocator(slaveId,dataAddress,backendType, 0, 3, Charset.defaultCharset());
            }else {
                baseLocator = BaseLocator.createLocator(slaveId,dataAddress,backendType, 0, 0, Charset.defaultCharset());
            }
            if (baseLocator != null) {
                // copyProperties copies the mapping fields used later (field name, data type,
                // read/write flag) onto the entity before the locator is attached.
                BeanUtil.copyProperties(data, ruleExcelSource);
                ruleExcelSource.setBaseLocator(baseLocator);
                list.add(ruleExcelSource);
            }
        }
        // The list keeps mapping order minus skipped entries; that order is the order reads and
        // writes happen in.
        return list;
    }

    /**
     * 针对查询的数据转化类型
     * @param value
     * @param type
     * @return
     */
    public Object valueByType(Object value, String type){
        // The type is switched on directly, so a null data type throws NullPointerException; any
        // unlisted type falls to default and the value is returned unchanged.
        switch (type) {
            case "Signed-32-Big-endian":
                break;
            // The Little-endian and Big-endian byte swap variants of the 32- and 64-bit integer
            // types accept any Number and swap its int or long form; the other integer variants
            // pass through untouched.
            case "Signed-32-Little-endian":
                Number number = (Number) value;
                value = ByteSwapUtil.swapIntEndianness(number.intValue());
                break;
            case "Signed-32-Big-endian byte swap":
                number = (Number) value;
                value = ByteSwapUtil.swapIntEndianness(number.intValue());
                break;
            case "Signed-32-Little-endian byte swap":
                break;
            case "UnSigned-32-Big-endian":
                break;
            case "UnSigned-32-Little-endian":
                number = (Number) value;
                value = ByteSwapUtil.swapIntEndianness(number.intValue());
                break;
            case "UnSigned-32-Big-endian byte swap":
                number = (Number) value;
                value = ByteSwapUtil.swapIntEndianness(number.intValue());
                break;
            case "UnSigned-32-Little-endian byte swap":
                break;
            case "Signed-64-Big-endian":
                break;
            case "Signed-64-Little-endian":
                number = (Number) value;
                value = ByteSwapUtil.swapLongEndianness(number.longValue());
                break;
            case "Signed-64-Big-endian byte swap":
                // This cast unboxes, so it accepts only a Long; an Integer value here throws
                // ClassCastException, unlike the Number-based cases.
                long longValue = (long) value;
                value = ByteSwapUtil.swapLongEndianness(longValue);
                break;
            case "Signed-64-Little-endian byte swap":
                break;
            case "UnSigned-64-Big-endian":
                break;
            case "UnSigned-64-Little-endian":
                number = (Number) value;
                value = ByteSwapUtil.swapLongEndianness(number.longValue());
                break;
            case "UnSigned-64-Big-endian byte swap":
                number = (Number) value;
                value = ByteSwapUtil.swapLongEndianness(number.longValue());
                break;
            case "UnSigned-64-Little-endian byte swap":
                break;
            case "Float-32-Big-endian":
                break;
            case "Float-32-Little-endian":
                number = (Number) value;
                value = ByteSwapUtil.getFourLittle(number.floatValue());
                break;
            case "Float-32-Big-endian byte swap":
                // The value must be a Float for this unboxing cast to succeed.
                float floatValue = (float) value;
                value = ByteSwapUtil.getFourBigSwap(floatValue);
                break;
            case "Float-32-Little-endian byte swap":
                number = (Number) value;
                // Any Number is normalized to a float without swapping, so a Double 1.5 comes back
                // as Float 1.5.
                value = number.floatValue();
                break;
            case "Double-64-Big-endian":
                break;
            case "Double-64-Little-endian":
                // Both Double cases unbox, so the value must be a Double.
                double doubleValue = (double) value;
                value = ByteSwapUtil.getEightLittle(doubleValue);
                break;
            case "Double-64-Big-endian byte swap":
                doubleValue = (double) value;
                value = ByteSwapUtil.getEightBigSwap(doubleValue);
                break;
            case "Double-64-Little-endian byte swap":
                break;
            case "Signed":
                number = (Number) value;
                // Signed narrows any Number to int, so a Long 70000 stays 70000 but values beyond
                // the int range wrap.
                value = number.intValue();
                break;
            case "UnSigned":
                break;
            case "Boolean":
                // The Boolean and CHAR casts convert nothing; they only check the type and throw
                // ClassCastException if the device returned something else.
                value = (Boolean) value;
                break;
            case "CHAR":
                value = (String) value;
                break;
            default:
                break;
        }
        return value;
    }
}
