/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

/** A handle to a program element. */
public interface ElementHandle {
    String getName();

    ElementKind getKind();

    String getFqn();
}
