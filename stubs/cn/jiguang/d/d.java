// Stand-in for the JPush logger cn.jiguang.d.d that j.java calls: i(tag, msg) is a no-op.
package cn.jiguang.d;

public class d {
	public static void i(String tag, String msg) {
	}
}
