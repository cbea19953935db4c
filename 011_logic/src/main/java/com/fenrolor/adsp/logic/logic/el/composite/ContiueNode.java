/*
 * Renders a continue point as a comma-led IF. Its condition is the node name plus Cmp, its true
 * branch is the next chain, and a THEN-style node named empty supplies the second argument.
 */
package com.fenrolor.adsp.logic.logic.el.composite;

/**
 * @Description: CONTIUE组件的EL表达式
 */
public class ContiueNode extends IFNode {

    public ContiueNode(String nodeName) {
        super(nodeName);
        this.nodeName = nodeName;
    }

    @Override
    public void addNext(ELNode node) {
        this.nextNode = node;
    }

    @Override
    public String outEL() {
        String cmpData = (nodeData == null) ? "" : (".data('" + nodeData + "')");
        ELNode emptyNode = new ThenNode("empty");
        StringBuilder ifSb = new StringBuilder(",IF(");

        ifSb.append(nodeName.concat("Cmp") + cmpData);
        if (nextNode != null) {
            if (nextNode.nextNode != null) {
                // A next chain longer than one node is flagged root, so node types that honour the
                // flag wrap it as a single branch argument.
                nextNode.setRoot(true);
            }
            ifSb.append(nextNode.outEL());
        }

        ifSb.append(emptyNode.outEL());
        ifSb.append(")");
        return ifSb.toString();
    }

}
