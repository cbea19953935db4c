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
        // Always emits the placeholder component "empty", whatever the name, followed by the next
        // nodes; as a root with next nodes it is wrapped in THEN like a ThenNode.
        if (nextNode == null) {
            return ",empty";
        }
        return isRoot() ? ",THEN(empty" + nextNode.outEL() + ")" : ",empty" + nextNode.outEL();
    }
}
