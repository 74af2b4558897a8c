package rsl.startup;

/**
 * Has no members, so there is nothing here to run.
 */
public class StandaloneRunner {
}
