/*
 * Creates a BuildTypeVisitor whose types table is filled after the visitor is constructed. Every
 * resource declaration is registered as a ResourceType keyed by its name. Then each type
 * declaration is built by that visitor and added in declaration order.
 */
package rsl.helper;

import java.util.Optional;

import rsl.restSpecificationLanguage.RSpec;
import rsl.restSpecificationLanguage.ResourceType;
import rsl.restSpecificationLanguage.TypeDeclaration;
import rsl.symbolTable.Symbol;
import rsl.symbolTable.SymbolTable;
import rsl.types.Type;
import rsl.types.visitor.BuildTypeVisitor;

public class TypeVisitorCreator {

	public BuildTypeVisitor createFromSpecification(RSpec specification) {
		SymbolTable<Type> types = new SymbolTable<>();
		BuildTypeVisitor buildTypeVisitor = new BuildTypeVisitor(types);
		
		for (ResourceType resourceType : specification.getResourceDeclarations()) {
			Symbol symbol = Symbol.symbol(resourceType.getTypeName().getName());
			
			// The fully qualified name is needed because the model's ResourceType is imported
			// under the same simple name.
			types.put(symbol, new rsl.types.ResourceType(symbol));
		}
		
		for (TypeDeclaration typeDeclaration : specification.getTypeDeclarations()) {
			Optional<Type> typeOptional = buildTypeVisitor.caseType(typeDeclaration.getType());
			// The assert is checked only when assertions are enabled. Otherwise an empty result
			// fails at get with NoSuchElementException.
			assert typeOptional.isPresent();
			
			types.put(Symbol.symbol(typeDeclaration.getTypeName().getName()), typeOptional.get());
		}
		
		return buildTypeVisitor;
	}
}
