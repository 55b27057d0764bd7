/*
 * Models a `glue` element as an ordered list of child nodes. Each child is one of four kinds,
 * tried in turn: ElmPointcutDecl, ElmAdvice, ElmImport and ElmInjection. Parsing wraps the element
 * in an RStack and asks each kind's isMatch whether the next child is its own, then builds that
 * kind from the stack so that the kind pops the child. Every non-null node added through
 * addContent gets this object as its parent, which the visitor hooks and rGetRNodes rely on when
 * they walk the tree. makeElement and the makeTextElement overloads write the children back in
 * list order, so parsing and then writing keeps their sequence.
 */
package zendarel.ast.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ElmAspect implements Serializable, Cloneable, IRVisitable, IRNode {

  public ElmAspect() {
  }

  /**
   * Builds a copy whose children are clones, not shared nodes.
   */
  public ElmAspect(ElmAspect source) {
    setup(source);
  }

  /**
   * Consumes the glue element on top of the caller's stack. Callers test isMatch first, because
   * this path does no check.
   */
  public ElmAspect(RStack stack) {
    setup(stack);
  }

  public ElmAspect(Document doc) {
    setup(doc.getDocumentElement());
  }

  public ElmAspect(Element element) {
    setup(element);
  }

  public ElmAspect(File file) throws IOException, SAXException, ParserConfigurationException {
    setup(file);
  }

  public ElmAspect(String uri) throws IOException, SAXException, ParserConfigurationException {
    setup(uri);
  }

  public ElmAspect(URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(url);
  }

  public ElmAspect(InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(in);
  }

  public ElmAspect(InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(is);
  }

  public ElmAspect(Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(reader);
  }

  public void setup(ElmAspect source) {
    // Clearing first lets an existing object be refilled. Each child is cloned and then added
    // through addContent, so the clones point to this node as parent while the source's children
    // keep theirs.
    content_.clear();
    int size = source.content_.size();
    for (int i = 0; i < size; i++) {
      addContent((IElmAspectChoice)source.getContent(i).clone());
    }
  }

  public void setup(Document doc) {
    setup(doc.getDocumentElement());
  }

  public void setup(Element element) {
    init(element);
  }

  public void setup(RStack stack) {
    init(stack.popElement());
  }

  private void init(Element element) {
    // The stack yields the element's children in document order. The first kind whose isMatch
    // accepts the next child wins, so the order of the tests decides which class gets a child that
    // more than one kind would accept.
    RStack stack = new RStack(element);
    content_.clear();
    // consume child elements until none of the known kinds matches
    while (true) {
      if (ElmPointcutDecl.isMatch(stack)) {
        addContent(new ElmPointcutDecl(stack));
      }
      else if (ElmAdvice.isMatch(stack)) {
        addContent(new ElmAdvice(stack));
      }
      else if (ElmImport.isMatch(stack)) {
        addContent(new ElmImport(stack));
      }
      else if (ElmInjection.isMatch(stack)) {
        addContent(new ElmInjection(stack));
      }
      else {
        // Reading stops at the first child that no kind accepts, and the children after it are not
        // read. init raises nothing for them; isMatch is the test that rejects such an element.
        break;
      }
    }
  }

  public Object clone() {
    return new ElmAspect(this);
  }

  public void makeElement(Node parent) {
    Document doc = 
      parent instanceof Document? (Document)parent : parent.getOwnerDocument();
    // Each child appends its own element to the new glue element, in list order, before glue is
    // attached to parent.
    Element element = doc.createElement("glue");
    {
      int size = content_.size();
      int i = 0;
      for (; i < size; i++) {
        IElmAspectChoice value = (IElmAspectChoice) content_.get(i);
        value.makeElement(element);
      }
    }
    parent.appendChild(element);
  }

  public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
    setup(file.toURI().toURL());
  }

  public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(uri, 0));
  }

  public void setup(URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(url, 0));
  }

  public void setup(InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(in, 0));
  }

  public void setup(InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(is, 0));
  }

  public void setup(Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(reader, 0));
  }

  public Document makeDocument() throws ParserConfigurationException {
    Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }

  public final IElmAspectChoice[] getContent() {
    // Returns a new array filled from the list. Replacing its slots leaves this node unchanged,
    // though the items are the same objects.
    IElmAspectChoice[] array =
      new IElmAspectChoice[content_.size()];
    return (IElmAspectChoice[])content_.toArray(array);
  }

  public final void setContent(IElmAspectChoice[] content) {
    // Replaces the whole list. Each item goes through addContent, which links it to this parent.
    content_.clear();
    {
      for (int i = 0; i < content.length; i++) {
        addContent(content[i]);
      }
    }
    for (int i = 0; i < content.length; i++) {
      content[i].rSetParentRNode(this);
    }
  }

  public final void setContent(IElmAspectChoice content) {
    // A null argument leaves a list holding a single null entry, because addContent stores it and
    // skips only the parent link.
    content_.clear();
    this.addContent(content);
    if (content != null) {
      content.rSetParentRNode(this);
    }
  }

  public final void addContent(IElmAspectChoice content) {
    // ArrayList accepts null, so null is stored. Only non-null items get a parent link.
    this.content_.add(content);
    if (content != null) {
      content.rSetParentRNode(this);
    }
  }

  public final void addContent(IElmAspectChoice[] content) {
    for (int i = 0; i < content.length; i++) {
      addContent(content[i]);
    }
    for (int i = 0; i < content.length; i++) {
      content[i].rSetParentRNode(this);
    }
  }

  public final int sizeContent() {
    return this.content_.size();
  }

  public final IElmAspectChoice getContent(int index) {
    return (IElmAspectChoice)this.content_.get(index);
  }

  public final void setContent(int index, IElmAspectChoice content) {
    // Index rules follow List.set: the index must lie in 0..size-1, otherwise
    // IndexOutOfBoundsException is thrown.
    this.content_.set(index, content);
    if (content != null) {
      content.rSetParentRNode(this);
    }
  }

  public final void addContent(int index, IElmAspectChoice content) {
    // Index rules follow List.add: the index may be 0..size, and later items shift right by one.
    this.content_.add(index, content);
    if (content != null) {
      content.rSetParentRNode(this);
    }
  }

  public final void removeContent(int index) {
    this.content_.remove(index);
  }

  public final void removeContent(IElmAspectChoice content) {
    // Removes only the first entry that equals content under its equals method, and does nothing
    // if there is none.
    this.content_.remove(content);
  }

  public final void clearContent() {
    this.content_.clear();
  }

  public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  public void makeTextElement(StringBuffer buffer) {
    // Makes two passes over the children. The first lets each child add attributes while the glue
    // start tag is still open. The second writes the children's elements after the closing
    // bracket. Merging the passes would put element text inside the start tag.
    int size;
    buffer.append("<glue");
    {
      size = content_.size();
      int i = 0;
      for (; i < size; i++) {
        IElmAspectChoice value = (IElmAspectChoice) content_.get(i);
        value.makeTextAttribute(buffer);
      }
    }
    buffer.append(">");
    {
      size = content_.size();
      int i = 0;
      for (; i < size; i++) {
        IElmAspectChoice value = (IElmAspectChoice) content_.get(i);
        value.makeTextElement(buffer);
      }
    }
    buffer.append("</glue>");
  }

  public void makeTextElement(Writer buffer) throws IOException {
    // Same two-pass order as the StringBuffer overload. Write failures from the Writer come out as
    // IOException.
    int size;
    buffer.write("<glue");
    {
      size = content_.size();
      int i = 0;
      for (; i < size; i++) {
        IElmAspectChoice value = (IElmAspectChoice) content_.get(i);
        value.makeTextAttribute(buffer);
      }
    }
    buffer.write(">");
    {
      size = content_.size();
      int i = 0;
      for (; i < size; i++) {
        IElmAspectChoice value = (IElmAspectChoice) content_.get(i);
        value.makeTextElement(buffer);
      }
    }
    buffer.write("</glue>");
  }

  public void makeTextElement(PrintWriter buffer) {
    // Same two-pass order again. PrintWriter throws no IOException; errors show only through its
    // own error state.
    int size;
    buffer.print("<glue");
    {
      size = content_.size();
      int i = 0;
      for (; i < size; i++) {
        IElmAspectChoice value = (IElmAspectChoice) content_.get(i);
        value.makeTextAttribute(buffer);
      }
    }
    buffer.print(">");
    {
      size = content_.size();
      int i = 0;
      for (; i < size; i++) {
        IElmAspectChoice value = (IElmAspectChoice) content_.get(i);
        value.makeTextElement(buffer);
      }
    }
    buffer.print("</glue>");
  }

  public void makeTextAttribute(StringBuffer buffer) {
  }

  public void makeTextAttribute(Writer buffer) throws IOException {
  }

  public void makeTextAttribute(PrintWriter buffer) {
  }

  public String toString() {
    try {
      return makeTextDocument();
    }
    catch (Exception e) {
      return super.toString();
    }
  }

  public boolean enter(IRVisitor visitor) {
    return visitor.enter(this);
  }

  public void leave(IRVisitor visitor) {
    visitor.leave(this);
  }

  public final IRNode rGetParentRNode() {
    return parentRNode_;
  }

  public final void rSetParentRNode(IRNode parentRNode) {
    parentRNode_ = parentRNode;
  }

  public IRNode[] rGetRNodes() {
    // Copies the children into a fresh array in list order, so callers can walk them without
    // touching this node's list.
    List classNodes = new ArrayList();
    classNodes.addAll(content_);
    IRNode[] nodes = new IRNode[classNodes.size()];
    return (IRNode[])classNodes.toArray(nodes);
  }

  /**
   * Ordered children, each expected to be an IElmAspectChoice. It is created here, so the clear
   * and add calls in setup and init never meet a null list.
   */
  private List content_ = new ArrayList();

  private IRNode parentRNode_;

  public static boolean isMatch(Element element) {
    // Checks a whole glue element without building any nodes. Each child must be consumed by one
    // of the four hungry tests, and the element matches only if the stack is empty afterwards.
    // Example: a glue element holds `import` and then an element no kind accepts. The import is
    // popped, the second child fails all four tests, the loop breaks, the stack is not empty, and
    // the result is false. A glue element with no children matches.
    if (!URelaxer.isTargetElement(element, "glue")) {
      return false;
    }
    RStack target = new RStack(element);
    boolean $match$ = false;
    while (true) {
      if (ElmPointcutDecl.isMatchHungry(target)) {
        $match$ = true;
      }
      else if (ElmAdvice.isMatchHungry(target)) {
        $match$ = true;
      }
      else if (ElmImport.isMatchHungry(target)) {
        $match$ = true;
      }
      else if (ElmInjection.isMatchHungry(target)) {
        $match$ = true;
      }
      else {
        break;
      }
    }
    if (!target.isEmptyElement()) {
      return false;
    }
    return true;
  }

  public static boolean isMatch(RStack stack) {
    Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    else {
      return isMatch(element);
    }
  }

  public static boolean isMatchHungry(RStack stack) {
    // Pops the glue element only when it matches, so a failure leaves the parent's stack
    // unchanged.
    Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    else if (isMatch(element)) {
      stack.popElement();
      return true;
    }
    else {
      return false;
    }
  }

}
