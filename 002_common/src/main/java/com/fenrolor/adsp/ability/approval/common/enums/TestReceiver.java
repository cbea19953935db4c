/*
 * Spring component that gets a GreenChanel bean by field injection and defines the public topic
 * prefix constant ECGC_ for other code to read.
 */
package com.fenrolor.adsp.ability.approval.common.enums;

import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TestReceiver {
    private static final Logger log = LoggerFactory.getLogger(TestReceiver.class);
    @Autowired
    private GreenChanel greenChanel;
    public final static String TOPIC_PREFIX = "ECGC_";

}
