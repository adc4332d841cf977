/* Stand-in for the editor framework's class path API (gsfpath), written from its callers in this project. */
package org.netbeans.modules.gsfpath.api.classpath;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.modules.gsfpath.spi.classpath.ClassPathImplementation;
import org.netbeans.modules.gsfpath.spi.classpath.PathResourceImplementation;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.URLMapper;

/** An ordered list of root folders, read from its implementation on each call. */
public final class ClassPath {
    private final ClassPathImplementation implementation;

    public ClassPath(ClassPathImplementation implementation) {
        this.implementation = implementation;
    }

    /** The root folders that exist, in order. */
    public FileObject[] getRoots() {
        List<FileObject> roots = new ArrayList<FileObject>();
        for (PathResourceImplementation resource : implementation.getResources()) {
            if (resource == null) {
                continue;
            }
            for (URL url : resource.getRoots()) {
                FileObject root = URLMapper.findFileObject(url);
                if (root != null) {
                    roots.add(root);
                }
            }
        }
        return roots.toArray(new FileObject[roots.size()]);
    }
}
