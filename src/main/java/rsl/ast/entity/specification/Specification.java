package rsl.ast.entity.specification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.expression.Expression;
import rsl.ast.printer.PrettyPrinter;
import rsl.ast.visitor.ASTVisitor;
import rsl.types.ResourceType;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;

/**
 * A whole specification: its assertions, in order, and the global variables, type declarations,
 * resource types and defines they use. The resource set is the one the specification was read
 * from; it takes no part in equality.
 */
public class Specification extends ASTEntity {
    private String name;
    private ResourceSet resourceSet;
    private List<Assertion> assertions = new ArrayList<>();
    private SymbolTable<Type> globalVariableTypes = new SymbolTable<>();
    private Map<Symbol, Type> typeDeclarations = new LinkedHashMap<>();
    private List<ResourceType> resourceTypes = new ArrayList<>();
    private Map<Symbol, Expression> defineDeclarations = new LinkedHashMap<>();

    public Specification(final String name, final ResourceSet resourceSet) {
        this(name, null, resourceSet);
    }

    /**
     * The EObject comes before the resource set here, unlike the "EObject last" order of the other
     * nodes.
     */
    public Specification(final String name, final EObject originalEObject, final ResourceSet resourceSet) {
        super(originalEObject);
        this.name = name;
        this.resourceSet = resourceSet;
    }

    public String getName() {
        return name;
    }

    public ResourceSet getResourceSet() {
        return resourceSet;
    }

    public void setResourceSet(final ResourceSet resourceSet) {
        this.resourceSet = resourceSet;
    }

    /**
     * The live list: assertions are kept in the order they were added.
     */
    public List<Assertion> getAssertions() {
        return assertions;
    }

    public void addAssertion(final Assertion assertion) {
        this.assertions.add(assertion);
    }

    /**
     * A variable added again shadows the earlier type, so lookups see the later one.
     */
    public void addGlobalVariable(final Symbol variable, final Type type) {
        this.globalVariableTypes.put(variable, type);
    }

    public SymbolTable<Type> getGlobalVariableTypes() {
        return globalVariableTypes;
    }

    public void addTypeDeclaration(final Symbol typeVariable, final Type type) {
        this.typeDeclarations.put(typeVariable, type);
    }

    public void addResourceType(final ResourceType resourceType) {
        this.resourceTypes.add(resourceType);
    }

    public Collection<ResourceType> getResourceTypes() {
        return resourceTypes;
    }

    public void addDefineDeclaration(final Symbol alias, final Expression expression) {
        this.defineDeclarations.put(alias, expression);
    }

    /**
     * The assertions, in order; the declarations are not AST entities of this tree.
     */
    @Override
    public ASTEntity[] getChildren() {
        return assertions.toArray(new ASTEntity[0]);
    }

    @Override
    public void setChildren(final ASTEntity[] children) {
        this.assertions = Arrays.stream(children).map(it -> (Assertion) it).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public void setChild(final int index, final ASTEntity child) {
        this.assertions.set(index, (Assertion) child);
    }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[] { name };
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitSpecification(this);
    }

    /**
     * The assertions in source form, one after the other, through the shared PrettyPrinter.
     */
    @Override
    public String toString() {
        return assertions.stream()
                .map(it -> PrettyPrinter.getInstance().print(it))
                .collect(Collectors.joining(System.lineSeparator()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Specification)) return false;
        if (!super.equals(o)) return false;

        Specification that = (Specification) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (!assertions.equals(that.assertions)) return false;
        // Only the visible bindings count, not the order in which they were added.
        if (!globalVariableTypes.getEntries().equals(that.globalVariableTypes.getEntries())) return false;
        if (!typeDeclarations.equals(that.typeDeclarations)) return false;
        if (!resourceTypes.equals(that.resourceTypes)) return false;
        return defineDeclarations.equals(that.defineDeclarations);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + assertions.hashCode();
        result = 31 * result + globalVariableTypes.getEntries().hashCode();
        result = 31 * result + typeDeclarations.hashCode();
        result = 31 * result + resourceTypes.hashCode();
        result = 31 * result + defineDeclarations.hashCode();
        return result;
    }
}
