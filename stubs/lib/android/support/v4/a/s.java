// Stands in for the support library's FragmentTransaction: hands on to the framework's
// android.app.FragmentTransaction.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class s {

    private final FragmentTransaction transaction;

    s(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds fragment into the container view under tag. */
    public s a(int containerViewId, i fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** Removes fragment. */
    public s a(i fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** Detaches fragment: its view is destroyed, the fragment kept. */
    public s d(i fragment) {
        transaction.detach(fragment);
        return this;
    }

    /** Attaches a detached fragment again, making its view. */
    public s e(i fragment) {
        transaction.attach(fragment);
        return this;
    }

    /** Hides fragment. */
    public s b(i fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** Shows a hidden fragment. */
    public s c(i fragment) {
        transaction.show(fragment);
        return this;
    }

    /** Schedules the transaction. */
    public int c() {
        return transaction.commit();
    }

    /** Schedules the transaction, allowing it after the state was saved. */
    public int d() {
        return transaction.commitAllowingStateLoss();
    }
}
