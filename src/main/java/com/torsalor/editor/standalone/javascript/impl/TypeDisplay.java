/*
 * Turns a value descriptor, unwrapped through ValueRule.unwrap at construction, into display text:
 * a signature with a parameter list, a type suffix and a qualified name. isPackage, isClass and
 * isFunctionLike classify the descriptor by marker children such as "//package" and "//class" and
 * by name prefixes, and the signature and type-name methods branch on their results.
 * buildSignature produces both HTML with bold tags and plain text with numbered ${js-cc-N}
 * placeholders, and typeNameOf walks wrapper and abstract types down to a printable name.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.types.AbstractType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.IndexedType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.MarkerNode;
import com.torsalor.editor.standalone.javascript.impl.flow.types.NamedType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.List;

public final class TypeDisplay {
    private static String UNKNOWN_TYPE = L10N.UNKNOWN_REPRESENTATION;

    private final String name;
    private final Value descriptor;
    
    public TypeDisplay(Value descriptor) {
        this(null, descriptor);
    }
    
    public TypeDisplay(String name, Value descriptor) {
        this.name = name;
        // Unwrapping here means every classification below sees the underlying descriptor rather
        // than a wrapper.
        this.descriptor = ValueRule.unwrap(descriptor);
    }
    
    public final boolean isPackage() {
        if (descriptor instanceof IndexedType && ((IndexedType) descriptor).getChild("//package") != null) {
            return true;
        }

        return false;
    }

    /**
     * A class is an IndexedType with a "//class" child, or any non-indexed ObjectType with at
     * least one key; an IndexedType without "//class" is not a class.
     */
    public final boolean isClass() {
        if (descriptor instanceof IndexedType) {
            if (((IndexedType) descriptor).getChild("//class") != null) {
                return true;    
            }
        } else if (descriptor instanceof ObjectType) {
            return ((ObjectType) descriptor).keys().iterator().hasNext();
        }
        
        return false;
    }
    
    /**
     * MarkerNodes and ObjectTypes named "objlit_..." are function-like, and so is an IndexedType
     * with "//class", unless its type name ends with the display name, e.g. name "Point" with type
     * "geo.Point" returns false.
     */
    public final boolean isFunctionLike() {
        if (descriptor instanceof MarkerNode) {
            return true;
        }
        
        if (descriptor instanceof ObjectType && ((ObjectType) descriptor).getName().startsWith("objlit_")) {
            return true;
        }
        
        if (descriptor instanceof IndexedType && ((IndexedType) descriptor).getChild("//class") != null) {
            if (name != null && typeNameOf(descriptor).endsWith(this.name)) {
                return false;
            }
            
            return true;
        }
        
        return false;
    }
    
    public final String getSignature(boolean decorate, boolean hashInfo) {
        return getSignatureAtDepth(decorate, hashInfo, 0);
    }
    
    public final String getSignatureAtDepth(boolean decorate, boolean hashInfo, int depth) {
        return buildSignature(decorate, hashInfo, false, depth, false);
    }
    
    /**
     * Emits the name (only at depth 0 or with showAll, bold at depth 0 when decorate is set),
     * then, for non-package, non-function-like ObjectTypes, the member list; parentheses appear
     * only at depth 0 or with showAll, while at depth 1 a decorated list is bolded instead.
     */
    private String buildSignature(boolean decorate, boolean hashInfo, boolean commaSpace, int depth, boolean showAll) {
        StringBuilder buf = new StringBuilder();
        
        if (decorate && depth == 0) {
            buf.append("<b>");
        }
        
        if (depth == 0 || showAll) {
            buf.append(name);
        }

        if (decorate && depth == 0) {
            buf.append("</b>");
        }

        // Placeholder counter for undecorated output, numbered from 1 on each call.
        int segments = 1;
        
        if (!isPackage()) {
            // check if it's a function or class constructor
            if (descriptor instanceof ObjectType && !isFunctionLike()) {
                if (depth == 0 || showAll) {
                    buf.append("(");
                }
                
                if (depth == 1 && decorate) {
                    buf.append("<b>");
                }
            
                ObjectType type = (ObjectType) descriptor;
                
                // When skipFirst is set the loop bounds leave out the member at the last index; it
                // stays set for non-class types and non-indexed classes, and for an IndexedType
                // class only when its sole member is "//fakereturn".
                boolean skipFirst = true;

                if (isClass()) {
                    skipFirst = false;
                    if (!(type instanceof IndexedType)) {
                        skipFirst = true;
                    } else {
                        if (type.getMembers().size() == 1 && type.getChild("//fakereturn") != null) {
                            skipFirst = true;
                        }
                    }
                }

                if (hashInfo) {
                    // Shows the listed member count, e.g. "#2" for three members with skipFirst
                    // set.
                    buf.append("#" + (type.getMembers().size() - (skipFirst ? 1 : 0)));
                }
                
                if (type.getMembers().size() > (skipFirst ? 1 : 0)) {
                    for (int i = 0; i < type.getMembers().size() - (skipFirst ? 1 : 0); i++) {
                        if (!decorate) {
                            // Undecorated output wraps each parameter, e.g. ${js-cc-1
                            // default="Number"},${js-cc-2 default="String"}.
                            buf.append("${js-cc-").append(segments++).append(" default=\"");
                        }
                        
                        boolean includeTypeName = true;

                        if (type instanceof IndexedType) {
                            List<String> params = ((IndexedType) type).getParameterNames();
                            if (params != null) {
                                if (params.size() > i) {
                                    String pName = params.get(i);
                                    // A primitive or "_boolean" declared parameter name is shown
                                    // as its JS type name instead of the member's own type name.
                                    if (pName != null && (StubWriter.isPrimitiveTypeName(pName) ||
                                            "_boolean".equals(pName))) {
                                        buf.append(StubWriter.toJsTypeName(pName));
                                        includeTypeName = false;    
                                    }
                                }
                            }    
                        } 
                        
                        if (includeTypeName) {
                            buf.append(typeNameOf(type.getMembers().get(i)));
                        }
                        
                        if (!decorate) {
                            buf.append("\"}");
                        }
                        
                        // Separator after each listed member but the last; commaSpace adds a
                        // space, which getTypeName requests.
                        if (i != type.getMembers().size() - (skipFirst ? 1 : 0) - 1) {
                            buf.append(",");
                            if (commaSpace) {
                                buf.append(" "); 
                            }
                        }
                    }
                }
                
                if (depth == 1 && decorate) {
                    buf.append("</b>");
                }
                
                if (depth == 0 || showAll) {
                    buf.append(")");
                }
            }
        }

        return buf.toString();
    }
    
    public final String getPlainSignature() {
        // Decorated depth-0 signature without the member count.
        return getSignatureForIndex(0, false);
    }
    
    public final String getSignatureForIndex(int depth, boolean showAll) {
        return buildSignature(true, false, false, depth, showAll);
    }
    
    /**
     * Returns "" for packages and non-function-like classes, an empty-set mark when no type name
     * is found, localized text for the "lambda_unknown", "unknown_" and "objlit_unknown" prefixes,
     * and ": " plus the name otherwise.
     */
    public final String getTypeSuffix() {
        if (isPackage()) {
            return "";    
        }
        
        if (isClass() && !isFunctionLike()) {
            return ""; 
        }
        
        String typeDecorator = getTypeName(false);
        
        if (typeDecorator == null) {
            return ": <b>\u2205</b>";
        }
        
        if (typeDecorator.length() == 0) {
            return typeDecorator;
        }
        
        if (typeDecorator.startsWith("lambda_unknown")) {
            return L10N.TypeInfoFunction;
        }
        
        if (typeDecorator.startsWith("unknown_")) {
            return ": <b>" + UNKNOWN_TYPE + "</b>"; 
        }
        
        if (typeDecorator.startsWith("objlit_unknown")) {
            return L10N.TypeInfoObjectLiteral; 
        }

        return ": " + typeDecorator;
    }
    
    /**
     * Loops over wrappers instead of recursing: each pass unwraps, follows an AbstractType to its
     * target, and stops at an ObjectType, a NamedType or any other value's toString; a null
     * descriptor yields null.
     */
    public static String typeNameOf(Value descriptor) {
        Value d = descriptor;

        while (true) {
            d = ValueRule.unwrap(d);
            if (d == null) {
                return null;
            }
            
            if (d instanceof ObjectType) {
                // does the object type wrap a type node that has an fqn
                Value fqnHint = ((ObjectType) d).getChild("//fqn");
                if (fqnHint instanceof NamedType) {
                    return ((NamedType) fqnHint).getName();
                }

                // otherwise use the object descriptor's own name
                String name = ((ObjectType) d).getName();

                // representation for /Array < some type >/
                if ("Array".equals(name)) {
                    // Child "1" holds the element type, so an Array whose "1" child is named
                    // Number prints "Number[]"; without it the plain name "Array" is returned.
                    Value memberDescriptor = ((ObjectType) d).getChild("1");
                    if (memberDescriptor != null) {
                        String memberTypeName = typeNameOf(memberDescriptor);
                        if (memberTypeName != null) {
                            return memberTypeName + "[]";
                        }
                    }
                }

                if (name.startsWith("lambda_unknown")) {
                    return L10N.TypeInfoFunctionLambda;
                }

                return name;
            } else if (d instanceof AbstractType) {
                d = ((AbstractType) d).getTarget();
            } else if (d instanceof NamedType) {
                // Unknown named types print the localized unknown marker.
                return !(d.isUnknown()) ? ((NamedType) d).getName() : UNKNOWN_TYPE;
            } else {
                return d.toString();    
            }
        }
    }
    
    public final String getQualifiedName() {
        return getTypeName(true);
    }
    
    /**
     * detail is true only from getQualifiedName; getTypeSuffix passes false and gets the default
     * member's name for non-function-like ObjectTypes. An ObjectType with no members, an unknown
     * NamedType and any other descriptor give null.
     */
    private String getTypeName(boolean detail) {
        if (isPackage()) {
            return typeNameOf(descriptor);
        }
        
        if (descriptor instanceof ObjectType) {
            ObjectType objType = (ObjectType) descriptor;

            if (isFunctionLike()) {
                return typeNameOf(objType);
            }
            
            if (objType.getMembers().size() > 0) {
                String show = null;

                if (detail && objType instanceof IndexedType) {
                    IndexedType indexedType = (IndexedType) objType;
                    String prefix = indexedType.getPrefix();
    
                    int dot;
                    // Only the last dot becomes '#', so prefix "a.b.foo" becomes "a.b#foo".
                    if ((dot = prefix.lastIndexOf(".")) != -1) {
                        char[] chars = prefix.toCharArray();
                        chars[dot] = '#';
                        prefix = new String(chars);
                    }
                    
                    show = prefix;
                    
                    // commaSpace is set so parameters read "(Number, String)"; the text from the
                    // first "(" is appended, giving e.g. "a.b#foo(Number, String)".
                    String sig = buildSignature(true, false, true, 0, false);
                    
                    // append the parameter part of the signature
                    if (sig.contains("(")) {
                        show = show + sig.substring(sig.indexOf("("));
                    }
                    
                    return show;
                }

                return typeNameOf(objType.getDefault());
            }
        } else {
            if (descriptor instanceof NamedType) {
                if (!descriptor.isUnknown()) {
                    return ((NamedType) descriptor).getName();
                }
            }
        }
        
        return null;
    }
}
