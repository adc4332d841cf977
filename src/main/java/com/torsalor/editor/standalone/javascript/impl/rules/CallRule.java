package com.torsalor.editor.standalone.javascript.impl.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.AbstractRule;
import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.BaseType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.PackageImporter;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.mozilla.nb.javascript.Node;

/**
 * Function call {@code f(args)}: the arguments are unified with the callee's parameter slots and
 * the call has the callee's return type. A package importer callee is applied to the arguments.
 */
@Aliases(value = "CALL : | *")
public final class CallRule extends AbstractRule {

	@Override
	public final TypeBinding evaluate(Map<String, String> match, Node node,
			BuiltinTypes builtins, ResolverHost host) {
		TypeBinding calleeBinding = host.matchNode(node.getFirstChild(), builtins);
		List<Value> arguments = new ArrayList<Value>();
		for (Node n = node.getFirstChild().getNext(); n != null; n = n.getNext()) {
			arguments.add(host.resolveType(n, builtins));
		}
		Value callee = ValueRule.unwrap(calleeBinding == null ? null : calleeBinding.getType());
		if (callee instanceof PackageImporter) {
			((PackageImporter) callee).apply(new BaseType("arguments", arguments), builtins);
		}
		if (!(callee instanceof ObjectType)) {
			return new TypeBinding(BuiltinTypes.UNKNOWN);
		}
		ObjectType function = (ObjectType) callee;
		// The last member is the return type, so it is never paired with an argument.
		for (int i = 0; i < Math.min(arguments.size(), function.getMembers().size() - 1); i++) {
			builtins.unify(arguments.get(i), function.getMembers().get(i));
		}
		Value result = function.getDefault();
		return new TypeBinding(result == null ? BuiltinTypes.UNKNOWN : result);
	}

}
