package com.pelnotra.imusic10.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.pelnotra.imusic10.R;

/**
 * Loading dialog that shows a retry view when there is no network
 */
public class MyDialog extends Dialog implements View.OnClickListener {
    private Context context;
    //interface
    private ActionDialog actionDialog;
    private Handler handler;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

        }
    };
    private int timeOut;

    public MyDialog(Context context, ActionDialog actionDialog, int timeOut) {
        super(context);

        this.context = context;
        this.actionDialog = actionDialog;
        this.timeOut = timeOut;

        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before any content is set, which is why this
        // precedes super.onCreate and setView().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Transparent window background, so only the inflated layout shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back cannot close the dialog; the loading layout has no buttons, so only code can
        // dismiss it.
        setCancelable(false);

        setView();
    }

    /**
     * set View tùy thuộc vào việc isOnline()<br/>
     * set View depend on isOnline()
     */
    public void setView() {
        // Network is checked on each call, so callers run setView() before show() to pick the
        // current layout.
        if (isOnline()) {
            setContentView(R.layout.dialog_loading);
        } else {
            setContentView(R.layout.dialog_no_internet);
            // Only the no-internet layout has these buttons to wire.
            initView();
        }
    }

    /**
     * init view
     */
    private void initView() {
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        Button btnTryAgain = findViewById(R.id.btn_action);
        btnTryAgain.setOnClickListener(this);
    }

    /**
     * @return trả về 1 boolean về việc có mạng hay không<br/>
     * true - có<br/>
     * false - không <br/>
     * return 1 boolean check network<br/>
     * true - yes<br/>
     * false - no
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null; a connection still being set up counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel closes without calling the listener.
                dismiss();
                break;
            case R.id.btn_action:
                // Dismissed first: the listener shows the dialog again with the current view.
                dismiss();
                actionDialog.actionDialog();
                break;
        }
    }

    public interface ActionDialog {
        void actionDialog();
    }
}
