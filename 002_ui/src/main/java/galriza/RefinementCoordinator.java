package galriza;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import galriza.sumobridge.UIToSumoConvertor;

import vspace.Concept;
import vspace.InvalidConstraintException;
import vspace.Relation;

/**
 * Runs the loop between controller and agent, and keeps parallel stacks of snapshots for undo. The
 * bottom snapshot holds the start packages with no relations.
 */
public class RefinementCoordinator {

    private Table<String,String,RelationType> relations = HashBasedTable.create();
    private ModularisationController ui;
    private ModularisationAgent modulariser;
    private UIToSumoConvertor convertor;
    private List<List<String>> packages;
    private Stack<List<List<String>>> packageHistory;
    private Stack<Table<String,String,RelationType>> relationHistory;

    private Concept hypothesis;
    private List<List<String>> startPackages;

    /**
     * Helper method to get a list of all the classes contained in a set of packages
     */
    public static List<String> packagesToClasses(List<List<String>> packages) {
        // Flattened in order; a class listed in two packages appears twice.
        List<String> ret = new ArrayList<String>();
        for (List<String> l : packages)
            ret.addAll(l);
        return ret;
    }

    /**
     * The inner lists are copied, so later edits to the input do not change a stored snapshot.
     */
    private List<List<String>> duplicatePackages(List<List<String>> input) {
        List<List<String>> ret = new ArrayList<List<String>>();
        for (List<String> m : input) {
            List<String> mod = new ArrayList<String>();
            mod.addAll(m);
            ret.add(mod);
        }
        return ret;
    }

    private Table<String,String,RelationType> duplicateRelations(Table<String, String, RelationType> input) {
        return HashBasedTable.create(input);
    }

    /**
     * Starts with every class in a package of its own.
     */
    public RefinementCoordinator(
            ModularisationController ui, ModularisationAgent m, List<String> classes) {
        this.ui = ui;
        modulariser = m;
        convertor = new UIToSumoConvertor(classes);
        packages = new ArrayList<List<String>>();
        for (String c : classes) {
            ArrayList<String> container = new ArrayList<String>();
            container.add(c);
            packages.add(container);
        }
        // With no start packages, the agent is hinted an empty set.
        startPackages = new ArrayList<List<String>>();
        initUndoLevels();
    }

    public RefinementCoordinator(
                    ModularisationController ui, ModularisationAgent m, List<String> classes, List<List<String>> packages) {
        // The chained constructor pushed a snapshot of one-class packages. initUndoLevels rebuilds
        // the stacks so that the only snapshot holds the given packages.
        this(ui,m,classes);
        this.packages = packages;
        initUndoLevels();
        // The hints are copied so they stay the initial packages while packages is replaced later.
        startPackages = duplicatePackages(packages);
    }

    /**
     * Copies are pushed, so undo restores the state as it was at this point, not as it was later
     * edited.
     */
    private void takeUndoSnapshot(Table<String,String,RelationType> relations,List<List<String>> pkg) {
        packageHistory.push(duplicatePackages(pkg));
        relationHistory.push(duplicateRelations(relations));
    }

    /**
     * This method converts a table of relations into constraints, feeds them
     * together with the starting packages to the modularisation agent and
     * builds a hypothesis.
     * 
     * The hypothesis is stored in the global hypothesis variable
     * 
     * @param relations the table of relations that will be converted into constraints
     * @throws ModularisationFailedException if no hypothesis can be built after the update
     */
    private void applyMapping(Table<String, String, RelationType> relations) throws ModularisationFailedException {
        Set<Relation> constraints = convertor.buildRelationSet(relations);
        
        HashSet<Set<String>> packagesAsSet = new HashSet<Set<String>>();
        for (List<String> p : startPackages) {
        	HashSet<String> _package = new HashSet<String>(p);
        	packagesAsSet.add(_package);
        }
        
        // The hint is given before the first hypothesis so the agent can start from these
        // packages.
        modulariser.hintPackages(packagesAsSet);
        
        try {
        	// A failure here is only logged; only the hypothesis after the updates decides
        	// success.
        	hypothesis = modulariser.getHypothesis();
        } catch (Exception ex) {
        	Logger.getLogger(RefinementCoordinator.class.getName()).log(Level.SEVERE, null, ex);
        }
        

        for (Relation r : constraints) modulariser.update(r);

        try {
        	hypothesis = modulariser.getHypothesis();
        } catch (Exception e) {
        	// Every failure carries the same fixed YES triple, not the relation that caused it.
        	throw new ModularisationFailedException(new RelationTriple("dummy","dummy",RelationType.YES));
        }

    }

    /**
     * Reapplies the supplied relations to the modulariser, logging
     * any failure.
     */
    private void rollbackTo(Table<String,String,RelationType> rs) {
        try {
        	applyMapping(rs);
        } catch (ModularisationFailedException mfe) {
    		Logger.getLogger(RefinementCoordinator.class.getName()).log(Level.SEVERE, "Modularisation failure when trying to undo, error was here: {0}", mfe.getRelationTriple());
        }
    }

    private void undo() throws UndoException {
        // The bottom snapshot is never popped, so at least one level always remains.
        if (relationHistory.size() > 1) {
            relationHistory.pop();
            packageHistory.pop();
            packages = packageHistory.peek();
            // The agent is reset first so that only the earlier snapshot's relations reach it.
            modulariser.reset();
            rollbackTo(relationHistory.peek());
            ui.setUndoPossible(relationHistory.size()>1);
            updateUI(); 
        }
        else
            throw new UndoException("Can't undo past initial arrangement");
    }

    private void updateUI() {
        // The snapshot table itself is passed, not a copy.
        ui.setRelations(relationHistory.peek());
        ui.updateAssignments(packages);
    }

    private void initUndoLevels() {
        relationHistory = new Stack<Table<String,String,RelationType>>();
        packageHistory = new Stack<List<List<String>>>();
        // The initial snapshot has no relations, so undoing back to it clears the view's
        // relations.
        Table<String,String,RelationType> emptyTable = HashBasedTable.create(0,0);
        takeUndoSnapshot(emptyTable, packages);
    }

    /**
     * Feed back the relation table from the ui, update the input to the modulariser
     * and update the output of the modulariser to the ui.
     */
    private void updateRelations() throws InvalidConstraintException {
        relations = ui.getRelations();
        try {
            // The agent is reset first so that only the current relations reach it.
            modulariser.reset();
        	applyMapping(relations);
            packages = convertor.buildPackages(hypothesis);
            // A snapshot is pushed only on success. After a conflict nothing is pushed, and undo
            // returns to the last good state.
            takeUndoSnapshot(relations,packages);
            ui.setUndoPossible(true);
            updateUI();
        }
        catch (ModularisationFailedException ice) {
            // After a conflict the agent holds no constraints until the next RELATIONS action
            // applies the relations again.
            modulariser.reset();
            ui.reportError("<html><h2>There is a conflict between some of the relations you supplied.</h2>"+
                           "You can fix this by either:<br>" +
                           "<ul>" +
                           "<li>Deleting or changing the conflicting information</li>" +
                           "<li>Using the undo button</li>" +
                           "</ul>");
        }

    }

    /**
     * Main loop for the pipeline. Use this to take feedback from the ui
     * and continually offer feedback on the current state of a
     * modularisation problem
     */
    public void refine() throws Exception {
        // Loops until an exception. An UndoException at the bottom of the stack leaves the loop
        // without calling wakeup.
        while(true) {
            Action a = ui.getAction();
            // The action is read before suspend, so it describes the request being handled.
            ui.suspend();
            switch (a) {
                case RELATIONS: updateRelations(); break;
                case UNDO: undo(); break;
            }
            ui.wakeup();
        }
    }

    /**
     * Carries the triple that is logged when an undo fails.
     */
    private static class ModularisationFailedException extends Exception {
        private RelationTriple rt;
        public RelationTriple getRelationTriple() {
            return rt;
        }
        public ModularisationFailedException(RelationTriple r) {
            rt = r;
        }
    }
}
