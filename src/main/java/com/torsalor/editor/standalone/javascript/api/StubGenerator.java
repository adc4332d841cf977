package com.torsalor.editor.standalone.javascript.api;

import java.lang.reflect.Method;

/** Generation of JavaScript stubs for Java classes. */
public interface StubGenerator {

    /** Chooses the methods a stub declares. */
    interface MethodFilter {
        boolean accept(Method method);
    }
}
