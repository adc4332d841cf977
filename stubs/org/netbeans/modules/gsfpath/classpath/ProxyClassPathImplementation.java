/* Stand-in for the editor framework's class path API (gsfpath), written from its callers in this project. */
package org.netbeans.modules.gsfpath.classpath;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.modules.gsfpath.spi.classpath.ClassPathImplementation;
import org.netbeans.modules.gsfpath.spi.classpath.PathResourceImplementation;

/** The entries of several class paths, in order. */
public final class ProxyClassPathImplementation implements ClassPathImplementation {
    private final ClassPathImplementation[] delegates;

    public ProxyClassPathImplementation(ClassPathImplementation[] delegates) {
        this.delegates = delegates;
    }

    public List<? extends PathResourceImplementation> getResources() {
        List<PathResourceImplementation> result = new ArrayList<PathResourceImplementation>();
        for (ClassPathImplementation delegate : delegates) {
            result.addAll(delegate.getResources());
        }
        return result;
    }

    /**
     * Listeners are registered directly on each delegate, so events name that delegate as their
     * source; the framework class fires its own event instead.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        for (ClassPathImplementation delegate : delegates) {
            delegate.addPropertyChangeListener(listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        for (ClassPathImplementation delegate : delegates) {
            delegate.removePropertyChangeListener(listener);
        }
    }
}
