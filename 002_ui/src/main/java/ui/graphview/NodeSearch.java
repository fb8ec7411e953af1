/*
 * Returns the model's class names that fully match a regular expression, compiling the pattern
 * once per call.
 */
package ui.graphview;

import java.util.Collection;
import java.util.LinkedList;
import java.util.regex.Pattern;

import galriza.ModularisationModel;

/**
 * Searches the class names of the model by regular expression.
 *
 */
public class NodeSearch {

    private final ModularisationModel model;

    public NodeSearch(ModularisationModel model){
        this.model = model;
    }
    
    public Collection<String> getMatchingNodes(String re){
        Pattern regex = Pattern.compile(re);
        Collection<String> classes = model.getClasses();
        LinkedList<String> ret = new LinkedList<String>();
        for(String s : classes){
            // matches() needs the whole name to match, so "Foo" misses "ui.Foo" while ".*Foo"
            // finds it.
            if (regex.matcher(s).matches()){
                // addFirst returns hits in the reverse of the model's iteration order.
                ret.addFirst(s);
            }
        }

        return ret;
    }

}
