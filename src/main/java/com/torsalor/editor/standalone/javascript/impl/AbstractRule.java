/*
 * Base for rules that compute a TypeBinding for a matched parse-tree node. Subclasses supply
 * evaluate. Aliases come from an Aliases annotation on the concrete class, and by default no
 * required types are declared.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;

import java.util.Map;
import java.util.logging.Logger;

import org.mozilla.nb.javascript.Node;

/** JS parsing rule. */
public abstract class AbstractRule implements RequiredTypesProvider {

protected final Logger logger = Logger.getLogger(getClass().getName());

public abstract TypeBinding evaluate(Map<String, String> types, Node matchedNode, BuiltinTypes bt, ResolverHost host);

/**
 * Reads the annotation from the runtime subclass, so a rule without Aliases gets an empty array
 * rather than null.
 */
public String [] getAliases() {
    Aliases aliases = getClass().getAnnotation(Aliases.class);
    return aliases != null? aliases.value() : new String[0];
}

public Class [] requiredTypes() {
    return new Class[0];
}

}
