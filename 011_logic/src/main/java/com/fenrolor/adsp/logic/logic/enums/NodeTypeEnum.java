/*
 * Binds each designer node type string to the composite node class that represents it, and flags
 * SQL plugin names. getNodeClass resolves a type to its class, while isSqlNode and
 * isSqlNodeReadWrite test plugin names against fixed strings.
 */
package com.fenrolor.adsp.logic.logic.enums;

import com.fenrolor.adsp.logic.logic.el.composite.BreakNode;
import com.fenrolor.adsp.logic.logic.el.composite.ContiueNode;
import com.fenrolor.adsp.logic.logic.el.composite.EntityNode;
import com.fenrolor.adsp.logic.logic.el.composite.IFNode;
import com.fenrolor.adsp.logic.logic.el.composite.LoopGroupNode;
import com.fenrolor.adsp.logic.logic.el.composite.MysqlReadWriteNode;
import com.fenrolor.adsp.logic.logic.el.composite.SQLNode;
import com.fenrolor.adsp.logic.logic.el.composite.SwitchNode;
import com.fenrolor.adsp.logic.logic.el.composite.ThenNode;
import com.fenrolor.adsp.logic.logic.el.composite.WhenGroupNode;

import java.util.Arrays;
import java.util.List;

/**
 * 设计器节点类型与EL节点类的对应关系
 */
public enum NodeTypeEnum {
    /**
     * The designer's "CommonNode" is represented by ThenNode, not by a class of its own name.
     */
    COMMON_NODE("CommonNode", ThenNode.class),
    IF_NODE("IfNode", IFNode.class),
    SWITCH_NODE("SwitchNode", SwitchNode.class),
    LOOPGROUP_NODE("LoopGroupNode", LoopGroupNode.class),
    WHENGROUP_NODE("WhenGroupNode", WhenGroupNode.class),
    BREAK_NODE("BreakNode", BreakNode.class),
    CONTIUE_NODE("ContinueNode", ContiueNode.class),
    ENTITY_NODE("EntityNode", EntityNode.class),
    SQL_NODE("SQLNode", SQLNode.class),
    MYSQLREADWRITE_NODE("MysqlReadWriteNode", MysqlReadWriteNode.class);

    /** 单表操作插件 */
    private static final List<String> SQL_NODE_NAMES = Arrays.asList("insertTemplate", "selectByPrimaryTemplate", "byPageTemplate");

    private final String type;

    private final Class clazz;

    NodeTypeEnum(String type, Class clazz) {
        this.type = type;
        this.clazz = clazz;
    }

    public String getType() {
        return type;
    }

    public Class getClazz() {
        return clazz;
    }

    /**
     * A linear, case-sensitive scan; an unknown or null type returns null instead of throwing, so
     * callers must check the result.
     */
    public static Class getNodeClass(String type) {
        for (NodeTypeEnum value : values()) {
            if (value.type.equals(type)) {
                return value.clazz;
            }
        }
        return null;
    }

    /**
     * Exact match against the three single-table template names; null gives false.
     */
    public static boolean isSqlNode(String nodeName) {
        return SQL_NODE_NAMES.contains(nodeName);
    }

    /**
     * Only the exact string "mysql" matches, and because the literal comes first, null gives false
     * instead of throwing.
     */
    public static boolean isSqlNodeReadWrite(String nodeName) {
        return "mysql".equals(nodeName);
    }
}
