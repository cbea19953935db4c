/*
 * Base of the nodes that turn a designer's plugin graph into an EL expression string. Nodes form a
 * singly linked chain through nextNode; each subclass decides how addNext attaches a successor and
 * how outEL renders the node, and may override addChild to hold nested nodes.
 */
package com.fenrolor.adsp.logic.logic.el.composite;

/**
 * @Description: EL表达式节点的抽象类，一个节点对应设计器中的一个插件
 */
public abstract class ELNode {

    protected String id;

    protected String nodeName;

    protected String nodeData;

    protected String text;

    protected boolean root;

    public ELNode nextNode;

    public abstract void addNext(ELNode node);

    public abstract String outEL();

    public void addChild(ELNode node) {
    }

    /**
     * 从链路中移除退出循环节点，退出循环节点输出在循环之后
     */
    public void removeBreakNode() {
        // Unlinks each BreakNode after this node without advancing, so consecutive ones all go: A,
        // Break, Break, B becomes A, B. This node itself is never removed.
        ELNode node = this;
        while (node.nextNode != null) {
            if (node.nextNode instanceof BreakNode) {
                node.nextNode = node.nextNode.nextNode;
            } else {
                node = node.nextNode;
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeData() {
        return nodeData;
    }

    public void setNodeData(String nodeData) {
        this.nodeData = nodeData;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public ELNode getNextNode() {
        return nextNode;
    }
}
