/*
 * Tests glue trees built in code. They check that adding, inserting, removing and replacing
 * children sets each child's parent link. They check that clone makes a copy that is fully
 * separate, and that rGetRNodes lists child nodes in content order. They also check that a visitor
 * walk takes its order from enter's return value. build() gives a pointcut-decl and an around
 * behavior; BUILT is the text of that tree once an import is put in front.
 */
package zendarel.ast.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Building, copying, navigating and visiting glue trees.
 */
public class GlueTreeTest {
    //  ===  Fixture  ===

    private static ElmParam param(String name, String type) {
        // Builds a param that is not yet attached to any tree.
        ElmParam param = new ElmParam();
        param.setName(name);
        param.setType(type);
        return param;
    }

    /**
     * Each call makes a new tree with no shared nodes: a pointcut-decl with one param, then a
     * behavior with one param and an around body.
     */
    private static ElmAspect build() {
        ElmPointcutDecl decl = new ElmPointcutDecl();
        decl.setName("calls");
        decl.addParam(param("a", "int"));
        decl.setPointcut("call(* f(..))");
        ElmAdvice advice = new ElmAdvice();
        advice.addParam(param("a", "int"));
        advice.setPointcut("calls(a)");
        ElmAdviceAround around = new ElmAdviceAround();
        around.setContent("proceed();");
        advice.setContent(around);
        ElmAspect aspect = new ElmAspect();
        aspect.addContent(decl);
        aspect.addContent(advice);
        return aspect;
    }

    /**
     * Compact text with no XML declaration and no whitespace; the edit test must produce exactly
     * this, and the clone test parses it.
     */
    private static final String BUILT = "<glue>"
        + "<import>java.util.*</import>"
        + "<pointcut-decl><name>calls</name><param><name>a</name><type>int</type></param>"
        + "<pointcut>call(* f(..))</pointcut></pointcut-decl>"
        + "<behavior><param><name>a</name><type>int</type></param>"
        + "<pointcut>calls(a)</pointcut><around>proceed();</around></behavior>"
        + "</glue>";

    //  ===  Jobs  ===

    @Test
    public void buildAndEdit() {
        ElmAspect aspect = build();
        ElmImport imp = new ElmImport();
        imp.setContent("java.util.*");
        // Inserting at index 0 moves the pointcut-decl and the behavior to indexes 1 and 2.
        aspect.addContent(0, imp);
        ElmInjection injection = new ElmInjection();
        aspect.addContent(injection);
        // Index 3 is the reference just appended, so the list goes back to import, pointcut-decl,
        // behavior.
        aspect.removeContent(3);
        // The new pointcut-decl comes from a different tree; the parent check below shows the
        // replacement gets this aspect as its parent.
        aspect.setContent(1, build().getContent(0));
        for (IElmAspectChoice child : aspect.getContent()) {
            assertSame(aspect, child.rGetParentRNode());
        }
        ElmAdvice advice = (ElmAdvice) aspect.getContent(2);
        assertSame(advice, advice.getContent().rGetParentRNode());
        assertSame(advice, advice.getParam(0).rGetParentRNode());
        assertEquals(BUILT, aspect.makeTextDocument());
    }

    @Test
    public void cloneIsDeep() throws Exception {
        ElmAspect built = build();
        // The same tree parsed from text, so clone is tested on built trees and on parsed ones.
        ElmAspect read = new ElmAspect(new StringReader(BUILT));
        for (ElmAspect source : new ElmAspect[] {built, read}) {
            String before = source.toString();
            ElmAspect copy = (ElmAspect) source.clone();
            assertEquals(before, copy.toString());
            // The copy is a root, so it has no parent, and its children point to the copy, not to
            // the source.
            assertNull(copy.rGetParentRNode());
            for (IRNode child : copy.rGetRNodes()) {
                assertSame(copy, child.rGetParentRNode());
            }
            // The behavior is last in both trees: index 1 of two children in the built tree, index
            // 2 of three in the parsed one.
            ElmAdvice advice = (ElmAdvice) copy.getContent(copy.sizeContent() - 1);
            assertSame(advice, advice.getParam(0).rGetParentRNode());
            assertSame(advice, advice.getContent().rGetParentRNode());
            // Changes a param, a body and a pointcut-decl param deep inside the copy; the source
            // text stays the same only if none of these nodes are shared.
            advice.getParam(0).setType("long");
            ((ElmAdviceAround) advice.getContent()).setContent("return;");
            ((ElmPointcutDecl) copy.getContent(copy.sizeContent() - 2)).getParam(0).setName("z");
            assertEquals(before, source.toString());
        }
    }

    @Test
    public void navigate() {
        ElmAspect aspect = build();
        ElmPointcutDecl decl = (ElmPointcutDecl) aspect.getContent(0);
        ElmAdvice advice = (ElmAdvice) aspect.getContent(1);
        // Only node children are listed; name and pointcut strings are not, so a param and a body
        // list none.
        assertArrayEquals(new IRNode[] {decl, advice}, aspect.rGetRNodes());
        assertArrayEquals(new IRNode[] {decl.getParam(0)}, decl.rGetRNodes());
        assertArrayEquals(new IRNode[] {advice.getParam(0), advice.getContent()},
                          advice.rGetRNodes());
        assertEquals(0, advice.getContent().rGetRNodes().length);
        assertEquals(0, decl.getParam(0).rGetRNodes().length);
    }

    @Test
    public void visit() {
        List<String> log = new ArrayList<String>();
        // Logs each call and refuses to enter a behavior, so its children are not walked.
        IRVisitor visitor = (IRVisitor) Proxy.newProxyInstance(
            IRVisitor.class.getClassLoader(), new Class<?>[] {IRVisitor.class},
            (proxy, method, args) -> {
                // args[0] is the node passed to enter or leave.
                String kind = args[0].getClass().getSimpleName();
                log.add(method.getName() + " " + kind);
                // enter returns false only for a behavior and true for all else; leave is void, so
                // null is returned.
                return method.getName().equals("enter") ? !kind.equals("ElmAdvice") : null;
            });
        walk(build(), visitor);
        // The behavior is entered and then refused, so its param and around body never show up,
        // but leave is still called for it.
        assertEquals("[enter ElmAspect, enter ElmPointcutDecl, enter ElmParam, leave ElmParam,"
                     + " leave ElmPointcutDecl, enter ElmAdvice, leave ElmAdvice, leave ElmAspect]",
                     log.toString());
    }

    /**
     * Depth-first walk: enter the node, walk its children only if enter returned true, then always
     * call leave.
     */
    private static void walk(IRNode node, IRVisitor visitor) {
        IRVisitable visitable = (IRVisitable) node;
        if (visitable.enter(visitor)) {
            for (IRNode child : node.rGetRNodes()) {
                walk(child, visitor);
            }
        }
        visitable.leave(visitor);
    }
}
