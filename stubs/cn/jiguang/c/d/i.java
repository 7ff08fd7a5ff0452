// Stand-in for the JPush core class cn.jiguang.c.d.i that j.java calls: no-op members only.
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

public class i {
	boolean g_2;

	static void access$6200(i owner, String action, Bundle extras) {
	}

	static void access$7500(i owner, Context context, String action, Bundle extras) {
	}
}
