// Stand-in for androidx's FragmentManager (an AAR Maven cannot use): hands on to the framework's android.app.FragmentManager.
package androidx.fragment.app;

public class FragmentManager {
    private final FragmentActivity activity;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(activity.getFragmentManager().beginTransaction());
    }

    public void setFragmentFactory(FragmentFactory factory) {
        activity.fragmentFactory = factory;
    }
}
