package zendarel.ast.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A cursor over one element's child elements in document order. Text, whitespace and comments
 * between them are skipped, so indented documents read the same as compact ones.
 */
public class RStack {
    //  ===  Members  ===

    private List elements_ = new ArrayList();

    private int index_;

    //  ===  Constructor  ===

    public RStack(Element element) {
        NodeList nodes = element.getChildNodes();
        for (int i = 0, size = nodes.getLength(); i < size; i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                elements_.add(node);
            }
        }
    }

    //  ===  Cursor  ===

    /** Takes the next child element; null when none is left */
    public Element popElement() {
        Element element = peekElement();
        if (element != null) {
            index_++;
        }
        return element;
    }

    /** Returns the next child element without taking it; null when none is left */
    public Element peekElement() {
        if (isEmptyElement()) {
            return null;
        }
        return (Element) elements_.get(index_);
    }

    /** True when no child element is left */
    public boolean isEmptyElement() {
        return index_ >= elements_.size();
    }
}
