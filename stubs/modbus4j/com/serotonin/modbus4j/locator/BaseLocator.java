package com.serotonin.modbus4j.locator;

import com.serotonin.modbus4j.code.DataType;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import lombok.Getter;

/**
 * Stand-in for modbus4j (not served by any registry): a value of one data type (code.DataType) in
 * the holding registers of a slave, starting at offset; a BINARY value is bit `bit` of its
 * register, a CHAR value spans registerCount registers.
 */
@Getter
public class BaseLocator {

    private final int slaveId;

    private final int offset;

    private final int dataType;

    private final int bit;

    private final int registerCount;

    private final Charset charset;

    private BaseLocator(int slaveId, int offset, int dataType, int bit, int registerCount, Charset charset) {
        this.slaveId = slaveId;
        this.offset = offset;
        this.dataType = dataType;
        this.bit = bit;
        this.registerCount = registerCount;
        this.charset = charset;
    }

    /**
     * Unlike modbus4j, whose createLocator also takes a register range (coil, input status, input
     * register or holding register), this one has none, and ModbusMaster here reads and writes
     * holding registers only.
     */
    public static BaseLocator createLocator(int slaveId, int offset, int dataType, int bit, int registerCount, Charset charset) {
        int count;
        if (dataType == DataType.CHAR) {
            count = registerCount;
        } else if (dataType >= DataType.EIGHT_BYTE_INT_UNSIGNED) {
            count = 4;
        } else if (dataType >= DataType.FOUR_BYTE_INT_UNSIGNED) {
            count = 2;
        } else {
            count = 1;
        }
        return new BaseLocator(slaveId, offset, dataType, bit, count, charset);
    }

    private boolean swapped() {
        return dataType == DataType.FOUR_BYTE_INT_UNSIGNED_SWAPPED || dataType == DataType.FOUR_BYTE_INT_SIGNED_SWAPPED
                || dataType == DataType.FOUR_BYTE_FLOAT_SWAPPED || dataType == DataType.EIGHT_BYTE_INT_UNSIGNED_SWAPPED
                || dataType == DataType.EIGHT_BYTE_INT_SIGNED_SWAPPED || dataType == DataType.EIGHT_BYTE_FLOAT_SWAPPED;
    }

    /** Reverses the order of the 16-bit registers of a swapped type (its own inverse). */
    private byte[] order(byte[] bytes) {
        if (!swapped()) {
            return bytes;
        }
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i += 2) {
            result[bytes.length - 2 - i] = bytes[i];
            result[bytes.length - 1 - i] = bytes[i + 1];
        }
        return result;
    }

    public Object decode(byte[] registers) {
        ByteBuffer buffer = ByteBuffer.wrap(order(registers));
        switch (dataType) {
            case DataType.BINARY:
                return ((buffer.getShort() >> bit) & 1) == 1;
            case DataType.TWO_BYTE_INT_UNSIGNED:
                return buffer.getShort() & 0xFFFF;
            case DataType.TWO_BYTE_INT_SIGNED:
                return (int) buffer.getShort();
            case DataType.FOUR_BYTE_INT_UNSIGNED:
            case DataType.FOUR_BYTE_INT_UNSIGNED_SWAPPED:
                return buffer.getInt() & 0xFFFFFFFFL;
            case DataType.FOUR_BYTE_INT_SIGNED:
            case DataType.FOUR_BYTE_INT_SIGNED_SWAPPED:
                return buffer.getInt();
            case DataType.FOUR_BYTE_FLOAT:
            case DataType.FOUR_BYTE_FLOAT_SWAPPED:
                return buffer.getFloat();
            case DataType.EIGHT_BYTE_FLOAT:
            case DataType.EIGHT_BYTE_FLOAT_SWAPPED:
                return buffer.getDouble();
            case DataType.CHAR:
                return new String(registers, charset).replace("\0", "");
            default:
                // This branch also answers EIGHT_BYTE_INT_UNSIGNED as a signed long, so values
                // above Long.MAX_VALUE come out negative, whereas modbus4j returns a BigInteger
                // for that type.
                return buffer.getLong();
        }
    }

    /** The registers holding value; current is what they hold now (kept for a BINARY's other bits). */
    public byte[] encode(Object value, byte[] current) {
        ByteBuffer buffer = ByteBuffer.allocate(registerCount * 2);
        switch (dataType) {
            case DataType.BINARY:
                int register = ByteBuffer.wrap(current).getShort();
                int mask = 1 << bit;
                buffer.putShort((short) (Boolean.parseBoolean(value.toString()) ? register | mask : register & ~mask));
                break;
            case DataType.TWO_BYTE_INT_UNSIGNED:
            case DataType.TWO_BYTE_INT_SIGNED:
                buffer.putShort(((Number) value).shortValue());
                break;
            case DataType.FOUR_BYTE_FLOAT:
            case DataType.FOUR_BYTE_FLOAT_SWAPPED:
                buffer.putFloat(((Number) value).floatValue());
                break;
            case DataType.EIGHT_BYTE_FLOAT:
            case DataType.EIGHT_BYTE_FLOAT_SWAPPED:
                buffer.putDouble(((Number) value).doubleValue());
                break;
            case DataType.CHAR:
                byte[] text = value.toString().getBytes(charset);
                buffer.put(text, 0, Math.min(text.length, buffer.capacity()));
                break;
            default:
                if (registerCount == 2) {
                    buffer.putInt(((Number) value).intValue());
                } else {
                    buffer.putLong(((Number) value).longValue());
                }
        }
        return order(buffer.array());
    }
}
