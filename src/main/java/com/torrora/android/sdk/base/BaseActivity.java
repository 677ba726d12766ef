/*
 * Gives each SDK screen one reusable loading dialog and a long toast. The dialog is built on the
 * first showLoading and reused after that, with only its message changing. When the user cancels
 * it on a screen that implements PayCloseListener, that screen's onUserCancel runs.
 */
package com.torrora.android.sdk.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.torrora.android.sdk.pay.presenter.PayCloseListener;

/**
 * Base of the SDK's screens: a loading dialog and toasts. Cancelling the loading dialog tells a
 * payment screen that the user cancelled.
 */
public class BaseActivity extends FragmentActivity {
    private ProgressDialog loadingDialog;

    public void showLoading(String message) {
        // Built once per activity, so the cancel listener is attached once and later calls only
        // change the message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (BaseActivity.this instanceof PayCloseListener) {
                        ((PayCloseListener) BaseActivity.this).onUserCancel();
                    }
                }
            });
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing before the first showLoading.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
