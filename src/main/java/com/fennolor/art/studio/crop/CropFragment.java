/*
 * Hosts a crop screen: when started it builds a CropView from the bitmap given through setBitmap
 * and centres it in the layout's container. It then wires eleven mode buttons and three action
 * buttons to one click listener. Each mode button sets the matching CropView mode and highlights
 * itself. The confirm buttons pass the view's left, top, right and bottom positions to the
 * CropListener, and the cancel button reports cancellation. setBitmap and setCropListener must be
 * called before onStart and before any click, since onStart reads the bitmap and each click path
 * calls the listener directly.
 */
package com.fennolor.art.studio.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cas.woman.traditional.dresses.R;

public class CropFragment  extends Fragment {

    Button[] buttons;
    String imagePath;
    String imageName;
    CropView cropView;
    CropListener listener;
    /**
     * Stays false until onStart runs, and while it is false the apply and cancel handlers report
     * nothing.
     */
    boolean cropReady = false;

    Bitmap bitmap;
    Context context;
    Activity activity;
    /**
     * One shared instance; every button click is routed through it to myClickHandler.
     */
    View.OnClickListener clickListener = new CropClickListener();

    public void setCropListener(CropListener listener) {
        this.listener = listener;
    }


    public CropFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so fields such as bitmap and
        // listener survive activity recreation.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_crop, parent, false);
        final HorizontalScrollView scrollView = view.findViewById(R.id.horizontalScrollView);
        final LinearLayout footer = view.findViewById(R.id.ll_fragment_crop_footer);
        // After 500 ms the footer row is scrolled right by the measured width of its first child,
        // and after 1500 ms it is scrolled back to the left edge; the child must have been
        // measured by then, otherwise its measured width is 0 and the first scroll does nothing.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(footer.getChildAt(0).getMeasuredWidth(), 0);
            }
        }, 500);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        }, 1500);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void onStart() {
        super.onStart();
        imagePath = null;
        imageName = null;
        cropReady = true;
        // The view receives a null image path, the bitmap and the screen size in pixels, e.g. 1080
        // and 1920 on a 1080x1920 display.
        cropView = new CropView(context, imagePath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, bitmap, 1);
        // Looked up through getView() rather than a stored view, so the container and buttons must
        // already be attached to that view.
        RelativeLayout layout = getView().findViewById( R.id.crop_view_container);

        // WRAP_CONTENT with both centre rules places the crop view in the middle of the container
        // at its own size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layout.addView(cropView,params);

        // Slot i holds button(i+1), and myClickHandler maps that button to mode i, so the array
        // index, the mode number and the highlight index agree.
        buttons = new Button[11];
        buttons[0] = getView().findViewById(R.id.button1);
        buttons[1] = getView().findViewById(R.id.button2);
        buttons[2] = getView().findViewById(R.id.button3);
        buttons[3] = getView().findViewById(R.id.button4);
        buttons[4] = getView().findViewById(R.id.button5);
        buttons[5] = getView().findViewById(R.id.button6);
        buttons[6] = getView().findViewById(R.id.button7);
        buttons[7] = getView().findViewById(R.id.button8);
        buttons[8] = getView().findViewById(R.id.button9);
        buttons[9] = getView().findViewById(R.id.button10);
        buttons[10] = getView().findViewById(R.id.button11);

        for (Button button : buttons) {
            button.setOnClickListener(clickListener);
        }
        getView().findViewById(R.id.button_ok).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);

        // Starts in mode 0 with the first button highlighted, matching the first branch of
        // myClickHandler.
        highlightButton(0);
        cropView.setMode(0);
    }

    /**
     * Reports cancellation directly, without the cropReady check used by onCancelClicked.
     */
    public void cancelCrop() { listener.onCropCancelled(); }

    /**
     * Resets every button to the plain border and dimmed text, then marks only the given one;
     * index must be 0 to 10, and buttons must already have been filled by onStart.
     */
    void highlightButton(int index) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundResource(R.drawable.crop_border);
            buttons[i].setTextColor(ContextCompat.getColor(getActivity(),R.color.black_50));
        }
        buttons[index].setBackgroundResource(R.drawable.crop_border_selected);
        buttons[index].setTextColor(ContextCompat.getColor(getActivity(),R.color.white_fa));
    }

    /**
     * Compares the clicked view's id against the known buttons; button_ok and button_apply_action
     * both confirm, and an unknown id does nothing.
     */
    public void myClickHandler(View target) {
        int id = target.getId();

        if (id == R.id.button1) {
            cropView.setMode(0);
            highlightButton(0);
        } else if (id == R.id.button2) {
            cropView.setMode(1);
            highlightButton(1);
        } else if (id == R.id.button3) {
            cropView.setMode(2);
            highlightButton(2);
        } else if (id == R.id.button4) {
            cropView.setMode(3);
            highlightButton(3);
        } else if (id == R.id.button5) {
            cropView.setMode(4);
            highlightButton(4);
        } else if (id == R.id.button6) {
            cropView.setMode(5);
            highlightButton(5);
        } else if (id == R.id.button7) {
            cropView.setMode(6);
            highlightButton(6);
        } else if (id == R.id.button8) {
            cropView.setMode(7);
            highlightButton(7);
        } else if (id == R.id.button9) {
            cropView.setMode(8);
            highlightButton(8);
        } else if (id == R.id.button10) {
            cropView.setMode(9);
            highlightButton(9);
        } else if (id == R.id.button11) {
            cropView.setMode(10);
            highlightButton(10);
        } else if (id == R.id.button_ok) {
            onApplyClicked();
        } else if (id == R.id.button_apply_action) {
            onApplyClicked();
        } else if (id == R.id.button_cancel_action) {
            onCancelClicked();
        }
    }

    private void onCancelClicked() {
        if (cropReady) {
            listener.onCropCancelled();
        }
    }

    private void onApplyClicked() {
        if (cropReady) {
            // The four edges are read from CropView at the moment of the click, in left, top,
            // right, bottom order.
            listener.onCropConfirmed(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
        }
    }

    class CropClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            myClickHandler(view);
        }
    }

    public interface CropListener {
        void onCropConfirmed(int left, int top, int right, int bottom);
        void onCropCancelled();

    }


}
