/*
 * Presents an activity laid out like a dialog: a themed window with a title, a content area filled
 * by setView, and up to three buttons. onCreate picks the theme from the launching intent, reads
 * the touch-to-close flag from the theme, inflates the shared dialog layout and hides every button
 * and divider. setButton later reveals one button, stores its listener and recomputes the
 * dividers. Button clicks go through onClick to the stored DialogInterface listeners, with this
 * activity as the dialog, and cancel and dismiss both finish the activity. Subclasses must call
 * requestTitle before this onCreate, and setView, setButton and getButton only after it.
 */
package com.evdario.dirtag.common.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evdario.dirtag.common.R;
import com.evdario.dirtag.common.extra.Extra;

/**
 * Implementing DialogInterface lets this activity be handed to the same button listeners a Dialog
 * would receive.
 */
public class DialogActivity extends SherlockFragmentActivity implements DialogInterface, View.OnClickListener, View.OnTouchListener {

    private ViewGroup _view_content;
    private Button _view_button_1;
    private Button _view_button_2;
    private Button _view_button_3;
    private View _view_divider_1;
    private View _view_divider_2;
    private View _view_divider_3;
    private DialogInterface.OnClickListener _listener_button_1;
    private DialogInterface.OnClickListener _listener_button_2;
    private DialogInterface.OnClickListener _listener_button_3;
    /**
     * Read from the theme's commonTouchClose attribute in onCreate; when true, a touch-down event
     * that no view handles closes the activity.
     */
    private boolean _touchClose;
    /**
     * Defaults to true and is read only once, in onCreate, so changing it after that has no effect
     * on the title or its divider.
     */
    private boolean _fea_title = true;

    protected void onCreate(Bundle bundle) {
        // The theme must be applied before super.onCreate and setContentView, because the theme
        // should be set before any views are created.
        setTheme(this);
        super.onCreate(bundle);
        {
            TypedArray typed;
            // Resolved against the theme just set, so the light and dark styles can each supply
            // their own commonTouchClose value.
            typed = obtainStyledAttributes(R.styleable.CommonTheme);
            _touchClose = typed.getBoolean(R.styleable.CommonTheme_commonTouchClose, false);
            typed.recycle();
        }
        setContentView(R.layout.common_dialog_content);
        {
            View view_title = findViewById(android.R.id.title);
            View view_divider = findViewById(R.id.abs__titleDivider);
            // The title and its divider are looked up by id and may be absent, so each one is
            // null-checked.
            if (view_title != null) view_title.setVisibility(_fea_title ? View.VISIBLE : View.GONE);
            if (view_divider != null) view_divider.setVisibility(!_fea_title ? View.GONE : View.VISIBLE);
            if (view_title != null) {
                View view_frame = (View) view_title.getParent();
                // The title's parent frame consumes every touch through onTouch, so taps on the
                // title bar never reach onTouchEvent and cannot close the activity.
                view_frame.setOnTouchListener(this);
            }
        }
        _view_content = (ViewGroup) findViewById(R.id.common_content);
        _view_button_1 = (Button) findViewById(R.id.common_button_1);
        _view_button_2 = (Button) findViewById(R.id.common_button_2);
        _view_button_3 = (Button) findViewById(R.id.common_button_3);
        _view_divider_1 = findViewById(R.id.divider_1);
        _view_divider_2 = findViewById(R.id.divider_2);
        _view_divider_3 = findViewById(R.id.divider_3);

        // Buttons start hidden and dividers gone; setButton makes buttons visible one at a time
        // and updateDivider reveals the matching dividers.
        _view_button_1.setVisibility(View.GONE);
        _view_button_1.setOnClickListener(this);
        _view_button_2.setVisibility(View.GONE);
        _view_button_2.setOnClickListener(this);
        _view_button_3.setVisibility(View.GONE);
        _view_button_3.setOnClickListener(this);

        _view_divider_1.setVisibility(View.GONE);
        _view_divider_2.setVisibility(View.GONE);
        _view_divider_3.setVisibility(View.GONE);
    }

    public void cancel() {
        finish();
    }

    public void dismiss() {
        finish();
    }

    /**
     * Maps the clicked view's id to the matching DialogInterface button constant. A button with a
     * null listener does nothing, and the activity stays open unless the listener calls dismiss or
     * cancel.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_button_1) {
            if (_listener_button_1 != null) _listener_button_1.onClick(this, BUTTON_POSITIVE);
        } else if (id == R.id.common_button_2) {
            if (_listener_button_2 != null) _listener_button_2.onClick(this, BUTTON_NEGATIVE);
        } else if (id == R.id.common_button_3) {
            if (_listener_button_3 != null) _listener_button_3.onClick(this, BUTTON_NEUTRAL);
        }
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed. The activity is cancelled
     * only when super did not handle the event, touch-close is enabled and the action is
     * ACTION_DOWN, and the event is then reported as handled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean rtn = super.onTouchEvent(event);
        if (!rtn && _touchClose && (event.getAction() == MotionEvent.ACTION_DOWN)) {
            cancel();
            rtn = true;
        }
        return rtn;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Must run before this class's onCreate reaches setContentView: requestWindowFeature throws
     * once content has been set, and _fea_title is read only there. Passing true only records the
     * flag and requests no window feature.
     */
    public void requestTitle(boolean flag) {
        _fea_title = flag;
        if (!flag) requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so those are first set to a
     * size-by-size square in pixels. When no title view exists, the drawable is loaded but never
     * shown.
     */
    public void setIcon(int icon) {
        Resources res = getResources();
        int size = res.getDimensionPixelSize(R.dimen.common_dialog_icon_size);
        int padd = res.getDimensionPixelSize(R.dimen.common_dialog_icon_padd);
        Drawable drawable = res.getDrawable(icon);
        drawable.setBounds(0, 0, size, size);

        TextView view = (TextView) findViewById(android.R.id.title);
        if (view != null) {
            view.setCompoundDrawables(drawable, null, null, null);
            view.setCompoundDrawablePadding(padd);
        }

    }

    /**
     * Inflates the layout and attaches it to the content container; each call appends another
     * child rather than replacing the earlier one.
     */
    public void setView(int layout) {
        View.inflate(this, layout, _view_content);
    }

    /**
     * Positive maps to button 1, negative to button 2 and neutral to button 3. Any other value
     * changes nothing but still reruns updateDivider, and a repeat call for the same button
     * replaces its text and listener.
     */
    public void setButton(int button, int text, OnClickListener listener) {
        if (button == BUTTON_POSITIVE) {
            _view_button_1.setText(text);
            _view_button_1.setVisibility(View.VISIBLE);
            _listener_button_1 = listener;
        } else if (button == BUTTON_NEGATIVE) {
            _view_button_2.setText(text);
            _view_button_2.setVisibility(View.VISIBLE);
            _listener_button_2 = listener;
        } else if (button == BUTTON_NEUTRAL) {
            _view_button_3.setText(text);
            _view_button_3.setVisibility(View.VISIBLE);
            _listener_button_3 = listener;
        }
        updateDivider();
    }

    /**
     * Returns null for an unknown constant, and also when called before onCreate has bound the
     * button fields.
     */
    public Button getButton(int button) {
        Button rtn = null;
        if (button == BUTTON_POSITIVE) {
            rtn = _view_button_1;
        } else if (button == BUTTON_NEGATIVE) {
            rtn = _view_button_2;
        } else if (button == BUTTON_NEUTRAL) {
            rtn = _view_button_3;
        }
        return rtn;
    }

    /**
     * Only ever turns dividers on, never off. Example: with buttons 1 and 3 shown and button 2
     * hidden, divider 1 and divider 3 become visible while divider 2 stays gone.
     */
    private void updateDivider() {
        boolean visible_1 = (_view_button_1.getVisibility() == View.VISIBLE);
        boolean visible_2 = (_view_button_2.getVisibility() == View.VISIBLE);
        boolean visible_3 = (_view_button_3.getVisibility() == View.VISIBLE);
        if (visible_1 || visible_2 || visible_3) _view_divider_1.setVisibility(View.VISIBLE);
        if (visible_2 && (visible_3 || visible_1)) _view_divider_2.setVisibility(View.VISIBLE);
        if (visible_3 && visible_1) _view_divider_3.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the theme extra and defaults to DARK when it is absent; LIGHT selects the light style,
     * and every other value falls through to the dark style.
     */
    private static final void setTheme(Activity activity) {
        Intent intent = activity.getIntent();
        int theme = intent.getIntExtra(Extra.REQUEST.THEME, Extra.THEME.DARK);
        int resourceId;
        switch (theme) {
            case Extra.THEME.LIGHT:
                resourceId = R.style.Common_Theme_Light_DialogActivity;
                break;
            case Extra.THEME.DARK:
            default:
                resourceId = R.style.Common_Theme_Dark_DialogActivity;
                break;
        }
        activity.setTheme(resourceId);
    }

    /**
     * String resource ids to pass as the text argument of setButton.
     */
    public static final class TEXT {
        public static final int OK = R.string.common_dialog_ok;
        public static final int CANCEL = R.string.common_dialog_cancel;
        public static final int YES = R.string.common_dialog_yes;
        public static final int NO = R.string.common_dialog_no;
        public static final int ABORT = R.string.common_dialog_abort;
        public static final int CLOSE = R.string.common_dialog_close;
    }

    /**
     * Drawable resource ids to pass to setIcon.
     */
    public static final class ICON {
        public static final int INFO = R.drawable.common_icon_information;
        public static final int ALERT = R.drawable.common_icon_important;
        public static final int ERROR = R.drawable.common_icon_caution;
    }
}
