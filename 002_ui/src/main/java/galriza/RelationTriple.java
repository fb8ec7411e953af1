/*
 * Mutable holder for two class names and the relation type between them, printable as JSON-like
 * text.
 */
package galriza;

public class RelationTriple {
	public String node1;
	public String node2;
	
	public RelationType type;
	
	public RelationTriple(String node1, String node2, RelationType type) {
		this.node1 = node1;
		this.node2 = node2;
		this.type = type;
	}
	
	/**
	 * Print the class as JSON-like text
	 */
	public String toString() {
		return String.format("{type:Relation, node1:\"%s\", node2:\"%s\", type=\"%s\"}",node1,node2,type);
	}
}
