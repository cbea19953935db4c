/*
 * Builds a sample flow and prints the EL text rendered from its root start node. The flow is a for
 * loop holding common1 and common2, a break on common3, then common4 followed by common5.
 */
package com.fenrolor.adsp.logic.logic.el.composite;

public class Test {

    public static void main(String[] args) {
        ELNode start = new ThenNode("start");
        start.setRoot(true);
        ELNode loopGroup = new LoopGroupNode("for");
        ELNode common1 = new ThenNode("common1");
        common1.setRoot(true);
        loopGroup.addChild(common1);
        ELNode common2 = new ThenNode("common2");
        loopGroup.addChild(common2);
        common1.addNext(common2);
        ELNode breakNode = new BreakNode("common3");
        loopGroup.addNext(breakNode);
        ELNode common4 = new ThenNode("common4");
        common4.setRoot(true);
        breakNode.addNext(common4);
        ELNode common5 = new ThenNode("common5");
        common4.addNext(common5);
        // start is linked last; rendering begins here and walks the whole chain through each
        // node's outEL.
        start.addNext(loopGroup);
        System.out.println(start.outEL());
    }
}
