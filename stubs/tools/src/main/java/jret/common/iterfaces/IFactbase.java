// Stand-in for JRET's IFactbase: marks a base of facts (relations) about a system's classes.
package jret.common.iterfaces;

/**
 * A base of facts (relations between classes) about a system.
 */
public interface IFactbase {
}
