package app.client.android.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gogovanillas.sp.R;

/**
 * View binding for layout/web_toolbar.xml: the root view and the views the code reads, found by id.
 */
public final class WebToolbarBinding {
    private final View rootView;
    public final ViewGroup titleBar;
    public final View closeButton;
    public final View arrowUndo;
    public final View arrowRedo;
    public final View btnUpdate;
    public final View knobContainer;
    public final View closeKnob;
    public final View optionButton;
    public final View mainButtonArea;
    public final View backButton;
    public final View closeArea;

    private WebToolbarBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = rootView.findViewById(R.id.title_bar);
        this.closeButton = rootView.findViewById(R.id.close_button);
        this.arrowUndo = rootView.findViewById(R.id.arrow_undo);
        this.arrowRedo = rootView.findViewById(R.id.arrow_redo);
        this.btnUpdate = rootView.findViewById(R.id.btn_update);
        this.knobContainer = rootView.findViewById(R.id.knob_container);
        this.closeKnob = rootView.findViewById(R.id.close_knob);
        this.optionButton = rootView.findViewById(R.id.option_button);
        this.mainButtonArea = rootView.findViewById(R.id.main_button_area);
        this.backButton = rootView.findViewById(R.id.back_button);
        this.closeArea = rootView.findViewById(R.id.close_area);
    }

    public View getRoot() {
        return rootView;
    }

    public static WebToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WebToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.web_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WebToolbarBinding(root);
    }
}
