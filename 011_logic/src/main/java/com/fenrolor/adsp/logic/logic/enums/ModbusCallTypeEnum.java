/*
 * Translates point-table data type labels into modbus4j DataType codes, which are int constants
 * held here as Integer. Each label has exactly one code, but several labels share a code: the
 * Big-endian and Little-endian labels of one width map to the same unswapped code, and both
 * byte-swap labels map to the same swapped code. getBackendType(String) does the lookup, and the
 * Lombok getter of the same name reads one constant's code.
 */
package com.fenrolor.adsp.logic.logic.enums;

import com.serotonin.modbus4j.code.DataType;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 点表数据类型与modbus数据类型的对应：大端、小端按寄存器原序读写（小端由组件再做字节交换），byte swap按寄存器倒序读写
 */
@Getter
@AllArgsConstructor
public enum ModbusCallTypeEnum {

    /**
     * For example, this label and the Little-endian label below both resolve to
     * FOUR_BYTE_INT_SIGNED, so the code alone cannot tell them apart.
     */
    SIGNED_32_BIG("Signed-32-Big-endian", DataType.FOUR_BYTE_INT_SIGNED),
    SIGNED_32_LITTLE("Signed-32-Little-endian", DataType.FOUR_BYTE_INT_SIGNED),
    SIGNED_32_BIG_SWAP("Signed-32-Big-endian byte swap", DataType.FOUR_BYTE_INT_SIGNED_SWAPPED),
    SIGNED_32_LITTLE_SWAP("Signed-32-Little-endian byte swap", DataType.FOUR_BYTE_INT_SIGNED_SWAPPED),
    UNSIGNED_32_BIG("UnSigned-32-Big-endian", DataType.FOUR_BYTE_INT_UNSIGNED),
    UNSIGNED_32_LITTLE("UnSigned-32-Little-endian", DataType.FOUR_BYTE_INT_UNSIGNED),
    UNSIGNED_32_BIG_SWAP("UnSigned-32-Big-endian byte swap", DataType.FOUR_BYTE_INT_UNSIGNED_SWAPPED),
    UNSIGNED_32_LITTLE_SWAP("UnSigned-32-Little-endian byte swap", DataType.FOUR_BYTE_INT_UNSIGNED_SWAPPED),
    SIGNED_64_BIG("Signed-64-Big-endian", DataType.EIGHT_BYTE_INT_SIGNED),
    SIGNED_64_LITTLE("Signed-64-Little-endian", DataType.EIGHT_BYTE_INT_SIGNED),
    SIGNED_64_BIG_SWAP("Signed-64-Big-endian byte swap", DataType.EIGHT_BYTE_INT_SIGNED_SWAPPED),
    SIGNED_64_LITTLE_SWAP("Signed-64-Little-endian byte swap", DataType.EIGHT_BYTE_INT_SIGNED_SWAPPED),
    UNSIGNED_64_BIG("UnSigned-64-Big-endian", DataType.EIGHT_BYTE_INT_UNSIGNED),
    UNSIGNED_64_LITTLE("UnSigned-64-Little-endian", DataType.EIGHT_BYTE_INT_UNSIGNED),
    UNSIGNED_64_BIG_SWAP("UnSigned-64-Big-endian byte swap", DataType.EIGHT_BYTE_INT_UNSIGNED_SWAPPED),
    UNSIGNED_64_LITTLE_SWAP("UnSigned-64-Little-endian byte swap", DataType.EIGHT_BYTE_INT_UNSIGNED_SWAPPED),
    FLOAT_32_BIG("Float-32-Big-endian", DataType.FOUR_BYTE_FLOAT),
    FLOAT_32_LITTLE("Float-32-Little-endian", DataType.FOUR_BYTE_FLOAT),
    FLOAT_32_BIG_SWAP("Float-32-Big-endian byte swap", DataType.FOUR_BYTE_FLOAT_SWAPPED),
    FLOAT_32_LITTLE_SWAP("Float-32-Little-endian byte swap", DataType.FOUR_BYTE_FLOAT_SWAPPED),
    DOUBLE_64_BIG("Double-64-Big-endian", DataType.EIGHT_BYTE_FLOAT),
    DOUBLE_64_LITTLE("Double-64-Little-endian", DataType.EIGHT_BYTE_FLOAT),
    DOUBLE_64_BIG_SWAP("Double-64-Big-endian byte swap", DataType.EIGHT_BYTE_FLOAT_SWAPPED),
    DOUBLE_64_LITTLE_SWAP("Double-64-Little-endian byte swap", DataType.EIGHT_BYTE_FLOAT_SWAPPED),
    /**
     * The 16-bit, Boolean and CHAR labels have no endianness or byte-swap variants.
     */
    SIGNED("Signed", DataType.TWO_BYTE_INT_SIGNED),
    UNSIGNED("UnSigned", DataType.TWO_BYTE_INT_UNSIGNED),
    BOOLEAN("Boolean", DataType.BINARY),
    CHAR("CHAR", DataType.CHAR);

    private final String dataType;

    private final Integer backendType;

    /**
     * 点表数据类型对应的modbus数据类型，未知类型为null
     */
    public static Integer getBackendType(String dataType) {
        // Scans the constants in declaration order and returns the first whose label equals the
        // argument exactly, case included. For example, "Float-32-Big-endian byte swap" gives
        // FOUR_BYTE_FLOAT_SWAPPED, while "float-32-big-endian" or null gives null.
        return Arrays.stream(values()).filter(e -> e.dataType.equals(dataType)).map(ModbusCallTypeEnum::getBackendType).findFirst().orElse(null);
    }
}
