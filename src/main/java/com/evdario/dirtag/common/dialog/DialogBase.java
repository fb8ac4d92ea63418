/*
 * Builds a Dialog with a shared content layout, three optional buttons and divider logic, and
 * chooses between two title setups when the dialog is created. isCompat, evaluated once at
 * construction, checks whether the theme defines both minimum-width attributes. If it does,
 * onCreate wraps the content in a holo-style title layout; otherwise it uses the window's own
 * title. Views are bound only in onCreate, which Dialog runs on the first show, so requestTitle
 * must come before show and setView, setButton and getButton after it. Clicks reach the stored
 * listeners through onClick, with this dialog as the DialogInterface.
 */
package com.evdario.dirtag.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdario.dirtag.common.R;

public class DialogBase extends Dialog implements View.OnClickListener {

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
     * Read only in onCreate, so it must be set before the first show.
     */
    private boolean _fea_title = true;
    /**
     * Field initializers run after the Dialog constructor has stored the context, so getContext is
     * usable here; the result stays fixed for the life of the object.
     */
    private boolean _compat = isCompat(getContext());

    public DialogBase(Context context) {
        // Takes the dialog theme from the commonDialogBase attribute of the caller's theme;
        // getTheme yields 0 when that attribute is unset.
        super(context, getTheme(context, R.attr.commonDialogBase));
    }

    public DialogBase(Context context, int theme) {
        super(context, theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            Context context = getContext();
            {
                TypedArray typed = context.obtainStyledAttributes(R.styleable.CommonTheme);
                boolean close = typed.getBoolean(R.styleable.CommonTheme_commonTouchClose, false);
                typed.recycle();
                // Touching outside the window cancels the dialog only when the theme's
                // commonTouchClose is true; the default is false.
                setCanceledOnTouchOutside(close);
            }
            if (_compat) {
                // The holo title frame becomes the whole content, and the shared dialog layout is
                // inflated inside its abs__content holder. The title, its divider and the buttons
                // therefore all come from these two layouts.
                setContentView(View.inflate(context, R.layout.abs__dialog_title_holo, null));
                ViewGroup view_holder = (ViewGroup) findViewById(R.id.abs__content);
                View.inflate(context, R.layout.common_dialog_content, view_holder);
                View view_title = findViewById(android.R.id.title);
                View view_divider = findViewById(R.id.abs__titleDivider);
                view_title.setVisibility(_fea_title ? View.VISIBLE : View.GONE);
                view_divider.setVisibility(!_fea_title ? View.GONE : View.VISIBLE);
            } else {
                // Without compat, the shared layout goes straight into the standard dialog window,
                // and the title is looked up from the window.
                setContentView(R.layout.common_dialog_content);
                // To drop the title, each direct non-ViewGroup sibling of the title view is made
                // INVISIBLE and the title itself GONE; ViewGroup siblings are left as they are.
                if (!_fea_title) {
                    View view_title = findViewById(android.R.id.title);
                    ViewGroup view_group = (ViewGroup) view_title.getParent();
                    for (int index = 0; index < view_group.getChildCount(); index++) {
                        View view_child = view_group.getChildAt(index);
                        if (!(view_child instanceof ViewGroup)) view_child.setVisibility(View.INVISIBLE);
                    }
                    view_title.setVisibility(View.GONE);
                }
            }
        }
        _view_content = (ViewGroup) findViewById(R.id.common_content);
        _view_button_1 = (Button) findViewById(R.id.common_button_1);
        _view_button_2 = (Button) findViewById(R.id.common_button_2);
        _view_button_3 = (Button) findViewById(R.id.common_button_3);
        _view_divider_1 = findViewById(R.id.divider_1);
        _view_divider_2 = findViewById(R.id.divider_2);
        _view_divider_3 = findViewById(R.id.divider_3);

        // Buttons start hidden and dividers gone until setButton reveals them.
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

    /**
     * Same id-to-constant mapping as the activity variant; a null listener makes the click a no-op
     * and leaves the dialog open.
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
     * Only records the flag, which takes effect only when set before the first show, because
     * onCreate reads it once.
     */
    public void requestTitle(boolean flag) {
        _fea_title = flag;
    }

    /**
     * Replaces Dialog.setTitle without calling super, so only the text of the title view found by
     * id changes; when there is no such view the call is ignored.
     */
    public void setTitle(CharSequence text) {
        TextView view = (TextView) findViewById(android.R.id.title);
        if (view != null) view.setText(text);

    }

    public void setTitle(int text) {
        TextView view = (TextView) findViewById(android.R.id.title);
        if (view != null) view.setText(text);
    }

    /**
     * Bounds are set to a size-by-size pixel square because setCompoundDrawables draws using the
     * drawable's bounds.
     */
    public void setIcon(int icon) {
        Resources res = getContext().getResources();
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
     * Each call appends the inflated layout to the content container rather than replacing earlier
     * content.
     */
    public void setView(int layout) {
        View.inflate(getContext(), layout, _view_content);

    }

    /**
     * Positive maps to button 1, negative to button 2 and neutral to button 3; any other value
     * changes nothing, and a repeat call overwrites the text and listener.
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
     * Dividers are only switched on here. Example: with only buttons 2 and 3 shown, divider 1 and
     * divider 2 become visible and divider 3 stays gone.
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
     * Resolves one attribute from the context's theme and returns its resource id, or 0 when the
     * attribute is missing.
     */
    private static final int getTheme(Context context, int attr) {
        TypedArray typed = context.obtainStyledAttributes(new int[]{attr});
        int rtn = typed.getResourceId(0, 0);
        typed.recycle();
        return rtn;
    }

    /**
     * Returns true only when the theme supplies values for both attributes; if either one is
     * missing, the non-compat title path is used.
     */
    private static final boolean isCompat(Context context) {
        int[] attrs = {R.attr.windowMinWidthMajor, R.attr.windowMinWidthMinor};
        TypedArray typed = context.obtainStyledAttributes(attrs);
        boolean hasWidthMajor = typed.hasValue(0);
        boolean hasWidthMinor = typed.hasValue(1);
        typed.recycle();
        return (hasWidthMajor && hasWidthMinor);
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
