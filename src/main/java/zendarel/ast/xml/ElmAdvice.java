/*
 * Models a behavior XML element as a tree node with three parts in a fixed order: a list of param
 * children, a pointcut string, and exactly one content choice among before, after and around. Each
 * XML loading path (file, URI, URL, stream, InputSource, reader, DOM document, element or RStack)
 * ends in init, which reads the children in that order. The static isMatch checks the same order
 * without building anything. makeElement and makeTextElement write the parts back in the same
 * order, as DOM or as text. Params and content added through the setters get this node as their
 * parent, so visitors can walk the tree downward with rGetRNodes and upward with rGetParentRNode.
 */
package zendarel.ast.xml;

// ElmAdvice
public class ElmAdvice
    implements java.io.Serializable, Cloneable, IRVisitable, IRNode,
               IElmAspectChoice
{
    ////////////////////////////////////////////////////////////////
    // フィールド定義
    ////////////////////////////////////////////////////////////////

    // param
    private java.util.List param_ 
        = new java.util.ArrayList();
    // pointcut
    private String pointcut_;
    // content
    private IElmAdviceChoice content_;
    
    ////////////////////////////////////////////////////////////////
    // 生成メソッド系
    ////////////////////////////////////////////////////////////////

    // 通常の構築子
    public ElmAdvice() {
        // A new node has an empty pointcut, no params and no content; makeElement and
        // makeTextElement dereference content without a check, so content must be set before
        // either is called.
        pointcut_ = "";
    }
    
    // 初期化付きの構築子L0系
    public ElmAdvice(ElmAdvice source) {
        // Deep copy through setup(ElmAdvice); the copy's parent link stays null until something
        // attaches it.
        setup(source);
    }
    
    // RStackベースの構築子
    public ElmAdvice(RStack stack) {
        // Consumes exactly one element, the behavior element itself, from the caller's stack.
        setup(stack);
    }
    
    // 初期化付き構築子L1系
    public ElmAdvice(org.w3c.dom.Document doc) {
        setup(doc.getDocumentElement());
    }
    public ElmAdvice(org.w3c.dom.Element element) {
        setup(element);
    }
    public ElmAdvice(java.io.File file)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(file);
    }
    public ElmAdvice(String uri)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(uri);
    }
    public ElmAdvice(java.net.URL url)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(url);
    }
    public ElmAdvice(java.io.InputStream in)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(in);
    }
    public ElmAdvice(org.xml.sax.InputSource is)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(is);
    }
    public ElmAdvice(java.io.Reader reader)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(reader);
    }

    ////////////////////////////////////////////////////////////////
    // setupメソッド系
    ////////////////////////////////////////////////////////////////

    // ElmAdviceからの初期化
    public void setup(ElmAdvice source) {
        // Clearing first makes a repeated setup replace the params rather than append to them.
        param_.clear();
        int size = source.param_.size();
        for(int i=0; i<size; i++){
            // Each param is cloned and then attached through addParam, so the copy and the source
            // never share param nodes and each clone's parent is this node.
            addParam((ElmParam)source.getParam(i).clone());
        }
        setPointcut(source.getPointcut());
        // When the source has no content, this node keeps whatever content it already had.
        if(source.content_!=null){
            setContent((IElmAdviceChoice)(source.getContent()).clone());
        }
    }
    
    // Documentからの初期化
    public void setup(org.w3c.dom.Document doc) {
        setup(doc.getDocumentElement());
    }
    
    // Node からの初期化
    public void setup(org.w3c.dom.Element element) {
        init(element);            
    }
        
    // RStack 形式からの初期化
    public void setup(RStack stack){
        // The popped behavior element's children are walked in init on a separate RStack, so the
        // caller's stack moves forward by one element only.
        init(stack.popElement()); // pop in, pop out.
    }
    
    // all っぽい関数
    private void init(org.w3c.dom.Element element){
        // A fresh RStack over this element's children feeds the steps below in order: params, then
        // pointcut, then the choice.
        RStack stack = new RStack(element);
        param_.clear();
        while(ElmParam.isMatch(stack)) addParam(new ElmParam(stack));
        // Whatever element follows the params is taken as the pointcut, without checking its name;
        // for children param, param, pointcut, after, this reads the third child.
        this.pointcut_ = URelaxer.getElementPropertyAsString(stack.popElement());
        // The first alternative whose isMatch accepts the next child wins and its RStack
        // constructor consumes it; when none accepts, an IllegalArgumentException is thrown after
        // params and pointcut are already set.
        if(ElmAdviceBefore.isMatch(stack))       setContent(new ElmAdviceBefore(stack));
        else if(ElmAdviceAfter.isMatch(stack))   setContent(new ElmAdviceAfter(stack));
        else if(ElmAdviceAround.isMatch(stack))  setContent(new ElmAdviceAround(stack));
        else throw new IllegalArgumentException();
    }
                
    ////////////////////////////////////////////////////////////////
    // make系メソッド
    ////////////////////////////////////////////////////////////////

    // makeされたObjectを作って返すメソッド。
    public Object clone(){ 
        // Goes through the copy constructor, so the clone also gets cloned params and content.
        return new ElmAdvice(this); 
    }

    // Elementを作成するメソッド。
    public void makeElement(org.w3c.dom.Node parent) {
        org.w3c.dom.Document doc;
        // DOM gives a Document no owner document, so a Document parent is used directly and any
        // other node supplies its owner.
        if (parent instanceof org.w3c.dom.Document)
            doc = (org.w3c.dom.Document)parent;
        else doc = parent.getOwnerDocument();
        // Children are appended in the order init expects: params, pointcut, then content.
        org.w3c.dom.Element element = doc.createElement("behavior");
        int size = param_.size();
        for(int i=0; i<size; i++){
            ElmParam value = (ElmParam)param_.get(i);
            value.makeElement(element);
        }
        URelaxer.setElementPropertyByString(element, "pointcut", pointcut_);
        // The content adds its own child element after the pointcut.
        content_.makeElement(element);
        // The finished element is attached last, after all of its children are built.
        parent.appendChild(element);
    }

    ////////////////////////////////////////////////////////////////
    // setup系のL1
    ////////////////////////////////////////////////////////////////

    // ファイル指定版の読み込み
    public void setup(java.io.File file)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        // The file is turned into a URL so that every XML source is parsed through
        // UJAXP.getDocument and reaches init the same way.
        setup(file.toURI().toURL());
    }
    
    // URI文字列指定版の読み込み
    public void setup(String uri)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(UJAXP.getDocument(uri,0));
    }
    
    // URL指定版の読み込み
    public void setup(java.net.URL url)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(UJAXP.getDocument(url,0));
    }
    
    // InputStream 指定版の読み込み
    public void setup(java.io.InputStream in)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(UJAXP.getDocument(in,0));
    }
    
    // InputSource 指定版の読み込み
    public void setup(org.xml.sax.InputSource is)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(UJAXP.getDocument(is,0));
    }
    
    // Reader 指定版の読み込み
    public void setup(java.io.Reader reader)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(UJAXP.getDocument(reader,0));
    }

    // L1 の Document生成系
    public org.w3c.dom.Document makeDocument()
        throws javax.xml.parsers.ParserConfigurationException
    {
        // Produces a new document whose root element is this behavior element.
        org.w3c.dom.Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

    ////////////////////////////////////////////////////////////////
    // correspond to param メソッド
    ////////////////////////////////////////////////////////////////

    public final ElmParam[] getParam(){
        // Returns a new array in list order; changing the array does not change the list, but the
        // ElmParam objects are the same instances.
        ElmParam[] array = new ElmParam[param_.size()];
        return (ElmParam[])param_.toArray(array);
    }
    
    public final void setParam(ElmParam[] param){
        // Replaces the whole list in array order; addParam already makes this node the parent of
        // each entry.
        this.param_.clear();
        for(int i=0; i<param.length; i++){
            addParam(param[i]);
        }
        
        for(int i=0; i<param.length; i++){
            param[i].rSetParentRNode(this);
        }
    }
    
    // Occursが１の要素のためのメソッド群
    public final void setParam(ElmParam param){
        // Leaves exactly one entry.
        this.param_.clear();
        addParam(param);
        if(param!=null) param.rSetParentRNode(this);
    }
    
    // Occursが１以上の要素のためのメソッド群
    public final void addParam(ElmParam param){
        // Appends at the end and makes this node the param's parent.
        this.param_.add(param);
        if(param!=null) param.rSetParentRNode(this);
    }
    
    public final void addParam(ElmParam[] param){
        for(int i=0; i<param.length; i++){
            addParam(param[i]);
        }
        for(int i=0; i<param.length; i++){
            param[i].rSetParentRNode(this);
        }
    }
    
    public final int sizeParam(){
        return this.param_.size();
    }
    
    public final ElmParam getParam(int index){
        return (ElmParam)this.param_.get(index);
    }
    
    public final void setParam(int index, ElmParam param){
        // List.set throws IndexOutOfBoundsException unless 0 <= index < sizeParam().
        this.param_.set(index,param);
        if(param!=null) param.rSetParentRNode(this);
    }
    
    public final void addParam(int index, ElmParam param){
        // Inserts before the element at index and shifts later params right; index may equal
        // sizeParam() to append.
        this.param_.add(index,param);
        if(param!=null) param.rSetParentRNode(this);
    }
    
    public final void removeParam(int index){
        this.param_.remove(index);
    }
    
    public final void removeParam(ElmParam param){
        // List.remove(Object) removes only the first entry equal to param, using equals.
        this.param_.remove(param);
    }
    
    public final void clearParam(){
        this.param_.clear();
    }
    
    ////////////////////////////////////////////////////////////////
    // correspond to pointcut メソッド
    ////////////////////////////////////////////////////////////////

    public final String getPointcut(){
        return this.pointcut_;
    }
    
    public final void setPointcut(String pointcut){
        this.pointcut_ = pointcut;
    }

    ////////////////////////////////////////////////////////////////
    // correspond to content メソッド
    ////////////////////////////////////////////////////////////////

    public final IElmAdviceChoice getContent(){
        return this.content_;
    }
    
    public final void setContent(IElmAdviceChoice content){
        // Setting content also makes this node its parent.
        this.content_ = content;
        if(content!=null) content.rSetParentRNode(this);
    }

    ////////////////////////////////////////////////////////////////
    // 直列化文字列を作るメソッド
    ////////////////////////////////////////////////////////////////

    // この要素について直列化文字列系を作るメソッド。
    public String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();
        // The whole behavior element, with params, pointcut and content, is built into one buffer.
        makeTextElement(buffer);
        return new String(buffer);
    }

    // 文字列化 StringBuffer 指定版
    public void makeTextElement(StringBuffer buffer) {
        buffer.append("<behavior");
        // Runs before the closing '>' so that the chosen content can add attributes to the
        // behavior start tag; the after and around choices add none.
        content_.makeTextAttribute(buffer);
        buffer.append(">");
        int size = param_.size();
        for(int i=0; i<size; i++){
            ElmParam value = (ElmParam)param_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.append("<pointcut>");
        // The pointcut is escaped by URelaxer.escapeCharData before it is placed between its tags.
        buffer.append(URelaxer.escapeCharData(URelaxer.getString(getPointcut())));
        buffer.append("</pointcut>");
        content_.makeTextElement(buffer);
        buffer.append("</behavior>");
    }

    // 文字列化 Writer 指定版
    public void makeTextElement(java.io.Writer buffer)
        throws java.io.IOException
    {
        buffer.write("<behavior");
        // Same output and order as the StringBuffer version; the three makeTextElement overloads
        // must change together.
        content_.makeTextAttribute(buffer);
        buffer.write(">");
        int size = param_.size();
        for(int i=0; i<size; i++){
            ElmParam value = (ElmParam)param_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.write("<pointcut>");
        buffer.write(URelaxer.escapeCharData(URelaxer.getString(getPointcut())));
        buffer.write("</pointcut>");
        content_.makeTextElement(buffer);
        buffer.write("</behavior>");
    }

    // 文字列化 PrintWriter 指定版
    public void makeTextElement(java.io.PrintWriter buffer) {
        buffer.print("<behavior");
        // PrintWriter form of the same output; PrintWriter methods throw no IOException, so this
        // overload declares none.
        content_.makeTextAttribute(buffer);
        buffer.print(">");
        int size = param_.size();
        for(int i=0; i<size; i++){
            ElmParam value = (ElmParam)param_.get(i);
            value.makeTextElement(buffer);
        }
        buffer.print("<pointcut>");
        buffer.print(URelaxer.escapeCharData(URelaxer.getString(getPointcut())));
        buffer.print("</pointcut>");
        content_.makeTextElement(buffer);
        buffer.print("</behavior>");
    }

    // 属性を文字列化するメタメソッド StringBuffer 指定版
    public void makeTextAttribute(StringBuffer buffer){
    }

    // 属性を文字列化するメタメソッド Writer 指定版
    public void makeTextAttribute(java.io.Writer buffer)
        throws java.io.IOException
    {
    }

    // 属性を文字列化するメタメソッド PrintWriter 指定版
    public void makeTextAttribute(java.io.PrintWriter buffer){
    }

    ////////////////////////////////////////////////////////////////
    // 文字列版のgetとset
    ////////////////////////////////////////////////////////////////

    public String getPointcutAsString(){
        return URelaxer.getString(getPointcut());
    }
    
    public void setPointcutByString(String string){
        setPointcut(string);
    }

    ////////////////////////////////////////////////////////////////
    // toStringメソッド
    ////////////////////////////////////////////////////////////////
    
    public String toString() {
        // Any exception during serialization falls back to Object.toString, so toString always
        // returns a value.
        try { return makeTextDocument(); } 
        catch(Exception e) { return super.toString(); }
    }
    
    ////////////////////////////////////////////////////////////////
    // visitor系メソッド
    ////////////////////////////////////////////////////////////////

    public boolean enter(IRVisitor visitor) {
        // Dispatches to the visitor overload for ElmAdvice.
        return visitor.enter(this);
    }
    
    public void leave(IRVisitor visitor) {
        visitor.leave(this);
    }
    
    ////////////////////////////////////////////////////////////////
    // 構文木走査系メソッド
    ////////////////////////////////////////////////////////////////

    private IRNode parentRNode_;
    
    public final IRNode rGetParentRNode(){
        return parentRNode_;
    }
    
    public final void rSetParentRNode(IRNode parentRNode){
        parentRNode_ = parentRNode;
    }
    
    // このメソッドは、メンバー情報の追加に対応しなければいけない。
    public IRNode[] rGetRNodes() {
        // Children come back as all params in list order, then the content if it is set; the
        // pointcut is a plain string and is not a node.
        java.util.List classNodes = new java.util.ArrayList();
        classNodes.addAll(param_);
        if(content_!=null) classNodes.add(content_);
        IRNode[] nodes = new IRNode[classNodes.size()];
        return (IRNode[])classNodes.toArray(nodes);
    }
    
    ////////////////////////////////////////////////////////////////
    // ユーティリティメソッド
    ////////////////////////////////////////////////////////////////
    
    // 局所的にマッチャアルゴリズムを試す系
    public static boolean isMatch(org.w3c.dom.Element element) {
        // Example: behavior with children param, pointcut, around matches; a trailing extra child,
        // or a missing choice, returns false.
        if(!URelaxer.isTargetElement(element, "behavior")) return false;
        RStack target = new RStack(element);
        boolean $match$ = false;
        // code for param
        while(ElmParam.isMatchHungry(target)) $match$ = true;
        
        org.w3c.dom.Element child = target.popElement();
        // A behavior element with nothing after its params cannot match.
        if(child == null) return false;
        if(!URelaxer.isTargetElement(child, "pointcut")) return false;
        $match$ = true;

        // Greedy matching pops the chosen alternative, so the emptiness check below sees only what
        // is left after it.
        if(ElmAdviceBefore.isMatchHungry(target))           $match$ = true;
        else if(ElmAdviceAfter.isMatchHungry(target))       $match$ = true;
        else if(ElmAdviceAround.isMatchHungry(target))      $match$ = true;
        else return false;    
        
        // 最後に、残りの子要素が空か確認する。
        if(!target.isEmptyElement()) return false;
        return true;
    }
    public static boolean isMatch(RStack stack){
        // Peeks without consuming; init relies on this to decide which constructor should pop.
        org.w3c.dom.Element element = stack.peekElement();
        if(element == null) return false;
        return isMatch(element);
    }
    // 欲張りに先読みする系
    public static boolean isMatchHungry(RStack stack) {
        org.w3c.dom.Element element = stack.peekElement();
        if(element == null) return false;
        // Pops only on success, which leaves the stack unchanged for the next alternative on
        // failure.
        if(isMatch(element)){
            stack.popElement();
            return true;
        }
        return false;
    }
    
    ////////////////////////////////////////////////////////////////
}
