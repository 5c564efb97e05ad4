// Stand-in for the mibble MIB parser library: a MIB file that could not be loaded.
package net.percederberg.mibble;

/** Thrown when a MIB has syntax or reference errors; the log lists them with file and line. */
public class MibLoaderException extends Exception {

    private final MibLoaderLog log;

    MibLoaderException(MibLoaderLog log) {
        super(log.errorCount() + " MIB loading error(s): " + log.firstError());
        this.log = log;
    }

    public MibLoaderLog getLog() {
        return log;
    }
}
