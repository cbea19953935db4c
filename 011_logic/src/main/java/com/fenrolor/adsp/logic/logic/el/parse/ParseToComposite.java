/*
 * Turns a flow diagram, given as a LogicData JSON of nodes and edges, into a linked tree of ELNode
 * objects and then into an EL expression string. The steps run in a fixed order.
 * extractInitialNode creates one ELNode per diagram node, builds forward and backward adjacency
 * maps, picks the start node and rejects cycles. compositeNode then walks from the start through
 * getNextNode, which hands fan-outs to compositeWhen, compositeSwitch and compositeIF and loop
 * containers to compositeLoop. These helpers call back into getNextNode for each branch, passing
 * the merge node found by packGroupChildNode as the point where that branch stops.
 */
package com.fenrolor.adsp.logic.logic.el.parse;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.fenrolor.adsp.logic.logic.attribute.ConditionAttriBute;
import com.fenrolor.adsp.logic.logic.attribute.SwitchAttriBute;
import com.fenrolor.adsp.logic.logic.el.composite.BreakNode;
import com.fenrolor.adsp.logic.logic.el.composite.ContiueNode;
import com.fenrolor.adsp.logic.logic.el.composite.ELNode;
import com.fenrolor.adsp.logic.logic.el.composite.IFNode;
import com.fenrolor.adsp.logic.logic.el.composite.LoopGroupNode;
import com.fenrolor.adsp.logic.logic.el.composite.SwitchNode;
import com.fenrolor.adsp.logic.logic.el.composite.ThenNode;
import com.fenrolor.adsp.logic.logic.el.composite.WhenGroupNode;
import com.fenrolor.adsp.logic.logic.el.composite.entity.LogicData;
import com.fenrolor.adsp.logic.logic.el.composite.factory.ELNodeFactory;
import com.fenrolor.adsp.logic.logic.enums.NodeTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Each static entry point builds a new ParseToCompositor. The compositor's container and adjacency
 * maps only grow and are never cleared, so one instance must serve one diagram.
 */
@Slf4j
public class ParseToComposite {

    /**
     * Returns the EL text for a diagram JSON, or throws on the structural errors found while
     * parsing: too many entry sources, several nodes without edges, cycles, wrong IF branch counts
     * and loop containers with two unconnected entries.
     */
    public static String parseUtil(JSONObject logicJson) {
        String elData = new ParseToCompositor().parseUtil(logicJson);
        return elData;
    }

    /**
     * Returns the assembled start node without the unconnected-entry check and EL rendering that
     * parseUtil adds.
     */
    public static ThenNode getStartNode(LogicData logicData) {
        return new ParseToCompositor().getStartNode(logicData);
    }


    /**
     * 将逻辑组件的节点和边界数据,解析成树形EL结构
     */
    static class ParseToCompositor {
        //开始节点
        private ThenNode startNode;
        //临时存放节点ID与任务关系的map
        private Map<String, ELNode> idNameMap;
        //循环容器的Node信息 临时存放节点ID与任务关系的map
        private Map<String, LogicData.Node> loopNodeMap = new HashMap<>();
        //并行容器的Node信息 临时存放节点ID与任务关系的map
        private Map<String, LogicData.Node> whenNodeMap = new HashMap<>();
        //条件容器的Node信息 临时存放节点ID与任务关系的map
        private Map<String, LogicData.Node> ifNodeMap = new HashMap<>();
        //key: source  value: Set<target>
        private Map<String, Set<String>> sourceMap = new HashMap<>();
        //key: target  value: Set<source>
        private Map<String, Set<String>> targetMap = new HashMap<>();
        /**
         * Ids that appear as an edge source but never as a target, i.e. the entry points of
         * chains; hasNotPointTo inspects them per loop container.
         */
        private Set<String> noPointToSet = new HashSet<>();
        /**
         * Loop ids already returned by getLoopGroupId; getNestedLoopId stops climbing when it
         * reaches an outer loop recorded here.
         */
        private Set<String> nestingLoop = new HashSet<>();


        /**
         * Order matters: compositeNode needs the start node and adjacency maps that
         * extractInitialNode fills, and hasNotPointTo needs noPointToSet from the same step.
         */
        public String parseUtil(JSONObject logicJson) {
            LogicData logicData = JSONUtil.toBean(logicJson, LogicData.class);
            //初始化节点转换器
            extractInitialNode(logicData);
            //拼接组件树
            compositeNode();
            // This check runs only after the tree is built, so exceptions thrown during building
            // come first.
            if (hasNotPointTo()) {
                throw new RuntimeException("存在未连接的节点");
            }
            //生成EL表达式
            String el = this.startNode.outEL();
            // The pattern has no regex metacharacters, so each doubled comma is collapsed, e.g.
            // "a,,b" becomes "a,b".
            if (el.contains(",,")) {
                el = el.replaceAll(",,", ",");
            }
            return el;
        }

        /**
         * Same building steps as parseUtil, but hasNotPointTo is not called, so a loop container
         * with two entry nodes is not rejected here.
         */
        public ThenNode getStartNode(LogicData logicData) {
            //初始化节点转换器
            extractInitialNode(logicData);
            //拼接组件树
            compositeNode();
            return this.startNode;
        }

        /**
         * 利用解析出的节点和连线数据,创建节点并连线
         *
         * @param logicData
         */
        private void extractInitialNode(LogicData logicData) {
            List<LogicData.Node> nodes = logicData.getNodes();
            List<LogicData.Edge> edges = logicData.getEdges();
            // Collectors.toMap throws IllegalStateException on duplicate keys, so node ids must be
            // unique. The value mapper also registers loop, parallel and IF nodes in their maps,
            // and this is the only place those maps are filled.
            idNameMap = nodes.stream().collect(Collectors.toMap(LogicData.Node::getId, n -> {
                String type = n.getType();
                // ELNodeFactory picks the concrete ELNode subclass from the type string; the
                // properties' nodeId is passed along with it.
                ELNode elNode = ELNodeFactory.create(type, n.getProperties().getNodeId());
                elNode.setId(n.getId());
                elNode.setNodeData(n.getProperties().getNodeData());
                elNode.setText(n.getProperties().getText());
                if (NodeTypeEnum.LOOPGROUP_NODE.getType().equals(type)) {
                    loopNodeMap.put(n.getId(), n);
                }
                if (NodeTypeEnum.WHENGROUP_NODE.getType().equals(type)) {
                    whenNodeMap.put(n.getId(), n);
                }
                if (NodeTypeEnum.IF_NODE.getType().equals(type)) {
                    ifNodeMap.put(n.getId(), n);
                }
                return elNode;
            }));
            // sourceMap and targetMap store each edge in both directions; repeated edges collapse
            // because the values are sets.
            if (CollectionUtils.isNotEmpty(edges)) {
                Set<String> targetNodeIds = new HashSet<>();
                Set<String> sourceNodeIds = new HashSet<>();
                for (LogicData.Edge edge : edges) {
                    String sourceNodeId = edge.getSourceNodeId();
                    String targetNodeId = edge.getTargetNodeId();
                    targetNodeIds.add(targetNodeId);
                    sourceNodeIds.add(sourceNodeId);
                    // Each set is created holding its first element, so no set in sourceMap or
                    // targetMap is ever empty.
                    if (sourceMap.containsKey(sourceNodeId)) {
                        Set<String> targetSet = sourceMap.get(sourceNodeId);
                        targetSet.add(targetNodeId);
                    } else {
                        Set<String> targetSet = new HashSet<>();
                        targetSet.add(targetNodeId);
                        sourceMap.put(sourceNodeId, targetSet);
                    }
                    if (targetMap.containsKey(targetNodeId)) {
                        Set<String> sourceSet = targetMap.get(targetNodeId);
                        sourceSet.add(sourceNodeId);
                    } else {
                        Set<String> sourceSet = new HashSet<>();
                        sourceSet.add(sourceNodeId);
                        targetMap.put(targetNodeId, sourceSet);
                    }
                }
                // Compares distinct source and target counts as a quick entry-count check: sources
                // {A,B,C} with targets {B} give 3 - 1 = 2 and throw, while a difference of 1 or
                // less passes.
                if (sourceNodeIds.size() - targetNodeIds.size() > 1) {
                    throw new RuntimeException("只能有一个开始节点");
                }
                // Every source that is never a target is an entry point and goes into
                // noPointToSet. Only the one whose node name is "start" becomes startNode; others,
                // such as loop body entries, are only recorded.
                for (String sourceNodeId : sourceNodeIds) {
                    if (!targetNodeIds.contains(sourceNodeId)) {
                        ELNode elNode = idNameMap.get(sourceNodeId);
                        noPointToSet.add(sourceNodeId);
                        // elNode is null when an edge names an id missing from nodes. The cast
                        // assumes the "start" node is a ThenNode.
                        if (elNode != null && "start".equals(elNode.getNodeName())) {
                            this.startNode = (ThenNode) idNameMap.get(sourceNodeId);
                            this.startNode.setRoot(true);
                            this.startNode.setId(sourceNodeId);
                        }
                    }
                }
            } else {
                // Without edges, a single-node diagram is accepted and that node becomes the root.
                // An empty node list makes nodes.get(0) throw IndexOutOfBoundsException.
                if (nodes.size() > 1) {
                    throw new RuntimeException("edges为空，但是节点数大于1，无法生成EL");
                }
                String startId = nodes.get(0).getId();
                this.startNode = (ThenNode) idNameMap.get(startId);
                this.startNode.setRoot(true);
            }
            // Runs only after sourceMap and targetMap are complete, because the depth-first walk
            // reads them.
            checkCirlular();

        }

        /**
         * Checks from the start node and also from each loop body's entry. The entry is a child
         * with no incoming edge, so no path from the start reaches it.
         */
        private void checkCirlular() {
            if (startNode != null) {
                checkCirlular(startNode.getId(), new Stack<>());
            }
            if (!loopNodeMap.isEmpty()) {
                for (LogicData.Node loopLogicNode : loopNodeMap.values()) {
                    List<String> children = loopLogicNode.getChildren();
                    if (CollectionUtils.isNotEmpty(children)) {
                        // The entry is the first child without incoming edges; if every child has
                        // one, the loop ends on the last child and that child is used.
                        String startLoopId = "";
                        for (String id : children) {
                            startLoopId = id;
                            Set<String> sourceIds = targetMap.get(id);
                            if (CollectionUtils.isEmpty(sourceIds)) {
                                break;
                            }
                        }
                        checkCirlular(startLoopId, new Stack<>());
                    }
                }

            }
        }

        /**
         * The stack holds only the current path. A successor already on the path is a back edge
         * and raises CirlularException; a node reached again through another path is simply walked
         * again.
         */
        private void checkCirlular(String nodeId, Stack<String> stack) {
            stack.push(nodeId);
            Set<String> sets = sourceMap.get(nodeId);
            if (CollectionUtils.isNotEmpty(sets)) {
                for (String str : sets) {
                    if (stack.contains(str)) {
                        throw new CirlularException("插件存在循环依赖，请检查！");
                    } else {
                        checkCirlular(str, stack);
                    }
                }
            }
            // Popping on return keeps the stack equal to the current path. So A→B, A→C, B→C is
            // accepted, with paths [A,B,C] then [A,C], while A→B→A is rejected.
            stack.pop();
        }

        /**
         * 组装组件树
         */
        private void compositeNode() {
            // startNode must have been set by extractInitialNode. The walk begins with no merge
            // node, so it runs to the end of the main chain.
            String startNodeId = startNode.getId();
            getNextNode(startNodeId, startNode, null);
        }

        /**
         * id is the diagram node whose outgoing edges are processed. node receives the next link;
         * it is usually the same node, but becomes a loop's break node after a loop. endNode is
         * the enclosing group's merge node: traversal stops there, so that node's successors are
         * built once, by the group's caller.
         */
        private void getNextNode(String id, ELNode node, ELNode endNode) {

            Set<String> nextIds = sourceMap.get(id);
            ELNode preNode = idNameMap.get(id);
            if (nextIds != null) {
                // A single outgoing edge is a plain chain step. Several edges, or any switch node,
                // form a branch group handled in the else part.
                if (nextIds.size() <= 1 && !(preNode instanceof SwitchNode)) {
                    //当子插件为一个情况
                    if (nextIds.size() == 1) {
                        String[] nodeIds = nextIds.toArray(new String[1]);
                        String nodeId = nodeIds[0];
                        // When the current id is a loop container, its body is built first. If the
                        // loop got a trailing break node, the loop's successor is then linked
                        // after that break rather than after the loop.
                        LogicData.Node loopLogicData = loopNodeMap.get(id);
                        if (loopLogicData != null) {
                            LoopGroupNode loopGroupNode = compositeLoop(id);
                            if (loopGroupNode.getNextNode() != null) {
                                node = loopGroupNode.nextNode;
                            }
                        }
                        ELNode singleNode = idNameMap.get(nodeId);
                        if (singleNode instanceof BreakNode) {
                            // The same guard appears in every case: when the current id is the
                            // merge node, linking stops and the group's caller continues from that
                            // node.
                            if (endNode == null || !id.equals(endNode.getId())) {
                                ELNode breakNode = compositeBreak(nodeId);
                                node.addNext(breakNode);
                                if (breakNode.nextNode != null) {
                                    getNextNode(breakNode.nextNode.getId(), breakNode.nextNode, endNode);
                                }
                            }
                        } else if (singleNode instanceof ContiueNode) {
                            if (endNode == null || !id.equals(endNode.getId())) {
                                ELNode contiueNode = compositeContiue(nodeId);
                                node.addNext(contiueNode);
                                if (contiueNode.nextNode != null) {
                                    getNextNode(contiueNode.nextNode.getId(), contiueNode.nextNode, endNode);
                                }
                            }
                        } else if (singleNode instanceof IFNode) {
                            if (endNode == null || !id.equals(endNode.getId())) {
                                // The else branch is found through the "elseId" field in the IF
                                // node's nodeData JSON.
                                LogicData.Node ifLogicNode = ifNodeMap.get(singleNode.getId());
                                String ifNodeDataStr = ifLogicNode.getProperties().getNodeData();
                                JSONObject ifNodeData = JSONUtil.parseObj(ifNodeDataStr);
                                IFNode ifNode = this.compositeIF(singleNode.getId(), ifNodeData.getStr("elseId"));
                                node.addNext(ifNode);
                                if (ifNode.nextNode != null) {
                                    getNextNode(ifNode.nextNode.getId(), ifNode.nextNode, endNode);
                                }
                                if (ifNode.getElseNode() != null) {
                                    getNextNode(ifNode.getElseNode().getId(), ifNode.getElseNode(), endNode);
                                }
                            }
                        } else if (singleNode instanceof LoopGroupNode) {
                            // The loop body is built when the loop's own id is processed.
                            node.addNext(singleNode);
                            // Recursing with the loop's own id reaches either the one-successor
                            // path above or the no-successor path at the end, and both call
                            // compositeLoop.
                            getNextNode(nodeId, singleNode, endNode);
                        } else if (endNode == null || !id.equals(endNode.getId())) {
                            // A successor that already has a next link was built from another
                            // path, such as a merge node shared by branches. It is attached only
                            // if node has no next yet, and traversal resumes from its existing
                            // next node.
                            if (singleNode.nextNode != null) {
                                if (node.getNextNode() == null) {
                                    node.addNext(singleNode);
                                }
                                getNextNode(singleNode.nextNode.getId(), singleNode.nextNode, endNode);
                            } else {
                                node.addNext(singleNode);
                                // Recursion goes on only if the successor has outgoing edges; a
                                // leaf ends the chain.
                                Set<String> singleNextIds = sourceMap.get(singleNode.getId());
                                if (CollectionUtils.isNotEmpty(singleNextIds)) {
                                    getNextNode(singleNode.getId(), singleNode, endNode);
                                }
                            }
                        }
                    } else {
                        // Reached only with an empty successor set, which extractInitialNode never
                        // stores.
                        throw new RuntimeException("logicData 数据异常！");
                    }
                }
                else {
                    //处理并行分支
                    if ((preNode instanceof ThenNode || preNode instanceof BreakNode || preNode instanceof ContiueNode)
                            && (endNode == null || !id.equals(endNode.getId()))) {
                        ELNode whenNode = compositeWhen(id);
                        node.addNext(whenNode);
                        if (whenNode.nextNode != null) {
                            getNextNode(whenNode.nextNode.getId(), whenNode.nextNode, endNode);
                        }
                    }
                    //处理switch
                    if (preNode instanceof SwitchNode && (endNode == null || !id.equals(endNode.getId()))) {
                        ELNode switchNode = compositeSwitch(id);
                        if (switchNode.nextNode != null) {
                            getNextNode(switchNode.nextNode.getId(), switchNode.nextNode, endNode);
                        }
                    }
                    //处理IF插件
                    if (preNode instanceof IFNode && (endNode == null || !id.equals(endNode.getId()))) {
                        LogicData.Node ifLogicNode = ifNodeMap.get(id);
                        String ifNodeDataStr = ifLogicNode.getProperties().getNodeData();
                        JSONObject ifNodeData = JSONUtil.parseObj(ifNodeDataStr);
                        IFNode ifNode = this.compositeIF(id, ifNodeData.getStr("elseId"));
                        if (ifNode.nextNode != null) {
                            getNextNode(ifNode.nextNode.getId(), ifNode.nextNode, endNode);
                        }
                        if (ifNode.getElseNode() != null) {
                            getNextNode(ifNode.getElseNode().getId(), ifNode.getElseNode(), endNode);
                        }
                    }
                }
            } else {
                // A loop with no outgoing edges still needs its body built.
                if (preNode instanceof LoopGroupNode) {
                    compositeLoop(id);
                }
            }
        }

        /**
         * 通过节点id找到父级的循环节点id
         *
         * @param nodeId
         * @return
         */
        private String getLoopGroupId(String nodeId) {
            // AtomicReference lets the lambda record a match. If several loop containers match,
            // the last one visited in HashMap order wins.
            AtomicReference<String> loopNodeId = new AtomicReference<>("");
            loopNodeMap.forEach((k, v) -> {
                List<String> children = v.getChildren();
                // Direct children are checked first; otherwise nested loop and parallel containers
                // among the children are searched recursively.
                if (children.contains(nodeId)) {
                    loopNodeId.set(k);
                } else {
                    //isloop嵌套情况
                    for (String id : children) {
                        ELNode groupNode = idNameMap.get(id);
                        if (groupNode instanceof LoopGroupNode) {
                            if (isLoopGroup(id, nodeId)) {
                                loopNodeId.set(k);
                            }
                        } else if (groupNode instanceof WhenGroupNode) {
                            if (isWhenGroup(id, nodeId)) {
                                loopNodeId.set(k);
                            }
                        }
                    }
                }
            });
            String loopId = loopNodeId.get();
            // The match is raised to its outermost enclosing loop and recorded in nestingLoop,
            // which changes the result of later calls.
            String nestedLoopId = getNestedLoopId(loopId);
            nestingLoop.add(nestedLoopId);
            return nestedLoopId;
        }

        /**
         * Climbs through containing loops. For L1 inside L2, with L2 inside nothing, the call for
         * L2 returns L2, so L1 maps to L2. If L2 is already in nestingLoop, L1 itself is returned.
         */
        private String getNestedLoopId(String id) {

            String loopId = id;
            for (String key : loopNodeMap.keySet()) {
                LogicData.Node v = loopNodeMap.get(key);
                List<String> children = v.getChildren();
                if (children.contains(id)) {
                    loopId = getNestedLoopId(key);
                    if (nestingLoop.contains(loopId)) {
                        return id;
                    }
                }
            }
            return loopId;
        }

        /**
         * isLoopGroup and isWhenGroup call each other to test whether nodeId lies anywhere inside
         * a container, through any mix of nested loop and parallel containers. Each needs its
         * container id in the matching map.
         */
        private boolean isLoopGroup(String loopId, String nodeId) {
            LogicData.Node loopNode = loopNodeMap.get(loopId);
            List<String> children = loopNode.getChildren();
            if (children.contains(nodeId)) {
                return true;
            } else {
                for (String id : children) {
                    ELNode groupNode = idNameMap.get(id);
                    if (groupNode instanceof LoopGroupNode) {
                        if (isLoopGroup(id, nodeId)) {
                            return true;
                        }
                    } else if (groupNode instanceof WhenGroupNode) {
                        if (isWhenGroup(id, nodeId)) {
                            return true;
                        }
                    }

                }
                return false;
            }
        }

        /**
         * Same search as isLoopGroup, started from a parallel container's children.
         */
        private boolean isWhenGroup(String whenId, String nodeId) {
            LogicData.Node whneNode = whenNodeMap.get(whenId);
            List<String> children = whneNode.getChildren();
            if (children.contains(nodeId)) {
                return true;
            } else {
                for (String id : children) {
                    ELNode groupNode = idNameMap.get(id);
                    if (groupNode instanceof LoopGroupNode) {
                        if (isLoopGroup(id, nodeId)) {
                            return true;
                        }
                    } else if (groupNode instanceof WhenGroupNode) {
                        if (isWhenGroup(id, nodeId)) {
                            return true;
                        }
                    }

                }
                return false;
            }
        }

        private ELNode compositeWhen(String id) {
            // The group node gets a random UUID, so it is not in idNameMap and no edge refers to
            // it. Its children are all successors of id, in HashSet order.
            WhenGroupNode whenNode = new WhenGroupNode(UUID.randomUUID().toString());
            Set<String> whenChildIds = sourceMap.get(id);
            List<ELNode> childNodeList = new ArrayList<>();
            for (String childId : whenChildIds) {
                ELNode childNode = idNameMap.get(childId);
                whenNode.addChild(childNode);
                childNodeList.add(childNode);
            }

            // packGroupChildNode builds every branch up to the merge node and returns that node,
            // or null when the branches never meet. The group's next link is this result.
            ELNode endNode = packGroupChildNode(childNodeList);

            whenNode.addNext(endNode);
            return whenNode;

        }

        private ELNode compositeSwitch(String id) {
            ELNode switchNode = idNameMap.get(id);
            // Branch conditions are matched to successors when the successor's text equals the
            // branch's pluginName. Only the first match receives the successor id with hyphens
            // removed, e.g. "a-1-b" becomes "a1b".
            SwitchAttriBute switchAttriBute = JSONUtil.toBean(switchNode.getNodeData(), SwitchAttriBute.class);
            Set<String> switchChildIds = sourceMap.get(id);
            List<ELNode> childNodeList = new ArrayList<>();
            for (String childId : switchChildIds) {
                ELNode childNode = idNameMap.get(childId);
                String text = childNode.getText();
                List<ConditionAttriBute> branchs = switchAttriBute.getBranchCodition();
                for (ConditionAttriBute branch : branchs) {
                    if (text.equals(branch.getPluginName())) {
                        branch.setPluginId(childNode.getId().replaceAll("-", ""));
                        break;
                    }
                }
                switchNode.addChild(childNode);
                childNodeList.add(childNode);
            }

            // The updated attributes are written back as JSON, so the node's nodeData now carries
            // the plugin ids.
            switchNode.setNodeData(JSONUtil.toJsonStr(switchAttriBute));
            ELNode endNode = packGroupChildNode(childNodeList);
            // Unlike compositeWhen, the existing switch node is returned, with the merge node as
            // its next.
            switchNode.addNext(endNode);
            return switchNode;
        }

        private IFNode compositeIF(String id, String elseId) {
            // The IF node comes from idNameMap, so the then and else links are set on the same
            // instance already placed in the chain.
            IFNode ifNode = (IFNode) idNameMap.get(id);
            Set<String> ifChildIds = sourceMap.get(id);
            for (String childId : ifChildIds) {
                ELNode childNode = idNameMap.get(childId);
                // With two successors, the one whose id equals elseId becomes the else branch and
                // the other is linked as next. With one successor it is linked as next. Any other
                // count throws on the first successor.
                if (ifChildIds.size() == 2) {
                    if (childNode.getId().equals(elseId)) {
                        ifNode.setElseNode(childNode);
                    } else {
                        ifNode.addNext(childNode);
                    }
                } else if (ifChildIds.size() == 0 || ifChildIds.size() > 2) {
                    throw new RuntimeException("条件插件的子分支数量必须是一个或者两个！");
                } else {
                    ifNode.addNext(childNode);
                }
            }
            return ifNode;
        }

        private ELNode compositeBreak(String id) {
            ELNode breakNode = idNameMap.get(id);
            Set<String> breakChildIds = sourceMap.get(id);
            if (!CollectionUtils.isEmpty(breakChildIds)) {
                // Set order is unspecified, so with several successors the one followed is not
                // fixed. A break without successors keeps no next link.
                String nextId = breakChildIds.toArray()[0].toString();
                breakNode.addNext(idNameMap.get(nextId));
            }
            return breakNode;
        }

        private ELNode compositeContiue(String id) {
            ELNode contiueNode = idNameMap.get(id);
            Set<String> contiueChildIds = sourceMap.get(id);
            // Like the break case, only the first successor is followed, if there is one.
            if (!CollectionUtils.isEmpty(contiueChildIds)) {
                String nextId = contiueChildIds.toArray()[0].toString();
                ELNode childNode = idNameMap.get(nextId);
                contiueNode.addNext(childNode);
            }
            return contiueNode;
        }

        /**
         * The body entry is the first listed child with no incoming edge; if none qualifies,
         * including when there are no children, it throws.
         */
        private LoopGroupNode compositeLoop(String loopId) {
            LogicData.Node loopLogicNode = loopNodeMap.get(loopId);
            List<String> children = loopLogicNode.getChildren();
            String startLoopId = "";
            for (String id : children) {
                Set<String> sourceIds = targetMap.get(id);
                if (CollectionUtils.isEmpty(sourceIds)) {
                    startLoopId = id;
                    break;
                }
            }
            if (StringUtils.isEmpty(startLoopId)) {
                throw new RuntimeException("循环容器内没节点！");
            }
            // A break child must have no outgoing edges; if several break children exist, the last
            // one listed is kept.
            BreakNode breakNode = null;
            for (String id : children) {
                ELNode targetNode = idNameMap.get(id);
                if (targetNode instanceof BreakNode) {
                    Set<String> sourceIds = sourceMap.get(id);
                    if (!CollectionUtils.isEmpty(sourceIds)) {
                        throw new RuntimeException("退出循环插件在循环容器中只能是最后一个节点！");
                    } else {
                        breakNode = (BreakNode) targetNode;
                    }
                }
            }
            ELNode innerStart = idNameMap.get(startLoopId);
            // The body chain is built only when the entry is not the break node itself. The entry
            // is marked root because it starts its own chain.
            if (breakNode != innerStart) {
                innerStart.setRoot(true);
                getNextNode(startLoopId, innerStart, null);
            }
            // Called in both cases, even when the entry is the break node.
            innerStart.removeBreakNode();
            LoopGroupNode loopNode = (LoopGroupNode) idNameMap.get(loopId);
            loopNode.setInnerStartNode(innerStart);
            // The break becomes the loop's next node, and getNextNode then attaches the loop's
            // successor after this break.
            if (breakNode != null) {
                loopNode.addNext(breakNode);
            }
            return loopNode;
        }

        /**
         * 操作一组分支插件节点
         *
         * @param nodeList
         */
        private ELNode packGroupChildNode(List<ELNode> nodeList) {
            // Maps each branch id to every id reachable from it, in discovery order.
            Map<String, Set<String>> branchMapping = new HashMap<>();
            //步骤一，递归查找，下游所有组件
            for (ELNode branch : nodeList) {
                Set<String> branchSet = new LinkedHashSet<>();
                String id = branch.getId();
                recursionChild(branchSet, id);
                branchMapping.put(id, branchSet);
            }
            Set<String> intersection = new LinkedHashSet<>();
            //步骤二，求交集， 获取汇聚节点
            for (int i = 0; i < nodeList.size(); i++) {
                ELNode branch = nodeList.get(i);
                String id = branch.getId();
                Set<String> branchSet = branchMapping.get(id);
                if (i == 0) {
                    // The first branch's set is used as is and narrowed with retainAll, so it ends
                    // up as the intersection.
                    intersection = branchSet;
                } else {
                    intersection.retainAll(branchSet);
                }
            }
            String endId = "";
            ELNode endNode = null;
            if (CollectionUtils.isNotEmpty(intersection)) {
                // The merge node is the first common id in the first branch's discovery order.
                // Branches B→D→E and C→D give [D, E] and [D], so D is chosen. If any branch
                // reaches nothing, the intersection is empty and endNode stays null.
                endId = String.valueOf(intersection.toArray()[0]);
                endNode = idNameMap.get(endId);
            }
            //步骤三，设置各分支root并重新遍历各分支
            for (ELNode branch : nodeList) {
                String id = branch.getId();
                Set<String> nextSet = sourceMap.get(id);
                // A branch is a root unless it links straight to the merge node; in the example
                // above C→D gives root false for C.
                boolean root = true;
                if (CollectionUtils.isNotEmpty(nextSet)) {
                    for (String nextId : nextSet) {
                        if (nextId.equals(endId)) {
                            root = false;
                        }
                    }
                }
                branch.setRoot(root);

                // Each branch is traversed with the merge node as its stop point, so the merge
                // node's successors are built once, by the caller.
                getNextNode(id, branch, endNode);
            }
            return endNode;
        }

        /**
         * Adds all direct children before descending, so nearer ids come first. There is no
         * visited set, so shared descendants are visited again on each path, and the graph must be
         * acyclic.
         */
        private void recursionChild(Set<String> branchSet, String id) {
            Set<String> childIds = sourceMap.get(id);
            if (CollectionUtils.isNotEmpty(childIds)) {
                branchSet.addAll(childIds);
                for (String childId : childIds) {
                    recursionChild(branchSet, childId);
                }
            }
        }

        /**
         * Only children of loop containers are checked. The first unconnected child of a loop is
         * accepted as its entry, and a second, different one makes the method log and return true.
         * Start nodes are skipped, and unconnected nodes outside any loop never trigger it.
         */
        private boolean hasNotPointTo() {
            Map<String, String> loopStartMap = new HashMap<>();
            for (String nodeId : noPointToSet) {
                ELNode elNode = idNameMap.get(nodeId);
                if ("start".equals(elNode.getNodeName())) {
                    continue;
                }
                for (Map.Entry<String, LogicData.Node> entry : loopNodeMap.entrySet()) {
                    String loopId = entry.getKey();
                    LogicData.Node logicNode = entry.getValue();
                    List<String> children = logicNode.getChildren();
                    for (String id : children) {
                        if (nodeId.equals(id)) {
                            String loopStartId = loopStartMap.get(loopId);
                            if (StringUtils.isEmpty(loopStartId)) {
                                loopStartMap.put(loopId, id);
                            } else if (!loopStartId.equals(id)) {
                                log.error("{},存在两个未连接的节点", loopId);
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }


    }

}
