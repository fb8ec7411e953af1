package galriza.sumobridge;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.MultiValueMap;

import galriza.Constraint;
import galriza.RelationType;

import vspace.Concept;
import vspace.Evaluator;
import vspace.Relation;

// TODO ensure this correctly converts between the different types
// of relations represented.

/**
 * Converts between relations and constraints. Used as an adapter between UI to SUMO.
 */
public class UIToSumoConvertor {
	
	/**
	 * Holds each class once, even if the list names it twice. Only the deprecated buildRelationSet
	 * reads it, for its assertions.
	 */
	Set<String> classes = new HashSet<String>();
	
	public UIToSumoConvertor (List<String> classes) {
		this.classes.addAll(classes);
	}

	/**
	 * Build a set of Relations representing cluster membership from a
	 * list of packages and a map of class relation types.
	 * @param packages - list of packages, each a list of class names
	 * @param relations - map from class names to relation types
	 * @return set of Relation objects representing desired constraints.
	 */
	@Deprecated
	public Set<Relation> buildRelationSet (List<List<String>> packages, Map<String, RelationType> relations){

		Set<String> sanityCheck = new HashSet<String>();
		Set<Relation> ret = new HashSet<Relation>();

		// The Table-based buildRelationSet converts the relations directly.

		for (List<String> pkg : packages){

			// group by yes, no
			HashMultimap multimap = HashMultimap.create();

			for (String clazz : pkg){
				sanityCheck.add(clazz);

				// classes without a relation are skipped
				if (relations.get(clazz) == null)
					continue;

				// A class sits under exactly one type, because the map gives one type per name.
				// Classes with no type never enter the groups.
				multimap.put(relations.get(clazz), clazz);
			}

			// build n-p yes pairs for n-p YES
			for (String req : (Collection<String>)multimap.get(RelationType.YES)){
				// Each YES class is passed along with the whole YES set. For YES classes a and b,
				// the calls get ({a,b}, a) and ({a,b}, b).
				ret.addAll(
						Evaluator.buildRelationSet(
								(Set<String>)multimap.get(RelationType.YES), req, true
								)
						);
			}

			// build n-p no pairs for n-p NOT
			for (String deny : (Collection<String>)multimap.get(RelationType.NO)){
				ret.addAll(
						Evaluator.buildRelationSet(
								(Set<String>)multimap.get(RelationType.YES), deny, false
								)
						);
			}
		}

		// These checks run only with assertions enabled. Every known class must occur in some
		// package, whether or not it has a relation.
		assert(sanityCheck.containsAll(classes)) : "Clusters don't contain all classes";
		assert(classes.containsAll(sanityCheck)) : "Classes don't contain all classes in clusters";

		return ret;
	}
	
	/** 
	 * Return a list of packages represented by a concept.
	 * @param inConcept the concept from which to build the list
	 * @return the List of packages represented by the concept
	 */
	public List<List<String>> buildPackages(Concept inConcept){
		// Each key of the concept's map becomes one package, and the key's values are that
		// package's class names. Package order follows the key set.
		MultiValueMap relations = inConcept.buildMap();
		List<List<String>> ret = new ArrayList();
		for (Object label : relations.keySet()){
			ArrayList<String> current= new ArrayList<String>();
			Iterator<String> it = relations.iterator(label);
			while(it.hasNext()){
				current.add(it.next());
			}
			ret.add(current);
		}
		
		return ret;
	}

	/**
	 * Build a set of Relations from a table of pairwise relation types.
	 * @param relations - table of relation types between pairs of class names
	 * @return set of Relation objects representing desired constraints.
	 */
	public Set<Relation> buildRelationSet (Table<String, String, RelationType> relations){

		// An empty table gives an empty set.
		Set<Relation> ret = new HashSet<Relation>();

		Map<String,RelationType> row;

		// iterate through all defined relations
		for (String row_key : relations.rowKeySet()){
			row = relations.row(row_key);
			for (String column_key : row.keySet()){
				// Only POSITIVE and NEGATIVE constraints produce a relation, always ordered row
				// then column. Any other constraint adds nothing.
				if (row.get(column_key).constraint == Constraint.POSITIVE)
					ret.add(new Relation(row_key, column_key, true));
				else if (row.get(column_key).constraint == Constraint.NEGATIVE)
					ret.add(new Relation(row_key, column_key, false));
			}
		}

		return ret;
	}
}
