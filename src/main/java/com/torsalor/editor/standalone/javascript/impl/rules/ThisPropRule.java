/*
 * Types `this.name` by scanning every name visible in the scope for an object type that has the
 * requested property, and returns the first match. Each object met along the way gets a completion
 * offer when the caret is on the property or between `this` and the property. The MISSING_DOT form
 * binds no name, so it only produces those offers. The rule returns null when nothing matches, and
 * it depends on GetPropRule.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Map;

import org.mozilla.nb.javascript.Node;

@Aliases(value = {
  "GETPROP : | THIS - STRING[name=getString] -.",
  "GETPROP : | THIS - MISSING_DOT -."
})
public final class ThisPropRule extends ValueRule<Value> {

  @Override
  public final Value build(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    final String requestedProperty = bindings.get("name");

    // The iteration order of getNames decides which object wins when several have the property.
    for (String candidate : scope.getNames()) {
      Value candidateValue = scope.lookup(candidate);
      if (candidateValue instanceof ObjectType) {
        ObjectType resolvedType = (ObjectType)candidateValue;
        if (resolvedType != null) {
          int caret = resolver.getCaretOffset();
          Node propertyNode = ast.getFirstChild().getNext();
          boolean[] sem = classifyRange(propertyNode, resolver);
          boolean isInRange = isBetween(ast.getFirstChild(), propertyNode, resolver);
          if (sem[0] || isInRange) {
            boolean isDecl = sem[0] && sem[1];
            // With MISSING_DOT, "name" is unbound, so the prefix falls back to the empty string.
            String propName = requestedProperty == null ? "" : requestedProperty;
            // Example: with the property starting at 30 and the caret at 32, "count" gives the
            // prefix "co".
            int length = Math.min(propName.length(), caret - propertyNode.getSourceStart());
            propName = sem[0] ? propName.substring(0, length) : "";
            resolver.offerCompletion(resolvedType, propName, isDecl);
          }
        }
        if (requestedProperty == null) {
          // With no property name, there is nothing to look up. Scanning continues so every object
          // candidate still gets its completion offer.
          continue;
        }
        Value preferred = resolvedType.getChild(requestedProperty);
        if (preferred != null) {
          // The `this` range is marked with the owning object, and the property range with the
          // member value.
          scope.markRange(resolvedType, ast.getFirstChild().getSourceStart(), ast.getFirstChild().getSourceEnd());
          scope.markRange(preferred, ast.getFirstChild().getNext().getSourceStart(),
              ast.getFirstChild().getNext().getSourceEnd());
          return preferred;
        }
      }
    }
    // Reached when no visible object has the property or no name was requested.
    return null;
  }

  @Override
  public final Class[] requiredTypes() {
    return new Class[]{ GetPropRule.class };
  }
}
