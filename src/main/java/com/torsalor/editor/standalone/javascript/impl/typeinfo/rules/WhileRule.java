package com.torsalor.editor.standalone.javascript.impl.typeinfo.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;

/** {@code while (c) body}. */
@Aliases(value = "LOOP : | GOTO - TARGET - * - EMPTY - TARGET - IFEQ - TARGET -.")
public final class WhileRule extends LoopShapeRule {
}
