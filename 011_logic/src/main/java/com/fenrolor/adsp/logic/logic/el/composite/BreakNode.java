/*
 * Renders a loop exit condition as a chained .BREAK(nameCmp) call, with any node data attached as
 * .data('...'). The rendered text of the following nodes is appended directly after the call.
 */
package com.fenrolor.adsp.logic.logic.el.composite;

/**
 * @Description: BREAK组件的EL表达式
 * WHILE(ORCmp.data('')).DO(THEN(returnCmp)).BREAK(ANDCmp.data(''))
 */
public class BreakNode extends ELNode {


    public BreakNode(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public void addNext(ELNode node) {
        this.nextNode = node;
    }

    @Override
    public String outEL() {
        String cmpData = (nodeData == null) ? "" : (".data('" + nodeData + "')");
        StringBuilder breakSb = new StringBuilder(".BREAK(");
        breakSb.append(nodeName.concat("Cmp") + cmpData);
        breakSb.append(")");

        if (nextNode != null) {
            breakSb.append(nextNode.outEL());
        }
        return breakSb.toString();
    }

}
