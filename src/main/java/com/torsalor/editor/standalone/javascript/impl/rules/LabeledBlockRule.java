/*
 * Types a labeled BLOCK by resolving the block that follows the label node, in the same scope, and
 * declares SequenceRule as a rule it needs.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

@Aliases(value = "BLOCK : | LABEL - * - TARGET -.")
public final class LabeledBlockRule extends ValueRule<Value> {

  @Override
  public final Value build(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    // The label is the first child, so the body is its next sibling. The trailing target child is
    // never resolved.
    final Node block = ast.getFirstChild().getNext();
    resolver.resolveType(block, scope);
    // UNKNOWN whatever the body's value, unlike SequenceRule, which returns its last child's value.
    return BuiltinTypes.UNKNOWN;
  }

  /**
   * SequenceRule is listed because it is the rule that types plain BLOCK nodes like the body
   * resolved above.
   */
  @Override
  public final Class[] requiredTypes() {
    return new Class[]{SequenceRule.class};
  }
}
