/*
 * Builds the types of the builtin program variables root, request and response and stores them in
 * a caller-supplied symbol table. Precondition and postcondition loaders iterate their respective
 * builtin lists and resolve each variable's type from the text of its symbol. Request and response
 * types are intersections of the empty object type with one single-field object type per field.
 * The request's template field takes its type from the caller, so the same helper serves any
 * request template.
 */
package rsl.ast.helper;

import java.util.ArrayList;
import java.util.List;

import rsl.types.IntegerType;
import rsl.types.StringType;
import rsl.types.Type;
import rsl.types.UriType;
import rsl.types.helper.TypeHelper;
import rsl.utils.symbolTable.SymbolTable;
import rsl.values.ProgramVariable;

public class ProgramVariableTypesMapCreatorHelper {
	private TypeHelper typeHelper;
	
	public ProgramVariableTypesMapCreatorHelper() {
		this.typeHelper = new TypeHelper();
	}
	
	public enum Location {
		PRECONDITION,
		POSTCONDITION
	}
	
	public void loadBuiltinsPrecondition(SymbolTable<Type> variableTypes, Type requestTemplateType) {
		loadBuiltinsPrecondition(variableTypes, requestTemplateType, true);
	}
	
	/**
	 * Each builtin precondition variable is put into variableTypes under its own symbol; the
	 * overload without the flag passes true.
	 */
	public void loadBuiltinsPrecondition(SymbolTable<Type> variableTypes, Type requestTemplateType, boolean useOptionalsOnObjectTypes) {
    	for (ProgramVariable programVariable: ProgramVariable.BUILTIN_PRECONDITION_VARIABLES) {
    		variableTypes.put(programVariable.getSymbol(), getTypeByName(programVariable.getSymbol().toString(), requestTemplateType, useOptionalsOnObjectTypes));
    	}

	}
	
	public void loadBuiltinsPostcondition(SymbolTable<Type> variableTypes, Type requestTemplateType) {
		loadBuiltinsPostcondition(variableTypes, requestTemplateType, true);
	}
	
	/**
	 * Same as the precondition loader but over the postcondition builtins, which may include
	 * response.
	 */
	public void loadBuiltinsPostcondition(SymbolTable<Type> variableTypes, Type requestTemplateType, boolean useOptionalsOnObjectTypes) {
		for (ProgramVariable programVariable: ProgramVariable.BUILTIN_POSTCONDITION_VARIABLES) {
    		variableTypes.put(programVariable.getSymbol(), getTypeByName(programVariable.getSymbol().toString(), requestTemplateType, useOptionalsOnObjectTypes));
    	}
	}
	
	private Type getTypeByName(String name, Type requestTemplateType) {
		return getTypeByName(name, requestTemplateType, true);
	}
	
	/**
	 * Dispatch is on the symbol's string form, so a builtin whose name is not one of the three
	 * cases reaches the throw below.
	 */
	private Type getTypeByName(String name, Type requestTemplateType, boolean useOptionalsOnObjectTypes) {
    	switch (name) {
    	case "root":
    		return UriType.DEFAULT;
    		
    	case "request":
    		return requestType(requestTemplateType, useOptionalsOnObjectTypes);
    		
    	case "response":
    		return responseType(useOptionalsOnObjectTypes);
    	}
    	
    	// Any other name, for example a user-declared variable, is rejected with the name as the
    	// message.
    	throw new IllegalArgumentException(name);
	}
	
	private Type requestType(Type requestTemplateType) {
		return requestType(requestTemplateType, true);
	}
	
	/**
	 * The result is EmptyObjectType intersected with {location: string}, {template:
	 * requestTemplateType} and {header: empty object}.
	 */
	private Type requestType(Type requestTemplateType, boolean useOptionalsOnObjectTypes) {
    	List<Type> objectTypes = new ArrayList<>();
    	    	
    	objectTypes.add(new rsl.types.ObjectType("location", StringType.DEFAULT));
    	// The template field goes through typeHelper.createObjectType, unlike the other two
    	// fields, which construct ObjectType directly.
    	objectTypes.add(typeHelper.createObjectType("template", requestTemplateType));
    	objectTypes.add(new rsl.types.ObjectType("header", rsl.types.EmptyObjectType.DEFAULT));

    	return typeHelper.createIntersectionType(rsl.types.EmptyObjectType.DEFAULT, objectTypes);
	}
	
	private Type responseType() {
		return responseType(true);
	}
	
	/**
	 * The result is EmptyObjectType intersected with {code: integer} and {header: empty object}.
	 */
	private Type responseType(boolean useOptionalsOnObjectTypes) {
		List<Type> objectTypes = new ArrayList<>();
		
		objectTypes.add(new rsl.types.ObjectType("code", IntegerType.DEFAULT));
		objectTypes.add(new rsl.types.ObjectType("header", rsl.types.EmptyObjectType.DEFAULT));
				
		return typeHelper.createIntersectionType(rsl.types.EmptyObjectType.DEFAULT, objectTypes);
	}
}
