/* Stand-in for the editor framework's class path API (gsfpath), written from its callers in this project. */
package org.netbeans.modules.gsfpath.spi.classpath;

import org.netbeans.modules.gsfpath.api.classpath.ClassPath;
import org.openide.filesystems.FileObject;

/** Registered in the default Lookup; gives the class path of a file. */
public interface ClassPathProvider {
    ClassPath findClassPath(FileObject file, String type);
}
