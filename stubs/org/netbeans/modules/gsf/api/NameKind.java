/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

/** How a name is matched. */
public enum NameKind {
    EXACT_NAME,
    PREFIX
}
