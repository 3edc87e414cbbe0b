// Stands in for the data binding runtime's DataBindingUtil: inflates a layout and binds it through the
// app's layout-to-binding mapper.
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    /**
     * Returns plain ViewDataBinding, while the library's method is generic.
     */
    public static ViewDataBinding inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            // inflate hands back the parent; the layout's root is its last child.
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return DataBinderMapper.getDataBinder(null, view, layoutId);
    }
}
