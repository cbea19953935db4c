/*
 * Renders a parallel group as WHEN(child1,child2,...) from the child chains, followed by the
 * rendered next chain. Unlike SwitchNode, children keep their own root flags and get no id tags,
 * and the group writes no data of its own.
 */
package com.fenrolor.adsp.logic.logic.el.composite;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * @Description: WHEN组件的组合类
 */
public class WhenGroupNode extends ELNode {

    private List<ELNode> items = new ArrayList<>();

    public WhenGroupNode(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public void addChild(ELNode node) {
        items.add(node);
    }

    @Override
    public void addNext(ELNode node) {
        this.nextNode = node;
    }

    public List<ELNode> getItems() {
        return items;
    }

    @Override
    public String outEL() {
        StringBuilder whenSb = new StringBuilder(",WHEN(");
        // An empty group fails the whole render.
        if (CollectionUtils.isEmpty(items)) {
            throw new RuntimeException("WHEN容器中的组件不能为空！");
        }
        for (int i = 0; i < items.size(); i++) {
            ELNode iNode = items.get(i);
            // Each child chain is cut where it reaches this group's next node, because that node is
            // emitted once after WHEN closes.
            mergeNext(iNode);
            String el = iNode.outEL();
            // For example, children rendering ',a' and ',THEN(b,c)' give 'WHEN(a,THEN(b,c))'.
            if (i == 0) {
                whenSb.append(el.startsWith(",") ? el.replaceFirst(",", "") : el);
            } else {
                whenSb.append(el.startsWith(",") ? el : "," + el);
            }
        }
        whenSb.append(")");
        if (nextNode != null) {
            // Forced non-root so the continuation stays in the outer sequence after the group.
            nextNode.setRoot(false);
            whenSb.append(nextNode.outEL());
        }
        return whenSb.toString();
    }

    /**
     * Recursively cuts the link into the node whose id equals this group's next id; a chain that
     * never reaches it is left whole.
     */
    private void mergeNext(ELNode iNode) {
        if(iNode.nextNode != null && nextNode != null) {
            if(nextNode.id.equals(iNode.nextNode.id)) {
                iNode.nextNode = null;
            } else {
                mergeNext(iNode.nextNode);
            }
        }
    }

}
