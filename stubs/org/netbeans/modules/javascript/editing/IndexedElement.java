/* Stand-in for the editor framework's indexed JavaScript element (GSF), written from its callers in this project. */
package org.netbeans.modules.javascript.editing;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.netbeans.modules.gsf.api.ElementKind;
import org.netbeans.modules.gsf.api.Modifier;

/** An element recorded by the index: a name inside an owner ("" for the global scope). */
public abstract class IndexedElement extends JsElement {
    private final String name;
    private final String owner;
    private final String type;
    private final Set<Modifier> modifiers;

    protected IndexedElement(String name, String owner, String type, Set<Modifier> modifiers) {
        this.name = name;
        this.owner = owner == null ? "" : owner;
        this.type = type;
        this.modifiers = modifiers == null || modifiers.isEmpty()
                ? Collections.<Modifier>emptySet() : Collections.unmodifiableSet(EnumSet.copyOf(modifiers));
    }

    public String getName() {
        return name;
    }

    /** The dotted name of the enclosing package or class, "" for globals. */
    public String getOwner() {
        return owner;
    }

    public String getFqn() {
        return owner.length() == 0 ? name : owner + "." + name;
    }

    public abstract ElementKind getKind();

    /** STATIC when the element was documented as @static. */
    public Set<Modifier> getModifiers() {
        return modifiers;
    }

    /** The declared type (a function's return type), or null. */
    public String getType() {
        return type;
    }

    /** The parameter names of a function, null for other elements. */
    List<String> parameters() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IndexedElement)) {
            return false;
        }
        IndexedElement e = (IndexedElement) o;
        return getKind() == e.getKind() && getFqn().equals(e.getFqn()) && Objects.equals(parameters(), e.parameters());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getKind(), getFqn(), parameters());
    }

    @Override
    public String toString() {
        List<String> p = parameters();
        return getKind() + " " + getFqn() + (p == null ? "" : "(" + String.join(", ", p) + ")")
                + (type == null ? "" : " : " + type) + (modifiers.isEmpty() ? "" : " " + modifiers);
    }
}
