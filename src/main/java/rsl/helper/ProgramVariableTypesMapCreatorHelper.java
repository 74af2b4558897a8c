/*
 * Builds the name-to-type symbol table used to type-check an axiom. The table is filled in three
 * steps: declared global variables, typed through the BuildTypeVisitor; constants, typed by
 * inferring their initialising expressions with ExpressionTypingRules; then the built-in variables
 * for the chosen Location. The built-ins are the request and response objects, each given a fixed
 * ObjectType.
 */
package rsl.helper;

import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.ConstDeclaration;
import rsl.restSpecificationLanguage.NamedType;
import rsl.restSpecificationLanguage.RSpec;
import rsl.symbolTable.Symbol;
import rsl.symbolTable.SymbolTable;
import rsl.types.AnyType;
import rsl.types.IntegerType;
import rsl.types.ObjectType;
import rsl.types.Type;
import rsl.types.UriType;
import rsl.types.visitor.BuildTypeVisitor;
import rsl.validation.ExpressionTypingRules;
import rsl.values.ProgramVariable;

public class ProgramVariableTypesMapCreatorHelper {

	// ************* METHODS *****************************************//

	public SymbolTable<Type> createFromAxiom(RSpec specification, Axiom axiom, Location location, ExpressionTypingRules expressionTypingRules, BuildTypeVisitor buildTypeVisitor) {
		SymbolTable<Type> variableTypes = new SymbolTable<>();
		
		loadGlobalVariables(specification, buildTypeVisitor, variableTypes);

		loadConstants(specification, expressionTypingRules, variableTypes);

		loadBuiltins(variableTypes, location);
		
		return variableTypes;
	}
	
	private void loadGlobalVariables(RSpec specification, BuildTypeVisitor buildTypeVisitor, SymbolTable<Type> variableTypes) {
		for (NamedType namedType : specification.getVariableDeclarations()) {
			// The call to Optional.get throws NoSuchElementException if the visitor cannot build
			// the declared type.
			Type type = buildTypeVisitor.caseType(namedType.getType()).get();
			variableTypes.put(Symbol.symbol(namedType.getName().getName()), type);
		}
	}
	
	private void loadConstants(RSpec specification, ExpressionTypingRules expressionTypingRules, SymbolTable<Type> variableTypes) {
		for (ConstDeclaration constDeclaration : specification.getConstDeclarations()) {
			// A constant's type comes from its initialiser, not from any declared type.
			Type type = expressionTypingRules.caseExpression(constDeclaration.getExpression());
			variableTypes.put(Symbol.symbol(constDeclaration.getName().getName()), type);
		}
	}

	public void loadBuiltins(SymbolTable<Type> variableTypes, Location location) {
		// A precondition gets only the precondition builtins
		switch (location) {
		case PRECONDITION:
			loadBuiltinsPrecondition(variableTypes);
			break;
		case POSTCONDITION:
			loadBuiltinsPostcondition(variableTypes);
			break;
		}
	}
	
	public void loadBuiltinsPrecondition(SymbolTable<Type> variableTypes) {
		for (ProgramVariable programVariable : ProgramVariable.BUILTIN_PRECONDITION_VARIABLES) {
			// The variable's symbol is the key, and its text selects the type. A fresh ObjectType
			// is built on each call, so no two entries hold the same instance.
			variableTypes.put(programVariable.getValue(), getTypeByName(programVariable.getValue().toString()));
		}
	}
	
	public void loadBuiltinsPostcondition(SymbolTable<Type> variableTypes) {
		for (ProgramVariable programVariable : ProgramVariable.BUILTIN_POSTCONDITION_VARIABLES) {
			variableTypes.put(programVariable.getValue(), getTypeByName(programVariable.getValue().toString()));
		}
	}
	
	/**
	 * Only "request" and "response" are known names. Any other built-in name throws
	 * IllegalArgumentException, with that name as the message.
	 */
	private Type getTypeByName(String name) {
		switch (name) {
		case "request":
			return requestType();
		case "response":
			return responseType();
		default:
			throw new IllegalArgumentException(name);
		}
	}
	
	/**
	 * The request type has a URI-typed location, an untyped body and a header that is an
	 * ObjectType with no properties.
	 */
	private ObjectType requestType() {
		ObjectType type = new ObjectType();
		type.addPropertyType("location", new UriType());
		type.addPropertyType("body", new AnyType());
		type.addPropertyType("header", new ObjectType());
		
		return type;
	}
	
	/**
	 * The response type has the same body and header as the request, but an integer code in place
	 * of location.
	 */
	private ObjectType responseType() {
		ObjectType type = new ObjectType();
		type.addPropertyType("code", new IntegerType());
		type.addPropertyType("body", new AnyType());
		type.addPropertyType("header", new ObjectType());
		
		return type;
	}

	// ************* TYPES *******************************************//
	
	// TODO BuiltinVariable or some thing name
	public enum Location {
		PRECONDITION,
		POSTCONDITION
	}
}
