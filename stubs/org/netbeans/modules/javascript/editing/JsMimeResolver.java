/* Stand-in for the editor framework's JavaScript MIME type registration, written from its callers in this project. */
package org.netbeans.modules.javascript.editing;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;

/** Gives .js files the MIME type text/javascript. */
public class JsMimeResolver extends MIMEResolver {
    public JsMimeResolver() {
        super("text/javascript");
    }

    @Override
    public String findMIMEType(FileObject fo) {
        return fo.isData() && "js".equalsIgnoreCase(fo.getExt()) ? "text/javascript" : null;
    }
}
