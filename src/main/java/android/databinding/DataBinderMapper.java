package android.databinding;

import android.view.View;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.sticker.StickerFragmentBinding;

/**
 * Maps the app's data-bound layouts to their binding classes, as data binding generates it.
 */
public class DataBinderMapper {

    /** The binding of view inflated from layoutId, or null when that layout is not data-bound. */
    static ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Only this layout is data-bound; any other id gets null, so no binding class exists for
        // it.
        if (layoutId == R.layout.fragment_sticker_frame_pager) {
            return new StickerFragmentBinding(bindingComponent, view);
        }
        return null;
    }
}
