/*
 * Turns pending (value, prefix) entries into completion proposals placed at a fixed anchor offset.
 * A prefix beginning with "//" is a trigger: the value itself is proposed under its type name, or
 * each candidate of a superimposed type is proposed. The parameter count is 1 for
 * "//parameter-only" and 0 otherwise. Any other prefix lists the members of an object value whose
 * keys start with that prefix. A proposal equal to one already in the list is not added.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.types.NamedType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.SuperimposedType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.lisp.Pair;

import java.util.Collection;
import java.util.List;

import org.netbeans.modules.gsf.api.CompletionProposal;

/** Helper for completion providers. Provides methods for richer completions support. */
public class CompletionCollector {

/**
 * Document offset that every proposal created here is attached to.
 */
private final int anchor;
    
static {
    CompletionCollector.class.getName();
}

public CompletionCollector(int anchor) {
    this.anchor = anchor;
}

private void addProposal(List<CompletionProposal> list, String name, Value reference, int paramCount) {
    addMemberProposal(list, name, reference, null, paramCount);
}

private void addMemberProposal(List<CompletionProposal> list, String name, Value reference, ObjectType main, int paramCount) {
    JsCompletionProposal proposal = new JsCompletionProposal(name, reference, main, anchor, paramCount);
    // Duplicates are detected through JsCompletionProposal equality with a linear scan of the
    // list.
    if (!list.contains(proposal)) {
        list.add(proposal);
    }
}

public final void addProposals(List<CompletionProposal> proposals, boolean attachOwner, PendingEntries entries) {
    for (Pair<Value, String> pr : entries.getEntries()) {
        Value value = pr.getLeft();
        final String prefix = pr.getRight();
        if (value instanceof ObjectType && !prefix.startsWith("//")) {
            ObjectType type = (ObjectType)value;
            for (String key : type.keys()) {
                // Keys made only of digits, such as "0" or "12", and keys beginning with "//" are
                // left out. An empty prefix matches every remaining key.
                if (!key.matches("\\d+") && !key.startsWith("//") && key.startsWith(prefix)) {
                    // Each overload of a member becomes its own proposal with a parameter count of
                    // 0.
                    Collection<Value> values = type.getOverloads(key);
                    for (Value overload : values) {
                        Value unwrapped = ValueRule.unwrap(overload);
                        // The owning object is attached only when attachOwner is set.
                        ObjectType owner = attachOwner ? type : null;
                        addMemberProposal(proposals, key, unwrapped, owner, 0);
                    }
                }
            }
        }
        if (prefix.startsWith("//")) { // trigger
            // Label used when the unwrapped value is neither an object type nor a named type.
            String name = L10N.QuestionMark;
            if (value instanceof SuperimposedType) {
                SuperimposedType type = (SuperimposedType)value;
                for (ObjectType candidate : type.getCandidates()) {
                    // Each candidate is offered under its own name.
                    addProposal(proposals, candidate.getName(), candidate, "//parameter-only".equals(prefix) ? 1 : 0);
                }
            } else {
                Value unwrapped = ValueRule.unwrap(value);
                if (unwrapped instanceof ObjectType) {
                    name = ((ObjectType)unwrapped).getName();
                }
                else if (unwrapped instanceof NamedType) {
                    name = ((NamedType)unwrapped).getName();
                }
                // The original value, not the unwrapped one, is passed as the proposal's
                // reference.
                addProposal(proposals, name, value, "//parameter-only".equals(prefix) ? 1 : 0);
            }
        }
    }
}

}
