package com.serotonin.modbus4j;

import com.ghgande.j2mod.modbus.facade.AbstractModbusMaster;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.serotonin.modbus4j.locator.BaseLocator;

/**
 * Stand-in for modbus4j (not served by any registry): reads and writes the holding registers a
 * locator names through a j2mod master.
 */
public class ModbusMaster {

    private final AbstractModbusMaster master;

    ModbusMaster(AbstractModbusMaster master) {
        this.master = master;
    }

    public void setTimeout(int timeout) {
        master.setTimeout(timeout);
    }

    public void init() throws Exception {
        master.connect();
    }

    public void destroy() {
        master.disconnect();
    }

    public Object getValue(BaseLocator locator) throws Exception {
        return locator.decode(read(locator));
    }

    /** A bit is written into the register that holds it, keeping the register's other bits. */
    public void setValue(BaseLocator locator, Object value) throws Exception {
        byte[] bytes = locator.encode(value, read(locator));
        Register[] registers = new Register[bytes.length / 2];
        for (int i = 0; i < registers.length; i++) {
            registers[i] = new SimpleRegister(bytes[2 * i], bytes[2 * i + 1]);
        }
        master.writeMultipleRegisters(locator.getSlaveId(), locator.getOffset(), registers);
    }

    private byte[] read(BaseLocator locator) throws Exception {
        Register[] registers = master.readMultipleRegisters(locator.getSlaveId(), locator.getOffset(), locator.getRegisterCount());
        byte[] bytes = new byte[registers.length * 2];
        for (int i = 0; i < registers.length; i++) {
            System.arraycopy(registers[i].toBytes(), 0, bytes, 2 * i, 2);
        }
        return bytes;
    }
}
