// Stands in for the data binding runtime's ViewDataBinding: the base of the bindings the app's layouts
// get, holding the root view and running pending bindings.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    /** The layouts included in a bound layout; the app's bindings include none. */
    public static class IncludedLayouts {
    }

    private final View root;
    private boolean rebindPosted;

    /**
     * The component and local field count are ignored here, while the library keeps them.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    /**
     * The views of a bound layout: the root at index 0, then every view whose id viewsWithIds maps
     * to an index.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // Views are found by id only. Includes and view tags are ignored, while the library maps
        // both.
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
    protected void setRootTag(View root) {
        root.setTag(this);
    }

    /** Asks for the pending bindings to be run on the main thread. */
    public void requestRebind() {
        if (rebindPosted) {
            return;
        }
        rebindPosted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rebindPosted = false;
                if (hasPendingBindings()) {
                    executeBindings();
                }
            }
        });
    }

    /** Whether bindings are waiting to be run. */
    public abstract boolean hasPendingBindings();

    /** Runs the pending bindings. */
    protected abstract void executeBindings();

    /** The root view of the bound layout. */
    public View getRoot() {
        return root;
    }
}
