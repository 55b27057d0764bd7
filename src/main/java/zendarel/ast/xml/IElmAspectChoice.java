package zendarel.ast.xml;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * A child of a glue element (ElmAspect): a pointcut-decl, behavior, import or reference.
 */
public interface IElmAspectChoice extends IRNode {
    //  ===  Clone  ===

    /** Return deep copy instance */
    Object clone();

    /** Make receiver component element */
    void makeElement(Node parent);

    //  ===  Text generation  ===

    /** Make this receiver component element text */
    void makeTextElement(StringBuffer buffer);

    /** Make this receiver component element text */
    void makeTextElement(Writer buffer) throws IOException;

    /** Make this receiver component element text */
    void makeTextElement(PrintWriter buffer);

    /** Make this attribute text */
    void makeTextAttribute(StringBuffer buffer);

    /** Make this attribute text */
    void makeTextAttribute(Writer buffer) throws IOException;

    /** Make this attribute text */
    void makeTextAttribute(PrintWriter buffer);
}
