/*
 * Renders a loop as TYPE(nameCmp).DO(body), where TYPE is the node name upper-cased, and then
 * appends the rendered next chain. The body comes only from the inner start node, which must be
 * set before outEL. The child list is stored and returned but is never read when rendering. An
 * ITERATOR loop whose next node is a BreakNode is rejected.
 */
package com.fenrolor.adsp.logic.logic.el.composite;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 循环组件的组合类
 */
public class LoopGroupNode extends ELNode {

    private List<ELNode> items = new ArrayList<>();

    private ELNode innerStart;

    public ELNode getInnerStart() {
        return innerStart;
    }

    public LoopGroupNode(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public void addChild(ELNode node) {
        items.add(node);
    }

    public List<ELNode> getChild() {
        return items;
    }

    @Override
    public void addNext(ELNode node) {
        this.nextNode = node;
    }

    /**
     * @Description: 设置循环体内的起始节点
     */
    public void setInnerStartNode(ELNode innerStart) {
        this.innerStart = innerStart;
    }


    @Override
    public String outEL() {
        String cmpData = (nodeData == null) ? "" : (".data('" + nodeData + "')");
        String loopType = nodeName.toUpperCase();
        StringBuilder elSb;
        if (root) {
            elSb = new StringBuilder(loopType);
        } else {
            elSb = new StringBuilder("," + loopType);
        }
        elSb.append("(").append(nodeName.concat("Cmp") + cmpData).append(")");
        // The body's leading comma is dropped so DO gets a bare first argument; for example,
        // ',a,b' becomes '.DO(a,b)'.
        String doEl = innerStart.outEL();
        elSb.append(".DO(")
                .append(doEl.startsWith(",") ? doEl.replaceFirst(",", "") : doEl)
                .append(")");
        if (nextNode != null) {
            if ("ITERATOR".equals(loopType) && nextNode instanceof BreakNode) {
                throw new RuntimeException("迭代循环中不能有退出循环组件！");
            }
            elSb.append(nextNode.outEL());
        }
        String value = elSb.toString();
        // A root loop is wrapped in THEN together with its following nodes, so the comma check
        // below applies only to non-root loops.
        if (isRoot()) {
            return ",THEN(" + value + ")";
        }
        if (!value.startsWith(",")) {
            value = "," + value;
        }
        return value;
    }

}
