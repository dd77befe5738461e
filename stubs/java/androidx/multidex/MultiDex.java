// Stand-in for androidx.multidex.MultiDex (Maven serves it only as an AAR). A JVM under Robolectric
// loads every class from one class path, so there are no secondary dex files to install.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
