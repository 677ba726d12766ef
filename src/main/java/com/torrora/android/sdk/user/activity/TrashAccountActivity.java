/*
 * Runs a two-step account-removal screen: a confirm fragment is shown first, confirming switches
 * to a result fragment, and cancelling or finishing from the result fragment closes the activity.
 * The boolean passed to start travels as the "type" extra and is handed to the result fragment.
 * Both fragments are built lazily and cached in fields. showFragment swaps them inside
 * R.id.qg_main_content by hiding one and adding or showing the other. A FragmentFactory returns
 * these same cached objects when the system restores fragments, so restored fragments still reach
 * this activity's listeners.
 */
package com.torrora.android.sdk.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentTransaction;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.ui.trashaccount.TrashAccountConfirmFragment;
import com.torrora.android.sdk.ui.trashaccount.TrashAccountResultFragment;

public class TrashAccountActivity extends BaseActivity {
    public String TAG = "QGTrashAccountActivity";
    /**
     * The fragment that is visible now; showFragment uses it to decide what to hide.
     */
    private Fragment currentFragment;

    private Fragment confirmFragment;
    private Fragment resultFragment;

    /**
     * Filled from the intent in onCreate before any fragment exists, so the result fragment is
     * always built with the caller's value.
     */
    private boolean type = false;

    public static void start(Activity activity, boolean type) {
        Intent intent = new Intent(activity, TrashAccountActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);

    }

    /**
     * Calling this with the fragment already showing changes nothing. The first call only adds or
     * shows the target. Later calls hide the old fragment in the same transaction, so just one
     * stays visible.
     */
    private void showFragment(Fragment targetFragment) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        if ((currentFragment != null) && (currentFragment != targetFragment)) {
            if (!targetFragment.isAdded()) {
                fragmentTransaction
                        .hide(currentFragment)
                        .add(R.id.qg_main_content, targetFragment);
            } else {
                fragmentTransaction
                        .hide(currentFragment)
                        .show(targetFragment);
            }
            fragmentTransaction.commit();
            currentFragment = targetFragment;
        } else if (currentFragment == null) {
            currentFragment = targetFragment;
            if (!targetFragment.isAdded()) {
                fragmentTransaction
                        .add(R.id.qg_main_content, targetFragment);
            } else {
                fragmentTransaction
                        .show(targetFragment);

            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Builds the fragment once. Later calls return the same object, so showFragment and the
     * factory always work with one instance.
     */
    private Fragment getResultFragment() {
        if (resultFragment == null) {
            resultFragment = new TrashAccountResultFragment(type, new TrashAccountResultFragment.FinishListener() {
                @Override
                public void onFinish() {
                    finish();
                }
            });
        }
        return resultFragment;
    }

    /**
     * onConfirm moves to the result fragment and onCancel closes the activity; the confirm
     * fragment stays added but hidden after confirming.
     */
    private Fragment getConfirmFragment() {
        if (confirmFragment == null) {
            confirmFragment = new TrashAccountConfirmFragment(new TrashAccountConfirmFragment.ConfirmListener() {
                @Override
                public void onConfirm() {
                    showFragment(getResultFragment());
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
        return confirmFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the factory is installed, because restoring a result fragment through the
        // factory already needs this value.
        type = getIntent().getBooleanExtra("type", false);
        // Fragments restored after a recreation are the ones built here, so they keep their listeners.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className) {
                // Any class name other than the result fragment's gets the confirm fragment.
                return className.equals(TrashAccountResultFragment.class.getName()) ? getResultFragment() : getConfirmFragment();
            }
        });
        // Saved fragments are rebuilt inside super.onCreate, so the factory has to be in place
        // before this call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_activity_main);

        if (savedInstanceState == null) {
            showFragment(getConfirmFragment());
        } else {
            // On restore the factory has filled the fields; a non-null result fragment means the
            // user had already confirmed, so it becomes the current fragment.
            currentFragment = resultFragment != null ? resultFragment : confirmFragment;
        }
    }
}
