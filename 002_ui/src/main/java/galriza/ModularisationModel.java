/*
 * Observable model of classes grouped into packages, with symmetric relations between class pairs,
 * per-class locks and per-pair commit flags. Each mutator calls setChanged and then
 * notifyObservers, usually with an Object array whose first element tags the change ("relation",
 * "packages", "lock"). startTransaction turns off lock checks and per-relation notices, and queues
 * RelationTriples until stopTransaction sends them all in one notice. stopTransaction never calls
 * setChanged itself, so java.util.Observable delivers its notice only if an earlier change is
 * still flagged.
 */
package galriza;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import misabex.DefaultValueHashMap;

public class ModularisationModel extends Observable {

    /**
     * Written in both directions by setRelation, so callers need not order the pair.
     */
    private Table<String,String,RelationType> relations;

    /**
     * Union of every class name passed through setPackages; names are only added, never removed.
     */
    private Set<String> classes;
    private List<List<String>> packages;
    private DefaultValueHashMap<String,Boolean> locks;

    private boolean inTransaction = false;

    /**
     * A pair that has no entry reads as not committed.
     */
    private Table<String,String,Boolean> edgeCommits;

    private LinkedList<RelationTriple> transaction;

    public ModularisationModel() {
        this(new ArrayList<List<String>>());
    }

    /**
     * The list is assigned first so that setPackages sees the same list and skips clear/addAll;
     * classes must exist before setPackages fills it.
     */
    public ModularisationModel(List<List<String>> initialPackages) {
        packages = initialPackages;
        relations = HashBasedTable.create();
        classes = new HashSet<String>();
        setPackages(initialPackages);
        locks = new DefaultValueHashMap<String,Boolean>();
        transaction = new LinkedList<RelationTriple>();
        edgeCommits = HashBasedTable.create();
    }

    public void setRelations(Table<String, String, RelationType> relations) {
		Logger.getLogger(ModularisationModel.class.getName()).log(Level.INFO, "Relations changed");
        if (this.relations == null)
            this.relations = relations;
        else {
            // The argument is copied into the existing table, so later edits to the caller's table
            // do not reach the model.
            this.relations.clear();
            this.relations.putAll(relations);
        }
        // Every pair that now has a relation is marked committed.
        edgeCommits.clear();
        setAllCommitted();
        setChanged();
        notifyObservers();
    }

    public boolean isCommitted(String class1,String class2) {
        // The null check stops an unboxing failure on pairs that have never been flagged.
        return (edgeCommits.get(class1,class2) != null && edgeCommits.get(class1, class2));
    }

    public void setCommitted(String class1, String class2, boolean committed) {
        edgeCommits.put(class1, class2, committed);
        edgeCommits.put(class2, class1, committed);
    }

    /**
     * Checks every ordered pair of known classes, so relations naming classes outside any package
     * are never marked.
     */
    public void setAllCommitted() {
        for (String a : classes)
            for (String b : classes)
                if (getRelation(a, b) != null)
                    edgeCommits.put(a, b, true);
    }

    public RelationType getRelation(String class1, String class2) {
        return relations.get(class1, class2);
    }

    public void clearRelations() {
        // Commit flags are left as they were.
        relations.clear();
        setChanged();
        notifyObservers();
    }

    public Table<String,String,RelationType> getRelations() {
        return relations;
    }

    public void setRelation(String node1, String node2, RelationType type) {
        // A relation from a class to itself is ignored.
        if (node1.equals(node2))
            return;
        if (relations.get(node1, node2) == type || relations.get(node2,node1) == type)
            return;
        // Locks are ignored while a transaction is open.
        if (!inTransaction && (isLocked(node2) || isLocked(node1)))
            return;
        relations.put(node1, node2, type);
        relations.put(node2,node1,type);
        // Flagged in both branches, so the notice sent later by stopTransaction is still
        // delivered.
        setChanged();
        
        if (!inTransaction) {
            // For example, setRelation("A","B",YES) sends {"relation","A","B",YES}.
            notifyObservers(new Object[] {"relation",node1,node2,type});
        }
        else {
            transaction.add(new RelationTriple(node1,node2,type));
        }
    }

    public void setPackages(List<List<String>> packages) {
        Logger.getLogger(ModularisationModel.class.getName()).log(Level.INFO, "clusters changed");
        // clearing the stored list first would also empty the argument if it is the same list
        if (this.packages != packages) {
            this.packages.clear();
            this.packages.addAll(packages);
        }
        for (List<String> s : packages)
            for (String meth : s)
                classes.add(meth);
        setChanged();
        notifyObservers(new Object[] {"packages"});
    }

    public Set<String> getClasses() {
        return classes;
    }

    public List<List<String>> getPackages() {
        return packages;
    }

    public void startTransaction() {
        inTransaction = true;
    }

    public void stopTransaction(String reason) {
        inTransaction = false;
        // A new list replaces the old one rather than clearing it, because observers were handed
        // the old list.
        if (!transaction.isEmpty()) {
            notifyObservers(new Object[] {reason,transaction});
            transaction = new LinkedList<RelationTriple>();
        }
        else
            notifyObservers(reason);
    }

    public void setLocked(Collection<String> methods, boolean isLocked) {
        for (String meth : methods)
            locks.put(meth, isLocked);
        setChanged();
        // Only the first name is reported; with an empty collection, next() throws
        // NoSuchElementException.
        notifyObservers(new Object[] {"lock",methods.iterator().next()});
    }

    public Map<String,Boolean> getLocks() {
        return locks;
    }

    public boolean isLocked(String node) {
        // Unknown nodes are stored as false, so getLocks grows with each name that is queried.
        return locks.get(node, false);
    }
}
