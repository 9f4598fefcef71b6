/*
 * Offers three choices in a dialog that back presses and outside taps cannot close. Cancel only
 * closes. Remove and Update both call DialogUpdate.updatePlaylist, passing true and false, and
 * then close.
 */
package com.pelnotra.imusic10.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnotra.imusic10.R;

/**
 * Dialog offering to remove or update a playlist
 */
public class DialogUpdatePlaylist extends Dialog implements View.OnClickListener {
    private DialogUpdate dialogUpdate;

    public DialogUpdatePlaylist(Context context, int theme, DialogUpdate dialogUpdate) {
        super(context, theme);

        //update interface
        this.dialogUpdate = dialogUpdate;

        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_update_playlist);
        initView();
    }

    private void initView() {
        TextView tvCancel = findViewById(R.id.tv_dialog_update_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvRemove = findViewById(R.id.tv_dialog_update_remove);
        tvRemove.setOnClickListener(this);
        TextView tvUpdate = findViewById(R.id.tv_dialog_update_update);
        tvUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_update_cancel:
                cancel();
                break;
            case R.id.tv_dialog_update_remove:
                // True marks the remove choice. The caller decides what removing means.
                dialogUpdate.updatePlaylist(true);
                cancel();
                break;
            case R.id.tv_dialog_update_update:
                // False marks the update choice through the same callback that remove uses.
                dialogUpdate.updatePlaylist(false);
                cancel();
                break;
        }
    }

    /**
     * A single boolean carries both choices. Cancel makes no call, so the caller hears nothing
     * when the user backs out.
     */
    public interface DialogUpdate {
        void updatePlaylist(boolean isRemove);
    }
}
