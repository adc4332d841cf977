/* Stand-in for the editor framework's indexed JavaScript package (GSF), written from its callers in this project. */
package org.netbeans.modules.javascript.editing;

import org.netbeans.modules.gsf.api.ElementKind;

/** A dotted name prefix that is not a function, e.g. "java" or "java.util". */
public class IndexedPackage extends IndexedElement {
    public IndexedPackage(String name, String owner) {
        super(name, owner, null, null);
    }

    @Override
    public ElementKind getKind() {
        return ElementKind.PACKAGE;
    }
}
