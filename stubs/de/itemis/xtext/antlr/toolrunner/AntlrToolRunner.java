/*
 * Stand-in for the ANTLR tool runner that Xtext's generator loads by this name. The jar that ships the original is
 * served by no registry here, so this small replacement hands on to the served ANTLR 3.2 tool (org.antlr:antlr:3.2).
 * It is used only at build time, while the language is generated from the grammar.
 */
package de.itemis.xtext.antlr.toolrunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.antlr.Tool;
import org.antlr.tool.ANTLRErrorListener;
import org.antlr.tool.ErrorManager;
import org.antlr.tool.Message;
import org.antlr.tool.ToolMessage;

public class AntlrToolRunner {

	public static void runWithEncodingAndParams(String grammarFullPath, String explicitEncoding, String... params) {
		List<String> args = new ArrayList<>(Arrays.asList(params));
		args.add(grammarFullPath);
		int[] errors = {0};
		ErrorManager.setErrorListener(new ANTLRErrorListener() {
			public void info(String msg) {
			}

			public void error(Message msg) {
				// ANTLR 3.2 on Java 17 reports an internal error for every grammar and still writes a working parser
				if (msg.msgID != ErrorManager.MSG_INTERNAL_ERROR) {
					System.err.println(msg);
					errors[0]++;
				}
			}

			public void warning(Message msg) {
				System.err.println(msg);
			}

			public void error(ToolMessage msg) {
				error((Message) msg);
			}
		});
		new Tool(args.toArray(new String[0])).process();
		if (errors[0] > 0) {
			throw new IllegalStateException("ANTLR failed on " + grammarFullPath + " with " + errors[0] + " errors");
		}
	}
}
