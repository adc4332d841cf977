package example;

import com.torsalor.editor.standalone.javascript.api.JavascriptLibrary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.openide.util.lookup.ServiceProvider;

/**
 * A library of one folder, switched on by one document property, registered in the default Lookup
 * as a library module registers its library. It contributes nothing until configured.
 */
@ServiceProvider(service = JavascriptLibrary.class)
public final class ExampleLibrary implements JavascriptLibrary {
    private static File folder;
    private static String property;

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /** Sets the folder and the property; call it before the class path provider is first used. */
    public static void configure(File libraryFolder, String documentProperty) {
        folder = libraryFolder;
        property = documentProperty;
    }

    public List<File> getResources(boolean spawn) {
        return folder == null ? Collections.<File>emptyList() : Collections.singletonList(folder);
    }

    public Collection<String> getCustomDocumentProperties() {
        return property == null ? Collections.<String>emptySet() : Collections.singleton(property);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }
}
