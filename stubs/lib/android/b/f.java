// Stands in for the data binding runtime's DataBindingUtil (android.b.f): inflates a layout and binds
// it through the app's layout-to-binding mapper.
package android.b;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class f {

    public static h a(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            // inflate hands back the parent; the layout's root is its last child.
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return DataBinderMapper.a(null, view, layoutId);
    }
}
