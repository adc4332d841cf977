package com.torsalor.editor.standalone.lisp;

/** A function of one argument. */
public interface Func<A, B> {
    B fcall(A arg);
}
