package zendarel.ast.xml;

/**
 * A node of the glue tree: it knows its parent and lists its child nodes.
 */
public interface IRNode {
    //  ===  RDOM  ===

    /** Returns the node that holds this one, or null for a detached node */
    IRNode rGetParentRNode();

    /** Sets the node that holds this one */
    void rSetParentRNode(IRNode parent);

    /** Returns the child nodes in order; plain string fields are not nodes */
    IRNode[] rGetRNodes();
}
