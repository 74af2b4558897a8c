package rsl.helper;

import rsl.emf.ECoreUtils;
import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.AxiomAliasFlag;
import rsl.restSpecificationLanguage.AxiomFlag;
import rsl.restSpecificationLanguage.AxiomResourceCreatorFlag;
import rsl.restSpecificationLanguage.RSpec;
import rsl.restSpecificationLanguage.RestSpecificationLanguageFactory;
import rsl.restSpecificationLanguage.TypeVariable;
import rsl.restSpecificationLanguage.TypeVariableRef;
import rsl.types.ResourceType;
import rsl.utils.symbolTable.Symbol;

/**
 * Utility methods used with axioms.
 */
public class AssertionHelper {

	/**
	 * The next axiom ID used to create default aliases.
	 */
	public static long nextId = 1;
	
	/**
	 * Gets the resource type that is created by the specified axiom.
	 * @param axiom The axiom
	 * @return The created resource type
	 */
	public ResourceType getResourceTypeCreatedByAxiom(Axiom axiom) {
		// The first creator flag wins. Its type is cast to TypeVariableRef, so any other type kind
		// throws ClassCastException.
		for (AxiomFlag flag : axiom.getFlags()) {
			if (flag instanceof AxiomResourceCreatorFlag) {
				TypeVariable resourceTypeVariable = ((TypeVariableRef)((AxiomResourceCreatorFlag)flag).getType()).getType();
				return new ResourceType(Symbol.symbol(resourceTypeVariable.getName()));
			}
		}
		// Null when the axiom has no creator flag.
		return null;
	}
	
	/**
	 * Sets the alias for the axiom.
	 * @param axiom The axiom
	 * @param alias The alias
	 */
	public void setAxiomAlias(Axiom axiom, String alias) {
		// Only the first alias flag is renamed. A new flag is added only when none exists.
		for (AxiomFlag flag : axiom.getFlags()) {
			if (flag instanceof AxiomAliasFlag) {
				((AxiomAliasFlag) flag).setName(alias);
				return;
			}
		}
		AxiomAliasFlag newFlag = RestSpecificationLanguageFactory.eINSTANCE.createAxiomAliasFlag();
		newFlag.setName(alias);
		axiom.getFlags().add(newFlag);
	}
	
	/**
	 * Gets the alias of the axiom and generates a new one if not available.
	 * @param axiom The axiom
	 * @return The axiom alias
	 */
	public String getAxiomAlias(Axiom axiom) {
		return getAxiomAlias(axiom, true);
	}
	
	/**
	 * Gets the alias of the axiom and optionally generates a new one if a defined alias
	 * is not available.
	 * @param axiom The axiom
	 * @param useDefaultIfNotAvailable A value indicating whether a default alias should be generated
	 * @return The axiom alias
	 */
	public String getAxiomAlias(Axiom axiom, boolean useDefaultIfNotAvailable) {
		for (AxiomFlag flag : axiom.getFlags()) {
			if (flag instanceof AxiomAliasFlag) {
				return ((AxiomAliasFlag) flag).getName();
			}
		}
		// Null rather than a generated alias when defaults are off and no alias flag exists.
		return useDefaultIfNotAvailable ? getAxiomDefaultAlias(axiom) : null;
	}
	
	/**
	 * Gets the default alias for the axiom.
	 * @param axiom The axiom
	 * @return The default alias
	 */
	public String getAxiomDefaultAlias(Axiom axiom) {
		StringBuilder result = new StringBuilder();
		result.append(axiom.getVerb()).append("_");
		// The static counter is shared by all instances and not stored on the axiom. Repeated
		// calls on the same axiom give different aliases, for example GET_1 then GET_2 for a verb
		// printing as GET.
		result.append(nextId++);
		return result.toString();
	}

	/**
	 * Gets the axiom alias-qualified name for a given axiom, that is a unique identifier used to 
	 * reference that axiom (be it alias or internal, it is internally considered the same).
	 * @param axiom The axiom
	 * @return The alias-qualified name
	 */
	public String getAssertionAliasQualifiedName(Axiom axiom) {
		// Assumes the axiom's direct container is an RSpec; otherwise the cast throws.
		RSpec specification = (RSpec) axiom.eContainer();
		// Defaults are not generated here, so the name is stable across calls. Without an alias
		// flag it reads "<spec>.null".
		String assertionAlias = getAxiomAlias(axiom, /* useDefault */false);
		return new StringBuilder().append(specification.getName()).append(".").append(assertionAlias).toString();
	}
	
	/**
	 * Gets the string representation of the URI for the given axiom.
	 * @param axiom The axiom
	 * @return A string that represents the URI
	 */
	public String getUriTemplate(Axiom axiom) {		
		return ECoreUtils.toString(axiom.getUriTemplate());
	}
	
}
