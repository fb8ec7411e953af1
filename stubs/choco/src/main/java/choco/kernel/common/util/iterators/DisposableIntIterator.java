// Stand-in for Choco 2's DisposableIntIterator: an iterator over the values of a domain.
package choco.kernel.common.util.iterators;

/**
 * Iterates over int values in increasing order.
 */
public interface DisposableIntIterator {

    boolean hasNext();

    /**
     * @return the next value; past the last value, Integer.MAX_VALUE (no exception).
     */
    int next();

    /**
     * Releases the iterator; it must not be used afterwards.
     */
    void dispose();
}
