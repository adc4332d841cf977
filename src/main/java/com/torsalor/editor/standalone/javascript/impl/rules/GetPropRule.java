/*
 * Types a property read `obj.name`. It matches the object expression, creates a type-graph
 * variable for the whole access, and links that variable to the object's context. It then looks
 * the property up on the object type. When the caret sits on the property or between the object
 * and the property, it offers completions. When the caret is in an argument list, it offers
 * parameter completions. A missing property is reported as an error. Non-object receivers yield
 * UNKNOWN, but they still get the variable node.
 */
package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.CutMode;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.Symbol;
import com.torsalor.editor.standalone.javascript.impl.TypeDisplay;
import com.torsalor.editor.standalone.javascript.impl.TypeNode;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.SuperimposedType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.List;
import java.util.Map;

import org.mozilla.nb.javascript.Node;

@Aliases(value = "GETPROP : | * - STRING[name=getString] -.")
public class GetPropRule extends AbstractRule {

  @Override
  public final TypeBinding evaluate(Map<String, String> bindings, Node ast, BuiltinTypes scope, ResolverHost resolver) {
    // matchNode is used rather than resolveType because the context node of the binding is needed
    // below as well as its type.
    TypeBinding binding = resolver.matchNode(ast.getFirstChild(), scope);
    Value candidateTypes = binding == null ? null : binding.getType();
    candidateTypes = ValueRule.unwrap(candidateTypes);

    // The variable is keyed by the node's text and seeded with the unwrapped candidate types.
    final TypeNode result = resolver.createVariable(ast.toString(), candidateTypes, scope);

    if (binding != null && binding.getContext() != null) {
      // If the context already has nodes for this property name, each one feeds the result through
      // a plain Symbol.
      List<TypeNode> prevContext = binding.getContext().getChildren(bindings.get("name"));

      if (prevContext != null && prevContext.size() > 0) {
        for (TypeNode typeNode : prevContext) {
          resolver.connect(typeNode, new Symbol(), result);
        }
      } else {
        // Otherwise the context itself is linked to the result under a text symbol carrying the
        // property name.
        resolver.connect(binding.getContext(), new Symbol.TextSymbol(bindings.get("name")), result);
      }
    }

    // Unknown and primitive receivers stop here, so no property lookup, completion or error
    // happens for them.
    if (!(candidateTypes instanceof ObjectType)) {
      return new TypeBinding(BuiltinTypes.UNKNOWN, result);
    }
    ObjectType objectType = (ObjectType)candidateTypes;
    Value preferred = objectType.getChild(bindings.get("name"));
    // The property's source range is marked with the found value, even when that value is null.
    scope.markRange(preferred, ast.getFirstChild().getNext().getSourceStart(),
        ast.getFirstChild().getNext().getSourceEnd());
    if (objectType != null) {
      int caret = resolver.getCaretOffset();
      Node propertyNode = ast.getFirstChild().getNext();
      boolean[] sem = ValueRule.classifyRange(propertyNode, resolver);
      if (sem[0] || ValueRule.isBetweenOffsets(ast.getFirstChild(), propertyNode, caret)) {
        boolean isDecl = sem[0] && sem[1];
        String propName = bindings.get("name");
        // The prefix runs from the start of the property up to the caret. For example, with name
        // "length", the property starting at offset 10 and the caret at 13, the length is 3,
        // giving "len". Math.min keeps it within the name.
        int length = Math.min(propName.length(), caret - propertyNode.getSourceStart());
        // If the caret is only between the object and the property (sem[0] is false), every member
        // is offered with an empty prefix.
        propName = sem[0] ? propName.substring(0, length) : "";
        resolver.offerCompletion(objectType, propName, isDecl);
        return new TypeBinding(preferred, result);
      } else if (preferred != null && resolver.isInArgumentList(caret)) {
        if (preferred instanceof ObjectType) {
          resolver.offerCompletion(preferred, "//parameter-only", true);
        } else if (preferred instanceof SuperimposedType) {
          resolver.offerCompletion(
              SuperimposedType.create(((SuperimposedType)preferred).getCandidates()), "//parameter-only", true);
        }
      }
    }
    if (preferred == null) {
      Node propertyNode = ast.getFirstChild().getNext();
      // The error covers the property's range and names the receiver's type and the missing
      // property.
      resolver.reportError(propertyNode.getSourceStart(), propertyNode.getSourceEnd(),
          TypeDisplay.typeNameOf(objectType) + " doesn't have the property " + bindings.get("name"));
      // A null type with CUT is returned in place of the variable node.
      return new TypeBinding(null, CutMode.CUT);
    }

    return new TypeBinding(preferred, result);
  }
}
