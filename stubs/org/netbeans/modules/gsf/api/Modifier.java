/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

/** Element modifiers. */
public enum Modifier {
    PUBLIC,
    STATIC
}
