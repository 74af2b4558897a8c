/*
 * Renders type declarations and type expressions as text by recursive dispatch. It holds the
 * owning PrettyPrinter so that embedded expressions print through its expressionPrettyPrinter and
 * declaration bodies print through its runInScope. Composite types join their members' text with
 * infix symbols, and primitive type nodes return the keyword stored on the node. The
 * dispatchedType field is saved and restored around each caseType call, so a type whose own case
 * yields null is not dispatched again through the caseType fallback.
 */
package rsl.printer;

import java.util.stream.Collectors;

import rsl.restSpecificationLanguage.AnyType;
import rsl.restSpecificationLanguage.ArrayType;
import rsl.restSpecificationLanguage.BooleanType;
import rsl.restSpecificationLanguage.DecimalType;
import rsl.restSpecificationLanguage.IntegerType;
import rsl.restSpecificationLanguage.IntersectionType;
import rsl.restSpecificationLanguage.NamedType;
import rsl.restSpecificationLanguage.NaturalType;
import rsl.restSpecificationLanguage.NegationType;
import rsl.restSpecificationLanguage.NullType;
import rsl.restSpecificationLanguage.ObjectType;
import rsl.restSpecificationLanguage.RefinementType;
import rsl.restSpecificationLanguage.SingletonExpressionType;
import rsl.restSpecificationLanguage.StringType;
import rsl.restSpecificationLanguage.Type;
import rsl.restSpecificationLanguage.TypeDeclaration;
import rsl.restSpecificationLanguage.TypeVariable;
import rsl.restSpecificationLanguage.TypeVariableRef;
import rsl.restSpecificationLanguage.UnionType;
import rsl.restSpecificationLanguage.UriType;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;

public class TypePrettyPrinter extends RestSpecificationLanguageSwitch<String> {

	private PrettyPrinter prettyPrinter;

	/**
	 * The constructor is package-private, so only code in rsl.printer can build one. The given
	 * printer serves both expression printing and scoping.
	 */
	TypePrettyPrinter(PrettyPrinter prettyPrinter) {
		this.prettyPrinter = prettyPrinter;
	}

	@Override
	public String caseTypeDeclaration(TypeDeclaration object) {
		// Prints name = type; the type text is produced by the lambda handed to runInScope, and
		// whatever that call returns is appended.
		return new StringBuilder()
			.append(caseTypeVariable(object.getTypeName()))
			.append(" = ")
			.append(prettyPrinter.runInScope(() -> caseType(object.getType())))
			.toString();
	}

	@Override
	public String caseTypeVariable(TypeVariable object) {
		return object.getName();
	}

	/**
	 * The type being dispatched from caseType. A type whose own case gives no text falls back to
	 * caseType and is not dispatched again.
	 */
	private Type dispatchedType;

	@Override
	public String caseType(Type object) {
		// A second call for the object that is already being dispatched ends the fallback with
		// null, instead of calling doSwitch on that object again.
		if (object == dispatchedType) {
			return null;
		}
		// Saving the outer value allows nesting: caseNegationType calls caseType on its operand
		// while its own object is still being dispatched.
		final Type outerType = dispatchedType;
		dispatchedType = object;
		try {
			return doSwitch(object);
		} finally {
			// Restored in finally, so an exception in a nested case does not leave a stale object
			// behind that would make a later caseType call for it return null.
			dispatchedType = outerType;
		}
	}

	@Override
	public String caseUnionType(UnionType object) {
		// Members are joined with a plus sign: members A and B give A + B, and no parentheses are
		// added around the result.
		return object.getPossibleTypes().stream().map(this::doSwitch).collect(Collectors.joining(" + "));
	}

	@Override
	public String caseIntersectionType(IntersectionType object) {
		// Members are joined with an ampersand, for example A & B.
		return object.getIntersectionTypes().stream().map(this::doSwitch).collect(Collectors.joining(" & "));
	}

	@Override
	public String caseSingletonExpressionType(SingletonExpressionType object) {
		final StringBuilder result = new StringBuilder();
		// The expression is printed by the shared expressionPrettyPrinter, and the type part is
		// optional: expression e with type T prints [e : T], without a type it prints [e].
		result.append("[").append(prettyPrinter.expressionPrettyPrinter.doSwitch(object.getExpression()));
		if (object.getType() != null) {
			result.append(" : ").append(caseType(object.getType()));
		}
		result.append("]");
		return result.toString();
	}

	@Override
	public String caseNegationType(NegationType object) {
		// The operator string is followed directly by the operand text, with no space between
		// them.
		return new StringBuilder()
			.append(object.getOp())
			.append(caseType(object.getNegatedType()))
			.toString();
	}

	@Override
	public String caseArrayType(ArrayType object) {
		// The child type's text is written as is, followed by [].
		return new StringBuilder()
			.append(doSwitch(object.getChildType()))
			.append("[]")
			.toString();
	}

	@Override
	public String caseObjectType(ObjectType object) {
		// Properties print as key: type pairs separated by commas, for example {a: A, b: B}; an
		// object with no properties prints {}.
		return new StringBuilder()
			.append("{")
			.append(object.getProperties().stream()
				.map(it -> new StringBuilder()
					.append(it.getKey())
					.append(": ")
					.append(doSwitch(it.getType()))
					.toString()
				).collect(Collectors.joining(", ")))
			.append("}")
			.toString();
	}

	@Override
	public String caseRefinementType(RefinementType object) {
		// The named type is printed by calling caseNamedType directly, giving (x : T where e).
		return new StringBuilder()
			.append("(")
			.append(caseNamedType(object.getNamedType()))
			.append(" where ")
			.append(prettyPrinter.expressionPrettyPrinter.doSwitch(object.getExpression()))
			.append(")")
			.toString();
	}

	@Override
	public String caseAnyType(AnyType object) {
		// Each primitive type case below returns the keyword stored on the node.
		return object.getType();
	}

	@Override
	public String caseBooleanType(BooleanType object) {
		return object.getType();
	}

	@Override
	public String caseDecimalType(DecimalType object) {
		return object.getType();
	}

	@Override
	public String caseIntegerType(IntegerType object) {
		return object.getType();
	}

	@Override
	public String caseNaturalType(NaturalType object) {
		return object.getType();
	}

	@Override
	public String caseNullType(NullType object) {
		return object.getType();
	}

	@Override
	public String caseStringType(StringType object) {
		return object.getType();
	}

	@Override
	public String caseUriType(UriType object) {
		return object.getType();
	}

	@Override
	public String caseTypeVariableRef(TypeVariableRef object) {
		// A reference prints by dispatching whatever getType returns.
		return doSwitch(object.getType());
	}

	@Override
	public String caseNamedType(NamedType object) {
		// Prints the variable's name, then a spaced colon, then the dispatched type.
		return new StringBuilder()
			.append(object.getVariableName().getName())
			.append(" : ")
			.append(doSwitch(object.getType()))
			.toString();
	}

}
