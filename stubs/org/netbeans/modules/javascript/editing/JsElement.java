/* Stand-in for the editor framework's JavaScript element handle (GSF), written from its callers in this project. */
package org.netbeans.modules.javascript.editing;

import org.netbeans.modules.gsf.api.ElementHandle;

/** Base of the JavaScript element handles. */
public abstract class JsElement implements ElementHandle {
}
