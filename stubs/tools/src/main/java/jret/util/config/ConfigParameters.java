// Stand-in for JRET's ConfigParameters: the settings of the mutant generator.
package jret.util.config;

/**
 * Settings of the mutant generator. Each can be overridden by the system property named
 * in its comment.
 */
public class ConfigParameters {

    /** Share of classes moved to another cluster per mutant (jret.moveRate). */
    public double moveRate;

    /** Share of edges removed, and the same number added, per mutant (jret.edgeRate). */
    public double edgeRate;

    /** Seed of the random generator, or null for a random seed (jret.seed). */
    public Long seed;

    public ConfigParameters() {
        moveRate = Double.parseDouble(System.getProperty("jret.moveRate", "0.05"));
        edgeRate = Double.parseDouble(System.getProperty("jret.edgeRate", "0.05"));
        String s = System.getProperty("jret.seed");
        seed = s == null ? null : Long.valueOf(s);
    }
}
