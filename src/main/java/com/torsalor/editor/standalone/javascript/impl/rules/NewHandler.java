package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.Symbol;
import com.torsalor.editor.standalone.javascript.impl.TypeNode;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.MarkerNode;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * Constructor invocation {@code new Foo(args)} (host rule {@code NEW}).
 *
 * The supplied arguments are bound to the constructor's parameter slots and
 * unified with its parameter types; the constructed instance is then a marker
 * object around the constructor.
 */
@Aliases(value = {
	"NEW : | *"
})
public final class NewHandler extends AbstractRule {

	@Override
	public final TypeBinding evaluate(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		// The callee is matched as a binding because its context holds the parameter slots used
		// below. The binding is null when nothing matches.
		TypeBinding calleeBinding = host.matchNode(node.getFirstChild(),
				builtins);
		Value constructorValue =
				calleeBinding == null ? null : calleeBinding.getType();

		List<Value> argumentValues = new ArrayList<Value>();
		List<TypeBinding> argumentBindings = new ArrayList<TypeBinding>();
		// The arguments are the siblings after the callee. Each one gets an entry, null when it
		// fails to match, so list positions stay aligned with argument positions.
		for (Node n = node.getFirstChild().getNext(); n != null; n = n
				.getNext()) {
			TypeBinding ab = host.matchNode(n, builtins);
			argumentBindings.add(ab);
			argumentValues.add(ab == null ? null : ab.getType());
		}

		// Only an object-typed constructor has slots and members to bind. Any other callee value
		// is returned unchanged.
		Value value = ValueRule.unwrap(constructorValue);
		if (value instanceof ObjectType) {
			ObjectType constructor = (ObjectType) value;
			// Bind each argument binding into the corresponding parameter slot
			// of the constructor's context, and unify parameter types.
			TypeNode context =
					calleeBinding == null
							? null : calleeBinding.getContext();
			List<TypeNode> parameterSlots =
					context == null ? null : context.getChildren("parameters");
			if (parameterSlots != null) {
				// Surplus arguments or slots are ignored. Three arguments against two parameter
				// slots bind only the first two.
				for (int i = 0; i < Math.min(argumentBindings.size(),
						parameterSlots.size()); i++) {
					host.connectBinding(argumentBindings.get(i),
							new Symbol(),
							parameterSlots.get(i));
				}
			}
			// Argument i is paired with constructor member i, for at most one fewer pair than
			// there are members. With three members and five arguments, two pairs are unified.
			for (int i = 0; i < Math.min(argumentValues.size(),
					constructor.getMembers().size() - 1); i++) {
				builtins.unify(argumentValues.get(i),
						constructor.getMembers().get(i));
			}
			// The instance is a marker object around the constructor.
			constructorValue = new MarkerNode(constructor);
		}

		// The callee's context travels with the result, even when the value was replaced by the
		// marker.
		return new TypeBinding(constructorValue,
				calleeBinding != null ? calleeBinding.getContext() : null);
	}

}
