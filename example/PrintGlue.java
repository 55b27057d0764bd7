/*
 * Parses the glue file whose path is the first argument and prints one labelled line for each
 * import, pointcut-decl, behavior and reference child, in document order. It then prints the whole
 * document back as text. Children of any other class print nothing.
 */
import java.io.File;

import zendarel.ast.xml.ElmAdvice;
import zendarel.ast.xml.ElmAspect;
import zendarel.ast.xml.ElmImport;
import zendarel.ast.xml.ElmInjection;
import zendarel.ast.xml.ElmPointcutDecl;
import zendarel.ast.xml.IElmAspectChoice;

/**
 * Reads the glue document named on the command line, prints a line for each child, then prints
 * the document back as text.
 */
public class PrintGlue {
    public static void main(String[] args) throws Exception {
        // With no argument, args[0] throws ArrayIndexOutOfBoundsException before any parsing.
        ElmAspect aspect = new ElmAspect(new File(args[0]));
        for (IElmAspectChoice child : aspect.getContent()) {
            if (child instanceof ElmImport) {
                System.out.println("import    " + ((ElmImport) child).getContent());
            } else if (child instanceof ElmPointcutDecl) {
                System.out.println("pointcut  " + ((ElmPointcutDecl) child).getName());
            } else if (child instanceof ElmAdvice) {
                ElmAdvice advice = (ElmAdvice) child;
                // The simple class name of the body tells which kind the behavior holds; a before
                // body, for example, prints as ElmAdviceBefore.
                String kind = advice.getContent().getClass().getSimpleName();
                System.out.println("behavior  " + kind + " " + advice.getPointcut());
            } else if (child instanceof ElmInjection) {
                System.out.println("reference " + ((ElmInjection) child).getContent());
            }
        }
        System.out.println(aspect.makeTextDocument());
    }
}
