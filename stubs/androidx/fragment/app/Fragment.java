// Stand-in for androidx's Fragment (an AAR Maven cannot use): the framework's android.app.Fragment.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
