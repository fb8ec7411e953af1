// Stand-in for JRET's LoggerInitialization: sets the level of the "jret" logger.
package jret.common.library;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sets up the "jret" logger. Its level is read from the system property jret.log.level
 * (a java.util.logging level name), INFO by default.
 */
public class LoggerInitialization {

    /** Held here so that the configured logger is not garbage collected. */
    private static final Logger JRET = Logger.getLogger("jret");

    public LoggerInitialization() {
        JRET.setLevel(Level.parse(System.getProperty("jret.log.level", "INFO")));
    }
}
