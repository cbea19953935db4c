/*
 * Renders an IF over nodes linked through nextNode, with elseNode as an optional false branch.
 * When both branches exist, findIFEndNode finds the first node the two chains share and cuts both
 * chains just before it. The two branches then become the IF arguments, and the shared tail is
 * rendered once after the closing parenthesis. Without an else branch, the next node alone is the
 * argument and its successors follow the IF. Rendering changes links and root flags, so rendering
 * the same node twice does not give the same text.
 */
package com.fenrolor.adsp.logic.logic.el.composite;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * @Description: IF组件的EL表达式
 */
public class IFNode extends ELNode {

    /**
     * Head of the false branch; while null, outEL takes the single-branch path.
     */
    protected ELNode elseNode;
    /**
     * Keys of the map that findIFEndNode returns.
     */
    protected final String ENDNODE = "endNode";
    protected final String TRUENODE = "trueNode";
    protected final String FALSENODE = "falseNode";

    /**
     * Both branch getters return the branch heads without cutting the chains; outEL cuts them at
     * their join node when rendering.
     */
    public ELNode getTrueNode() {
        if (this.elseNode != null) {
            ELNode trueNode = this.nextNode;
            return trueNode;
        } else {
            return null;
        }
    }

    public ELNode getFalseNode() {
        if (this.elseNode != null) {
            ELNode falseNode = this.elseNode;
            return falseNode;
        } else {
            return null;
        }
    }


    public IFNode(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public void addNext(ELNode node) {
        this.nextNode = node;
    }

    public ELNode getElseNode() {
        return elseNode;
    }

    public void setElseNode(ELNode elseNode) {
        this.elseNode = elseNode;
    }

    private String elseId;

    public String getElseId() {
        return elseId;
    }

    public void setElseId(String elseId) {
        this.elseId = elseId;
    }

    @Override
    public String outEL() {
        String cmpData = (nodeData == null) ? "" : (".data('" + nodeData + "')");
        // A true branch is required; without one the whole chain fails to render.
        if (nextNode == null) {
            throw new RuntimeException("IF组件必须存在下一个节点！");
        }
        StringBuilder ifSb;
        // Only a root IF starts without a comma, but the check before returning adds one, so the
        // result is always comma-led.
        if (root) {
            ifSb = new StringBuilder("IF(");
        } else {
            ifSb = new StringBuilder(",IF(");
        }
        // The condition name is used as given, with no Cmp suffix, unlike the break and continue
        // nodes.
        ifSb.append(nodeName + cmpData);
        if (elseNode != null) {
            Map<String, ELNode> ifNodeMap = findIFEndNode(nextNode, elseNode);
            // Branches still longer than one node after the cut are flagged root so they render as
            // one grouped argument; the true head is flagged root in every case.
            if (ifNodeMap.get(TRUENODE).nextNode != null) {
                ifNodeMap.get(TRUENODE).setRoot(true);
            }
            if (ifNodeMap.get(FALSENODE).nextNode != null) {
                ifNodeMap.get(FALSENODE).setRoot(true);
            }
            ELNode trueNode = ifNodeMap.get(TRUENODE);
            trueNode.setRoot(true);
            ifSb.append(trueNode.outEL());
            ifSb.append(ifNodeMap.get(FALSENODE).outEL());
            ifSb.append(")");
            // The join node and everything after it continue the flow outside the IF.
            if (ifNodeMap.containsKey(ENDNODE)) {
                ifSb.append(ifNodeMap.get(ENDNODE).outEL());
            }
        } else {
            // The tail is saved before the link is cut. For example, with non-root ThenNodes and
            // no data, next A->B->C under condition cond gives ',IF(cond,A),B,C'.
            ELNode nextNext = nextNode.nextNode;
            nextNode.addNext(null);
            // 没有EndNode，所以直接修改nextNode.nextNode为null，防止自己的nextNode不断循环
            ifSb.append(nextNode.outEL());
            ifSb.append(")");
            if (nextNext != null) {
                ifSb.append(nextNext.outEL());
            }
        }
        String value = ifSb.toString();
        if (!value.startsWith(",")) {
            value = "," + value;
        }
        return value;
    }

    /**
     * @Description: 根据true节点与false节点，向后找到两条分支的汇聚节点，
     * 汇聚节点之前是分支业务，之后是汇聚后的节点
     */
    protected Map<String, ELNode> findIFEndNode(ELNode nextNode, ELNode elseNode) {
        // Worked example: true chain T1->T2->J->K and else chain E1->J->K. The true walk adds T1,
        // T2, J and K, because the else set holds only E1. The else walk then meets J in the true
        // set, so J is the end node. T2->J and E1->J are cut, and T1 becomes root because
        // {T1,T2,K} still has more than one id.
        Map<String, ELNode> result = new HashMap<>();
        // 找到nextNode中true节点的Id
        Set<String> nextNodeSet = new HashSet<>();
        nextNodeSet.add(nextNode.getId());
        // 找到elseNode中false节点的Id
        Set<String> elseNodeSet = new HashSet<>();
        elseNodeSet.add(elseNode.getId());
        // 结束节点
        String endNodeId = "";

        // 遍历 nextNode 取出 下一个节点
        ELNode trueNext = nextNode;

        // This walk can stop only on the else head itself, since the else set holds just that id
        // while it runs.
        while (trueNext.nextNode != null) {
            trueNext = trueNext.nextNode;
            // 判断当前下一个节点 是否在 elseNodeSet
            if (elseNodeSet.contains(trueNext.getId())) {
                result.put(ENDNODE, trueNext);
                endNodeId = trueNext.getId();
                break;
            }
            nextNodeSet.add(trueNext.getId());
        }

        ELNode falseNext = elseNode;
        while (falseNext.nextNode != null) {
            falseNext = falseNext.nextNode;
            // 判断当前下一个节点 是否在 nextNodeSet
            if (nextNodeSet.contains(falseNext.getId())) {
                result.put(ENDNODE, falseNext);
                endNodeId = falseNext.getId();
                break;
            }
            elseNodeSet.add(falseNext.getId());
        }

        recursionNextNode(nextNode, endNodeId);
        result.put(TRUENODE, nextNode);
        recursionNextNode(elseNode, endNodeId);
        result.put(FALSENODE, elseNode);
        // true与false开头没开启root需要开启
        if (nextNode instanceof ThenNode) {
            nextNodeSet.remove(endNodeId);
            if (nextNodeSet.size() > 1) {
                nextNode.setRoot(true);
            }
        }

        if (elseNode instanceof ThenNode) {
            elseNodeSet.remove(endNodeId);
            if (elseNodeSet.size() > 1) {
                elseNode.setRoot(true);
            }
        }
        return result;
    }

    /**
     * Follows nextNode links until the link that points at the node with nextNodeId, and cuts it
     * so the branch ends before the join. An empty id returns without change, and a chain that
     * never reaches the id is left whole.
     */
    protected void recursionNextNode(ELNode node, String nextNodeId) {
        if (node.nextNode == null) {
            return;
        }
        if (!StringUtils.isEmpty(nextNodeId)) {
            String nodeId = node.nextNode.getId();
            if (nextNodeId.equals(nodeId)) {
                // if节点的nodeName为condition，并且nextNode为returnCmp，则不需要设置为空
                if (!"condition".equals(node.getNodeName()) || !"returnCmp".equals(node.nextNode.getNodeName())) {
                    node.nextNode = null;
                }
            } else {
                recursionNextNode(node.nextNode, nextNodeId);
            }
        }
    }

}
