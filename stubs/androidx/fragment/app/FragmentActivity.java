// Stand-in for androidx's FragmentActivity (an AAR Maven cannot use): an Activity whose fragment manager is the framework's.
// As in androidx, fragments saved with the activity are rebuilt through its fragment manager's factory after a recreation.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class FragmentActivity extends Activity {
    private static final String FRAGMENTS = "androidx:fragments";
    FragmentFactory fragmentFactory = new FragmentFactory();

    /**
     * Returns a new FragmentManager on every call, whereas androidx returns the same instance each
     * time.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Bundle> fragments = savedInstanceState == null ? null : savedInstanceState.getParcelableArrayList(FRAGMENTS);
        if (fragments == null) {
            return;
        }
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Bundle saved : fragments) {
            Fragment fragment = fragmentFactory.instantiate(getClassLoader(), saved.getString("class"));
            fragment.setInitialSavedState(saved.getParcelable("state"));
            transaction.add(saved.getInt("id"), fragment);
            if (saved.getBoolean("hidden")) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ArrayList<Bundle> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : getFragmentManager().getFragments()) {
            Bundle saved = new Bundle();
            saved.putString("class", fragment.getClass().getName());
            saved.putParcelable("state", getFragmentManager().saveFragmentInstanceState(fragment));
            saved.putInt("id", fragment.getId());
            saved.putBoolean("hidden", fragment.isHidden());
            fragments.add(saved);
        }
        super.onSaveInstanceState(outState);
        // The framework's own copy would rebuild the fragments without the factory.
        outState.remove("android:fragments");
        outState.putParcelableArrayList(FRAGMENTS, fragments);
    }
}
