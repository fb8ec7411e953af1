package ui;

/**
 * An exception for when documentation can't be found for a SA class.
 */
public class DocumentationNotFoundException extends Exception {
	String message;
	String cwd;
	public DocumentationNotFoundException(String message) {
		this.message = message;
		// Records the working directory, because relative documentation paths resolve against it.
		cwd = System.getProperty("user.dir");
	}
	
	@Override
	public String toString(){
		return super.toString() + ":" + message + ". cwd : " + cwd;
	}
}
