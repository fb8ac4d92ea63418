/*
 * Offers one-call static message dialogs built on DialogBase: notify shows a message with an OK
 * button, and confirm shows one with Yes and No buttons. Each builds a titleless DialogBase and
 * shows it so its views exist. It then fills the message layout's optional icon and text and adds
 * buttons whose listeners are wrapped so the dialog is dismissed after the caller's listener runs.
 * Any exception raised while building is logged through UtilityLog and not passed back to the
 * caller.
 */
package com.evdario.dirtag.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.dirtag.common.R;
import com.evdario.dirtag.common.utility.UtilityLog;

public class DialogMsg {

    public static class ICON {
        /**
         * 0 is used here as a marker rather than a drawable id; it means no icon is shown.
         */
        public static final int DEFAULT = 0;
        public static final int INFO = R.drawable.common_icon_information;
        public static final int ALERT = R.drawable.common_icon_important;
        public static final int ERROR = R.drawable.common_icon_caution;
    }


    public static final void notify(Context context, String text, int icon, DialogInterface.OnClickListener onOk) {
        try {
            DialogBase dialog = new DialogBase(context);
            // Must come before show, because DialogBase reads the title flag in the onCreate that
            // the first show triggers.
            dialog.requestTitle(false);
            dialog.show();
            {
                // setView and findViewById work only after show, because DialogBase binds its
                // content container in onCreate.
                dialog.setView(R.layout.common_dialog_msg);
                {
                    ImageView view_icon = (ImageView) dialog.findViewById(R.id.icon);
                    // The icon is hidden first so that ICON.DEFAULT leaves it gone; any other
                    // value is used as a drawable resource id.
                    view_icon.setVisibility(View.GONE);
                    if (icon != ICON.DEFAULT) {
                        view_icon.setVisibility(View.VISIBLE);
                        view_icon.setImageResource(icon);
                    }
                }
                {
                    TextView view_text = (TextView) dialog.findViewById(R.id.text);
                    view_text.setText(text);
                }
                // A null onOk is allowed, and the wrapper still dismisses the dialog.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, DialogBase.TEXT.OK, new OnClickListener(onOk));
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }


    public static final void notify(Context context, int text, int icon, DialogInterface.OnClickListener onOk) {
        try {
            // A bad resource id throws here and is logged, and no dialog is shown.
            String msg = context.getString(text);
            notify(context, msg, icon, onOk);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }


    public static final void confirm(Context context, int text, int icon, DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        try {
            DialogBase dialog = new DialogBase(context);
            dialog.requestTitle(false);
            dialog.show();
            {
                dialog.setView(R.layout.common_dialog_msg);
                {
                    ImageView view_icon = (ImageView) dialog.findViewById(R.id.icon);
                    view_icon.setVisibility(View.GONE);
                    if (icon != ICON.DEFAULT) {
                        view_icon.setVisibility(View.VISIBLE);
                        view_icon.setImageResource(icon);
                    }
                }
                {
                    TextView view_text = (TextView) dialog.findViewById(R.id.text);
                    // Here text is a string resource id, which the TextView resolves itself.
                    view_text.setText(text);
                }
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, DialogBase.TEXT.YES, new OnClickListener(onYes));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, DialogBase.TEXT.NO, new OnClickListener(onNo));
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }


    /**
     * Adapts a caller's listener so that every press of the button also closes the dialog.
     */
    private static final class OnClickListener implements DialogInterface.OnClickListener {
        private final DialogInterface.OnClickListener _listener;

        public OnClickListener(DialogInterface.OnClickListener listener) {
            _listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // The caller's listener runs first, while the dialog is still open. If it throws,
                // dismiss is skipped, the error is logged and the dialog stays up.
                if (_listener != null) _listener.onClick(dialog, which);
                dialog.dismiss();
            } catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    }
}
