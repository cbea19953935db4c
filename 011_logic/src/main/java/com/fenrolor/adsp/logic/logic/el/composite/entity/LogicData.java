/*
 * Holds a saved logic graph as a Lombok data bean: a list of nodes, a list of edges that join
 * nodes by id, and the owning project id. Each node carries its type, its properties and the ids
 * of its child nodes.
 */
package com.fenrolor.adsp.logic.logic.el.composite.entity;

import java.util.List;

import lombok.Data;

/**
 * @Description: 设计器保存的逻辑图：节点与连线
 */
@Data
public class LogicData {

    private List<Node> nodes;

    private List<Edge> edges;

    private String projectId;

    @Data
    public static class Node {
        private String id;
        private String type;
        private Properties properties;
        private List<String> children;
    }

    @Data
    public static class Properties {
        private String nodeId;
        private String text;
        private String icon;
        private String nodeData;
        /**
         * Typed as Object, so whatever structure the designer sends is kept without a fixed shape.
         */
        private Object panelData;
    }

    @Data
    public static class Edge {
        private String id;
        private String type;
        private String sourceNodeId;
        private String targetNodeId;
    }
}
