// Stand-in for androidx's FragmentTransaction (an AAR Maven cannot use): hands on to the framework's android.app.FragmentTransaction.
package androidx.fragment.app;

/**
 * Concrete here, forwarding to a framework transaction; androidx's FragmentTransaction is
 * abstract.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
