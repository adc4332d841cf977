/*
 * Types a property assignment `obj.name = value`. It resolves the receiver and then the right-hand
 * side. If the receiver is an object type, it offers completions for a caret on the property and
 * records the assigned value on the object. The expression itself is always typed UNKNOWN.
 * Assignments through `Foo.prototype.name` are attributed to the type of `Foo` itself.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.TypeDisplay;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.Collection;
import java.util.Map;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Token;

@Aliases(value = "SETPROP : | * - STRING[name=getString] - * -.")
public class SetPropRule extends ValueRule<Value> {
  @Override
  public final Value build(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    Value candidateTypes;
    // for an assignment through a "prototype" property the owner itself is resolved
    boolean throughPrototype = ast.getFirstChild().getType() == Token.GETPROP &&
        ast.getFirstChild().getFirstChild() != null &&
        ast.getFirstChild().getFirstChild().getType() == Token.NAME &&
        ast.getFirstChild().getFirstChild().getNext() != null &&
        ast.getFirstChild().getFirstChild().getNext().getType() == Token.STRING &&
        "prototype".equals(ast.getFirstChild().getFirstChild().getNext().getString());
    if (throughPrototype) {
      // For `Foo.prototype.x = v`, the first child is GETPROP(NAME Foo, STRING prototype), so this
      // resolves `Foo` and skips the prototype access.
      candidateTypes = resolver.resolveType(ast.getFirstChild().getFirstChild(), scope);
    } else {
      candidateTypes = resolver.resolveType(ast.getFirstChild(), scope);
    }

    // The right-hand side is the third child (object, property string, value), and it is resolved
    // whether or not the receiver turns out to be an object.
    Value rhs = resolver.resolveType(ast.getFirstChild().getNext().getNext(), scope);

    candidateTypes = ValueRule.unwrap(candidateTypes);

    if (candidateTypes instanceof ObjectType) {
      ObjectType objectType = (ObjectType)candidateTypes;
      if (objectType != null) {
        int caret = resolver.getCaretOffset();
        Node propertyNode = ast.getFirstChild().getNext();
        boolean[] sem = classifyRange(propertyNode, resolver);
        // The test is strict on both ends, so a caret touching the end of the receiver or the
        // start of the property counts only through sem[0].
        boolean isInRange = ast.getFirstChild().getSourceEnd() < caret && caret < propertyNode.getSourceStart();
        if (sem[0] || isInRange) {
          boolean decl = sem[0] && sem[1];
          String propName = bindings.get("name");
          // Same prefix arithmetic as GetPropRule: with the property starting at 20 and the caret
          // at 22, name "value" gives the prefix "va".
          int length = Math.min(propName.length(), caret - propertyNode.getSourceStart());
          propName = sem[0] ? propName.substring(0, length) : "";
          resolver.offerCompletion(objectType, propName, decl);
        }
      }
      Collection<Value> resolvedOverloads = objectType.getOverloads(bindings.get("name"));
      // Any count above one matches no case, so ambiguous overloads are left untouched.
      switch (resolvedOverloads.size()) {
        case 0: {
          // A new property is added only to dynamic objects. For any other object, an error is
          // reported over the property's range.
          if (objectType.isDynamic()) {
            objectType.putChild(bindings.get("name"), rhs);
          } else {
            resolver.reportError(
                ast.getFirstChild().getNext().getSourceStart(),
                ast.getFirstChild().getNext().getSourceEnd(),
                "Cannot add property to " + TypeDisplay.typeNameOf(objectType));
          }
          break;
        }
        case 1: {
          // A single existing member is bound to the assigned value through the scope, not
          // overwritten on the object.
          scope.bind(resolvedOverloads.iterator().next(), rhs);
          break;
        }
      }
      // The property's range is marked with the right-hand side's type, so it reflects the
      // assigned value rather than any earlier member type.
      scope.markRange(rhs, ast.getFirstChild().getNext().getSourceStart(), ast.getFirstChild().getNext().getSourceEnd());
    }

    return BuiltinTypes.UNKNOWN;
  }
}
