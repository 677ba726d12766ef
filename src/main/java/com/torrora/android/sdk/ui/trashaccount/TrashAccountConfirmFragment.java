/*
 * Shows the account-deletion warning and forwards its two buttons to a ConfirmListener supplied by
 * the owner. The owner decides what confirming or cancelling does, and the fragment itself deletes
 * nothing.
 */
package com.torrora.android.sdk.ui.trashaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torrora.android.sdk.R;

/**
 * Warns that deleting the account cannot be undone, and asks to confirm or cancel.
 */
public class TrashAccountConfirmFragment extends Fragment {
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Set once in the constructor and called directly by the click handlers, so a null listener
     * fails on the first click.
     */
    private final ConfirmListener listener;

    public TrashAccountConfirmFragment(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.qg_fragment_trash_account_confirm, container, false);
        view.findViewById(R.id.btn_trash_confirm).setOnClickListener(v -> listener.onConfirm());
        view.findViewById(R.id.btn_trash_cancel).setOnClickListener(v -> listener.onCancel());
        return view;
    }
}
