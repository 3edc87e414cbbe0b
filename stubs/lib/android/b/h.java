// Stands in for the data binding runtime's ViewDataBinding (android.b.h): the base of the bindings
// the app's layouts get, holding the root view and running pending bindings.
package android.b;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class h {

    /** The layouts included in a bound layout; the app's bindings include none. */
    public static class b_2 {
    }

    private final View root;
    private boolean rebindPosted;

    protected h(e bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    /**
     * The views of a bound layout: the root at index 0, then every view whose id viewsWithIds maps
     * to an index.
     */
    protected static Object[] a(e bindingComponent, View root, int numBindings, b_2 includes,
            SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        collect(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void collect(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int index = viewsWithIds == null ? -1 : viewsWithIds.get(view.getId(), -1);
        if (index > 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int child = 0; child < group.getChildCount(); child++) {
                collect(group.getChildAt(child), bindings, viewsWithIds);
            }
        }
    }

    /** Marks the root as bound by this binding. */
    protected void a(View root) {
        root.setTag(this);
    }

    /** Asks for the pending bindings to be run on the main thread. */
    public void e() {
        if (rebindPosted) {
            return;
        }
        rebindPosted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rebindPosted = false;
                if (c()) {
                    b();
                }
            }
        });
    }

    /** Whether bindings are waiting to be run. */
    public abstract boolean c();

    /** Runs the pending bindings. */
    protected abstract void b();

    /** The root view of the bound layout. */
    public View d() {
        return root;
    }
}
