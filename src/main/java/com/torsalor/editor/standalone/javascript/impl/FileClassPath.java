/*
 * Class path implementation whose resources are an optional fixed root followed by a replaceable
 * list of folders. setFolders swaps in a copy of the given folders under a lock, then fires a
 * "resources" property change. Listeners react by calling getResources, which builds a fresh list
 * each time from the root URL and the current folders.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.lisp.Func;
import com.torsalor.editor.standalone.lisp.Lisp;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.netbeans.modules.gsfpath.spi.classpath.ClassPathImplementation;
import org.netbeans.modules.gsfpath.spi.classpath.PathResourceImplementation;
import org.netbeans.modules.gsfpath.spi.classpath.support.ClassPathSupport;

/**
 * Пре-конфигурируемый класспас.
 * 
 */
final class FileClassPath implements ClassPathImplementation {

    private final File root;
    private List<File> folders = new ArrayList<File>();
    /**
     * Guards the folders reference, so getResources reads one whole list while setFolders may be
     * replacing it.
     */
    private final Object lock = new Object();

    public FileClassPath(File root) {
        this.root = root;
    }
    
    /**
     * If the root's URL cannot be formed, the exception is caught outside the folder step and the
     * list returned is empty.
     */
    public final List<? extends PathResourceImplementation> getResources() {
        List<PathResourceImplementation> result = new ArrayList<PathResourceImplementation>();
        try {
            if (root != null) {
                result.add(ClassPathSupport.createResource(root.toURI().toURL()));
            }
            synchronized (lock) {
                // Each folder is mapped to a resource built from the URL of its URI.
                result.addAll(Lisp.map(folders, new Func<File, PathResourceImplementation> () {                        
                    private static PathResourceImplementation toResource(File file) {
                        try {
                            return ClassPathSupport.createResource(file.toURI().toURL());
                        } catch (MalformedURLException ex) {
                            return null;
                        }
                    }
                    
                    public final PathResourceImplementation fcall(File arg) {
                        return toResource(arg);
                    }
                }));
            }
        } catch (MalformedURLException e) {
            // absorb
        }
        return result;
    }

    /**
     * Holds the listeners notified when the folder list is replaced.
     */
    private final PropertyChangeSupport changeSupport =
            new PropertyChangeSupport(this);

    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
    
    /**
     * Copies the given collection, so later changes made by the caller are not seen.
     */
    protected final void setFolders(Collection<File> folders_) {
        synchronized (lock) {
            this.folders = new ArrayList<File>(folders_);
        }
        // With null old and new values PropertyChangeSupport never suppresses the event, so every
        // call notifies listeners. The event is fired after the lock is released.
        changeSupport.firePropertyChange("resources", null, null);
    }
                
}
