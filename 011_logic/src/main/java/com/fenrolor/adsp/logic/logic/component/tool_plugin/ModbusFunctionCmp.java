/*
 * Connects as a Modbus TCP master to a slave on the local host and reads a fixed set of points,
 * one by one and in a batch, then prints each value to standard error. When some values read as
 * zero it writes a default back. The static helpers reorder the bytes of float and double values
 * through a ByteBuffer. main passes raw reads through them before printing or comparing, and
 * passes defaults through them before writing. The master is created and initialised first, used
 * for every read and write, and destroyed in the finally block.
 */
package com.fenrolor.adsp.logic.logic.component.tool_plugin;

import com.serotonin.modbus4j.BatchRead;
import com.serotonin.modbus4j.BatchResults;
import com.serotonin.modbus4j.ModbusFactory;
import com.serotonin.modbus4j.ModbusMaster;
import com.serotonin.modbus4j.exception.ErrorResponseException;
import com.serotonin.modbus4j.exception.ModbusInitException;
import com.serotonin.modbus4j.exception.ModbusTransportException;
import com.serotonin.modbus4j.ip.IpParameters;
import com.serotonin.modbus4j.locator.BaseLocator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class ModbusFunctionCmp{
	/**
	 * Any init, transport or error-response failure is rethrown unchecked, so one failed read
	 * stops every later read and write.
	 */
	public static void main(String[] args) {
		String hostSlave = "127.0.0.1";
		int portSlave = 502;
		ModbusMaster master = null;

		try {
			IpParameters params = new IpParameters();
			params.setHost(hostSlave);
			params.setPort(portSlave);
			boolean encapsulated = false;
			// With encapsulation off, the master uses plain Modbus TCP framing rather than RTU
			// frames carried over TCP.
			params.setEncapsulated(encapsulated);

			ModbusFactory modbusFactory = new ModbusFactory();
			master = modbusFactory.createTcpMaster(params, false);
			// init must succeed before any getValue, setValue or send, and it may throw
			// ModbusInitException, which is caught below.
			master.init();

			/************************************************************
			 * ------------------ 单条查询功能---------------
			 ************************************************************/
			int slaveAddr = 1;
			// 4 bool类型数据---------------------------------------------
			// 地址为0X上位机程序设计指南00校正风机起停点位
			BaseLocator a4000100Loc = BaseLocator.createLocator(slaveAddr, 40001, 1, 0, 0, Charset.defaultCharset());
			// getValue returns Object, and the Boolean cast relies on the locator built just above
			// reading a single bit.
			Boolean a4000100 = (Boolean) master.getValue(a4000100Loc);
			System.err.println("风机自动:" + a4000100);

			// 地址为0X上位机程序设计指南01离心风机压力校正
			BaseLocator a4000101Loc = BaseLocator.createLocator(slaveAddr, 40001, 1, 1, 0, Charset.defaultCharset());

			// 地址为0X上位机程序设计指南02校正湿度补偿
			BaseLocator a4000102Loc = BaseLocator.createLocator(slaveAddr, 40001, 1, 2, 0, Charset.defaultCharset());

			// 地址为0X上位机程序设计指南03校正温度补偿
			BaseLocator a4000103Loc = BaseLocator.createLocator(slaveAddr, 40001, 1, 3, 0, Charset.defaultCharset());

			// 地址为0X上位机程序设计指南04解除初效过滤网堵塞报警
			BaseLocator a4000104Loc = BaseLocator.createLocator(slaveAddr, 40001, 1, 4, 0, Charset.defaultCharset());

			// 地址为0X上位机程序设计指南05解除中效过滤网堵塞报警
			BaseLocator a4000105Loc = BaseLocator.createLocator(slaveAddr, 40001, 1, 5, 0, Charset.defaultCharset());

			// 地址为0X上位机程序设计指南06解除静电过滤器堵塞报警
			BaseLocator a4000106Loc = BaseLocator.createLocator(slaveAddr, 40001, 1, 6, 0, Charset.defaultCharset());

			// 地址为0X上位机程序设计指南07解除风机失压报警
			BaseLocator a4000107Loc = BaseLocator.createLocator(slaveAddr, 40001, 1, 7, 0, Charset.defaultCharset());

			// 查询所有线圈状态,批量查询效率更高
			BatchRead<Integer> batch = new BatchRead<Integer>();
			// The integer keys are the handles passed to batchResults.getValue below, so key 0
			// reads back the value for a4000100Loc, key 7 the value for a4000107Loc, and so on.
			batch.addLocator(0, a4000100Loc);
			batch.addLocator(1, a4000101Loc);
			batch.addLocator(2, a4000102Loc);
			batch.addLocator(3, a4000103Loc);
			batch.addLocator(4, a4000104Loc);
			batch.addLocator(5, a4000105Loc);
			batch.addLocator(6, a4000106Loc);
			batch.addLocator(7, a4000107Loc);

			// One send call reads all eight locators and returns their values keyed by the
			// integers given to addLocator.
			BatchResults<Integer> batchResults = master.send(batch);
			System.err.println("批量查询 风机自动:" + batchResults.getValue(0));
			System.err.println("批量查询 风机运行:" + batchResults.getValue(1));
			System.err.println("批量查询 风机故障:" + batchResults.getValue(2));
			System.err.println("批量查询 初效过滤网报警:" + batchResults.getValue(3));
			System.err.println("批量查询 中效过滤网报警:" + batchResults.getValue(4));
			System.err.println("批量查询 静电过滤运行:" + batchResults.getValue(5));
			System.err.println("批量查询 静电过滤故障报警:" + batchResults.getValue(6));
			System.err.println("批量查询 风机失压:" + batchResults.getValue(7));

			// 修改单个线圈值
			master.setValue(a4000105Loc, true);
			System.err.println("修改 a4000105Loc ");

			// 浮点数读取，为 0 时写入默认值
			BaseLocator a40020Loc2 = BaseLocator.createLocator(slaveAddr, 40020, 8, 0, 0, Charset.defaultCharset());
			// The Number cast covers both float and double locators; floatValue or doubleValue
			// below picks the width that gets printed.
			Number a40020 = (Number) master.getValue(a40020Loc2);
			System.err.println("送风温度值:" + a40020.floatValue());

			// An exact float comparison: only 0 or -0 triggers writing the default 26.
			if (a40020.floatValue() == 0) {
				master.setValue(a40020Loc2, 26f);
			}

			// 读取后按字节倒序转换，为 0 时写入默认值
			BaseLocator a40024Loc2 = BaseLocator.createLocator(slaveAddr, 40024, 9, 0, 0, Charset.defaultCharset());
			Number a40024 = (Number) master.getValue(a40024Loc2);
			// getFourBigSwap reverses the four bytes of the value read, and the reversed value is
			// both printed and tested for zero.
			System.err.println("送风压力值:" + getFourBigSwap(a40024.floatValue()));
			if (getFourBigSwap(a40024.floatValue()) == 0) {
				// The default is reversed by setFourBigSwap before writing, so a later read
				// through getFourBigSwap gives back 50.
				master.setValue(a40024Loc2, setFourBigSwap(50f));
			}

			// 读取后按小端转换，为 0 时写入默认值
			BaseLocator a40026Loc2 = BaseLocator.createLocator(slaveAddr, 40026, 8, 0, 0, Charset.defaultCharset());
			Number a40026 = (Number) master.getValue(a40026Loc2);
			System.err.println("风机频率反馈值:" + getFourLittle(a40026.floatValue()));
			// The same pattern with getFourLittle and setFourLittle: writing the reversed 8.8f
			// makes the next converted read show 8.8.
			if (getFourLittle(a40026.floatValue()) == 0) {
				master.setValue(a40026Loc2, setFourLittle(8.8f));
			}

			// This read is printed with no byte conversion, although its locator uses the same
			// fourth argument as 40024.
			BaseLocator a40028Loc2 = BaseLocator.createLocator(slaveAddr, 40028, 9, 0, 0, Charset.defaultCharset());
			Number a40028 = (Number) master.getValue(a40028Loc2);
			System.err.println("调节阀开度反馈值:" + a40028.floatValue());

			// 8 字节双精度(双字)
			BaseLocator a40030Loc2 = BaseLocator.createLocator(slaveAddr, 40030, 14, 0, 0, Charset.defaultCharset());
			// Read as a double because this point spans eight bytes; the value is printed as is.
			Number a40030 = (Number) master.getValue(a40030Loc2);
			System.err.println("湿度低启阀值:" + a40030.doubleValue());

			BaseLocator a40034Loc2 = BaseLocator.createLocator(slaveAddr, 40034, 15, 0, 0, Charset.defaultCharset());
			Number a40034 = (Number) master.getValue(a40034Loc2);
			// getEightBigSwap reverses all eight bytes before printing.
			System.err.println("湿度高停阀值:" + getEightBigSwap(a40034.doubleValue()));

			BaseLocator a40038Loc2 = BaseLocator.createLocator(slaveAddr, 40038, 14, 0, 0, Charset.defaultCharset());
			Number a40038 = (Number) master.getValue(a40038Loc2);
			System.err.println("送风温度超高报警值:" + getEightLittle(a40038.doubleValue()));

			BaseLocator a40042Loc2 = BaseLocator.createLocator(slaveAddr, 40042, 15, 0, 0, Charset.defaultCharset());
			Number a40042 = (Number) master.getValue(a40042Loc2);
			System.err.println("送风温度超低报警值:" + a40042.doubleValue());

			// Read as a Number and printed with intValue, which drops any fractional part.
			BaseLocator a40046Loc2 = BaseLocator.createLocator(slaveAddr, 40046, 3, 0, 0, Charset.defaultCharset());
			Number a40046Loc = (Number) master.getValue(a40046Loc2);
			System.err.println("送风温度超低报警值11:" + a40046Loc.intValue());

			BaseLocator a40047Loc2 = BaseLocator.createLocator(slaveAddr, 40047, 3, 0, 0, Charset.defaultCharset());
			Number a40047Loc = (Number) master.getValue(a40047Loc2);
			System.err.println("送风温度超低报警值47:" + a40047Loc.intValue());

			// 字符串，占 3 个寄存器
			BaseLocator a40048Loc2 = BaseLocator.createLocator(slaveAddr, 40048, 18, 0, 3, Charset.defaultCharset());
			// The last numeric argument, 3, is the register count the string occupies; at two
			// bytes per register that is up to six bytes, decoded with the default charset.
			String a40048Loc = (String) master.getValue(a40048Loc2);
			System.err.println("送风温度超低报警值48:" + a40048Loc);

		} catch (ModbusInitException e) {
			throw new RuntimeException(e);
		} catch (ModbusTransportException e) {
			throw new RuntimeException(e);
		} catch (ErrorResponseException e) {
			throw new RuntimeException(e);
		} finally {
			// If the failure came before createTcpMaster, master is still null. The empty catch
			// swallows that exception and any failure inside destroy, so the exception from the
			// try block is the one that propagates.
			try {
				// 关闭socket链接
				master.destroy();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 表示获取小端模式 float,按照字节转换，不交换内存
	 * */
	public static Float getFourLittle(float param) {
		// 模拟浮点数
		float pointData = param;
		// 创建一个容量为4字节的字节缓冲区
		ByteBuffer buffer = ByteBuffer.allocate(Float.BYTES); // 4
		// 设置字节缓冲区的字节顺序为小端序
		buffer.order(ByteOrder.LITTLE_ENDIAN); // 这里模拟 Modbus 4 字节小端浮点数
		// 将浮点数放入字节缓冲区
		buffer.putFloat(pointData);
		// 重置缓冲区的位置为 0
		buffer.flip();
		// 设置字节缓冲区的字节顺序为大端序，将小端放到大端，但是内存没动。
		buffer.order(ByteOrder.BIG_ENDIAN); // 这里模拟开始大端
		// 将字节缓冲区中的数据读取为浮点数
		float data2 = buffer.getFloat(); // 这里获取的是 Java 大端.
		// Writing little-endian and reading big-endian reverses all four bytes. For example, 1.0f
		// (3F 80 00 00) is read back as 00 00 80 3F, a tiny denormal, and applying the method
		// twice returns the input.
		return data2;
	}

	/**
	 * 表示获取大端模式
	 * 将普通浮点数转换为 4 字节小端浮点数
	 * */
	public static Float setFourLittle(float param) {
		// 模拟浮点数
		float pointData = param;
		// 创建一个容量为4字节的字节缓冲区
		ByteBuffer buffer = ByteBuffer.allocate(Float.BYTES); // 4
		// 设置缓冲区为大端序
		buffer.order(ByteOrder.BIG_ENDIAN);
		// 将浮点数放入字节缓冲区
		buffer.putFloat(pointData);
		// 重置缓冲区的位置为 0
		buffer.flip();
		// 以小端序将缓冲区中的数据读取为浮点
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// Writing big-endian and reading little-endian is the same full reversal as getFourLittle,
		// so the two undo each other and each undoes itself.
		return buffer.getFloat();
	}

	/**
	 *  表示4个字节的浮点数转换，小端的方法，数据按照字节倒序
	 * */
	public static Float getFourBigSwap(float param) {
		// 创建一个容量为4字节的字节缓冲区
		ByteBuffer buffer = ByteBuffer.allocate(4);
		// 将浮点数放入字节缓冲区
		buffer.order(java.nio.ByteOrder.BIG_ENDIAN);
		buffer.putFloat(param);
		buffer.flip();
		// flip has already set position 0 and limit 4, so after rewind getFloat still reads all
		// four bytes from the start.
		buffer.rewind();
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// Big-endian in, little-endian out: another full four-byte reversal, identical in effect
		// to getFourLittle.
		return buffer.getFloat();
	}

	/**
	 *  表示4个字节的浮点数转换，大端的方法，数据按照字节倒序
	 * */
	public static Float setFourBigSwap(float param) {
		// 创建一个容量为4字节的字节缓冲区
		ByteBuffer buffer = ByteBuffer.allocate(4);
		// 将浮点数放入字节缓冲区
		buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
		buffer.putFloat(param);
		buffer.flip();
		buffer.rewind();
		buffer.order(ByteOrder.BIG_ENDIAN);
		// Little-endian in, big-endian out reverses the bytes of param, so getFourBigSwap applied
		// to the result restores the original float.
		return buffer.getFloat();
	}

	/**
	 *  表示小端模式浮点数的字节转换，8 字节双精度(双字)
	 * */
	public static Double getEightBigSwap(double param) {
		// 创建一个容量为8字节的字节缓冲区
		ByteBuffer buffer = ByteBuffer.allocate(8); // double为8字节(64位)
		// 将浮点数放入字节缓冲区
		buffer.order(java.nio.ByteOrder.BIG_ENDIAN);
		// Eight bytes are written big-endian so the little-endian read below sees them in reverse
		// order.
		buffer.putDouble(param);
		// 重置缓冲区的位置为 0
		buffer.flip();
		buffer.rewind();
		// 设置字节缓冲区的字节顺序为小端序
		buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN); // 设置Java的模拟为小端顺序.
		// 将缓冲区中的数据读取为浮点数（以小端序）
		return buffer.getDouble();
	}

	/**
	 *  表示大端模式浮点数的字节转换，8 字节双精度(双字)
	 * */
	public static Double getEightLittle(double param) {
		// 创建一个容量为8字节的字节缓冲区
		ByteBuffer buffer = ByteBuffer.allocate(8); // double为8字节(64位)
		buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
		buffer.putDouble(param);
		// 重置缓冲区的位置为 0
		buffer.flip();
		// flip alone resets the position to 0 with limit 8, so the big-endian getDouble reads the
		// eight little-endian bytes reversed, the same reversal as getEightBigSwap.
		buffer.order(java.nio.ByteOrder.BIG_ENDIAN);
		return buffer.getDouble();
	}
}
