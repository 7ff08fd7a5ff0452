// Stand-in for the JPush core class cn.jiguang.c.b.b that j.java calls: c() is always false.
package cn.jiguang.c.b;

public class b {
	public static boolean c() {
		return false;
	}
}
