// Stand-in for androidx's ContextCompat (an AAR Maven cannot use): getColor hands on to Context.getColor.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
