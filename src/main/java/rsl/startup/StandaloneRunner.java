package rsl.startup;

import java.io.File;

import rsl.exceptions.RSpecException;
import rsl.factory.SpecificationFactory;

/**
 * Reads and checks each .rspec file given on the command line, and prints whether it is valid or the errors found.
 */
public class StandaloneRunner {

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("Usage: StandaloneRunner <file.rspec>...");
            System.exit(2);
        }
        boolean failed = false;
        for (String path : args) {
            try {
                SpecificationFactory.getInstance().readSpecification(new File(path));
                System.out.println(path + ": valid");
            } catch (RSpecException e) {
                System.out.println(path + ": " + (e.getCause() != null ? e.getCause() : e));
                failed = true;
            }
        }
        System.exit(failed ? 1 : 0);
    }
}
