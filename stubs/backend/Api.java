package backend;

/** Stand-in for the app's backend server: one path of it. The result becomes Data; throw Fail for an Error answer. */
public interface Api {
	Object call(Req req) throws Exception;
}
