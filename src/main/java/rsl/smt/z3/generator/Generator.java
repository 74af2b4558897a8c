package rsl.smt.z3.generator;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Constructor;
import com.microsoft.z3.Context;
import com.microsoft.z3.DatatypeSort;
import com.microsoft.z3.Expr;
import com.microsoft.z3.FuncDecl;
import com.microsoft.z3.IntExpr;
import com.microsoft.z3.SeqExpr;
import com.microsoft.z3.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.smt.z3.Z3Utils;
import rsl.smt.z3.expr.CloneableExpr;
import rsl.utils.ScopedList;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;

/**
 * Visits the AST and builds Z3 expressions over one Z3 context, handing each node to the
 * specialised generators below.
 */
public class Generator extends AbstractASTVisitor<Expr> {
	protected Context context;
	protected ScopedList<BoolExpr> assertions = new ScopedList<BoolExpr>();

	// Contexts (z3 symbols -> z3 objects)
	Map<String, FuncDecl> funcDecls = new HashMap<String, FuncDecl>();
	Map<String, Sort> sortDecls = new HashMap<String, Sort>();

	// Sorts
	private Sort svMapSort;
	private Sort ivMapSort;
	private Sort svMapArraySort;
	private Sort ivMapArraySort;
	private DatatypeSort generalSort;
	DatatypeSort valueSort;
	private DatatypeSort valueOptionSort;

	// Constants
	Expr vttConstExpr;
	Expr vffConstExpr;
	Expr vNullConstExpr;

	// Function declarations

	// type testing functions
	FuncDecl inBooleanFuncDecl;
	FuncDecl inIntegerFuncDecl;
	FuncDecl inStringFuncDecl;
	FuncDecl goodAFuncDecl;
	FuncDecl goodOFuncDecl;
	FuncDecl goodRFuncDecl;

	// value functions
	FuncDecl vContainsFuncDecl;
	FuncDecl vHasFieldFuncDecl;
	FuncDecl vDotFuncDecl;
	FuncDecl vLengthFuncDecl;
	FuncDecl vNthFuncDecl;
	FuncDecl vMatchesFuncDecl;

	// operation functions
	FuncDecl equivFuncDecl;
	FuncDecl impliesFuncDecl;
	FuncDecl orFuncDecl;
	FuncDecl andFuncDecl;
	FuncDecl equalFuncDecl;
	FuncDecl notEqualFuncDecl;
	FuncDecl greaterOrEqualFuncDecl;
	FuncDecl greaterThanFuncDecl;
	FuncDecl lessOrEqualFuncDecl;
	FuncDecl lessThanFuncDecl;
	FuncDecl sumFuncDecl;
	FuncDecl subtractFuncDecl;
	FuncDecl multiplyFuncDecl;
	FuncDecl notFuncDecl;
	FuncDecl stringConcatFuncDecl;

	// resource functions
	FuncDecl rRepresentationOfFuncDecl;
	FuncDecl rResourceIdOfFuncDecl;

	// uri template functions
	public FuncDecl utExpandSimpleStringExpansionVariableFuncDecl;

	// Z3 Expression Generators
	ExpressionGenerator expressionGenerator;
	ExpressionValueEqualityGenerator expressionValueEqualityGenerator;
	LiteralGenerator literalGenerator;
	PredicateGenerator predicateGenerator;
	RegexGenerator regexGenerator;
	ResourceGenerator resourceGenerator;
	UriTemplateGenerator uriTemplateGenerator;
	ValueGenerator valueGenerator;
	TypeGenerator typeGenerator;

	//Expression generation state
	protected SymbolTable<CloneableExpr> variables = new SymbolTable<CloneableExpr>();

	//Overall assertion state
	private List<BoolExpr> currentPendingAssertions = new ArrayList<BoolExpr>();

	public Generator() {
		// The sub-generators are built before initZ3 runs, so their constructors must not use the
		// context, sorts or declarations. ExpressionGenerator shares this same variable table, so
		// push and pop also scope its variables.
		this.expressionGenerator = new ExpressionGenerator(this, this.variables);
		this.expressionValueEqualityGenerator = new ExpressionValueEqualityGenerator(this);
		this.literalGenerator = new LiteralGenerator(this);
		this.predicateGenerator = new PredicateGenerator(this);
		this.regexGenerator = new RegexGenerator(this);
		this.resourceGenerator = new ResourceGenerator(this);
		this.uriTemplateGenerator = new UriTemplateGenerator(this);
		this.valueGenerator = new ValueGenerator(this);
		this.typeGenerator = new TypeGenerator(this);
		initZ3();
	}

	private void initZ3() {
		Map<String, String> config = new HashMap<String, String>();
		context = new Context(config);
		// Replaces the list from the field initializer, so the base assertion added next is always
		// its first element.
		assertions = new ScopedList<BoolExpr>();

		importBase();

		// Runs after importBase because the regex generator needs the context and base
		// declarations to exist.
		this.regexGenerator.init();
	}



	///////////////////////////////////////////////////////////////////////////////
	//Initialization
	///////////////////////////////////////////////////////////////////////////////
	private void importBase() {
		this.assertions.add(Z3Utils.getBaseAssertion(this.context));
		importBaseSorts();
		importBaseConstants();
		importBaseFunctionDeclarations();
	}

	private void importBaseSorts() {
		svMapSort = context.mkUninterpretedSort("SVMap");
		registerSort(svMapSort);

		ivMapSort = context.mkUninterpretedSort("IVMap");
		registerSort(ivMapSort);

		// Order matters: Value refers to General, ValueOption refers to Value, and the array sorts
		// below need ValueOption.
		createGeneralDatatypeSort();
		createValueDatatypeSort();
		createValueOptionDatatypeSort();

		// Maps each string key to a ValueOption, where NoValue stands for an absent key.
		svMapArraySort = context.mkArraySort(context.getStringSort(), valueOptionSort);
		// Registered under an explicit name so the two array sorts get distinct keys in sortDecls.
		registerSort("SVMapArray", svMapArraySort);

		ivMapArraySort = context.mkArraySort(context.getIntSort(), valueOptionSort);
		registerSort("IVMapArray", ivMapArraySort);
	}

	private void createGeneralDatatypeSort() {
		Constructor[] constructors = {
				context.mkConstructor("G_Boolean", "is-G_Boolean", new String[] { "of_G_Boolean" }, new Sort[] { context.getBoolSort() }, null),
				context.mkConstructor("G_Integer", "is-G_Integer", new String[] { "of_G_Integer" }, new Sort[] { context.getIntSort() }, null),
				context.mkConstructor("G_String", "is-G_String", new String[] { "of_G_String" }, new Sort[] { context.getStringSort() }, null),
				context.mkConstructor("G_Null", "is-G_Null", null, null, null)
		};
		generalSort = context.mkDatatypeSort("General", constructors);
		registerSort(generalSort);
		createFuncDeclsFromSort(generalSort);
	}

	private void createValueDatatypeSort() {
		Constructor[] constructors = {
				context.mkConstructor("G", "is-G", new String[] { "out_G" }, new Sort[] { generalSort }, null),
				context.mkConstructor("O", "is-O", new String[] { "out_O" }, new Sort[] { svMapSort }, null),
				context.mkConstructor("A", "is-A", new String[] { "out_A" }, new Sort[] { ivMapSort }, null),
				context.mkConstructor("R", "is-R", new String[] { "id", "type" }, new Sort[] { context.getIntSort(), context.getStringSort() }, null),

		};
		valueSort = context.mkDatatypeSort("Value", constructors);
		registerSort(valueSort);
		createFuncDeclsFromSort(valueSort);
	}

	private void createValueOptionDatatypeSort() {
		Constructor[] constructors = {
				context.mkConstructor("NoValue", "is-NoValue", null, null, null),
				context.mkConstructor("SomeValue", "is-SomeValue", new String[] { "of_SomeValue" }, new Sort[] { valueSort }, null)
		};
		valueOptionSort = context.mkDatatypeSort("ValueOption", constructors);
		registerSort(valueOptionSort);
		createFuncDeclsFromSort(valueOptionSort);
	}

	private void importBaseConstants() {
		// A zero-arity declaration applied to no arguments yields a named Value constant.
		this.vttConstExpr = createFuncDecl("v_tt", new Sort[] {}, this.valueSort).apply();
		this.vffConstExpr = createFuncDecl("v_ff", new Sort[] {}, this.valueSort).apply();
		this.vNullConstExpr = createFuncDecl("v_null", new Sort[] {}, this.valueSort).apply();
	}

	private void importBaseFunctionDeclarations() {
		// These declarations are not kept in fields; they can be looked up only by name through
		// funcDecls.
		createFuncDecl("FiniteC", this.ivMapArraySort, context.getBoolSort());
		createFuncDecl("FiniteE", this.svMapArraySort, context.getBoolSort());
		createFuncDecl("alphai", this.ivMapSort, this.ivMapArraySort);
		createFuncDecl("alphas", this.svMapSort, this.svMapArraySort);
		createFuncDecl("betai", this.ivMapArraySort, this.ivMapSort);
		createFuncDecl("betas", this.svMapArraySort, this.svMapSort);
		importBaseTypeTestingFunctionDeclarations();
		importBaseValueTypeTestingFunctionDeclarations();
		importBaseValueFunctionDeclarations();
		importBaseOperationFunctionDeclarations();
		importBaseResourceFunctionDeclarations();
		importBaseUriTemplateFunctionDeclarations();
		importBasePercentEncodingFunctionDeclarations();
	}

	private void importBaseTypeTestingFunctionDeclarations() {
		this.inBooleanFuncDecl = createFuncDecl("In_Boolean", this.valueSort, context.getBoolSort());
		this.inIntegerFuncDecl = createFuncDecl("In_Integer", this.valueSort, context.getBoolSort());
		this.inStringFuncDecl = createFuncDecl("In_String", this.valueSort, context.getBoolSort());
	}

	private void importBaseValueTypeTestingFunctionDeclarations() {
		this.goodAFuncDecl = createFuncDecl("Good_A", this.valueSort, context.getBoolSort());
		this.goodOFuncDecl = createFuncDecl("Good_O", this.valueSort, context.getBoolSort());
		this.goodRFuncDecl = createFuncDecl("Good_R", this.valueSort, context.getBoolSort());
	}

	private void importBaseValueFunctionDeclarations() {
		this.vContainsFuncDecl = createFuncDecl("v_contains", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.vHasFieldFuncDecl = createFuncDecl("v_has_field", new Sort[] { this.valueSort, context.getStringSort() }, context.getBoolSort());
		this.vDotFuncDecl = createFuncDecl("v_dot", new Sort[] { this.valueSort, context.getStringSort() }, this.valueSort);
		this.vLengthFuncDecl = createFuncDecl("v_length", this.valueSort, this.valueSort);
		this.vNthFuncDecl = createFuncDecl("v_nth", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		// The first argument is a regular expression over strings, not a Value.
		this.vMatchesFuncDecl = createFuncDecl("v_matches", new Sort[] { context.mkReSort(context.getStringSort()), this.valueSort}, this.valueSort);
	}

	private void importBaseOperationFunctionDeclarations() {
		this.equivFuncDecl = createFuncDecl("O_Equiv", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.impliesFuncDecl = createFuncDecl("O_Implies", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.sumFuncDecl = createFuncDecl("O_Sum", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.subtractFuncDecl = createFuncDecl("O_Sub", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.multiplyFuncDecl = createFuncDecl("O_Mult", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.equalFuncDecl = createFuncDecl("O_EQ", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.notEqualFuncDecl = createFuncDecl("O_NE", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.notFuncDecl = createFuncDecl("O_Not", new Sort[] { this.valueSort }, this.valueSort);
		this.andFuncDecl = createFuncDecl("O_And", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.orFuncDecl = createFuncDecl("O_Or", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.greaterOrEqualFuncDecl = createFuncDecl("O_GE", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.greaterThanFuncDecl = createFuncDecl("O_GT", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.lessThanFuncDecl = createFuncDecl("O_LT", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.lessOrEqualFuncDecl = createFuncDecl("O_LE", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.stringConcatFuncDecl = createFuncDecl("O_++", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
	}

	private void importBaseResourceFunctionDeclarations() {
		this.rRepresentationOfFuncDecl = createFuncDecl("r_representationof", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.rResourceIdOfFuncDecl = createFuncDecl("r_resourceidof", new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
	}

	private void importBaseUriTemplateFunctionDeclarations() {
		this.utExpandSimpleStringExpansionVariableFuncDecl = createFuncDecl("ut_expand_simple_string_expansion", new Sort[] { this.valueSort, context.getStringSort() }, context.getStringSort());
	}

	private void importBasePercentEncodingFunctionDeclarations() {
	}



	///////////////////////////////////////////////////////////////////////////////
	//AST Traversal
	///////////////////////////////////////////////////////////////////////////////
	@Override
	public Expr defaultCase(ASTEntity entity) {
		// Generators are tried in this fixed order and the first non-null result wins; null means
		// the generator does not handle the entity, so if two generators handle one entity type,
		// the earlier one decides.
		Expr result = entity.accept(expressionGenerator);
		if (result == null) result = entity.accept(literalGenerator);
		if (result == null) result = entity.accept(regexGenerator);
		if (result == null) result = entity.accept(resourceGenerator);
		if (result == null) result = entity.accept(uriTemplateGenerator);
		if (result == null) result = entity.accept(predicateGenerator);
		// No generator in the chain produced an expression, so the entity class name is reported.
		if (result == null) throw new IllegalArgumentException(entity.getClass().getName());
		return result;
	}



	///////////////////////////////////////////////////////////////////////////////
	//Verification
	///////////////////////////////////////////////////////////////////////////////
	public void push() {
		// Assertions and variables are scoped together, so every push needs a matching pop.
		// Pending assertions are not scoped and survive a pop.
		this.assertions.beginScope();
		this.variables.beginScope();
	}

	public void pop() {
		this.assertions.endScope();
		this.variables.endScope();
	}



	///////////////////////////////////////////////////////////////////////////////
	//Assertions management
	///////////////////////////////////////////////////////////////////////////////
	void createAssertion(List<BoolExpr> exprs) {
		this.createAssertion(exprs, false);
	}

	void createAssertion(List<BoolExpr> exprs, boolean greedy) {
		for (BoolExpr expr : exprs) {
			createAssertion(expr, greedy);
		}
	}

	void createAssertion(BoolExpr expr) {
		this.createAssertion(expr, false);
	}

	/**
	 * A greedy assertion goes straight into the scoped list. Otherwise it waits in the pending
	 * list until assertPendingAssertions combines the batch.
	 */
	void createAssertion(BoolExpr expr, boolean greedy) {
		if (greedy) {
			this.assertions.add(expr);
		}
		else {
			this.currentPendingAssertions.add(expr);
		}
	}

	void assertPendingAssertions(boolean negate) {
		// Z3 turns an empty conjunction into true, so an empty batch adds true, or false when
		// negated.
		BoolExpr assertion = context.mkAnd(currentPendingAssertions.toArray(new BoolExpr[0]));
		if (negate) assertion = context.mkNot(assertion);
		this.assertions.add(assertion);
		// Cleared after adding, so each batch is asserted only once.
		this.currentPendingAssertions.clear();
	}




	///////////////////////////////////////////////////////////////////////////////
	//Expression creation
	///////////////////////////////////////////////////////////////////////////////
	Expr createBooleanValueExpr(BoolExpr boolExpr) {
		// Wraps a primitive in two constructors, for example true becomes G(G_Boolean(true)).
		FuncDecl booleanGeneralConstructor = Z3Utils.getDatatypeSortConstructor(this.generalSort, "G_Boolean");
		FuncDecl generalValueConstructor = Z3Utils.getDatatypeSortConstructor(this.valueSort, "G");
		return generalValueConstructor.apply(booleanGeneralConstructor.apply(boolExpr));
	}

	Expr createIntegerValueExpr(IntExpr integerExpr) {
		FuncDecl integerGeneralConstructor = Z3Utils.getDatatypeSortConstructor(this.generalSort, "G_Integer");
		FuncDecl generalValueConstructor = Z3Utils.getDatatypeSortConstructor(this.valueSort, "G");
		return generalValueConstructor.apply(integerGeneralConstructor.apply(integerExpr));
	}

	Expr createStringValueExpr(SeqExpr stringExpr) {
		FuncDecl stringGeneralConstructor = Z3Utils.getDatatypeSortConstructor(this.generalSort, "G_String");
		FuncDecl generalValueConstructor = Z3Utils.getDatatypeSortConstructor(this.valueSort, "G");
		return generalValueConstructor.apply(stringGeneralConstructor.apply(stringExpr));
	}

	String generateUnusedVariableName() {
		return Symbol.fresh().getName();
	}



	///////////////////////////////////////////////////////////////////////////////
	//Datatypes
	///////////////////////////////////////////////////////////////////////////////
	FuncDecl getValueToGeneralAccessorFuncDecl() {
		// The accessor arrays line up with the constructor order, so i is the position of
		// constructor G in both.
		int i = 0;
		for (FuncDecl cFuncDecl : this.valueSort.getConstructors()) {
			String val = cFuncDecl.getName().toString();
			if (val.equals("G")) {
				// G has exactly one field, out_G, so index 0 is its accessor.
				return this.valueSort.getAccessors()[i][0];
			}
			i++;
		}
		// Reached only if Value has no constructor named G.
		throw new IllegalStateException();
	}

	FuncDecl getResourceIdAccessorFuncDecl() {
		return this.getResourceAccessorFuncDecl("id");
	}

	FuncDecl getResourceTypeAccessorFuncDecl() {
		return this.getResourceAccessorFuncDecl("type");
	}

	/**
	 * R has two fields, id and type, so the accessor is found by name rather than by index.
	 */
	private FuncDecl getResourceAccessorFuncDecl(String accesorName) {
		int i = 0;
		for (FuncDecl cFuncDecl : this.valueSort.getConstructors()) {
			String val = cFuncDecl.getName().toString();
			if (val.equals("R")) {
				return this.getAccessorFuncDecl(this.valueSort.getAccessors()[i], accesorName);
			}
			i++;
		}
		throw new IllegalStateException();
	}

	FuncDecl getGeneralToIntegerAccessorFuncDecl() {
		return this.getGeneralToConstantAccessorFuncDecl("G_Integer");
	}

	private FuncDecl getGeneralToConstantAccessorFuncDecl(String constructorName) {
		int i = 0;
		for (FuncDecl cFuncDecl : this.generalSort.getConstructors()) {
			String val = cFuncDecl.getName().toString();
			if (val.equals(constructorName)) {
				// Takes the first field, so this works only for constructors that have one. G_Null
				// has none.
				return this.generalSort.getAccessors()[i][0];
			}
			i++;
		}
		throw new IllegalStateException();
	}

	private FuncDecl getAccessorFuncDecl(FuncDecl[] accessorFuncDecls, String name) {
		for (FuncDecl fd : accessorFuncDecls) {
			if (fd.getName().toString().equals(name)) return fd;
		}
		// The message lists the available accessors and the name that was asked for.
		throw new IllegalArgumentException(Arrays.toString(accessorFuncDecls) + " - " + name);
	}



	///////////////////////////////////////////////////////////////////////////////
	//Helpers
	///////////////////////////////////////////////////////////////////////////////
	private FuncDecl createFuncDecl(String name, Sort domainSort, Sort rangeSort) {
		return this.createFuncDecl(name, new Sort[] { domainSort }, rangeSort);
	}

	private FuncDecl createFuncDecl(String name, Sort[] domainSorts, Sort rangeSort) {
		FuncDecl funcDecl = context.mkFuncDecl(name, domainSorts, rangeSort);
		this.registerFuncDecl(funcDecl);
		return funcDecl;
	}

	void registerFuncDecl(FuncDecl funcDecl) {
		// Keyed by name only, so a later declaration with the same name replaces the earlier one,
		// even if its sorts differ.
		this.funcDecls.put(funcDecl.getName().toString(), funcDecl);
	}

	private void registerSort(Sort sort) {
		this.registerSort(sort.getName().toString(), sort);
	}

	private void registerSort(String name, Sort sort) {
		this.sortDecls.put(name, sort);
	}

	/**
	 * Registers constructors, accessors and recognizers by name, for example G, out_G and is-G for
	 * Value.
	 */
	private void createFuncDeclsFromSort(DatatypeSort sort) {
		for (FuncDecl fd : sort.getConstructors()) {
			this.registerFuncDecl(fd);
		}
		for (int i = 0; i < sort.getAccessors().length; i++) {
			for (FuncDecl fd : sort.getAccessors()[i]) {
				this.registerFuncDecl(fd);
			}
		}
		for (FuncDecl fd : sort.getRecognizers()) {
			this.registerFuncDecl(fd);
		}
	}

}
