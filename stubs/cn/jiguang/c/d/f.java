// Stand-in for the JPush core class cn.jiguang.c.d.f that j.java calls: a no-op singleton.
package cn.jiguang.c.d;

import android.content.Context;

public class f {
	private static final f INSTANCE = new f();

	static f a() {
		return INSTANCE;
	}

	void a(Context context) {
	}
}
