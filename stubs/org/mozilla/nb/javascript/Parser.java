/* Stand-in for the editor's Rhino-based JavaScript parser (org.mozilla.nb.javascript), handing the parsing on to org.mozilla:rhino. */
package org.mozilla.nb.javascript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.ast.*;
import org.mozilla.nb.javascript.Node.StringNode;
import org.netbeans.modules.gsf.api.Error;

/**
 * Parses JavaScript with Rhino's parser in IDE mode and converts Rhino's AST into the tree of
 * {@link Node}s the editor expects (absolute offsets, end exclusive).
 */
public final class Parser {

    private static final Map<String, Integer> TYPES = new HashMap<String, Integer>();
    private static final Map<Integer, String> OPERATORS = new HashMap<Integer, String>();

    static {
        String[] texts = {"!", "~", "-", "+", "typeof", "void", "delete"};
        int[] types = {Token.NOT, Token.BITNOT, Token.NEG, Token.POS, Token.TYPEOF, Token.VOID, Token.DELPROP};
        for (int i = 0; i < texts.length; i++) {
            OPERATORS.put(types[i], texts[i]);
        }
    }

    private final List<Error> errors = new ArrayList<Error>();
    private String source = "";
    private int functionDepth;

    /** Parses the source into a SCRIPT node; Rhino's errors are appended as error statements. */
    public Node parse(String source) {
        this.source = source;
        errors.clear();
        functionDepth = 0;
        CompilerEnvirons env = new CompilerEnvirons();
        env.setIdeMode(true);
        env.setRecoverFromErrors(true);
        env.setRecordingComments(true);
        // The language version, IDE mode and error recovery are fixed here, while Rhino's parser
        // takes them from whatever CompilerEnvirons its caller builds.
        env.setLanguageVersion(Context.VERSION_1_8);
        Reporter reporter = new Reporter();
        env.setErrorReporter(reporter);
        AstRoot root = null;
        try {
            // The source name and starting line are fixed in this stub, while Rhino's parse takes
            // both as arguments from its caller.
            root = new org.mozilla.javascript.Parser(env, reporter).parse(source, "<script>", 1);
        } catch (RuntimeException e) {
            if (errors.isEmpty()) {
                addError(e.getMessage(), 0, source.length());
            }
        }
        Node script = new Node(Token.SCRIPT, 0, source.length());
        if (root != null) {
            statements(script, root);
            widen(script);
        }
        // Each recorded error becomes a trailing EXPR_RESULT over the error's range, holding a
        // NAME "error" node with an empty range at offset 0. Rhino's own trees contain no such
        // statements.
        for (Error e : errors) {
            Node stmt = new Node(Token.EXPR_RESULT, e.getStartPosition(), e.getEndPosition());
            stmt.addChildToBack(new StringNode(Token.NAME, "error", 0, 0));
            script.addChildToBack(stmt);
        }
        return script;
    }

    /** The errors of the last parse. */
    public List<Error> getErrors() {
        return errors;
    }

    private void addError(String message, int offset, int length) {
        int start = Math.max(0, Math.min(offset, source.length()));
        int end = Math.max(start, Math.min(offset + Math.max(length, 0), source.length()));
        errors.add(new Error(message, start, end));
    }

    private final class Reporter implements IdeErrorReporter {
        public void error(String message, String sourceName, int offset, int length) {
            addError(message, offset, length);
        }

        /**
         * Warnings are dropped in this stub, though Rhino passes strict-mode and similar warnings
         * to the reporter. They never reach getErrors.
         */
        public void warning(String message, String sourceName, int offset, int length) {
        }

        public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
            int offset = 0;
            for (int l = 1; l < line && offset >= 0; l++) {
                offset = source.indexOf('\n', offset) + 1;
                if (offset == 0) {
                    offset = -1;
                }
            }
            addError(message, offset < 0 ? source.length() : offset + Math.max(lineOffset, 0), 1);
        }

        /**
         * Line-based warnings are dropped too, like the offset-based ones above.
         */
        public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
        }

        public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource,
                int lineOffset) {
            return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
        }
    }

    /**
     * Widens each node to cover its non-empty children (Rhino gives some nodes too short a range),
     * except a declarator NAME, which covers just the name. Keeps ranges inside the source.
     */
    private void widen(Node node) {
        for (Node kid = node.getFirstChild(); kid != null; kid = kid.getNext()) {
            widen(kid);
            if (!node.isStringNode() && kid.getSourceEnd() > kid.getSourceStart()) {
                node.setSourceStart(Math.min(node.getSourceStart(), kid.getSourceStart()));
                node.setSourceEnd(Math.max(node.getSourceEnd(), kid.getSourceEnd()));
            }
        }
        node.setSourceEnd(Math.max(0, Math.min(node.getSourceEnd(), source.length())));
        node.setSourceStart(Math.max(0, Math.min(node.getSourceStart(), node.getSourceEnd())));
    }

    private static void shift(Node node, int delta) {
        node.setSourceStart(node.getSourceStart() + delta);
        node.setSourceEnd(node.getSourceEnd() + delta);
        for (Node kid = node.getFirstChild(); kid != null; kid = kid.getNext()) {
            shift(kid, delta);
        }
    }

    private int skipBlanks(int pos) {
        while (pos < source.length() && Character.isWhitespace(source.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    // ---- helpers ----

    private static int start(AstNode n) {
        return n.getAbsolutePosition();
    }

    private static int end(AstNode n) {
        return n.getAbsolutePosition() + n.getLength();
    }

    private static Node node(int type, AstNode range, Node... kids) {
        return add(new Node(type, start(range), end(range)), kids);
    }

    private static Node add(Node parent, Node... kids) {
        for (Node kid : kids) {
            if (kid != null) {
                parent.addChildToBack(kid);
            }
        }
        return parent;
    }

    private static Node at(int type, int pos) {
        return new Node(type, pos, pos);
    }

    private static Node str(int type, String s, AstNode range) {
        return new StringNode(type, s, start(range), end(range));
    }

    private static AstNode unparen(AstNode n) {
        while (n instanceof ParenthesizedExpression) {
            n = ((ParenthesizedExpression) n).getExpression();
        }
        return n;
    }

    /** Our type for a Rhino token type, matched by name; EMPTY when we have no such name. */
    private static int type(int rhinoType) {
        return typeByName(org.mozilla.javascript.Token.typeToName(rhinoType));
    }

    private static synchronized int typeByName(String name) {
        Integer t = TYPES.get(name);
        if (t == null) {
            try {
                t = Token.class.getField(name).getInt(null);
            } catch (ReflectiveOperationException e) {
                t = Token.EMPTY;
            }
            TYPES.put(name, t);
        }
        return t;
    }

    // ---- statements ----

    private void statements(Node parent, AstNode container) {
        for (org.mozilla.javascript.Node kid : container) {
            add(parent, stmt((AstNode) kid));
        }
    }

    /** A statement in a mandatory position: never null. */
    private Node body(AstNode n) {
        Node s = n == null ? null : stmt(n);
        return s != null ? s : at(Token.EMPTY, n == null ? 0 : start(n));
    }

    private Node stmt(AstNode n) {
        if (n instanceof Comment || n instanceof ErrorNode) {
            return null;
        } else if (n instanceof ExpressionStatement) {
            AstNode e = ((ExpressionStatement) n).getExpression();
            if (e instanceof ErrorNode) {
                return null;
            }
            return node(functionDepth > 0 ? Token.EXPR_VOID : Token.EXPR_RESULT, n, expr(e));
        } else if (n instanceof VariableDeclaration) {
            return varDecl((VariableDeclaration) n);
        } else if (n instanceof ReturnStatement) {
            return node(Token.RETURN, n, expr(((ReturnStatement) n).getReturnValue()));
        } else if (n instanceof ThrowStatement) {
            return node(Token.THROW, n, expr(((ThrowStatement) n).getExpression()));
        } else if (n instanceof BreakStatement) {
            return node(Token.BREAK, n);
        } else if (n instanceof ContinueStatement) {
            return node(Token.CONTINUE, n);
        } else if (n instanceof EmptyStatement) {
            return node(Token.EMPTY, n);
        } else if (n instanceof LabeledStatement) {
            return labeled((LabeledStatement) n);
        } else if (n instanceof TryStatement) {
            return tryStatement((TryStatement) n);
        } else if (n instanceof WhileLoop) {
            WhileLoop w = (WhileLoop) n;
            int bodyEnd = loopEnd(w);
            Node cond = condition(Token.IFEQ, w.getCondition(), bodyEnd);
            // Under a label Rhino misplaces the condition; it starts after the '('.
            int condStart = skipBlanks(start(w) + w.getLp() + 1);
            if (w.getLp() > 0 && cond.getSourceStart() < condStart) {
                shift(cond, condStart - cond.getSourceStart());
            }
            return add(new Node(Token.LOOP, start(w), bodyEnd), at(Token.GOTO, start(w)), at(Token.TARGET, start(w)),
                    body(w.getBody()), at(Token.EMPTY, bodyEnd), at(Token.TARGET, bodyEnd), cond,
                    at(Token.TARGET, bodyEnd));
        } else if (n instanceof DoLoop) {
            DoLoop d = (DoLoop) n;
            int bodyEnd = end(d.getBody());
            Node cond = condition(Token.IFEQ, d.getCondition(), bodyEnd);
            // Rhino's range may stop before "while (c)"; end after the ')'.
            int e = skipBlanks(Math.max(end(d), cond.getSourceEnd()));
            e = e < source.length() && source.charAt(e) == ')' ? e + 1 : Math.max(end(d), cond.getSourceEnd());
            return add(new Node(Token.LOOP, start(d), e), at(Token.TARGET, start(d)), body(d.getBody()),
                    at(Token.TARGET, bodyEnd), cond, at(Token.TARGET, e));
        } else if (n instanceof ForLoop) {
            return forLoop((ForLoop) n);
        } else if (n instanceof ForInLoop) {
            return forInLoop((ForInLoop) n);
        } else if (n instanceof IfStatement) {
            IfStatement i = (IfStatement) n;
            int thenEnd = end(i.getThenPart());
            Node block = node(Token.BLOCK, i, condition(Token.IFNE, i.getCondition(), start(i)), body(i.getThenPart()));
            if (i.getElsePart() != null) {
                add(block, at(Token.GOTO, thenEnd), at(Token.TARGET, thenEnd), body(i.getElsePart()));
            }
            return add(block, at(Token.TARGET, end(i)));
        } else if (n instanceof WithStatement) {
            WithStatement w = (WithStatement) n;
            return node(Token.BLOCK, w, condition(Token.ENTERWITH, w.getExpression(), start(w)),
                    node(Token.WITH, w.getStatement(), body(w.getStatement())), at(Token.LEAVEWITH, end(w)));
        } else if (n instanceof SwitchStatement) {
            return switchStatement((SwitchStatement) n);
        } else if (n instanceof LetNode) {
            LetNode l = (LetNode) n;
            Node block = node(Token.BLOCK, l, l.getVariables() == null ? null : varDecl(l.getVariables()));
            return add(block, l.getBody() == null ? null : stmt(l.getBody()));
        } else if (n instanceof Block || n.getClass() == Scope.class) {
            Node block = node(Token.BLOCK, n);
            statements(block, n);
            return block;
        }
        return expr(n);
    }

    /** {@code type(cond)} over the condition; a missing condition gives {@code type(TRUE)} at pos. */
    private Node condition(int type, AstNode cond, int pos) {
        if (cond == null || cond instanceof EmptyExpression) {
            int p = cond == null ? pos : start(cond);
            return add(at(type, p), at(Token.TRUE, p));
        }
        return node(type, cond, expr(cond));
    }

    private Node varDecl(VariableDeclaration d) {
        Node decl = node(d.isConst() ? Token.CONST : Token.VAR, d);
        for (VariableInitializer v : d.getVariables()) {
            if (v.getTarget() instanceof Name) {
                Node name = str(Token.NAME, ((Name) v.getTarget()).getIdentifier(), v.getTarget());
                AstNode init = v.getInitializer();
                if (init != null && !(init instanceof ErrorNode)) {
                    name.addChildToBack(expr(init));
                }
                decl.addChildToBack(name);
            }
        }
        return decl;
    }

    private Node labeled(LabeledStatement ls) {
        Node inner = body(ls.getStatement());
        int e = inner.getSourceEnd();
        List<Label> labels = ls.getLabels();
        for (int i = labels.size() - 1; i >= 0; i--) {
            Label l = labels.get(i);
            int s = start(l);
            Node block = new Node(Token.BLOCK, s, e);
            inner = add(block, new StringNode(Token.LABEL, l.getName(), s, s + l.getName().length()), inner,
                    at(Token.TARGET, e));
        }
        return inner;
    }

    private Node tryStatement(TryStatement t) {
        Node node = node(Token.TRY, t, body(t.getTryBlock()));
        for (CatchClause c : t.getCatchClauses()) {
            Name var = c.getVarName();
            Node name = var != null ? str(Token.NAME, var.getIdentifier(), var)
                    : new StringNode(Token.NAME, "", start(c), start(c));
            AstNode cond = c.getCatchCondition();
            Node condition = cond != null ? expr(cond) : at(Token.EMPTY, name.getSourceEnd());
            node.addChildToBack(node(Token.CATCH, c, name, condition, body(c.getBody())));
        }
        AstNode fin = t.getFinallyBlock();
        if (fin != null) {
            int s = t.getFinallyPosition() >= 0 ? start(t) + t.getFinallyPosition() : start(fin);
            node.addChildToBack(add(new Node(Token.FINALLY, s, end(fin)), body(fin)));
        }
        return node;
    }

    private Node forLoop(ForLoop f) {
        AstNode init = f.getInitializer();
        AstNode incr = f.getIncrement();
        int s = start(f);
        int bodyEnd = loopEnd(f);
        Node loop = new Node(Token.LOOP, s, bodyEnd);
        if (init instanceof VariableDeclaration) {
            loop.addChildToBack(varDecl((VariableDeclaration) init));
        } else if (init != null && !(init instanceof EmptyExpression)) {
            loop.addChildToBack(node(Token.EXPR_VOID, init, expr(init)));
        }
        add(loop, at(Token.GOTO, s), at(Token.TARGET, s), body(f.getBody()), at(Token.TARGET, bodyEnd));
        if (incr != null && !(incr instanceof EmptyExpression)) {
            loop.addChildToBack(node(Token.EXPR_VOID, incr, expr(incr)));
        }
        return add(loop, at(Token.EMPTY, bodyEnd), at(Token.TARGET, bodyEnd),
                condition(Token.IFEQ, f.getCondition(), s), at(Token.TARGET, bodyEnd));
    }

    /** A loop ends with its body (Rhino's length is too long under a label). */
    private static int loopEnd(Loop loop) {
        return loop.getBody() != null ? end(loop.getBody()) : end(loop);
    }

    private Node forInLoop(ForInLoop f) {
        AstNode iterator = f.getIterator();
        AstNode object = f.getIteratedObject();
        AstNode target = iterator;
        int s = start(f);
        int bodyEnd = loopEnd(f);
        Node loop = new Node(Token.LOOP, s, bodyEnd);
        if (iterator instanceof VariableDeclaration) {
            VariableDeclaration vd = (VariableDeclaration) iterator;
            loop.addChildToBack(varDecl(vd));
            target = vd.getVariables().isEmpty() ? null : vd.getVariables().get(0).getTarget();
        }
        int initType = f.isForEach() || f.isForOf() ? Token.ENUM_INIT_VALUES : Token.ENUM_INIT_KEYS;
        add(loop, condition(initType, object, s), at(Token.GOTO, s), at(Token.TARGET, s));
        Node block = new Node(Token.BLOCK, iterator != null ? start(iterator) : s, bodyEnd);
        if (target != null) {
            Node assign = assign(target, 0, at(Token.ENUM_ID, end(target)), start(target), end(target));
            block.addChildToBack(add(new Node(Token.EXPR_VOID, start(target), end(target)), assign));
        }
        block.addChildToBack(body(f.getBody()));
        add(loop, block, at(Token.EMPTY, bodyEnd), at(Token.TARGET, bodyEnd),
                add(at(Token.IFEQ, bodyEnd), at(Token.ENUM_NEXT, bodyEnd)), at(Token.TARGET, bodyEnd));
        return add(new Node(Token.LOCAL_BLOCK, s, bodyEnd), loop);
    }

    private Node switchStatement(SwitchStatement s) {
        Node sw = node(Token.SWITCH, s, expr(s.getExpression()));
        Node block = node(Token.BLOCK, s, sw, at(Token.GOTO, start(s)));
        for (SwitchCase c : s.getCases()) {
            if (!c.isDefault()) {
                // Rhino's range of a case without statements may run past the switch.
                Node caseNode = node(Token.CASE, c, expr(c.getExpression()));
                caseNode.setSourceEnd(Math.min(caseNode.getSourceEnd(), end(s)));
                sw.addChildToBack(caseNode);
            }
            List<AstNode> stmts = c.getStatements();
            Node caseBlock;
            if (stmts == null || stmts.isEmpty()) {
                caseBlock = at(Token.BLOCK, Math.min(end(c), end(s)));
            } else {
                caseBlock = new Node(Token.BLOCK, start(stmts.get(0)), end(stmts.get(stmts.size() - 1)));
                for (AstNode stmt : stmts) {
                    add(caseBlock, stmt(stmt));
                }
            }
            add(block, at(Token.TARGET, start(c)), caseBlock);
        }
        return add(block, at(Token.TARGET, end(s)));
    }

    // ---- expressions ----

    private Node expr(AstNode n) {
        n = unparen(n);
        if (n == null) {
            return null;
        } else if (n instanceof Name) {
            return str(Token.NAME, ((Name) n).getIdentifier(), n);
        } else if (n instanceof NumberLiteral) {
            Node num = node(Token.NUMBER, n);
            num.setDouble(((NumberLiteral) n).getNumber());
            return num;
        } else if (n instanceof StringLiteral) {
            return str(Token.STRING, ((StringLiteral) n).getValue(), n);
        } else if (n instanceof RegExpLiteral) {
            return node(Token.REGEXP, n);
        } else if (n instanceof KeywordLiteral) {
            return node(type(n.getType()), n);
        } else if (n instanceof FunctionNode) {
            return function((FunctionNode) n);
        } else if (n instanceof PropertyGet) {
            PropertyGet p = (PropertyGet) n;
            return node(Token.GETPROP, p, expr(p.getTarget()), propertyName(p));
        } else if (n instanceof XmlMemberGet) {
            XmlMemberGet g = (XmlMemberGet) n;
            XmlRef ref = g.getMemberRef();
            Node member = ref instanceof XmlPropRef && ((XmlPropRef) ref).getPropName() != null
                    ? str(Token.STRING, ((XmlPropRef) ref).getPropName().getIdentifier(), ((XmlPropRef) ref).getPropName())
                    : ref instanceof XmlElemRef ? expr(((XmlElemRef) ref).getExpression()) : null;
            return node(Token.GET_REF, g, node(Token.REF_MEMBER, g, expr(g.getTarget()), member));
        } else if (n instanceof Assignment) {
            Assignment a = (Assignment) n;
            String op = org.mozilla.javascript.Token.typeToName(a.getOperator());
            int binop = op.startsWith("ASSIGN_") ? typeByName(op.substring("ASSIGN_".length())) : 0;
            return assign(unparen(a.getLeft()), binop, expr(a.getRight()), start(a), end(a));
        } else if (n instanceof InfixExpression) {
            InfixExpression i = (InfixExpression) n;
            Node node = node(type(i.getOperator()), i);
            if (i.getOperator() == org.mozilla.javascript.Token.COMMA) {
                commaOperands(node, i);
                return node;
            }
            return add(node, expr(i.getLeft()), expr(i.getRight()));
        } else if (n instanceof ElementGet) {
            ElementGet g = (ElementGet) n;
            return node(Token.GETELEM, g, expr(g.getTarget()), expr(g.getElement()));
        } else if (n instanceof UnaryExpression) {
            return unary((UnaryExpression) n);
        } else if (n instanceof UpdateExpression) {
            UpdateExpression u = (UpdateExpression) n;
            return node(type(u.getOperator()), u, expr(u.getOperand()));
        } else if (n instanceof ConditionalExpression) {
            ConditionalExpression c = (ConditionalExpression) n;
            return node(Token.HOOK, c, expr(c.getTestExpression()), expr(c.getTrueExpression()),
                    expr(c.getFalseExpression()));
        } else if (n instanceof FunctionCall) {
            FunctionCall c = (FunctionCall) n;
            Node call = node(n instanceof NewExpression ? Token.NEW : Token.CALL, c, expr(c.getTarget()));
            for (AstNode arg : c.getArguments()) {
                add(call, expr(arg));
            }
            return call;
        } else if (n instanceof ArrayLiteral) {
            Node array = node(Token.ARRAYLIT, n);
            for (AstNode e : ((ArrayLiteral) n).getElements()) {
                if (!(e instanceof EmptyExpression)) {
                    add(array, expr(e));
                }
            }
            return array;
        } else if (n instanceof ObjectLiteral) {
            return objectLiteral((ObjectLiteral) n);
        } else if (n instanceof ErrorNode) {
            return node(Token.ERROR, n);
        } else if (n instanceof EmptyExpression) {
            return node(Token.EMPTY, n);
        } else if (n instanceof VariableDeclaration || n instanceof LetNode) {
            return stmt(n);
        }
        return node(type(n.getType()), n);
    }

    private static Node propertyName(PropertyGet p) {
        Name name = p.getProperty();
        if (name == null || name.getIdentifier() == null || name.getIdentifier().isEmpty()) {
            int dot = start(p) + p.getOperatorPosition();
            return at(Token.MISSING_DOT, dot + 1);
        }
        return str(Token.STRING, name.getIdentifier(), name);
    }

    private void commaOperands(Node comma, AstNode n) {
        if (n instanceof InfixExpression && !(n instanceof Assignment)
                && ((InfixExpression) n).getOperator() == org.mozilla.javascript.Token.COMMA) {
            commaOperands(comma, ((InfixExpression) n).getLeft());
            commaOperands(comma, ((InfixExpression) n).getRight());
        } else {
            add(comma, expr(n));
        }
    }

    /** An assignment of value to left; binop is the operator of a compound assignment, 0 for plain. */
    private Node assign(AstNode left, int binop, Node value, int s, int e) {
        if (left instanceof Name) {
            String id = ((Name) left).getIdentifier();
            if (binop != 0) {
                value = add(new Node(binop, s, e), str(Token.NAME, id, left), value);
            }
            return add(new Node(Token.SETNAME, s, e), str(Token.BINDNAME, id, left), value);
        } else if (left instanceof PropertyGet) {
            PropertyGet p = (PropertyGet) left;
            if (binop != 0) {
                value = add(new Node(binop, s, e), at(Token.USE_STACK, end(p)), value);
            }
            return add(new Node(binop != 0 ? Token.SETPROP_OP : Token.SETPROP, s, e), expr(p.getTarget()),
                    propertyName(p), value);
        } else if (left instanceof ElementGet) {
            ElementGet g = (ElementGet) left;
            if (binop != 0) {
                value = add(new Node(binop, s, e), at(Token.USE_STACK, end(g)), value);
            }
            return add(new Node(binop != 0 ? Token.SETELEM_OP : Token.SETELEM, s, e), expr(g.getTarget()),
                    expr(g.getElement()), value);
        }
        return add(new Node(Token.ASSIGN, s, e), expr(left), value);
    }

    private Node unary(UnaryExpression u) {
        Node node = unaryNode(u);
        // Rhino gives a prefix unary expression the range of its operand; widen it to the operator.
        String text = OPERATORS.get(node.getType() == Token.TYPEOFNAME ? Token.TYPEOF : node.getType());
        int i = u.getOperand() == null ? start(u) : start(u.getOperand());
        while (i > 0 && Character.isWhitespace(source.charAt(i - 1))) {
            i--;
        }
        if (text != null && i >= text.length() && source.startsWith(text, i - text.length())) {
            node.setSourceStart(Math.min(node.getSourceStart(), i - text.length()));
        }
        return node;
    }

    private Node unaryNode(UnaryExpression u) {
        AstNode operand = unparen(u.getOperand());
        int op = type(u.getOperator());
        if (op == Token.TYPEOF && operand instanceof Name) {
            return str(Token.TYPEOFNAME, ((Name) operand).getIdentifier(), u);
        } else if (op == Token.DELPROP && operand instanceof PropertyGet) {
            PropertyGet p = (PropertyGet) operand;
            return node(Token.DELPROP, u, expr(p.getTarget()), propertyName(p));
        } else if (op == Token.DELPROP && operand instanceof ElementGet) {
            ElementGet g = (ElementGet) operand;
            return node(Token.DELPROP, u, expr(g.getTarget()), expr(g.getElement()));
        } else if (op == Token.DELPROP && operand instanceof Name) {
            String id = ((Name) operand).getIdentifier();
            return node(Token.DELPROP, u, str(Token.BINDNAME, id, operand), str(Token.STRING, id, operand));
        }
        return node(op, u, expr(operand));
    }

    private Node function(FunctionNode f) {
        Node fn = node(Token.FUNCTION, f);
        Name name = f.getFunctionName();
        if (name != null) {
            fn.addChildToBack(str(Token.FUNCNAME, name.getIdentifier(), name));
        }
        for (AstNode param : f.getParams()) {
            if (param instanceof Name) {
                fn.addChildToBack(str(Token.PARAMETER, ((Name) param).getIdentifier(), param));
            }
        }
        AstNode body = f.getBody();
        functionDepth++;
        try {
            Node block = node(Token.BLOCK, body);
            if (body instanceof Block || body instanceof Scope) {
                statements(block, body);
            } else {
                block.addChildToBack(node(Token.RETURN, body, expr(body)));
            }
            fn.addChildToBack(block);
        } finally {
            functionDepth--;
        }
        return fn;
    }

    private Node objectLiteral(ObjectLiteral o) {
        Node object = node(Token.OBJECTLIT, o);
        for (ObjectProperty p : o.getElements()) {
            AstNode key = p.getLeft();
            if (key instanceof Name) {
                object.addChildToBack(str(Token.STRING, ((Name) key).getIdentifier(), key));
            } else if (key instanceof StringLiteral) {
                object.addChildToBack(str(Token.STRING, ((StringLiteral) key).getValue(), key));
            } else if (key instanceof NumberLiteral) {
                object.addChildToBack(str(Token.STRING, ((NumberLiteral) key).getValue(), key));
            } else {
                add(object, expr(key));
            }
            AstNode value = p.getRight();
            Node v = value != null ? expr(value) : at(Token.EMPTY, end(key));
            if (p.isGetterMethod() || p.isSetterMethod()) {
                v = node(p.isGetterMethod() ? Token.GET : Token.SET, value != null ? value : key, v);
            }
            object.addChildToBack(v);
        }
        return object;
    }
}
