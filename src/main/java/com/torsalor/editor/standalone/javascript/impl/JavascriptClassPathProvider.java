/*
 * Supplies boot class paths for JavaScript files from ClassPathManager objects keyed by document
 * property name. The empty key is a general manager backed by the temp folder, and every other key
 * is a custom document property declared by some JavascriptLibrary. refreshLibraries creates
 * missing managers and must run before any lookup by key, which is why the constructor calls it
 * first. Library resources reach the managers through the constructor's initial SPAWN request and
 * through a listener on later "resources" changes. findClassPath merges the managers a document
 * enables, plus the general one, into one proxy class path.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.api.JavascriptLibrary;
import com.torsalor.editor.standalone.javascript.api.JavascriptManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.Document;

import org.netbeans.api.dataloader.bridge.DataLoadersBridge;
import org.netbeans.modules.gsf.LanguageRegistry;
import org.netbeans.modules.gsfpath.api.classpath.ClassPath;
import org.netbeans.modules.gsfpath.classpath.ProxyClassPathImplementation;
import org.netbeans.modules.gsfpath.spi.classpath.ClassPathFactory;
import org.netbeans.modules.gsfpath.spi.classpath.ClassPathImplementation;
import org.netbeans.modules.gsfpath.spi.classpath.ClassPathProvider;
import org.netbeans.modules.gsfret.source.usages.ClassIndexImpl;
import org.netbeans.modules.gsfret.source.usages.ClassIndexManager;
import org.netbeans.modules.versioning.Utils;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;

public class JavascriptClassPathProvider implements ClassPathProvider {
	protected final File tempFolder;
	/**
	 * Managers by document property name; the empty key holds the general manager that indexFiles,
	 * removeFiles and getFiles work on.
	 */
	private final Map<String, ClassPathManager> providers;

	public JavascriptClassPathProvider() {
		JavascriptClassPathProvider.class.getName();
		providers = new HashMap<String, ClassPathManager>();
		tempFolder = Utils.getTempFolder();
		// Managers must exist before the loops below call providers.get, so they are created here
		// without asking libraries for resources.
		refreshLibraries(false);
		for (JavascriptLibrary library : Lookup.getDefault().lookupAll(
				JavascriptLibrary.class)) {
			// Whenever a library reports new resources, the new folder list is added to the
			// manager of each document property that library declares.
			library.addPropertyChangeListener(new PropertyChangeListener() {
				public final void propertyChange(PropertyChangeEvent evt) {
					if ("resources".equals(evt.getPropertyName())) {
						JavascriptLibrary source = (JavascriptLibrary) evt
								.getSource();
						for (String docType : source
								.getCustomDocumentProperties())
							providers.get(docType).addFolders(null,
									(List) evt.getNewValue());
					}
				}
			});
		}
		// Seeds each library's managers with the resources it returns now for SPAWN, since the
		// listener only sees later changes.
		for (JavascriptLibrary library : Lookup.getDefault().lookupAll(
				JavascriptLibrary.class)) {
			for (String docType : library.getCustomDocumentProperties())
				providers.get(docType).addFolders(null,
						library.getResources(JavascriptLibrary.SPAWN));
		}
	}

	public final void indexFiles(JavascriptManager.IndexingListener indexingListener,
			File... files) {
		// User folders go to the general manager, which findClassPath appends to every boot class
		// path.
		providers.get("").addFolders(indexingListener, files);
	}

	public final void removeFiles(File... files) {
		providers.get("").removeFolders(files);
		// After the folders leave the general manager, each root's stored JavaScript index is
		// dropped as well.
		ClassIndexManager indexManager = ClassIndexManager.get(LanguageRegistry
				.getInstance().getLanguageByMimeType("text/javascript"));
		for (File root : files) {
			try {
				ClassIndexImpl indexImpl = indexManager.getUsagesQuery(root.toURI()
						.toURL());
				if (indexImpl != null) {
					// The segment folder is looked up before removeRoot runs and deleted
					// afterwards.
					FileObject file = FileUtil.toFileObject(indexImpl
							.getSegment());
					// removeRoot is not public, so it is called reflectively
					java.lang.reflect.Method method = indexManager.getClass()
							.getDeclaredMethod("removeRoot", URL.class);
					method.setAccessible(true);
					try {
						method.invoke(indexManager, root.toURI().toURL());
					} catch (java.lang.reflect.InvocationTargetException e) {
						// Only an IOException from removeRoot is passed on, to the catch below,
						// which skips deleting that root's segment; other failures inside
						// removeRoot still let the deletion go ahead.
						if (e.getCause() instanceof IOException) {
							throw (IOException) e.getCause();
						}
					}
					if (file != null) {
						file.delete();
					}
				}
			} catch (IOException ignored) {
			} catch (NoSuchMethodException ignored) {
			} catch (IllegalAccessException ignored) {
			}
		}
	}

	public final Collection<File> getFiles() {
		// A read-only view of the general manager's directories, so later additions and removals
		// show through.
		return Collections.unmodifiableCollection(providers.get("").directories);
	}

	/**
	 * Answers only boot class path requests for files with the text/javascript MIME type; every
	 * other request gets null.
	 */
	public ClassPath findClassPath(final FileObject file, final String type) {
		if (file != null && "text/javascript".equals(file.getMIMEType())) {
			if ("classpath/boot".equals(type)) {
				refreshLibraries(true);
				Document doc = DataLoadersBridge.getDefault()
						.getDocument(file);
				List<ClassPathImplementation> classPaths = new ArrayList<ClassPathImplementation>();
				synchronized (this) {
					for (String key : providers.keySet()) {
						// A property's manager is used when the file has no document, or when the
						// document's property text reads as true; for example Boolean.TRUE or
						// "true" enables it, while "yes" or a missing property does not.
						if (key.length() != 0
								&& (doc == null || (doc.getProperty(key) != null && Boolean
										.valueOf(String.valueOf(doc
												.getProperty(key)))))) {
							classPaths.add(providers.get(key).classPath);
						}
					}
					// The general manager comes last, after every enabled library path.
					classPaths.add(providers.get("").classPath);
				}
				return ClassPathFactory
						.createClassPath(new ProxyClassPathImplementation(
								classPaths
										.toArray(new ClassPathImplementation[classPaths
												.size()])));
			}
		}
		return null;
	}

	/**
	 * Under the lock, ensures the general manager and one manager per custom property of any
	 * library, keeping managers that already exist.
	 */
	private void refreshLibraries(boolean requestResources) {
		synchronized (this) {
			if (!providers.containsKey("")) {
				providers.put("", new ClassPathManager(tempFolder));
			}
			Set<String> fields = new HashSet<String>();
			for (JavascriptLibrary library : Lookup.getDefault().lookupAll(
					JavascriptLibrary.class)) {
				fields.addAll(library.getCustomDocumentProperties());
			}
			for (String field : fields) {
				if (!providers.containsKey(field)) {
					providers.put(field, new ClassPathManager());
				}
			}
		}
		// With requestResources false only the managers are ensured. With true, each library is also
		// asked for its resources with SPAWN.
		if (!requestResources) {
			return;
		}
		for (JavascriptLibrary library : Lookup.getDefault().lookupAll(
				JavascriptLibrary.class))
			library.getResources(JavascriptLibrary.SPAWN);
	}

	/**
	 * Returns an empty array for every type; for boot requests it still refreshes libraries first.
	 */
	protected final ClassPath[] getClassPathsFor(String type) {
		if ("classpath/boot".equals(type)) {
			refreshLibraries(true);
			return new ClassPath[0];
		}
		return new ClassPath[0];
	}

	/**
	 * Scans every registered ClassPathProvider and returns the last JavascriptClassPathProvider
	 * found, or null when none is registered.
	 */
	public static JavascriptClassPathProvider find() {
		JavascriptClassPathProvider javascriptProvider = null;
		for (ClassPathProvider provider : Lookup.getDefault().lookupAll(
				ClassPathProvider.class)) {
			if (provider instanceof JavascriptClassPathProvider) {
				javascriptProvider = (JavascriptClassPathProvider) provider;
			}
		}
		return javascriptProvider;
	}
}
