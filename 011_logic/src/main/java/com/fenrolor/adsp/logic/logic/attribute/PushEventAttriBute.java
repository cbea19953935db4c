/*
 * Push-event setting: an event type code and a message.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

@Data
public class PushEventAttriBute {

    private String eventTypeCode;

    private String message;
}
