package ui;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.collections.map.MultiValueMap;

import galriza.ModularisationAgent;
import galriza.ModularisationController;
import galriza.RefinementCoordinator;
import galriza.sumobridge.CbmAgent;

import vspace.Concept;
import vspace.InvalidSilException;
import vspace.SilReader;

/**
 * Wrapper for top level GalriZa system - takes the SIL and packages and creates
 * the constraint-based-mod and refinement coordinator.
 *
 * Provides a central notification interface.
 * 
 * Defers drawing to external UI (that way, we can do display via
 * Swing, etc.)
 */
public class GalriZa {

    // representations of picked components.
    ModularisationController rs;
    /**
     * Both initialiseModulariser overloads set all three fields. startModularising needs one of
     * them to have run first.
     */
    ModularisationAgent mod;
    RefinementCoordinator rc;

    /**
     * Read the given SIL file and initialise the tool as appropriate.
     * @param filename path to SIL file to load.
     * @param mv visualisation to use.
     * @throws FileNotFoundException if the SIL file could not be found
     * @throws InvalidSilException if the SIL file is invalid
     */
    public void initialiseModulariser(String filename, ModularisationController mv) throws FileNotFoundException, InvalidSilException {
        // read in SIL file (into a List<List<String>>)
        Concept c =  SilReader.readSilFile(filename);
        List<List<String>> packages = new ArrayList<List<String>>();
        // Each key of the concept's map is one package, and its collection holds that package's
        // classes. Package order follows the key set.
        MultiValueMap inv = c.buildMap();
        for (Object partition :inv.keySet()){
            ArrayList<String> curr = new ArrayList<String>();
            curr.addAll(inv.getCollection(partition));
             packages.add(curr);
        }
        
        // initialise the views with the loaded packages
        mv.setPackages(packages);

        // build the CBMAgent from the SIL file
        List<String> classes = RefinementCoordinator.packagesToClasses(packages);
        mod = new CbmAgent();
        // The agent gets a set, so a class listed twice appears once there. The coordinator still
        // receives the full list.
        mod.setClasses(new HashSet(classes));

        // get the refinement coordinator wired up
        rc = new RefinementCoordinator(mv, mod, classes, packages);
        // rs keeps the same controller that was handed to the coordinator.
        rs = mv;
    }

    /**
     * Use initial partition to initialise the modulariser system.
     * @param packages - list of packages from which to build the system.
     * @param mv - ModularisationController to notify of changes.
     */
    public void initialiseModulariser(List<List<String>> packages, ModularisationController mv) {

        // initialise the views with the loaded packages
        mv.setPackages(packages);

        // Same steps as the SIL overload, except the packages come directly from the caller.
        List<String> classes = RefinementCoordinator.packagesToClasses(packages);
        mod = new CbmAgent();
        mod.setClasses(new HashSet(classes));

        // get the refinement coordinator wired up
        rc = new RefinementCoordinator(mv, mod, classes, packages);
        rs = mv;
    }

    /**
     * Start the main modularisation process.
     * @throws java.lang.Exception if the refinement fails
     */
    public void startModularising() throws Exception {
        // LaunchWizard calls this on a separate thread, so the Swing event thread is not held up
        // by refinement.
        rc.refine();
    }
}
