/*
 * Collects the axioms of a specification that carry a resource creator flag whose type reference
 * names the wanted resource. caseRSpec walks the axioms and caseAxiom dispatches each of their
 * flags. The flag case and the type reference case report a match through the shared addAxiom
 * field, not through their return values. So one instance must not run two searches at once.
 */
package rsl.specification.resources;

import java.util.LinkedList;
import java.util.List;

import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.AxiomFlag;
import rsl.restSpecificationLanguage.AxiomResourceCreatorFlag;
import rsl.restSpecificationLanguage.RSpec;
import rsl.restSpecificationLanguage.TypeVariable;
import rsl.restSpecificationLanguage.TypeVariableRef;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;

/**
 * This class retrieves all Axiom that creates resources of a given type.
 */
public class ResourceCreatorsRetriever extends RestSpecificationLanguageSwitch<List<rsl.restSpecificationLanguage.Axiom>> {
    private String wantedResourceName;
    /**
     * Match result written by caseTypeVariableRef and read by caseAxiom after each dispatch.
     */
    private boolean addAxiom = false;

    public ResourceCreatorsRetriever(TypeVariable resourceType) {
        this(resourceType.getName());
    }

    public ResourceCreatorsRetriever(String wantedResourceName) {
        this.wantedResourceName = wantedResourceName;
    }

    @Override
    public List<Axiom> caseRSpec(RSpec object) {
        List<Axiom> result = new LinkedList<>();
        if(object.getAxioms() != null){
            object.getAxioms().forEach(it -> result.addAll(this.caseAxiom(it)));
        }
        return result;
    }

    @Override
    public List<Axiom> caseAxiom(Axiom object) {
        List<Axiom> result = new LinkedList<>();
        if(object.getFlags() != null){
            for (final AxiomFlag flag : object.getFlags()) {
                // Reset before every flag so that a match from an earlier flag cannot carry over.
                // An axiom with two matching flags is added twice.
                this.addAxiom = false;
                this.doSwitch(flag);
                if(this.addAxiom){
                    result.add(object);
                }
            }
        }
        return result;
    }

    @Override
    public List<Axiom> caseAxiomResourceCreatorFlag(AxiomResourceCreatorFlag object) {
        this.doSwitch(object.getType());
        return new LinkedList<>();
    }

    @Override
    public List<Axiom> caseTypeVariableRef(TypeVariableRef object) {
        // Matching is by type name only, so a TypeVariable and its name string select the same
        // axioms.
        this.addAxiom = this.wantedResourceName.equals(object.getType().getName());
        return new LinkedList<>();
    }
}
