package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.TypeNode;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.JsDocTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ScopeBuilder;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

/**
 * JS function rule.
 *
 * <p>Declares each parameter in a fresh child scope (type comments
 * included), defines the function in the enclosing scope, binds the
 * parameters to the function's member slots, exposes a {@code TypeNode}
 * with "parameters" and "return" children, and resolves the body in the
 * child scope.
 */
@Aliases("FUNCTION : | FUNCNAME[name=getString]")
public class FunctionRule extends AbstractRule
{
    /**
     * firstParam is the first parameter node. The chain must end in a node of another type, which is
     * taken as the body.
     */
    public static TypeBinding processFunction(
        String name, Node functionNode, Node firstParam,
        BuiltinTypes scope, ResolverHost host, Logger logger)
    {
        final List<String> paramNames = new ArrayList<String>();
        final BuiltinTypes newScope = scope.scopeBetween(
            functionNode.getSourceStart(), functionNode.getSourceEnd());

        final List<TypeNode> paramNodes = new ArrayList<TypeNode>();
        Node param = firstParam;
        // Parameter nodes come first; the first other node is the body.
        while (param.getType() == Token.PARAMETER)
        {
            final String line = host.newUnknownName();
            paramNames.add(param.getString());

            final Value declared = newScope.declare(
                param.getString(), line, param.getSourceStart(), param.getSourceEnd());
            final Value afterDoc = JsDocTypes.resolveJsDocType(param, host, newScope, logger, declared);
            // The value is declared in the function's scope, but its variable node is created
            // against the enclosing scope.
            paramNodes.add(host.createVariable(param.toString(), afterDoc, scope));
            newScope.put(param.getString(), paramNodes.get(paramNodes.size() - 1));
            param = param.getNext();
        }

        final ObjectType fnType = scope.defineFunction(
            name, paramNames, host.newUnknownName(), newScope,
            functionNode.getSourceStart(), functionNode.getSourceEnd(), true);

        // Seed the parameter type slots from declared parameters.
        for (int i = 0; i < Math.min(paramNames.size(), fnType.getMembers().size()); i++)
        {
            // Pairs by index only up to the smaller of the parameter count and the member count.
            final Value paramVal = newScope.lookup(paramNames.get(i));
            final Value argVal = fnType.getMembers().get(i);
            scope.bind(paramVal, argVal);
        }

        // Expose the function with its parameter and return nodes.
        final TypeNode fnNode = host.createVariable(name + " " + functionNode.toString(), fnType, scope);
        fnNode.putChildren("parameters", paramNodes);
        fnNode.putChildren("return", Arrays.asList(
            host.createVariable("return " + name, fnType.getDefault(), scope)));
        scope.put(name, fnNode);

        final TypeBinding result = new TypeBinding(fnType, fnNode);

        // Recurse into the body with an object holding the arguments by
        // index on the new scope.
        final ObjectType argsObject = ScopeBuilder.create();
        // Requires getMembers() to hold at least one entry per parameter. For parameters (a, b),
        // children "0" and "1" take members 0 and 1.
        for (int i = 0; i < paramNames.size(); i++)
        {
            argsObject.putChild(String.valueOf(i), fnType.getMembers().get(i));
        }
        newScope.enterObject(argsObject);
        // param now points at the body, the first node after the parameter chain.
        host.resolveType(param, newScope);
        scope.exitScope();

        return result;
    }

    /**
     * The first child is skipped, and the parameter chain starts at the second child.
     */
    @Override
    public final TypeBinding evaluate(Map<String, String> namedArgs, Node node, BuiltinTypes scope, ResolverHost host)
    {
        // The parameter chain starts after the function's first child.
        final Node second = node.getFirstChild().getNext();
        return processFunction(namedArgs.get("name"), node, second, scope, host, logger);
    }

    @Override
    public final Class[] requiredTypes() { return new Class[] { AnonymousFunctionRule.class }; }
}
