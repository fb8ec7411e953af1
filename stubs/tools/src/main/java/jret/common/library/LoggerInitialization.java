// Stand-in for JRET's LoggerInitialization: sets the level of the "jret" logger.
package jret.common.library;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sets up the "jret" logger at INFO.
 */
public class LoggerInitialization {

    /** Held here so that the configured logger is not garbage collected. */
    private static final Logger JRET = Logger.getLogger("jret");

    public LoggerInitialization() {
        JRET.setLevel(Level.INFO);
    }
}
