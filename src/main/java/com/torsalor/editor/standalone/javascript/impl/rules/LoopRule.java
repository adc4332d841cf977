/*
 * Types LOOP nodes by resolving the leading child or children before the GOTO, then the loop body,
 * and returns the body's type. The two LOOP patterns differ only in having one or two leading
 * children. The ENUM_* aliases share this rule but get UNKNOWN without any resolution.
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

@Aliases(value = {
  "!LOOP : | * - GOTO - TARGET - *  - EMPTY - TARGET - ( IFEQ | ENUM_NEXT ^ ) - TARGET -.",
  "!LOOP : | * - * - GOTO - TARGET - *  - EMPTY - TARGET - ( IFEQ | ENUM_NEXT ^ ) - TARGET -.",
  "ENUM_INIT_KEYS,ENUM_INIT_VALUES,ENUM_ID :"
})
public final class LoopRule extends ValueRule<Value> {

  @Override
  public final Value build(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    // Nodes matched through the ENUM aliases arrive here with a different token type.
    if (ast.getType() != Token.LOOP) {
      return BuiltinTypes.UNKNOWN;
    }
    Node startOfLoopBlock = ast.getFirstChild();
    // The first child is always resolved, whatever its kind.
    resolver.resolveType(startOfLoopBlock, scope);
    // an optional second leading child comes before the jump node
    if (startOfLoopBlock.getNext().getType() != Token.GOTO) {
      startOfLoopBlock = startOfLoopBlock.getNext();
      resolver.resolveType(startOfLoopBlock, scope);
    }
    // Three steps past the last leading child skip the GOTO and TARGET and land on the loop body.
    // The EMPTY marker, the condition and the trailing targets that follow are never resolved.
    Node endOfLoopBlock = startOfLoopBlock.getNext().getNext().getNext();
    return resolver.resolveType(endOfLoopBlock, scope);
  }
}
