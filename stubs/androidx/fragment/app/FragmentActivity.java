// Stand-in for androidx's FragmentActivity (an AAR Maven cannot use): an Activity whose fragment manager is the framework's.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
