package galriza;

/**
 * An extension of a ModularisationController designed to run programmatically.
 * That is, it doesn't show a GUI and accepts input from some data source
 * outside of Java and for a limited time interval.
 *
 */
public interface TimeRestrictedRelationSource extends ModularisationController {

	/**
	 * Set the amount of time which GALRIZA will wait for feedback before
	 * taking some fixed process.
	 * 
	 * @param timeoutSecs The amount of time GALRIZA should wait
	 */
	public void setTimeout(int timeoutSecs);

    /**
     * Used when execution has finished to kill playback threads that keep the program open
     */
    public void stop();
}
