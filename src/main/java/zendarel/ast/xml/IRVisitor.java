package zendarel.ast.xml;

/**
 * A visitor over the glue tree, handed in by the caller. Each node's enter and leave call the
 * overload for the node's own class; what enter returns is passed back to the walker.
 */
public interface IRVisitor {
    //  ===  Visitor  ===

    boolean enter(ElmAspect visitable);

    void leave(ElmAspect visitable);

    boolean enter(ElmPointcutDecl visitable);

    void leave(ElmPointcutDecl visitable);

    boolean enter(ElmAdvice visitable);

    void leave(ElmAdvice visitable);

    boolean enter(ElmAdviceBefore visitable);

    void leave(ElmAdviceBefore visitable);

    boolean enter(ElmAdviceAfter visitable);

    void leave(ElmAdviceAfter visitable);

    boolean enter(ElmAdviceAround visitable);

    void leave(ElmAdviceAround visitable);

    boolean enter(ElmImport visitable);

    void leave(ElmImport visitable);

    boolean enter(ElmInjection visitable);

    void leave(ElmInjection visitable);

    boolean enter(ElmParam visitable);

    void leave(ElmParam visitable);
}
