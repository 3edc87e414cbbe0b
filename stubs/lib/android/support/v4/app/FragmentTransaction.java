// Stands in for the support library's FragmentTransaction (android.support.v4.app.FragmentTransaction):
// hands on to the framework's android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds fragment into the container view under tag. */
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** Removes fragment. */
    public FragmentTransaction remove(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** Detaches fragment: its view is destroyed, the fragment kept. */
    public FragmentTransaction detach(Fragment fragment) {
        transaction.detach(fragment);
        return this;
    }

    /** Attaches a detached fragment again, making its view. */
    public FragmentTransaction attach(Fragment fragment) {
        transaction.attach(fragment);
        return this;
    }

    /** Hides fragment. */
    public FragmentTransaction hide(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** Shows a hidden fragment. */
    public FragmentTransaction show(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    /** Schedules the transaction. */
    public int commit() {
        return transaction.commit();
    }

    /** Schedules the transaction, allowing it after the state was saved. */
    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }
}
