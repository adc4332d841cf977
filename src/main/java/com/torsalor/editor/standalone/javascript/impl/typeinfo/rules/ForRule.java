package com.torsalor.editor.standalone.javascript.impl.typeinfo.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;

/** {@code for (init; c;) body}, the for loop with an init and no update, which LoopHandler leaves. */
@Aliases(value = "LOOP : | * - GOTO - TARGET - * - TARGET - EMPTY - TARGET - IFEQ - TARGET -.")
public final class ForRule extends LoopShapeRule {
}
