/*
 * Second step of account deletion: the fragment makes the deletion call while it builds its view.
 * Only a successful call goes on to log the user out through QuickGameManager. A failing call
 * leaves the session as it is and shows the server's message instead.
 */
package com.torrora.android.sdk.ui.trashaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.data.GlobalData;
import com.torrora.android.sdk.error.ApiError;
import com.torrora.android.sdk.http.ApiServer;

/**
 * Deletes the logged-in account at the server when first shown, then shows the outcome and a button
 * that finishes the flow. A deleted account is also logged out, and the game is told.
 */
public class TrashAccountResultFragment extends Fragment {
    public interface FinishListener {
        void onFinish();
    }

    private final FinishListener listener;

    /**
     * @param type the flow's kind as TrashAccountActivity was started; the SDK has one kind, so it
     *             changes nothing here.
     */
    public TrashAccountResultFragment(boolean type, FinishListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qg_fragment_trash_account_result, container, false);
        TextView result = view.findViewById(R.id.tv_trash_result);
        // Read before the deletion and the logout, so the uid and token sent belong to the account
        // being deleted.
        QGUserData user = GlobalData.INSTANCE.getUserInfo();
        // A view rebuilt after a recreation keeps its outcome text (freezesText); the account is deleted once.
        if (savedInstanceState == null) {
            try {
                // Runs synchronously inside onCreateView. If it throws ApiError, the next two
                // lines are skipped, so nothing is logged out and the error text fills the result
                // view.
                ApiServer.getInstance().deleteAccount(user.getUid(), user.getToken());
                QuickGameManager.getInstance().logout(getActivity());
                result.setText(R.string.qg_trash_account_success);
            } catch (ApiError e) {
                result.setText(e.getMessage());
            }
        }
        // Wired on every creation, including after recreation, so the flow can always be finished.
        view.findViewById(R.id.btn_trash_finish).setOnClickListener(v -> listener.onFinish());
        return view;
    }
}
