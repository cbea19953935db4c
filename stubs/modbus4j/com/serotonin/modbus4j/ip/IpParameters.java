package com.serotonin.modbus4j.ip;

import lombok.Data;

/**
 * Stand-in for modbus4j (not served by any registry): where a Modbus IP master connects.
 * encapsulated carries RTU frames over the connection instead of Modbus TCP frames.
 */
@Data
public class IpParameters {

    private String host;

    private int port;

    private Boolean encapsulated;
}
