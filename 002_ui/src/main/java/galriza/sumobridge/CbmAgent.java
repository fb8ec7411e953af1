/*
 * Adapts a ConstraintBasedModulariser to the ModularisationAgent interface by forwarding each call
 * to it: relations go to update, locked node sets to fixModule, and each hinted package to
 * hintModule. setClasses stores the class set and builds a fresh modulariser.
 */
package galriza.sumobridge;

import java.util.Set;

import galriza.ModularisationAgent;

import vspace.Concept;
import vspace.ConstraintBasedModulariser;
import vspace.ModuleNotFoundException;
import vspace.Relation;

public class CbmAgent implements ModularisationAgent{
	
	private ConstraintBasedModulariser mod;
	private Set<String> classes;
	
	public CbmAgent(){}
	
	@Override
	public void reset() {
		// Rebuilds from the set stored by the last setClasses call, dropping earlier updates,
		// locks and hints.
		mod = new ConstraintBasedModulariser(classes);
	}

	@Override
	public void setClasses(Set<String> classes) {
		this.classes = classes;
		mod = new ConstraintBasedModulariser(classes);
	}

	@Override
	public void update(Relation rel) throws ModuleNotFoundException{
		mod.update(rel);
	}
	
	@Override
	public Concept getHypothesis() throws Exception {
		return mod.getHypothesis();
	}

	@Override
	public boolean isFinished() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void lock(Set<String> nodes) {
		mod.fixModule(nodes);
	}

	@Override
	public void hintPackages(Set<Set<String>> packages) {
		for (Set<String> pkg : packages){
			mod.hintModule(pkg);
		}	
	}
}
