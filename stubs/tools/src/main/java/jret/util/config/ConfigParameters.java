// Stand-in for JRET's ConfigParameters: the settings of the mutant generator.
package jret.util.config;

/**
 * Settings of the mutant generator.
 */
public class ConfigParameters {

    /** Share of classes moved to another cluster per mutant. */
    public double moveRate = 0.05;

    /** Share of edges removed, and the same number added, per mutant. */
    public double edgeRate = 0.05;
}
