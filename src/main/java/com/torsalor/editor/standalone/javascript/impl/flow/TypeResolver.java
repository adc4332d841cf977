/*
 * Turns a written type name into a Value in three stages: it peels generic brackets, then walks
 * dotted members, then looks plain names up in the scope and falls back to a few Java primitive
 * names. Each stage calls resolveType recursively on the pieces. The calledFromTop flag passed
 * down decides how primitives are typed.
 */
package com.torsalor.editor.standalone.javascript.impl.flow;

import com.torsalor.editor.standalone.javascript.impl.flow.types.MarkerNode;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.SuperimposedType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.lisp.Func;

import java.util.logging.Logger;

/**
 * Resolves a Java-style type name (possibly with {@code X.Y.Z} or
 * {@code Outer<Inner>} shapes) into a {@link Value}.
 */
public final class TypeResolver implements Func<String, Value>
{
    private final BuiltinTypes scope;
    private final Logger logger;

    public TypeResolver(BuiltinTypes scope, Logger logger)
    {
        this.scope = scope;
        this.logger = logger;
    }

    /**
     * Adapts the resolver to Func and treats every name as top-level.
     */
    @Override
    public final Value fcall(String typeName)
    {
        return resolveType(typeName, true);
    }

    /**
     * Returns null when a name is not found. calledFromTop is false only for a generic argument,
     * so List<int> gives int a named type while a bare int gives UNKNOWN.
     */
    public Value resolveType(String typeName, boolean calledFromTop)
    {
        // Generic form: the outer type gets the inner type as argument "1";
        // when the outer type is not an object, the generic part is dropped.
        int open;
        while ((open = typeName.indexOf("<")) != -1)
        {
            // lastIndexOf takes the outermost closing bracket, so Map<A<B>> resolves A<B> as the
            // argument.
            final int close = typeName.lastIndexOf(">");
            if (close != -1)
            {
                final Value elem = resolveType(typeName.substring(open + 1, close), false);
                final Value ofType = resolveType(typeName.substring(0, open), true);
                if (ofType instanceof ObjectType)
                {
                    final MarkerNode mn = new MarkerNode((ObjectType) ofType);
                    if (elem != null)
                    {
                        mn.setArgument("1", elem);
                    }
                    return mn;
                }
            }
            // When there is no closing bracket or the outer type is not an object, the generic
            // part is dropped and the outer name is resolved as top-level on the next pass.
            typeName = typeName.substring(0, open);
            calledFromTop = true;
        }

        // Dotted form: walk the members from the first part.
        if (typeName.contains("."))
        {
            final String[] parts = typeName.split("\\.");
            Value cur = resolveType(parts[0], true);
            for (int i = 1; i < parts.length && cur != null; i++)
            {
                // Superimposed values are resolved before each step so their children can be read;
                // a null child ends the loop and null is returned.
                if (cur instanceof SuperimposedType)
                {
                    cur = ((SuperimposedType) cur).resolve();
                }
                if (!(cur instanceof ObjectType))
                {
                    return null;
                }
                cur = ((ObjectType) cur).getChild(parts[i]);
            }
            return cur;
        }

        // Plain names: the scope first, then the Java primitives.
        final Value direct = scope.lookup(typeName);
        if (direct != null)
        {
            return direct;
        }
        final boolean isPrimitive =
            "int".equals(typeName)     || "long".equals(typeName)  ||
            "float".equals(typeName)   || "double".equals(typeName)||
            "byte".equals(typeName)    || "short".equals(typeName) ||
            "char".equals(typeName);
        if (isPrimitive)
        {
            if (calledFromTop)
            {
                return BuiltinTypes.UNKNOWN;
            }
            return BuiltinTypes.namedType(typeName);
        }
        // boolean and void map to their built-ins whether or not the call is top-level.
        if ("boolean".equals(typeName))
        {
            return BuiltinTypes.BOOLEAN;
        }
        if ("void".equals(typeName))
        {
            return BuiltinTypes.VOID;
        }
        return null;
    }
}
