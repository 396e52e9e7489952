// Own class, missing from the tree: a bottom action sheet (support DialogFragment) with a list of
// buttons and a cancel button, built in code, rebuilt from its callers' builder calls.
package com.crm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部弹出的按钮列表。点其他按钮回调 onOtherButtonClick(序号从0开始)，然后关闭；
 * 关闭时回调 onDismiss，点取消、点外面或返回键关闭时 isCancel 为 true。
 */
public class ActionSheet extends DialogFragment {

    /**
     * Keys for the fragment arguments that carry the Builder's settings into onCreateDialog.
     */
    private static final String ARG_CANCEL_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

    /**
     * Set by Builder.show. While it is null, clicks and dismissal still work but report nothing.
     */
    private ActionSheetListener mListener;
    /**
     * Starts true, so any close not caused by an other button reports isCancel true; this covers
     * the cancel button, an outside touch and the back key.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This Bundle is the one Builder.show fills.
        Bundle args = getArguments();
        String cancelTitle = args.getString(ARG_CANCEL_TITLE);
        String[] otherTitles = args.getStringArray(ARG_OTHER_TITLES);

        Context context = getActivity();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 10);
        panel.setPadding(pad, pad, pad, pad);

        // With no other titles, the sheet shows only the cancel button.
        if (otherTitles != null) {
            for (int i = 0; i < otherTitles.length; i++) {
                // The index is copied into a final local so each listener reports its own
                // position. For example, the second title reports 1.
                final int index = i;
                Button button = createButton(context, otherTitles[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the callback and dismiss, so the onDismiss that follows
                        // reports false.
                        isCancel = false;
                        if (mListener != null) {
                            mListener.onOtherButtonClick(ActionSheet.this, index);
                        }
                        dismiss();
                    }
                });
                panel.addView(button);
            }
        }
        // The cancel button is always added last, below the others, with a gap of pad above it.
        Button cancel = createButton(context, cancelTitle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset to true in case an earlier path changed it, so this close reports a
                // cancel.
                isCancel = true;
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        panel.addView(cancel, lp);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        // The Builder's value defaults to false, so an outside touch closes the sheet only when
        // the caller asks for it.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent background, bottom gravity and full width make only the panel show,
            // pinned to the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static Button createButton(Context context, String title) {
        Button button = new Button(context);
        button.setText(title);
        button.setTextColor(Color.parseColor("#007AFF"));
        button.setBackgroundColor(Color.WHITE);
        button.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private static int dp(Context context, int dp) {
        // Converts by display density, truncated toward zero. For example, 10 dp at density 3.0
        // gives 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    /**
     * Collects the settings; nothing is shown until show() is called.
     */
    public static class Builder {
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            // Titles and the touch-outside flag travel in the arguments; the listener is set on
            // the instance directly.
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            sheet.mListener = mListener;
            // show commits a fragment transaction under the tag "actionSheet". The dialog itself
            // is built later, in onCreateDialog.
            sheet.show(mFragmentManager, "actionSheet");
            return sheet;
        }
    }

    /**
     * onDismiss fires on every close. onOtherButtonClick fires only for the non-cancel buttons,
     * with their zero-based index.
     */
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
