package com.fenrolor.adsp.ability.apiengine.entity;

import lombok.Data;

/**
 * A parameter of a scanned endpoint, as the scanner (data.scan) builds and sends it: ids and
 * position as strings.
 */
@Data
public class ApiAbilityScanParam {

    private String id;

    private String parentId;

    private String grandpaId;

    /**
     * Position arrives as a string, while ApiEngineParameter keeps position as Integer, so it
     * needs converting when stored.
     */
    private String position;

    private String name;

    private String type;

    private String mustFlag;

    private String packageName;

    private String typeStatus;

    private String isOneObject;
}
