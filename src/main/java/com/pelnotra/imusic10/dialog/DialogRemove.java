/*
 * Asks for confirmation in a dialog that back presses and outside taps cannot close. OK calls
 * InterfaceDialogRemove.remove and then closes; Cancel only closes.
 */
package com.pelnotra.imusic10.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnotra.imusic10.R;

/**
 * Dialog asking to confirm a removal
 */
public class DialogRemove extends Dialog implements View.OnClickListener {

    private InterfaceDialogRemove interfaceDialogRemove;

    public DialogRemove(Context context, int themeResId, InterfaceDialogRemove interfaceDialogRemove) {
        super(context, themeResId);
        setCancelable(false);

        this.interfaceDialogRemove = interfaceDialogRemove;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_remove);

        //init view
        initView();
    }

    /**
     * init view
     */
    private void initView() {
        TextView tvRemoveCancel = findViewById(R.id.tv_dialog_remove_cancel);
        TextView tvRemoveOk = findViewById(R.id.tv_dialog_remove_ok);

        tvRemoveCancel.setOnClickListener(this);
        tvRemoveOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_remove_cancel:
                cancel();
                break;
            // Any clicked view other than Cancel counts as OK. Only the OK text is wired besides
            // Cancel, so OK is the only view that reaches this branch.
            default:
                // remove runs before cancel, so the caller acts while the dialog is still showing.
                interfaceDialogRemove.remove();
                cancel();
                break;
        }
    }

    /**
     * The caller implements this. It gets no call when the user picks Cancel.
     */
    public interface InterfaceDialogRemove {
        void remove();
    }
}
