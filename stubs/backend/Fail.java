package backend;

/** Stand-in for the app's backend server: an answer of Type "Error" with this message as Content. */
public class Fail extends Exception {
	public Fail(String message) {
		super(message);
	}
}
