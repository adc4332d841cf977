/*
 * Keeps the list of source folders fed to the indexer and exposes them through a FileClassPath.
 * addFolders records each new existing directory and schedules it with the RepositoryUpdater. If
 * at least one was scheduled, it pushes the whole list into the class path. removeFolders drops
 * folders and pushes the list again. With a listener, folders that are skipped or fail to schedule
 * still get an immediate started/finished pair, so the caller sees a completion for them too.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.api.JavascriptManager;
import com.torsalor.editor.standalone.lisp.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

import org.netbeans.modules.gsfpath.api.classpath.ClassPath;
import org.netbeans.modules.gsfpath.spi.classpath.ClassPathFactory;
import org.netbeans.modules.gsfret.source.usages.RepositoryUpdater;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/** Provides set of folders to parse. */
public final class ClassPathManager {
    
    /**
     * Only the FileClassPath half of the pair is kept; the ClassPath wrapper created alongside it
     * is not stored here.
     */
    protected FileClassPath classPath;

    /**
     * Folders currently registered, in insertion order; this whole list is handed to the class
     * path on every refresh.
     */
    protected final List<File> directories = new ArrayList<File>();
    
    /**
     * A non-null root is listed by FileClassPath as a resource ahead of any added folders.
     */
    public ClassPathManager(File root) {
        classPath = createPair(root).getRight();
    }
    
    public ClassPathManager() {
        classPath = createPair(null).getRight();
    }

    private static Pair<ClassPath, FileClassPath> createPair(File root) {
        FileClassPath classPath = new FileClassPath(root);
        ClassPath gsfClassPath = ClassPathFactory.createClassPath(classPath);
        return new Pair<ClassPath, FileClassPath>(gsfClassPath, classPath);
    }
        
    /**
     * Copies the collection into an array and delegates to the varargs form.
     */
    public final void addFolders(final JavascriptManager.IndexingListener listener, Collection<File> folders) { 
        addFolders(listener, folders.toArray(new File[folders.size()]));
    }
    
    /** Adds folders to repository. Resources under this folders would be indexed. */
    public final void addFolders(final JavascriptManager.IndexingListener listener, File... folders) {
        // Becomes true once any folder is scheduled, so the class path is refreshed once after the
        // loop, and not at all when nothing new was added.
        boolean result = false;
        for (File dir : folders) {
            // Null entries are skipped without any listener callbacks.
            if (null == dir) {
                continue;
            }
            // An already registered folder is not scheduled again, but the listener still sees it
            // start and finish.
            if (directories.contains(dir)) {
                if (listener != null) {
                    listener.started(dir);
                    listener.finished(dir);
                }
                continue;
            }
            // Missing paths and plain files are reported the same way as duplicates and never
            // enter directories.
            if (!dir.isDirectory() || !dir.exists()) {
                if (listener != null) {
                    listener.started(dir);
                    listener.finished(dir);
                }
                continue;
            }
            // Added before scheduling so the duplicate check sees it, and removed again if
            // scheduling throws.
            directories.add(dir);
            try {
                FileObject file = FileUtil.toFileObject(dir);
                // Without a listener, null is passed to the updater, so no adapter is created.
                RepositoryUpdater.getDefault().scheduleCompilation(file, file, listener == null ? null : new RepositoryUpdater.IndexingListener() {

                    // Each start pushes its directory and each finish pops one, so a finish is
                    // reported for the most recently started directory still open, matching nested
                    // start/finish calls.
                    private Stack<File> stack = new Stack<File>();
                    
                    public final void start(File directory) {
                        if (listener != null) {
                            listener.started(stack.push(directory));
                        }
                    }
                                      
                    // The error list is ignored; a finish with errors is reported like a normal
                    // finish.
                    public final void finished(List<org.netbeans.modules.gsf.api.Error> errors) {
                        finished();
                    }

                    public final void finished() {
                        if (listener != null) {
                            listener.finished(stack.pop());
                        }
                    }

                    public final boolean shouldStop() {
                        if (listener != null) {
                            return listener.shouldStop();
                        }
                        return false;
                    }
                });
                result = true;
            } catch (IOException ex) {
                // Scheduling failed, so the folder is forgotten and the listener gets the same
                // immediate start/finish pair as a skipped folder.
                directories.remove(dir);
                if (listener != null) {
                    listener.started(dir);
                    listener.finished(dir);
                }
            }
        }
        if (result) {
            refreshClassPath();
        }
    }
    
    /**
     * Unknown folders are ignored; the class path is refreshed only if at least one folder was
     * actually removed.
     */
    public final void removeFolders(File... folders) {
        boolean result = false;
        for (File dir : folders) {
            if (directories.contains(dir)) {
                result = true;
                directories.remove(dir);
            }
        }
        if (result) {
            refreshClassPath();
        }
    }
    
    private void refreshClassPath() {
        // setFolders copies the list, so later changes to directories reach the class path only on
        // the next refresh.
        classPath.setFolders(directories);
    }

}
