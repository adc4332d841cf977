/*
 * Types a binary addition node by matching each operand through the host. The result is UNKNOWN
 * only when each side is a non-concrete boolean, undefined or unknown type, or the undefined
 * literal; otherwise it is a fresh empty type. A variable node is created for the result, and each
 * operand that produced a binding is connected to it.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.Symbol;
import com.torsalor.editor.standalone.javascript.impl.TypeNode;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * {@code ADD}: binary addition / concatenation.
 *
 * <p>The result is {@link BuiltinTypes#UNKNOWN} when each operand is either
 * a non-concrete sentinel type or the literal {@code undefined}, otherwise
 * an empty type. Both operands' nodes are linked to the result's node.
 */
@Aliases("ADD : | * - * -.")
public final class AddRule extends AbstractRule
{
    @Override
    public final TypeBinding evaluate(Map<String, String> namedArgs, Node node, BuiltinTypes scope, ResolverHost host)
    {
        // The node must have two children; the right operand is the left one's next sibling.
        final Node left = node.getFirstChild();
        final Node right = left.getNext();
        final TypeBinding leftBinding = host.matchNode(left, scope);
        final TypeBinding rightBinding = host.matchNode(right, scope);

        final Value leftType = leftBinding == null ? null : leftBinding.getType();
        final Value rightType = rightBinding == null ? null : rightBinding.getType();

        Value resultType;
        // && binds tighter than ||, so each side reads as a non-concrete sentinel or an undefined
        // literal. For example, a non-concrete UNKNOWN left plus a literal undefined right gives
        // UNKNOWN, but a null right binding gives the empty type even when the right is undefined.
        if (leftType != null && (!leftType.isConcrete() && isSentinelType(leftType) || isUndefinedLiteral(left))
            && rightType != null && (!rightType.isConcrete() && isSentinelType(rightType) || isUndefinedLiteral(right)))
        {
            resultType = BuiltinTypes.UNKNOWN;
        }
        else
        {
            resultType = BuiltinTypes.emptyType();
        }

        final TypeNode symbol = host.createVariable(node.toString(), resultType, scope);
        final TypeBinding out = new TypeBinding(resultType, symbol);
        // Operands without a binding are left unconnected.
        if (leftBinding != null)
        {
            host.connect(leftBinding.getContext(), new Symbol(), out.getContext());
        }
        if (rightBinding != null)
        {
            host.connect(rightBinding.getContext(), new Symbol(), out.getContext());
        }
        return out;
    }

    /** True for the boolean, undefined and unknown built-in types. */
    private static boolean isSentinelType(Value t)
    {
        return BuiltinTypes.BOOLEAN == t ||
               BuiltinTypes.UNDEFINED == t ||
               BuiltinTypes.UNKNOWN == t;
    }

    /**
     * Tests the node's string rather than its type, so any string-carrying node whose text is
     * undefined counts.
     */
    private static boolean isUndefinedLiteral(Node n)
    {
        return n.isStringNode() && "undefined".equals(n.getString());
    }
}
