/*
 * Runs one of several calls on the owner when executed, choosing by the mode and flags captured at
 * construction. Mode 1 goes straight to access$6200 with the action and extras. Any other mode
 * tries, in order: cn.jiguang.c.b.b.c(), which selects access$7500 (this one also gets the
 * context); then the owner's g_2 flag, which selects access$6200 followed by f.a().a(context); and
 * otherwise cn.jiguang.d.d.i with the STRINGS entries, the second with g_2 appended.
 */
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

final class j implements Runnable {
    private Context context;
    private int mode;
    private String action;
    private Bundle extras;
    final i owner;

    public j(final i owner, Context context, String action, Bundle extras, int mode) {
        this.owner = owner;
        this.action = action;
        this.extras = extras;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (this.mode == 1) {
            i.access$6200(this.owner, this.action, this.extras);
        }
        else if (cn.jiguang.c.b.b.c()) {
            i.access$7500(this.owner, this.context, this.action, this.extras);
        }
        else if (this.owner.g_2) {
            i.access$6200(this.owner, this.action, this.extras);
            f.a().a(this.context);
        }
        else {
            cn.jiguang.d.d.i(STRINGS[0], STRINGS[1] + this.owner.g_2);
        }
    }

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode("") };
    }

    // XOR-decodes an obfuscated string with a five-value rolling key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 84;
                    break;
            }
            // XOR with the same position key twice restores the character, so running this loop
            // over its own output reverses it.
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
