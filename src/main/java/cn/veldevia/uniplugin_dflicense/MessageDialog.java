/*
 * A confirm/cancel dialog fragment configured through chained setters, before or after it is
 * shown. Each setter stores its value in a field and also updates the matching view once that view
 * exists, so values set early are applied when onCreateView binds the views. onCreateDialog
 * applies the outside-touch setting, onCreateView binds texts and click handlers, and onStart
 * sizes the window to 70% of the screen width.
 */
package cn.veldevia.uniplugin_dflicense;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.veldevia.uniplugin_dflicense.utils.DimensionUtil;

public class MessageDialog extends DialogFragment {
    private String mTitle = "";
    private String mContent = "";
    private String mConfirmText = "确定";
    private String mCancelText = "取消";
    private TextView tvContent;
    private TextView tvTitle;
    private TextView tvConfirm;
    private TextView tvCancel;
    private OnConfirmClickListener mOnConfirmClickListener = null;
    private OnCancelClickListener mOnCancelClickListener = null;
    /**
     * This field is boxed but passed to a method that takes a primitive boolean, so it must not be
     * null.
     */
    private Boolean mCanceledOnTouchOutside = true;

    /**
     * Attaches an empty arguments bundle; all configuration is held in fields set by the chained
     * setters.
     */
    public static MessageDialog newInstance() {
        Bundle bundle = new Bundle();
        MessageDialog fragment = new MessageDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each view is looked up by ID and null-checked, so a layout missing one of these IDs just
        // skips that part.
        final View rootView = inflater.inflate(R.layout.dialog_message, container, false);

        tvContent = rootView.findViewById(R.id.tv_content);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvConfirm = rootView.findViewById(R.id.tv_ok);
        tvCancel = rootView.findViewById(R.id.tv_cancel);

        if (tvTitle != null) {
            // An empty or null title hides the title row instead of leaving blank space.
            if (TextUtils.isEmpty(mTitle)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(mTitle);
            }
        }

        if (tvContent != null) tvContent.setText(mContent);

        if (tvConfirm != null) {
            tvConfirm.setText(mConfirmText);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A registered listener replaces the default dismissal, so it must dismiss the
                    // dialog itself, as the listeners in DFLicenseModule do.
                    if (mOnConfirmClickListener != null) {
                        mOnConfirmClickListener.onConfirmClick(MessageDialog.this);
                    } else {
                        dismiss();
                    }
                }
            });
        }

        if (tvCancel != null) {
            tvCancel.setText(mCancelText);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnCancelClickListener != null) {
                        mOnCancelClickListener.onCancelClick(MessageDialog.this);
                    } else {
                        dismiss();
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置对话框的宽度
        Window window = requireDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        setWindowLayoutParams(layoutParams, window);
    }

    private void setWindowLayoutParams(WindowManager.LayoutParams layoutParams, Window window) {
        // Width is 70% of DimensionUtil.getScreenWidth, truncated to int; for example, 1080 gives
        // 756.
        layoutParams.width = (int) (DimensionUtil.getScreenWidth(requireContext()) * 0.7f);
        window.setAttributes(layoutParams);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(requireContext(), R.style.MessageDialog);
        // Applies the value stored by setCanceledOnTouchOutside; later calls to that setter update
        // the live dialog through getDialog.
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        return dialog;
    }

    /**
     * Can be called before the view exists: the value is kept and applied in onCreateView.
     */
    public MessageDialog setTitle(String title) {
        mTitle = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
            if (TextUtils.isEmpty(mTitle)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public MessageDialog setConfirmText(String confirmText) {
        this.mConfirmText = confirmText;
        if (tvConfirm != null) {
            tvConfirm.setText(confirmText);
        }
        return this;
    }

    public MessageDialog setCancelText(String cancelText) {
        this.mCancelText = cancelText;
        if (tvCancel != null) {
            tvCancel.setText(cancelText);
        }
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.mContent = message;
        if (tvContent != null) {
            tvContent.setText(message);
        }
        return this;
    }

    public MessageDialog setCanceledOnTouchOutside(Boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }
        return this;
    }

    /**
     * This interface is package-private, so listeners can only be implemented inside this package.
     */
    interface OnConfirmClickListener {
        void onConfirmClick(MessageDialog dialog);
    }

    public MessageDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.mOnConfirmClickListener = onConfirmClickListener;
        return this;
    }

    interface OnCancelClickListener {
        void onCancelClick(MessageDialog dialog);
    }

    public MessageDialog setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.mOnCancelClickListener = onCancelClickListener;
        return this;
    }
}
