/*
 * Turns specification sources into parsed EMF models and AST specifications. Reading a file loads
 * it into an Xtext resource set, loads every other ".rspec" file under its directory so
 * specifications can be found by name, runs formation processing and EMF-to-AST conversion, and
 * optionally validates the result semantically. Each AST returned from that path is recorded in a
 * list held by a lazily created shared instance, so resource sets and back-pointers to EMF objects
 * can later be cleared in bulk. Failures reach callers wrapped in RSpecException.
 */
package rsl.factory;

import com.google.inject.Injector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.jetbrains.annotations.NotNull;

import rsl.RestSpecificationLanguageStandaloneSetup;
import rsl.ast.entity.specification.Specification;
import rsl.ast.helper.ASTEntityHelper;
import rsl.ast.helper.SpecificationHelper;
import rsl.ast.visitor.converter.EmfToAstConverter;
import rsl.exceptions.ParsingFailedException;
import rsl.exceptions.RSpecException;
import rsl.exceptions.SemanticCheckingFailedException;
import rsl.exceptions.SyntacticCheckingFailedException;
import rsl.exceptions.validation.SyntacticException;
import rsl.formation.SpecificationFormationProcessor;
import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.Expression;
import rsl.restSpecificationLanguage.RSpec;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.configuration.ValidationConfiguration;
import rsl.validation.environment.Environment;

public class SpecificationFactory {

    private final String EXTENSION = ".rspec";
    private static SpecificationFactory instance;
    /**
     * Each AST returned by the main file-reading path is appended and never removed; the two
     * cleanup methods walk this list.
     */
    private List<Specification> processedSpecifications
            = new ArrayList<Specification>();

    private SpecificationFactory(){
    }

    /**
     * The null check runs both outside and inside the class lock, so the lock is taken only until
     * the instance exists.
     */
    public static SpecificationFactory getInstance(){
        if(instance == null) {
            synchronized (SpecificationFactory.class) {
                if (instance == null) {
                    instance = new SpecificationFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Joined with a slash-normalized absolute path to form a file URI, e.g. C:\specs\a.rspec
     * becomes file:/C:/specs/a.rspec.
     */
    private final String PREFIX = "file:/";

    /**
     * Parses a stream into an EMF model with syntactic and semantic checks on. Each call builds a
     * fresh injector and resource set, and the temporary file supplies a URI ending in .rspec, the
     * extension EMF uses to choose a resource factory.
     */
    public RSpec readSpecification(InputStream inputStream) throws IOException {
        Injector injector = new RestSpecificationLanguageStandaloneSetup().createInjectorAndDoEMFRegistration();
        XtextResourceSet resourceSet = injector.getInstance(XtextResourceSet.class);
        resourceSet.getResources().clear();
        // Makes Xtext resolve all cross-references while the resource loads.
        resourceSet.addLoadOption(XtextResource.OPTION_RESOLVE_ALL, Boolean.TRUE);
        File tempFile = File.createTempFile("headrest", EXTENSION);
        Resource resource = resourceSet.createResource(URI.createURI(tempFile.getAbsolutePath()));
        resource.load(inputStream, resourceSet.getLoadOptions());
        // Only the file's name serves the resource; its contents come from the stream.
        tempFile.delete();
        return readSpecification(resource, true, true);
    }

    public Specification readSpecification(File file) {
        return readSpecification(file, true);
    }

    public Specification readSpecification(File file, boolean semanticChecking) {
        return readSpecification(file, semanticChecking, new ValidationConfiguration());
    }

    public Specification readSpecification(File file,
                                           ValidationConfiguration validationConfiguration) {
        return readSpecification(file, true, validationConfiguration);
    }

    public Specification readSpecification(File file,
                                           boolean semanticChecking,
                                           ValidationConfiguration validationConfiguration) {
        return readSpecification(file, semanticChecking, validationConfiguration, true);
    }

    public Specification readSpecification(File file, boolean semanticChecking, boolean setOriginalEObject) {
        return readSpecification(file, semanticChecking, new ValidationConfiguration(), setOriginalEObject);
    }

    /**
     * Builds a new injector and resource set for each read, so separate calls share no resources;
     * the overloads above end here with defaults of semantic checking on, a new
     * ValidationConfiguration and original EObjects kept.
     */
    public Specification readSpecification(File file,
                                           boolean semanticChecking,
                                           ValidationConfiguration validationConfiguration,
                                           boolean setOriginalEObject) throws RSpecException {
        Injector injector = new RestSpecificationLanguageStandaloneSetup()
                .createInjectorAndDoEMFRegistration();
        XtextResourceSet resourceSet = injector.getInstance(XtextResourceSet.class);
        resourceSet.addLoadOption(XtextResource.OPTION_RESOLVE_ALL, Boolean.TRUE);

        return readSpecification(file, resourceSet, semanticChecking, validationConfiguration, setOriginalEObject);
    }

    public Specification readSpecification(File mainFile, ResourceSet resourceSet, boolean semanticChecking, boolean setOriginalEObject) throws RSpecException {
        return readSpecification(mainFile, resourceSet, semanticChecking, new ValidationConfiguration(), setOriginalEObject);
    }

    /**
     * The main file is checked syntactically; sibling files are loaded only so their
     * specifications are known by name.
     */
    public Specification readSpecification(File mainFile,
                                           ResourceSet resourceSet,
                                           boolean semanticChecking,
                                           ValidationConfiguration validationConfiguration,
                                           boolean setOriginalEObject) throws RSpecException {
        Map<String, RSpec> knownSpecificationsByName = new HashMap<>();
        Resource mainResource = getResource(mainFile, resourceSet);

        // Load the other specifications below the main file's directory so they are known by name
        try {
            // A bare relative file name has no parent, so no sibling scan happens.
            if (mainFile.getParentFile() != null) {
                // Files.walk also descends into subdirectories; try-with-resources closes the
                // directory stream.
                try (Stream<Path> subPaths = Files.walk(Paths.get(mainFile.getParentFile().getAbsolutePath()))) {
                    subPaths.forEach(subPath -> {
                        File subFile = subPath.toFile();
                        if (subFile.isFile()
                                && subFile.getName().endsWith(EXTENSION)
                                && !mainFile.equals(subFile)) {
                            Resource subResource = getResource(subFile, resourceSet);
                            try {
                                // Siblings skip syntactic checking, and a thrown RSpecException is
                                // swallowed, so a broken sibling is left unregistered instead of
                                // stopping the read.
                                getSpecification(subResource, false, knownSpecificationsByName);
                            } catch (RSpecException ignored) {
                            }
                        }
                    });
                }
            }
        } catch (IOException e) {
            // An I/O failure during the walk is printed, and the read continues with whatever
            // siblings were already registered.
            e.printStackTrace();
        }
        // Because registration keeps the first entry per name, a sibling registered earlier under
        // the same specification name keeps its map slot; the main model is still returned.
        RSpec mainSpecification = getSpecification(mainResource, true, knownSpecificationsByName);

        try {
            Specification astMainSpecification = toASTSpecification(
                    mainSpecification,
                    true,
                    setOriginalEObject,
                    knownSpecificationsByName);

            // Semantic validation here runs on the AST, whereas the stream path validates the EMF
            // model.
            if(semanticChecking) {
                SpecificationHelper.validate(astMainSpecification, validationConfiguration);
            }

            processedSpecifications.add(astMainSpecification);
            return astMainSpecification;
        } catch (SyntacticException e) {
            throw new RSpecException(new SyntacticCheckingFailedException(Collections.singletonList(e)));
        }
    }

    /**
     * Returns the model of an already loaded resource; a fresh empty map is used, so no other
     * specifications are registered by name.
     */
    public RSpec readSpecification(Resource resource, boolean throwIfNotSyntacticallyCorrect, boolean semanticChecking) throws RSpecException{
        RSpec specification = getSpecification(resource, throwIfNotSyntacticallyCorrect, new HashMap<>());
        if(semanticChecking)
            validateSpecificationSemantically(specification);
        return specification;
    }

    public void removeAllResourceSetFromExistingSpecifications() {
        for (Specification specification : processedSpecifications) {
            specification.setResourceSet(null);
        }
    }

    public void deleteAllOriginalEObjectPointersFromExistingSpecifications() {
        for (Specification specification : processedSpecifications) {
            ASTEntityHelper.removeAllOriginalEObjectsPointers(specification);
        }
    }

    /**
     * Passing true makes the resource set load the file on demand; a resource already in the set
     * under the same URI is returned without reloading.
     */
    private Resource getResource(File file, ResourceSet resourceSet){
        return resourceSet.getResource(URI.createURI(PREFIX + prepareFilePath(file.getAbsoluteFile())), true);
    }

    /**
     * Returns the root RSpec and registers it under its name unless that name is taken; an empty
     * resource, or one whose root is another type, raises RSpecException.
     */
    private RSpec getSpecification(Resource resource, boolean throwIfNotSyntacticallyCorrect, Map<String, RSpec> knownSpecificationsByName) {
        if(throwIfNotSyntacticallyCorrect)
            rsl.helper.SpecificationHelper.validateSpecificationSyntactically(resource);

        if (!resource.getContents().isEmpty() && resource.getContents().get(0) instanceof RSpec) {
            RSpec specification = (RSpec) resource.getContents().get(0);
            if(!knownSpecificationsByName.containsKey(specification.getName())){
                knownSpecificationsByName.put(specification.getName(), specification);
            }
            return specification;
        }
        throw new RSpecException(new RuntimeException("Undefined specification!"));
    }

    /**
     * Fails first on parse errors recorded on the resource, then on validator diagnostics of ERROR
     * severity or worse; warnings and info are dropped.
     */
    private void validateSpecificationSemantically(RSpec specification) {
        Resource resource = specification.eResource();
        if (!resource.getErrors().isEmpty()) {
            throw new RSpecException(new ParsingFailedException(resource.getURI(), resource.getErrors()));
        }

        // The Diagnostician returns a root summary diagnostic; getChildren yields the individual
        // findings.
        List<Diagnostic> semanticErrors = Diagnostician.INSTANCE.validate(specification).getChildren();
        semanticErrors = semanticErrors.stream()
                .filter(diagnostic -> diagnostic.getSeverity() >= Diagnostic.ERROR)
                .collect(Collectors.toList());
        if (!semanticErrors.isEmpty()) {
            throw new RSpecException(new SemanticCheckingFailedException(semanticErrors));
        }
    }

    @NotNull
    private String prepareFilePath(File file) {
        // Windows backslashes become forward slashes so the path fits a URI.
        return file.getPath().replace('\\', '/');
    }

    public static Specification toASTSpecification(
            RSpec specification,
            boolean validateSyntactically,
            boolean setOriginalEObject) {
        return toASTSpecification(
                specification,
                validateSyntactically,
                setOriginalEObject,
                new HashMap<>());
    }

    /**
     * Formation fills the four collections below, which the converter then reads, so process must
     * run before convert.
     */
    public static Specification toASTSpecification(
            RSpec specification,
            boolean validateSyntactically,
            boolean setOriginalEObject,
            Map<String, RSpec> knownSpecificationsByName){
        Map<Symbol, Type> typeVariables = new HashMap<>();
        Map<Symbol, Expression> expressionAliases = new HashMap<>();
        Environment programVariables = new Environment();
        Set<Axiom> additionalAssertions = new HashSet<>();

        SpecificationFormationProcessor.process(
                specification,
                validateSyntactically,
                knownSpecificationsByName,
                setOriginalEObject,
                programVariables,
                typeVariables,
                expressionAliases,
                additionalAssertions);

        EmfToAstConverter emfToAstConverter = new EmfToAstConverter(
                setOriginalEObject,
                programVariables,
                typeVariables,
                expressionAliases);

        return emfToAstConverter.convert(specification, additionalAssertions);
    }
}
