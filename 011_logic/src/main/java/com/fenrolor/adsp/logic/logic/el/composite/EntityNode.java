package com.fenrolor.adsp.logic.logic.el.composite;

/**
 * @Description: null节点的EL表达式
 */
public class EntityNode extends ELNode {

    public EntityNode(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public void addNext(ELNode node) {
        this.nextNode = node;
    }


    @Override
    public String outEL() {
        // Always emits the placeholder component "empty" as a following item, whatever the name
        // or the following nodes.
        return ",empty";
    }
}
