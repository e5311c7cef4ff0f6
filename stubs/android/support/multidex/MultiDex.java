// Stand-in for the support library's MultiDex: on this host all classes are already loadable, so install has nothing to add.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static final int d = 1;

    public static void install(Context context) {
    }
}
