/*
 * Renders a plain component in sequence as ',name' plus any data and the next chain's text. A root
 * node gets the same text wrapped in THEN(...). A root node named start opens the expression
 * without a leading comma. A name of return is stored as returnCmp.
 */
package com.fenrolor.adsp.logic.logic.el.composite;

/**
 * @Description: THEN组件的EL表达式
 * return转换为returnCmp
 */
public class ThenNode extends ELNode {

    public ThenNode(String nodeName) {
        if (nodeName.equals("return")) {
            nodeName = "returnCmp";
        }
        this.nodeName = nodeName;
    }

    @Override
    public void addNext(ELNode node) {
        this.nextNode = node;
    }

    @Override
    public String outEL() {
        String cmpData = (nodeData == null) ? "" : (".data('" + nodeData + "')");
        if (isRoot()) {
            // For example, root start followed by non-root a gives 'THEN(start,a)', while root b
            // followed by a gives ',THEN(b,a)'.
            return "start".equals(nodeName) ?
                    "THEN(" + nodeName + cmpData + (nextNode == null ? "" : nextNode.outEL()) + ")" :
                    ",THEN(" + nodeName + cmpData + (nextNode == null ? "" : nextNode.outEL()) + ")";
        } else {
            return "," + nodeName + cmpData + (nextNode == null ? "" : nextNode.outEL());
        }

    }

}
