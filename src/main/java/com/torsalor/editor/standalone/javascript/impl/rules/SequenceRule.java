/*
 * Resolves every child of a block-like node in source order and returns the type of the last one.
 * For example, a COMMA expression `a, b` yields the type of `b`. SCRIPT nodes get their own
 * sub-scope, and every other alias reuses the caller's scope.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

@Aliases(value = "LOCAL_BLOCK,BLOCK,SCRIPT,IFEQ,IFNE,COMMA :")
public class SequenceRule extends ValueRule<Value> {

  @Override
  public final Value build(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    BuiltinTypes subScope;
    // this node type opens a nested scope over its own source range
    if (ast.getType() == Token.SCRIPT) {
      // The sub-scope spans exactly the script's source start to source end.
      subScope = scope.subScope(ast.getSourceStart(), ast.getSourceEnd());
    } else {
      subScope = scope;
    }
    // Starts as null, so a node with no children returns null.
    Value binding = null;
    for( Node node = ast.getFirstChild(); node != null; node = node.getNext()) {
      // Every child is resolved so that each one gets typed in order. Each earlier result is
      // overwritten, and only the last survives.
      binding = resolver.resolveType(node, subScope);
    }
    return binding;
  }
}
