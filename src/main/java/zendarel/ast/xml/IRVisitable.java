package zendarel.ast.xml;

/**
 * A node that takes a visitor: it calls the visitor's enter and leave for its own class.
 */
public interface IRVisitable {
    //  ===  Visitor  ===

    /** Calls visitor.enter(this) and returns what it returns */
    boolean enter(IRVisitor visitor);

    /** Calls visitor.leave(this) */
    void leave(IRVisitor visitor);
}
