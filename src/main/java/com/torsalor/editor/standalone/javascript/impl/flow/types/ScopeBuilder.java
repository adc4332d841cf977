package com.torsalor.editor.standalone.javascript.impl.flow.types;

import com.torsalor.editor.standalone.javascript.impl.ValueRule;
import com.torsalor.editor.standalone.javascript.impl.ParseContext;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.nb.javascript.Node;

/**
 * Creates object types and the global scope of standard JavaScript.
 */
public final class ScopeBuilder {

	/** The type of a catch variable without a type comment. */
	public static final Value UNRESOLVED = new NamedType("unresolved");

	/** The standard Array, also the base of each array literal. */
	private static final String ARRAY = "Array(length):Array concat(items):Array join(separator):String"
			+ " pop():Object push(item):Number reverse():Array shift():Object slice(start,end):Array"
			+ " sort(compare):Array splice(start,count):Array unshift(item):Number indexOf(item):Number"
			+ " length:Number isArray(value):Boolean";

	/**
	 * The standard globals: "Name(parameters):Return" for a function, followed by its members in
	 * the same form, a member without parameters being a property of that type.
	 */
	private static final String[] GLOBALS = {
		"Object(value):Object hasOwnProperty(name):Boolean isPrototypeOf(object):Boolean"
			+ " propertyIsEnumerable(name):Boolean toString():String valueOf():Object keys(object):Array"
			+ " create(prototype):Object getPrototypeOf(object):Object defineProperty(object,name,descriptor):Object",
		"Function(body):Function apply(self,args):Object call(self):Object length:Number prototype:Object",
		ARRAY,
		"String(value):String charAt(pos):String charCodeAt(pos):Number concat(text):String"
			+ " indexOf(text,from):Number lastIndexOf(text,from):Number match(regexp):Array"
			+ " replace(pattern,replacement):String search(regexp):Number slice(start,end):String"
			+ " split(separator):Array substring(start,end):String toLowerCase():String"
			+ " toUpperCase():String trim():String length:Number fromCharCode(code):String",
		"Number(value):Number toFixed(digits):String toPrecision(digits):String toString(radix):String"
			+ " MAX_VALUE:Number MIN_VALUE:Number NaN:Number",
		"Boolean(value):Boolean toString():String valueOf():Boolean",
		"Date(value):Date getTime():Number getFullYear():Number getMonth():Number getDate():Number"
			+ " getDay():Number getHours():Number getMinutes():Number getSeconds():Number"
			+ " setTime(time):Number toISOString():String now():Number parse(text):Number",
		"RegExp(pattern,flags):RegExp exec(text):Array test(text):Boolean source:String global:Boolean lastIndex:Number",
		"Error(message):Error message:String name:String",
		"Math abs(x):Number ceil(x):Number floor(x):Number round(x):Number max(a,b):Number min(a,b):Number"
			+ " pow(x,y):Number random():Number sqrt(x):Number sin(x):Number cos(x):Number"
			+ " log(x):Number exp(x):Number PI:Number E:Number",
		"JSON parse(text):Object stringify(value):String",
		"parseInt(text,radix):Number", "parseFloat(text):Number", "isNaN(value):Boolean",
		"isFinite(value):Boolean", "eval(code):Object", "encodeURIComponent(text):String",
		"decodeURIComponent(text):String", "NaN:Number", "Infinity:Number", "undefined:undefined"
	};

	public static ObjectType create() {
		return create(true);
	}

	/** A new empty object type when dynamic; otherwise a new standard Array, the base of an array literal. */
	public static ObjectType create(final boolean dynamic) {
		return dynamic ? new BaseType("Object", new ArrayList<Value>()) : (ObjectType) define(ARRAY);
	}

	/** Declares the standard globals in the scope. */
	public static void populate(BuiltinTypes builtins, ParseContext context) {
		for (String global : GLOBALS) {
			Value value = define(global);
			if (value instanceof ObjectType) {
				builtins.registerType((ObjectType) value);
			} else {
				String name = global.substring(0, global.indexOf(':'));
				builtins.assign(builtins.declare(name, context.newUnknownName()), value);
			}
		}
	}

	/** The value of a global, an object type with its members as children. */
	private static Value define(String global) {
		String[] parts = global.split(" ");
		Value value = parse(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			String name = parts[i].substring(0, parts[i].replace('(', ':').indexOf(':'));
			((ObjectType) value).putChild(name, parse(parts[i]));
		}
		return value;
	}

	/**
	 * "f(a,b):R" gives a function type, "Name" an object type, "p:T" the type T.
	 */
	private static Value parse(String spec) {
		int paren = spec.indexOf('(');
		int colon = spec.lastIndexOf(':');
		if (paren < 0 && colon >= 0) {
			return typeOf(spec.substring(colon + 1));
		}
		List<Value> members = new ArrayList<Value>();
		if (paren >= 0) {
			for (String param : spec.substring(paren + 1, spec.indexOf(')')).split(",")) {
				if (param.length() > 0) {
					members.add(BuiltinTypes.UNKNOWN);
				}
			}
			members.add(typeOf(spec.substring(colon + 1)));
		}
		return new BaseType(paren >= 0 ? spec.substring(0, paren) : spec, members);
	}

	private static Value typeOf(String name) {
		if ("Number".equals(name)) {
			return BuiltinTypes.NUMBER;
		}
		if ("Boolean".equals(name)) {
			return BuiltinTypes.BOOLEAN;
		}
		if ("undefined".equals(name)) {
			return BuiltinTypes.UNDEFINED;
		}
		return BuiltinTypes.namedType(name);
	}

	/** Marker, generated and unknown names are not smart proposals. */
	public static boolean isHidden(String name) {
		return name == null || name.startsWith("//") || name.startsWith("/internal")
				|| name.startsWith(Node.UNKNOWN_TYPE) || name.startsWith("lambda_")
				|| name.startsWith("objlit_");
	}

	/** Values without a known type, or of a generated type, are not smart proposals. */
	public static boolean isHidden(Value value) {
		Value type = ValueRule.unwrap(value);
		return type == null || type.isUnknown()
				|| (type instanceof ObjectType && isHidden(((ObjectType) type).getName()));
	}
}
