/*
 * Renders like a ThenNode, except that single quotes in the data are escaped and each literal
 * backslash-n sequence becomes a space, so multi-line statements fit inside .data('...').
 */
package com.fenrolor.adsp.logic.logic.el.composite;

public class MysqlReadWriteNode extends ThenNode {
    public MysqlReadWriteNode(String nodeName) {
        super(nodeName);
    }

    @Override
    public String outEL() {
        String cmpData = (nodeData == null) ? "" : (".data('" + nodeData.replace("'", "\\'") + "')");
        cmpData = cmpData.replaceAll("\\\\n", " ");
        if (isRoot()) {
            return ",THEN(" + nodeName + cmpData + (nextNode == null ? "" : nextNode.outEL()) + ")";
        } else {
            return "," + nodeName + cmpData + (nextNode == null ? "" : nextNode.outEL());
        }
    }

}
