// Stand-in for androidx's FragmentFactory (an AAR Maven cannot use): builds a fragment from its class name.
package androidx.fragment.app;

public class FragmentFactory {

    public Fragment instantiate(ClassLoader classLoader, String className) {
        try {
            return (Fragment) Class.forName(className, false, classLoader).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A class that cannot be built throws a plain RuntimeException here, unlike androidx,
            // which throws Fragment.InstantiationException.
            throw new RuntimeException(e);
        }
    }
}
