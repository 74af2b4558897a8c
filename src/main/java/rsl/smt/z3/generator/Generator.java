/*
 * Builds a Z3 context and declares the solver vocabulary: two uninterpreted map sorts, the
 * General, Value and ValueOption datatypes, array views of the maps, value constants and
 * uninterpreted functions over values. Every declared sort and function is also recorded in a
 * name-keyed map. As an AST visitor it hands each entity to a fixed chain of sub-generators, which
 * receive this instance and share its context, declarations and assertion state. Assertions go
 * either straight into a scoped list or into a pending batch that is later flushed as one
 * conjunction, optionally negated. push and pop open and close a scope on the assertions and the
 * variable table together.
 */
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
import rsl.smt.z3.Z3Constants;
import rsl.smt.z3.Z3Utils;
import rsl.smt.z3.expr.CloneableExpr;
import rsl.utils.ScopedList;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;

public class Generator extends AbstractASTVisitor<Expr> {
	protected Context context;
	/**
	 * The list created here is replaced by initZ3 during construction, so the instance actually
	 * used is the one created there.
	 */
	protected ScopedList<BoolExpr> assertions = new ScopedList<BoolExpr>();

	// Contexts (z3 symbols -> z3 objects)
	Map<String, FuncDecl> funcDecls = new HashMap<String, FuncDecl>();
	/**
	 * Keyed by the sort's own name, or by an explicit name for the two array sorts registered in
	 * importBaseSorts.
	 */
	Map<String, Sort> sortDecls = new HashMap<String, Sort>();

	// Sorts
	private Sort svMapSort;
	private Sort ivMapSort;
	/**
	 * Array sorts keyed by String and Int respectively, both with valueOptionSort as the element
	 * sort.
	 */
	private Sort svMapArraySort;
	private Sort ivMapArraySort;
	private DatatypeSort generalSort;
	DatatypeSort valueSort;
	private DatatypeSort valueOptionSort;

	// Constants
	Expr vttConstExpr;
	/**
	 * Zero-argument function applications of valueSort; besides being declared, nothing here
	 * constrains them.
	 */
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
	/**
	 * All sub-generators take this instance; only expressionGenerator also receives the shared
	 * variables table.
	 */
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

	/**
	 * The sub-generators are built before initZ3 runs, so context is still null while their
	 * constructors execute and must not be used there.
	 */
	public Generator() {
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

	/**
	 * An empty configuration map leaves every Z3 setting at its default.
	 */
	private void initZ3() {
		Map<String, String> config = new HashMap<String, String>();
		context = new Context(config);
		assertions = new ScopedList<BoolExpr>();

		importBase();

		// Runs only after importBase, so the regex generator's setup can rely on every base sort
		// and declaration already existing.
		this.regexGenerator.init();
	}



	///////////////////////////////////////////////////////////////////////////////
	//Initialization
	///////////////////////////////////////////////////////////////////////////////
	private void importBase() {
		// Added before any push call, so this assertion sits beneath every scope opened later.
		this.assertions.add(Z3Utils.getBaseAssertion(this.context));
		// Order matters: constants and functions use valueSort and the array sorts, so sorts must
		// be created first.
		importBaseSorts();
		importBaseConstants();
		importBaseFunctionDeclarations();
	}

	/**
	 * Sorts are built in dependency order: the map sorts feed Value's object and array fields,
	 * General feeds Value, Value feeds ValueOption, and ValueOption is the element sort of both
	 * array sorts.
	 */
	private void importBaseSorts() {
		svMapSort = context.mkUninterpretedSort(Z3Constants.SORT_SVMAP_NAME);
		registerSort(svMapSort);

		ivMapSort = context.mkUninterpretedSort(Z3Constants.SORT_IVMAP_NAME);
		registerSort(ivMapSort);

		createGeneralDatatypeSort();
		createValueDatatypeSort();
		createValueOptionDatatypeSort();

		// Registered under an explicit name constant rather than through registerSort(Sort), which
		// would key it by the sort's own name.
		svMapArraySort = context.mkArraySort(context.getStringSort(), valueOptionSort);
		registerSort(Z3Constants.SORT_SVMAP_ARRAY_NAME, svMapArraySort);

		ivMapArraySort = context.mkArraySort(context.getIntSort(), valueOptionSort);
		registerSort(Z3Constants.SORT_IVMAP_ARRAY_NAME, ivMapArraySort);
	}

	private void createGeneralDatatypeSort() {
		// Boolean, Integer and String each carry one field of the matching built-in sort; Null has
		// no fields. A null sort-reference array means no field refers to a datatype declared
		// alongside it.
		Constructor[] constructors = {
				context.mkConstructor(Z3Constants.SORT_GENERAL_CONSTRUCTOR_BOOLEAN_NAME, "is-G_Boolean", new String[] { Z3Constants.SORT_GENERAL_OF_BOOLEAN_FIELD_NAME }, new Sort[] { context.getBoolSort() }, null),
				context.mkConstructor(Z3Constants.SORT_GENERAL_CONSTRUCTOR_INTEGER_NAME, "is-G_Integer", new String[] { Z3Constants.SORT_GENERAL_OF_INTEGER_FIELD_NAME }, new Sort[] { context.getIntSort() }, null),
				context.mkConstructor(Z3Constants.SORT_GENERAL_CONSTRUCTOR_STRING_NAME, "is-G_String", new String[] { Z3Constants.SORT_GENERAL_OF_STRING_FIELD_NAME }, new Sort[] { context.getStringSort() }, null),
				context.mkConstructor(Z3Constants.SORT_GENERAL_CONSTRUCTOR_NULL_NAME, "is-G_Null", null, null, null)
		};
		generalSort = context.mkDatatypeSort(Z3Constants.SORT_GENERAL_NAME, constructors);
		registerSort(generalSort);
		// Puts the constructors, accessors and recognizers into funcDecls so they can be found by
		// name.
		createFuncDeclsFromSort(generalSort);
	}

	private void createValueDatatypeSort() {
		// A Value is a General, an object built on svMapSort, an array built on ivMapSort, or a
		// resource pairing an Int id with a String type. The lookup helpers below search
		// constructors by name, so reordering these does not change which accessor they return.
		Constructor[] constructors = {
				context.mkConstructor(Z3Constants.SORT_VALUE_CONSTRUCTOR_GENERAL_NAME, "is-G", new String[] { Z3Constants.SORT_VALUE_OUT_G_FIELD_NAME }, new Sort[] { generalSort }, null),
				context.mkConstructor(Z3Constants.SORT_VALUE_CONSTRUCTOR_OBJECT_NAME, "is-O", new String[] { Z3Constants.SORT_VALUE_OUT_O_FIELD_NAME }, new Sort[] { svMapSort }, null),
				context.mkConstructor(Z3Constants.SORT_VALUE_CONSTRUCTOR_ARRAY_NAME, "is-A", new String[] { Z3Constants.SORT_VALUE_OUT_A_FIELD_NAME }, new Sort[] { ivMapSort }, null),
				context.mkConstructor(Z3Constants.SORT_VALUE_CONSTRUCTOR_RESOURCE_NAME, "is-R", new String[] { Z3Constants.SORT_VALUE_ID_FIELD_NAME, Z3Constants.SORT_VALUE_TYPE_FIELD_NAME }, new Sort[] { context.getIntSort(), context.getStringSort() }, null),

		};
		valueSort = context.mkDatatypeSort(Z3Constants.SORT_VALUE_NAME, constructors);
		registerSort(valueSort);
		createFuncDeclsFromSort(valueSort);
	}

	private void createValueOptionDatatypeSort() {
		// NoValue has no fields; SomeValue wraps a single Value.
		Constructor[] constructors = {
				context.mkConstructor(Z3Constants.SORT_VALUE_OPTION_CONSTRUCTOR_NO_VALUE_NAME, "is-NoValue", null, null, null),
				context.mkConstructor(Z3Constants.SORT_VALUE_OPTION_CONSTRUCTOR_SOME_VALUE_NAME, "is-SomeValue", new String[] { Z3Constants.SORT_VALUE_OPTION_OF_SOME_VALUE_FIELD_NAME }, new Sort[] { valueSort }, null)
		};
		valueOptionSort = context.mkDatatypeSort(Z3Constants.SORT_VALUE_OPTION_NAME, constructors);
		registerSort(valueOptionSort);
		createFuncDeclsFromSort(valueOptionSort);
	}

	private void importBaseConstants() {
		// A zero-arity declaration applied with no arguments yields the constant itself; each
		// declaration is also registered in funcDecls.
		this.vttConstExpr = createFuncDecl(Z3Constants.V_TT_NAME, new Sort[] {}, this.valueSort).apply();
		this.vffConstExpr = createFuncDecl(Z3Constants.V_FF_NAME, new Sort[] {}, this.valueSort).apply();
		this.vNullConstExpr = createFuncDecl(Z3Constants.V_NULL_NAME, new Sort[] {}, this.valueSort).apply();
	}

	private void importBaseFunctionDeclarations() {
		// The returned declarations are not kept in fields, so these six are reachable only by
		// name through funcDecls. ALPHAI and ALPHAS take each map sort to its array sort, BETAI
		// and BETAS go the other way, and the two finiteness names are predicates on the array
		// sorts.
		createFuncDecl(Z3Constants.FINITE_C_FUNC_DECL_NAME, this.ivMapArraySort, context.getBoolSort());
		createFuncDecl(Z3Constants.FINITE_E_FUNC_DECL_NAME, this.svMapArraySort, context.getBoolSort());
		createFuncDecl(Z3Constants.ALPHAI_FUNC_DECL_NAME, this.ivMapSort, this.ivMapArraySort);
		createFuncDecl(Z3Constants.ALPHAS_FUNC_DECL_NAME, this.svMapSort, this.svMapArraySort);
		createFuncDecl(Z3Constants.BETAI_FUNC_DECL_NAME, this.ivMapArraySort, this.ivMapSort);
		createFuncDecl(Z3Constants.BETAS_FUNC_DECL_NAME, this.svMapArraySort, this.svMapSort);
		importBaseTypeTestingFunctionDeclarations();
		importBaseValueTypeTestingFunctionDeclarations();
		importBaseValueFunctionDeclarations();
		importBaseOperationFunctionDeclarations();
		importBaseResourceFunctionDeclarations();
		importBaseUriTemplateFunctionDeclarations();
		importBasePercentEncodingFunctionDeclarations();
	}

	private void importBaseTypeTestingFunctionDeclarations() {
		// Each is a predicate from valueSort to Bool.
		this.inBooleanFuncDecl = createFuncDecl(Z3Constants.IN_BOOLEAN_FUNC_DECL_NAME, this.valueSort, context.getBoolSort());
		this.inIntegerFuncDecl = createFuncDecl(Z3Constants.IN_INTEGER_FUNC_DECL_NAME, this.valueSort, context.getBoolSort());
		this.inStringFuncDecl = createFuncDecl(Z3Constants.IN_STRING_FUNC_DECL_NAME, this.valueSort, context.getBoolSort());
	}

	private void importBaseValueTypeTestingFunctionDeclarations() {
		this.goodAFuncDecl = createFuncDecl(Z3Constants.GOOD_A_FUNC_DECL_NAME, this.valueSort, context.getBoolSort());
		this.goodOFuncDecl = createFuncDecl(Z3Constants.GOOD_O_FUNC_DECL_NAME, this.valueSort, context.getBoolSort());
		this.goodRFuncDecl = createFuncDecl(Z3Constants.GOOD_R_FUNC_DECL_NAME, this.valueSort, context.getBoolSort());
	}

	private void importBaseValueFunctionDeclarations() {
		this.vContainsFuncDecl = createFuncDecl(Z3Constants.V_CONTAINS_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.vHasFieldFuncDecl = createFuncDecl(Z3Constants.V_HAS_FIELD_FUNC_DECL_NAME, new Sort[] { this.valueSort, context.getStringSort() }, context.getBoolSort());
		this.vDotFuncDecl = createFuncDecl(Z3Constants.V_DOT_FUNC_DECL_NAME, new Sort[] { this.valueSort, context.getStringSort() }, this.valueSort);
		this.vLengthFuncDecl = createFuncDecl(Z3Constants.V_LENGTH_FUNC_DECL_NAME, this.valueSort, this.valueSort);
		this.vNthFuncDecl = createFuncDecl(Z3Constants.V_NTH_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		// Takes a regular expression over strings plus a value and returns a Value rather than a
		// Z3 Bool.
		this.vMatchesFuncDecl = createFuncDecl(Z3Constants.V_MATCHES_FUNC_DECL_NAME, new Sort[] { context.mkReSort(context.getStringSort()), this.valueSort}, this.valueSort);
	}

	private void importBaseOperationFunctionDeclarations() {
		// Every operator, including the comparisons and the logical ones, takes and returns
		// valueSort, so results stay inside the Value datatype rather than being Z3 Bools;
		// createBooleanValueExpr builds that wrapped form from a Bool.
		this.equivFuncDecl = createFuncDecl(Z3Constants.EQUIV_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.impliesFuncDecl = createFuncDecl(Z3Constants.IMPLIES_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.sumFuncDecl = createFuncDecl(Z3Constants.SUM_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.subtractFuncDecl = createFuncDecl(Z3Constants.SUB_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.multiplyFuncDecl = createFuncDecl(Z3Constants.MULT_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.equalFuncDecl = createFuncDecl(Z3Constants.EQ_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.notEqualFuncDecl = createFuncDecl(Z3Constants.NE_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.notFuncDecl = createFuncDecl(Z3Constants.NOT_FUNC_DECL_NAME, new Sort[] { this.valueSort }, this.valueSort);
		this.andFuncDecl = createFuncDecl(Z3Constants.AND_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.orFuncDecl = createFuncDecl(Z3Constants.OR_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.greaterOrEqualFuncDecl = createFuncDecl(Z3Constants.GE_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.greaterThanFuncDecl = createFuncDecl(Z3Constants.GT_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.lessThanFuncDecl = createFuncDecl(Z3Constants.LT_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.lessOrEqualFuncDecl = createFuncDecl(Z3Constants.LE_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.stringConcatFuncDecl = createFuncDecl(Z3Constants.SC_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
	}

	private void importBaseResourceFunctionDeclarations() {
		// Both resource functions take two values and return a value.
		this.rRepresentationOfFuncDecl = createFuncDecl(Z3Constants.R_REPRESENTATIONOF_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
		this.rResourceIdOfFuncDecl = createFuncDecl(Z3Constants.R_RESOURCEIDOF_FUNC_DECL_NAME, new Sort[] { this.valueSort, this.valueSort }, this.valueSort);
	}

	private void importBaseUriTemplateFunctionDeclarations() {
		// Takes a value and a string and returns a plain Z3 string, not a Value.
		this.utExpandSimpleStringExpansionVariableFuncDecl = createFuncDecl(Z3Constants.UT_EXPAND_SIMPLE_STRING_EXPANSION_FUNC_DECL_NAME, new Sort[] { this.valueSort, context.getStringSort() }, context.getStringSort());
	}

	private void importBasePercentEncodingFunctionDeclarations() {
	}



	///////////////////////////////////////////////////////////////////////////////
	//AST Traversal
	///////////////////////////////////////////////////////////////////////////////
	@Override
	public Expr defaultCase(ASTEntity entity) {
		// Each generator returns null for entities it does not handle, so the first non-null
		// result wins; if two generators both handle an entity, this order decides which one is
		// used. valueGenerator, typeGenerator and expressionValueEqualityGenerator are not part of
		// this chain.
		Expr result = entity.accept(expressionGenerator);
		if (result == null) result = entity.accept(literalGenerator);
		if (result == null) result = entity.accept(regexGenerator);
		if (result == null) result = entity.accept(resourceGenerator);
		if (result == null) result = entity.accept(uriTemplateGenerator);
		if (result == null) result = entity.accept(predicateGenerator);
		// Reached only when every generator in the chain returned null; the message carries the
		// entity's class name.
		if (result == null) throw new IllegalArgumentException(entity.getClass().getName());
		return result;
	}



	///////////////////////////////////////////////////////////////////////////////
	//Verification
	///////////////////////////////////////////////////////////////////////////////
	public void push() {
		// Assertions and variables are scoped together, but currentPendingAssertions is not, so a
		// pending batch survives a pop.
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
		// Defaults to non-greedy, meaning the expressions wait in the pending batch.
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
	 * Greedy assertions go straight into the scoped list; the others wait until
	 * assertPendingAssertions joins them into one conjunction.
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
		// The whole batch becomes a single conjunction; with pending [a, b] and negate set, the
		// stored assertion is not(a and b), which holds when at least one of them fails. An empty
		// batch gives And of nothing, which is true, so negating it stores false.
		BoolExpr assertion = context.mkAnd(currentPendingAssertions.toArray(new BoolExpr[0]));
		if (negate) assertion = context.mkNot(assertion);
		this.assertions.add(assertion);
		// Cleared after adding, so the next batch starts empty and no expression is asserted
		// twice.
		this.currentPendingAssertions.clear();
	}




	///////////////////////////////////////////////////////////////////////////////
	//Expression creation
	///////////////////////////////////////////////////////////////////////////////
	Expr createBooleanValueExpr(BoolExpr boolExpr) {
		// Wraps in two layers: the Bool goes into General's Boolean constructor, and that result
		// into Value's General constructor. Both constructors are looked up by name on every call.
		FuncDecl booleanGeneralConstructor = Z3Utils.getDatatypeSortConstructor(this.generalSort, Z3Constants.SORT_GENERAL_CONSTRUCTOR_BOOLEAN_NAME);
		FuncDecl generalValueConstructor = Z3Utils.getDatatypeSortConstructor(this.valueSort, Z3Constants.SORT_VALUE_CONSTRUCTOR_GENERAL_NAME);
		return generalValueConstructor.apply(booleanGeneralConstructor.apply(boolExpr));
	}

	/**
	 * Same two-layer wrapping as for booleans, using General's Integer constructor.
	 */
	Expr createIntegerValueExpr(IntExpr integerExpr) {
		FuncDecl integerGeneralConstructor = Z3Utils.getDatatypeSortConstructor(this.generalSort, Z3Constants.SORT_GENERAL_CONSTRUCTOR_INTEGER_NAME);
		FuncDecl generalValueConstructor = Z3Utils.getDatatypeSortConstructor(this.valueSort, Z3Constants.SORT_VALUE_CONSTRUCTOR_GENERAL_NAME);
		return generalValueConstructor.apply(integerGeneralConstructor.apply(integerExpr));
	}

	/**
	 * Same two-layer wrapping, using General's String constructor.
	 */
	Expr createStringValueExpr(SeqExpr stringExpr) {
		FuncDecl stringGeneralConstructor = Z3Utils.getDatatypeSortConstructor(this.generalSort, Z3Constants.SORT_GENERAL_CONSTRUCTOR_STRING_NAME);
		FuncDecl generalValueConstructor = Z3Utils.getDatatypeSortConstructor(this.valueSort, Z3Constants.SORT_VALUE_CONSTRUCTOR_GENERAL_NAME);
		return generalValueConstructor.apply(stringGeneralConstructor.apply(stringExpr));
	}

	String generateUnusedVariableName() {
		// Each call takes the name of a newly made Symbol.fresh() symbol.
		return Symbol.fresh().getName();
	}



	///////////////////////////////////////////////////////////////////////////////
	//Datatypes
	///////////////////////////////////////////////////////////////////////////////
	FuncDecl getValueToGeneralAccessorFuncDecl() {
		// The accessor array is indexed in parallel with the constructor array, so i tracks the
		// constructor's position; the General constructor has one field, hence index 0. With
		// General declared first, the loop returns getAccessors()[0][0].
		int i = 0;
		for (FuncDecl cFuncDecl : this.valueSort.getConstructors()) {
			String val = cFuncDecl.getName().toString();
			if (val.equals(Z3Constants.SORT_VALUE_CONSTRUCTOR_GENERAL_NAME)) {
				return this.valueSort.getAccessors()[i][0];
			}
			i++;
		}
		// Reached only if no constructor carries the General name.
		throw new IllegalStateException();
	}

	FuncDecl getResourceIdAccessorFuncDecl() {
		return this.getResourceAccessorFuncDecl(Z3Constants.SORT_VALUE_ID_FIELD_NAME);
	}

	FuncDecl getResourceTypeAccessorFuncDecl() {
		return this.getResourceAccessorFuncDecl(Z3Constants.SORT_VALUE_TYPE_FIELD_NAME);
	}

	/**
	 * The resource constructor has two fields, so the accessor is chosen by name rather than by
	 * position.
	 */
	private FuncDecl getResourceAccessorFuncDecl(String accesorName) {
		int i = 0;
		for (FuncDecl cFuncDecl : this.valueSort.getConstructors()) {
			String val = cFuncDecl.getName().toString();
			if (val.equals(Z3Constants.SORT_VALUE_CONSTRUCTOR_RESOURCE_NAME)) {
				return this.getAccessorFuncDecl(this.valueSort.getAccessors()[i], accesorName);
			}
			i++;
		}
		throw new IllegalStateException();
	}

	FuncDecl getGeneralToIntegerAccessorFuncDecl() {
		return this.getGeneralToConstantAccessorFuncDecl(Z3Constants.SORT_GENERAL_CONSTRUCTOR_INTEGER_NAME);
	}

	/**
	 * Returns the first accessor of the named General constructor. Passing the Null constructor's
	 * name would index an empty accessor array and throw at [0].
	 */
	private FuncDecl getGeneralToConstantAccessorFuncDecl(String constructorName) {
		int i = 0;
		for (FuncDecl cFuncDecl : this.generalSort.getConstructors()) {
			String val = cFuncDecl.getName().toString();
			if (val.equals(constructorName)) {
				return this.generalSort.getAccessors()[i][0];
			}
			i++;
		}
		throw new IllegalStateException();
	}

	/**
	 * A linear search by name; on a miss the exception lists every candidate accessor together
	 * with the requested name.
	 */
	private FuncDecl getAccessorFuncDecl(FuncDecl[] accessorFuncDecls, String name) {
		for (FuncDecl fd : accessorFuncDecls) {
			if (fd.getName().toString().equals(name)) return fd;
		}
		throw new IllegalArgumentException(Arrays.toString(accessorFuncDecls) + " - " + name);
	}



	///////////////////////////////////////////////////////////////////////////////
	//Helpers
	///////////////////////////////////////////////////////////////////////////////
	private FuncDecl createFuncDecl(String name, Sort domainSort, Sort rangeSort) {
		// Wraps a single domain sort in a one-element array.
		return this.createFuncDecl(name, new Sort[] { domainSort }, rangeSort);
	}

	private FuncDecl createFuncDecl(String name, Sort[] domainSorts, Sort rangeSort) {
		// Every declaration made through this helper is registered, so it can later be looked up
		// by name.
		FuncDecl funcDecl = context.mkFuncDecl(name, domainSorts, rangeSort);
		this.registerFuncDecl(funcDecl);
		return funcDecl;
	}

	void registerFuncDecl(FuncDecl funcDecl) {
		// Keyed by the declaration's name, so a later declaration with the same name replaces the
		// earlier entry.
		this.funcDecls.put(funcDecl.getName().toString(), funcDecl);
	}

	private void registerSort(Sort sort) {
		// Keys the sort by its own Z3 name.
		this.registerSort(sort.getName().toString(), sort);
	}

	private void registerSort(String name, Sort sort) {
		this.sortDecls.put(name, sort);
	}

	/**
	 * Registers every constructor, then every accessor of each constructor, then every recognizer;
	 * if any names coincide, the one registered last overwrites the others.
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
