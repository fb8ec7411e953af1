package drareza;

import nordanix.CaseStudy;

/**
 * This is the base for tasks that runAll submits to the VSpace pool. It holds only the case study,
 * Bunch SIL and run index, and subclasses supply run().
 */
public abstract class Worker implements Runnable {

    /**
     * The Bunch SIL to use for this VSpace search
     */
    protected String bunchSil;
    /**
     * An ID for this run in the CaseStudy
     */
    protected int id;
    /**
     * The CaseStudy using this VSpace run for data collection
     */
    protected CaseStudy item;

    /**
     * Create a new worker to run the given case study with the specified Bunch
     * result and identifier.
     *
     * @param toDo A case study with a SIL expert decomposition, MDG and RSF
     * file, and initialized results table.
     * @param bunchSil A Bunch result SIL file.
     * @param id A unique identifier for this run of VSpace.
     */
    public Worker(CaseStudy toDo, String bunchSil, int id) {
        this.item = toDo;
        this.bunchSil = bunchSil;
        this.id = id;
    }
}
