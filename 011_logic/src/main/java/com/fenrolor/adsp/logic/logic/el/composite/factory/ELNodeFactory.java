/*
 * Turns a node type string and a node name into an ELNode instance. The type picks a class, and
 * the name can then override it with a SQL node class. The chosen class is built by reflection,
 * using its public one-String constructor with the node name.
 */
package com.fenrolor.adsp.logic.logic.el.composite.factory;

import com.fenrolor.adsp.logic.logic.el.composite.ELNode;
import com.fenrolor.adsp.logic.logic.enums.NodeTypeEnum;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ELNodeFactory {
    public static ELNode create(String nodeType, String nodeName){
        // An unknown type fails here, before any override. So a name that marks a SQL node still
        // needs a nodeType that maps to a class.
        Class clazz = NodeTypeEnum.getNodeClass(nodeType);
        if (clazz == null){
            throw new RuntimeException(nodeType + "类型的node，没有对应的NODE实体！");
        }

        if (NodeTypeEnum.isSqlNode(nodeName)){
            clazz = NodeTypeEnum.SQL_NODE.getClazz();
        }

        // This check runs after the SQL check, so a name matching both ends up with the read-write
        // class.
        if (NodeTypeEnum.isSqlNodeReadWrite(nodeName)){
            clazz = NodeTypeEnum.MYSQLREADWRITE_NODE.getClazz();
        }

        try {
            // Every node class reached here must declare a public constructor taking exactly one
            // String; otherwise NoSuchMethodException is rethrown below.
            Constructor constructor = clazz.getConstructor(String.class);
            ELNode elNode = (ELNode) constructor.newInstance(nodeName);
            return elNode;
        }catch (NoSuchMethodException e){
            throw new RuntimeException(e);
        }catch (InvocationTargetException e){
            throw new RuntimeException(e);
        }catch (InstantiationException e){
            throw new RuntimeException(e);
        }catch (IllegalAccessException e){
            throw new RuntimeException(e);
        }
    }
}
