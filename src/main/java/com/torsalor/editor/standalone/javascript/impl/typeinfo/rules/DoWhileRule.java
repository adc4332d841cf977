package com.torsalor.editor.standalone.javascript.impl.typeinfo.rules;

import com.torsalor.editor.standalone.javascript.annotations.Aliases;

/** {@code do body while (c)}. */
@Aliases(value = "LOOP : | TARGET - * - TARGET - IFEQ - TARGET -.")
public final class DoWhileRule extends LoopShapeRule {
}
