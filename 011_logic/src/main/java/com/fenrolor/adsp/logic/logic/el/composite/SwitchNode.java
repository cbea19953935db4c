/*
 * Renders SWITCH(name).to(...) with one argument per child chain, each tagged .id(...) with the
 * child id stripped of hyphens, followed by the nodes after the switch. Every child is flagged
 * root and cut where its chain reaches this node's next node. That shared continuation therefore
 * appears once after the closing parenthesis rather than inside each branch.
 */
package com.fenrolor.adsp.logic.logic.el.composite;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * @Description: Switch组件的组合类
 */
public class SwitchNode extends ELNode {

    private List<ELNode> items = new ArrayList<>();

    public SwitchNode(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public void addChild(ELNode node) {
        items.add(node);
    }

    public List<ELNode> getItem() {
        return items;
    }

    @Override
    public void addNext(ELNode node) {
        this.nextNode = node;
    }

    @Override
    public String outEL() {
        String cmpData = (nodeData == null) ? "" : (".data('" + nodeData + "')");
        StringBuilder switchSb = new StringBuilder(",SWITCH(");
        switchSb.append(nodeName + cmpData);
        switchSb.append(").to(");
        // A switch with no targets fails the whole render.
        if (CollectionUtils.isEmpty(items)) {
            throw new RuntimeException("SWITCH组件的子节点不能为空！");
        }

        for (int i = 0; i < items.size(); i++) {
            ELNode iNode = items.get(i);
            // SWITCH子节点作为根节点输出
            iNode.setRoot(true);
            mergeNext(iNode);
            String el = iNode.outEL();
            if (i == 0) {
                // Only the first argument loses its leading comma; later ones are given one if
                // missing, so the output reads to(a,b).
                switchSb.append(el.startsWith(",") ? el.replaceFirst(",", "") : el);
            } else {
                switchSb.append(el.startsWith(",") ? el : "," + el);
            }
            // For example, child id a-b-c is rendered as .id("abc").
            switchSb.append(".id(\"" + iNode.getId().replaceAll("-", "") +"\")");
        }

        switchSb.append(")");
        if (nextNode != null) {
            // The follow-on node is forced non-root so it continues the outer sequence instead of
            // opening its own THEN group.
            nextNode.setRoot(false);
            switchSb.append(nextNode.outEL());
        }
        return switchSb.toString();
    }

    /**
     * Recursively cuts the link into the node whose id equals this node's next id; a chain that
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
