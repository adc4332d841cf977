/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

/** The kind of a program element. */
public enum ElementKind {
    PACKAGE,
    CLASS,
    CONSTRUCTOR,
    METHOD,
    FIELD,
    PROPERTY
}
