/*
 * Parses snippets with JsParseResult and checks the Node trees, offsets, sanitized dot and error
 * handling the rules depend on. dump renders a node as its type name, followed by its children in
 * parentheses. The type name is the part of toString before the first space, so string and number
 * values are dropped. dump also asserts each child's parent link on the way. shapes compares that
 * text for each SHAPES row and allows no diagnostics.
 */
package org.mozilla.nb.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;
import org.netbeans.modules.gsf.api.Error;
import org.netbeans.modules.javascript.editing.JsParseResult;

/** Checks that the stand-in parser builds the tree shapes the rules match. */
public class ParserShapeTest {

    /**
     * Control flow is flattened into GOTO, TARGET and IF nodes: while (c) b; becomes LOOP(GOTO,
     * TARGET, body, EMPTY, TARGET, IFEQ(cond), TARGET). Statements inside a function body use
     * EXPR_VOID rather than EXPR_RESULT. Compound property or element assignments put USE_STACK as
     * the left operand of the operator node.
     */
    private static final String[][] SHAPES = {
        {"var a = 1, b; const c = 2;", "VAR(NAME(NUMBER), NAME), CONST(NAME(NUMBER))"},
        {"a.b = c[i] + f(x, 'y');", "EXPR_RESULT(SETPROP(NAME, STRING, ADD(GETELEM(NAME, NAME), CALL(NAME, NAME, STRING))))"},
        {"x += 1; o.p -= 2; o[k] *= 3;",
            "EXPR_RESULT(SETNAME(BINDNAME, ADD(NAME, NUMBER))), EXPR_RESULT(SETPROP_OP(NAME, STRING, SUB(USE_STACK, NUMBER))),"
            + " EXPR_RESULT(SETELEM_OP(NAME, NAME, MUL(USE_STACK, NUMBER)))"},
        {"typeof y; typeof y.z; !a && -b || c ? [this] : new F(null);",
            "EXPR_RESULT(TYPEOFNAME), EXPR_RESULT(TYPEOF(GETPROP(NAME, STRING))),"
            + " EXPR_RESULT(HOOK(OR(AND(NOT(NAME), NEG(NAME)), NAME), ARRAYLIT(THIS), NEW(NAME, NULL)))"},
        {"({a: 1, 2: x, get b() {return}});", "EXPR_RESULT(OBJECTLIT(STRING, NUMBER, STRING, NAME, STRING, GET(FUNCTION(BLOCK(RETURN)))))"},
        {"function f(a) { a; return a; } g = function () {};",
            "FUNCTION(FUNCNAME, PARAMETER, BLOCK(EXPR_VOID(NAME), RETURN(NAME))), EXPR_RESULT(SETNAME(BINDNAME, FUNCTION(BLOCK)))"},
        {"try {} catch (e) {} finally {} try {} finally {}",
            "TRY(BLOCK, CATCH(NAME, EMPTY, BLOCK), FINALLY(BLOCK)), TRY(BLOCK, FINALLY(BLOCK))"},
        {"while (c) b; do ; while (c)",
            "LOOP(GOTO, TARGET, EXPR_RESULT(NAME), EMPTY, TARGET, IFEQ(NAME), TARGET), LOOP(TARGET, EMPTY, TARGET, IFEQ(NAME), TARGET)"},
        {"for (var i = 0; ; i++) ; for (;;) ;",
            "LOOP(VAR(NAME(NUMBER)), GOTO, TARGET, EMPTY, TARGET, EXPR_VOID(INC(NAME)), EMPTY, TARGET, IFEQ(TRUE), TARGET),"
            + " LOOP(GOTO, TARGET, EMPTY, TARGET, EMPTY, TARGET, IFEQ(TRUE), TARGET)"},
        {"for (var k in o) ;",
            "LOCAL_BLOCK(LOOP(VAR(NAME), ENUM_INIT_KEYS(NAME), GOTO, TARGET, BLOCK(EXPR_VOID(SETNAME(BINDNAME, ENUM_ID)), EMPTY),"
            + " EMPTY, TARGET, IFEQ(ENUM_NEXT), TARGET))"},
        {"if (c) a; else b; with (o) ; l: x;",
            "BLOCK(IFNE(NAME), EXPR_RESULT(NAME), GOTO, TARGET, EXPR_RESULT(NAME), TARGET),"
            + " BLOCK(ENTERWITH(NAME), WITH(EMPTY), LEAVEWITH), BLOCK(LABEL, EXPR_RESULT(NAME), TARGET)"},
        {"switch (x) { case 1: a; default: }",
            "BLOCK(SWITCH(NAME, CASE(NUMBER)), GOTO, TARGET, BLOCK(EXPR_RESULT(NAME)), TARGET, BLOCK, TARGET)"},
    };

    private static String dump(Node node) {
        StringBuilder sb = new StringBuilder(node.toString().split(" ")[0]);
        if (node.getFirstChild() != null) {
            sb.append('(');
            for (Node kid = node.getFirstChild(); kid != null; kid = kid.getNext()) {
                assertSame(node, kid.getParentNode());
                sb.append(dump(kid)).append(kid.getNext() != null ? ", " : ")");
            }
        }
        return sb.toString();
    }

    @Test
    public void shapes() {
        for (String[] row : SHAPES) {
            JsParseResult result = JsParseResult.parse(row[0]);
            assertEquals(row[0], "SCRIPT(" + row[1] + ")", dump(result.getRootNode()));
            assertEquals(row[0], 0, result.getDiagnostics().size());
        }
    }

    @Test
    public void stringsAndOffsets() {
        String source = "var o = {};\no.name = 42;";
        Node root = JsParseResult.parse(source).getRootNode();
        assertEquals(0, root.getSourceStart());
        assertEquals(source.length(), root.getSourceEnd());
        // The second statement is EXPR_RESULT over SETPROP, whose children are NAME o, STRING name
        // and NUMBER 42.
        Node setprop = root.getFirstChild().getNext().getFirstChild();
        Node name = setprop.getFirstChild().getNext();
        assertEquals("name", name.getString());
        // "var o = {};" and the newline take offsets 0-11, so o is at 12, the dot at 13 and name
        // spans 14-18, end exclusive.
        assertEquals("name", source.substring(name.getSourceStart(), name.getSourceEnd()));
        assertEquals(42.0, name.getNext().getDouble(), 0.0);
        assertEquals("o", root.getFirstChild().getFirstChild().getString());
    }

    @Test
    public void danglingDotIsSanitized() throws Exception {
        JsParseResult result = JsParseResult.parse("var o = {a: 1};\no.");
        // The source is 18 characters long with the dot at 17, so the sanitized range 17-18 covers
        // just the dot and the tree keeps the bare name o as a statement.
        assertEquals(".", result.getSanitizedContents());
        assertEquals(17, result.getSanitizedRange().getStart());
        assertEquals(18, result.getSanitizedRange().getEnd());
        assertEquals("SCRIPT(VAR(NAME(OBJECTLIT(STRING, NUMBER))), EXPR_RESULT(NAME))", dump(result.getRootNode()));
        assertEquals(0, result.getDiagnostics().size());
        Node name = result.getRootNode().getFirstChild().getNext().getFirstChild();
        // getMethod throws if the node's runtime class has no public getString, which is the only
        // way this check can fail.
        assertEquals("getString", name.getClass().getMethod("getString").getName());
    }

    @Test
    public void parseErrorBecomesErrorStatement() {
        JsParseResult result = JsParseResult.parse("var x = ;");
        assertNull(result.getSanitizedContents());
        // The failed initializer leaves VAR(NAME) with no child, followed by a statement whose
        // NAME is "error".
        assertEquals("SCRIPT(VAR(NAME), EXPR_RESULT(NAME))", dump(result.getRootNode()));
        Node error = result.getRootNode().getFirstChild().getNext();
        assertEquals("error", error.getFirstChild().getString());
        assertEquals(0, error.getFirstChild().getSourceEnd());
        List<Error> diagnostics = result.getDiagnostics();
        assertEquals(1, diagnostics.size());
        assertEquals(error.getSourceStart(), diagnostics.get(0).getStartPosition());
        assertEquals(error.getSourceEnd(), diagnostics.get(0).getEndPosition());
        // The error statement and its diagnostic start at 8, the offset of the semicolon in "var x
        // = ;".
        assertEquals(8, error.getSourceStart());
    }
}
