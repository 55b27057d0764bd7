package zendarel.ast.xml;

import org.w3c.dom.Element;

/**
 * Static helpers that read and write element text for the Elm classes.
 */
public final class URelaxer {
    //  ===  Constructor  ===

    private URelaxer() {
    }

    //  ===  Reading  ===

    /** True when the element's tag name is name */
    public static boolean isTargetElement(Element element, String name) {
        return name.equals(element.getTagName());
    }

    /** Returns the element's text as written, or null for a null element */
    public static String getElementPropertyAsString(Element element) {
        if (element == null) {
            return null;
        }
        return element.getTextContent();
    }

    //  ===  Writing  ===

    /** Writes value as the element's text; a null value leaves it empty */
    public static void setElementPropertyByString(Element element, String value) {
        if (value != null) {
            element.appendChild(element.getOwnerDocument().createTextNode(value));
        }
    }

    /** Appends a child element childName holding value as its text */
    public static void setElementPropertyByString(Element element, String childName,
                                                  String value) {
        Element child = element.getOwnerDocument().createElement(childName);
        setElementPropertyByString(child, value);
        element.appendChild(child);
    }

    //  ===  Text  ===

    /** Returns the text form of value; null gives "" */
    public static String getString(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    /** Escapes &amp;, &lt; and &gt; for element text */
    public static String escapeCharData(String text) {
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0, size = text.length(); i < size; i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                buffer.append("&amp;");
                break;
            case '<':
                buffer.append("&lt;");
                break;
            case '>':
                buffer.append("&gt;");
                break;
            default:
                buffer.append(c);
            }
        }
        return new String(buffer);
    }
}
