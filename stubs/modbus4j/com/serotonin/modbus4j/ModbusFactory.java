package com.serotonin.modbus4j;

import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.facade.ModbusUDPMaster;
import com.serotonin.modbus4j.ip.IpParameters;

/**
 * Stand-in for modbus4j (not served by any registry): creates masters that hand the Modbus work to
 * j2mod.
 */
public class ModbusFactory {

    public ModbusMaster createTcpMaster(IpParameters params, boolean keepAlive) {
        return new ModbusMaster(new ModbusTCPMaster(params.getHost(), params.getPort(), 3000, keepAlive,
                Boolean.TRUE.equals(params.getEncapsulated())));
    }

    public ModbusMaster createUdpMaster(IpParameters params) {
        return new ModbusMaster(new ModbusUDPMaster(params.getHost(), params.getPort()));
    }
}
