// Stand-in for JRET's IDecomposition: marks a decomposition of a system's classes into clusters.
package jret.common.iterfaces;

/**
 * A decomposition of a system's classes into clusters.
 */
public interface IDecomposition {
}
