/*
 * Produces Java source that rebuilds a given object by asking an ordered list of handlers in turn,
 * each of which may call back into generate for nested parts. All handlers share one mutable
 * indentation level: runInScope raises it around nested output, and indent turns it into tabs.
 */
package rsl.java.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * This class is used to generate java code that constructs an object identical
 * to an input object.
 */
public class JavaConstructorGenerator {

	private int currentIndentationLevel = 0;
	/**
	 * Order decides which handler wins, since generate returns the first non-empty result.
	 */
	private List<JavaConstructorGeneratorHandler> handlers = new ArrayList<>();

	public JavaConstructorGenerator() {
		initBaseHandlers();
	}

	/**
	 * The given list is extended in place with the base handlers, so it must be mutable, and its
	 * own handlers come first and take precedence.
	 */
	public JavaConstructorGenerator(List<JavaConstructorGeneratorHandler> handlers) {
		this.handlers = handlers;
		initBaseHandlers();
	}

	private void initBaseHandlers() {
		handlers.add(new ArrayJavaCodeGenerator());
		handlers.add(new ExpressionJavaCodeGenerator());
		handlers.add(new ExpressionEnumJavaCodeGenerator());
		handlers.add(new MimeTypeJavaCodeGenerator());
		handlers.add(new NullJavaCodeGenerator());
		handlers.add(new PrimitiveJavaCodeGenerator());
		handlers.add(new RegexJavaCodeGenerator());
		handlers.add(new RepresentationJavaCodeGenerator());
		handlers.add(new ResourceJavaCodeGenerator());
		handlers.add(new SymbolJavaCodeGenerator());
		handlers.add(new TypeJavaCodeGenerator());
		handlers.add(new UriTemplateJavaCodeGenerator());
		handlers.add(new ValueJavaCodeGenerator());
	}

	public String runInScope(Supplier<String> supplier) {

		++currentIndentationLevel;

		String result = supplier.get();

		--currentIndentationLevel;

		return result;
	}

	public String createJavaCode(Object object) {
		return createJavaCode(object, false);
	}

	/**
	 * At level 0 with the flag set, an Equality yields "new Equality(", then one line per argument
	 * indented one tab, each but the last ending in ", ", then ")" at column 0; without the flag
	 * it is "new Equality(a, b)".
	 */
	public String createJavaCode(Object object, boolean runEachArgumentInScope, Object... arguments) {
		StringBuilder sb = new StringBuilder();

		sb.append("new ");
		// getSimpleName drops the package, so the generated code needs the class imported.
		sb.append(object.getClass().getSimpleName());
		sb.append("(");

		if (arguments.length > 0) {

			if (runEachArgumentInScope) {
				sb.append(System.lineSeparator());
			}

			int index = 0;
			for (Object argument : arguments) {
				if (runEachArgumentInScope) {
					sb.append(runInScope(() -> indent() + generate(argument)));
				} else {
					sb.append(generate(argument));
				}

				if (index + 1 < arguments.length) {
					sb.append(", ");
				}

				if (runEachArgumentInScope) {
					sb.append(System.lineSeparator());
				}

				index++;
			}
		}

		if (runEachArgumentInScope) {
			sb.append(indent());
		}

		sb.append(")");

		return sb.toString();
	}

	@SuppressWarnings("unused")
	private void appendArgumentArrayAsVarArg(StringBuilder sb, Object[] arguments, boolean runEachArgumentInScope,
			boolean changeLineInLastIfRequired) {
		int index = 0;
		for (Object argument : arguments) {

			if (argument instanceof Object[]) {
				appendArgumentArrayAsVarArg(sb, (Object[]) argument, runEachArgumentInScope, false);
			} else if (runEachArgumentInScope) {
				sb.append(runInScope(() -> indent() + generate(argument)));
			} else {
				sb.append(generate(argument));
			}

			if (index + 1 < arguments.length) {
				sb.append(", ");
			}

			if (runEachArgumentInScope && changeLineInLastIfRequired) {
				sb.append(System.lineSeparator());
			}

			index++;
		}
	}

	/**
	 * Each depth step wraps generation in one more scope, so depth 2 generates two tabs deeper
	 * than the current level.
	 */
	public String generate(Object object, int depth) {
		if (depth == 0) {
			return generate(object);
		}

		return runInScope(() -> generate(object, depth - 1));
	}

	public String generate(Object object) {

		for (JavaConstructorGeneratorHandler handler : handlers) {
			Optional<String> code = handler.handle(this, object);

			if (code.isPresent()) {
				return code.get();
			}
		}

		throw new IllegalArgumentException("No handler for class: " + object.getClass().getName());
	}

	public String indent() {
		// new char[n] is filled with '\0', so the replace yields exactly n tabs, e.g. level 3
		// gives three tabs.
		return new String(new char[currentIndentationLevel]).replace("\0", "\t");
	}
}
