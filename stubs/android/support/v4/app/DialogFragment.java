// Stand-in for the Android support library's android.support.v4.app.DialogFragment: only the members
// this project calls. Shows a real android.app.Dialog whose content is the fragment's view.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class DialogFragment extends Fragment {

    private Dialog mDialog;
    private boolean mCancelable = true;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    @Override
    public void onStart() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        // Without a dialog this returns with the fragment still added, while the support library
        // still removes it.
        if (mDialog == null) {
            return;
        }
        mDialog.dismiss();
        performRemove();
        mDialog = null;
    }

    // The dialog is made before onCreateView (so onCreateDialog may still request window features);
    // the view becomes its content and onStart shows it.
    @Override
    void performAdd(FragmentManager manager, ViewGroup container) {
        mManager = manager;
        mActivity = manager.getActivity();
        mDialog = onCreateDialog(null);
        mDialog.setCancelable(mCancelable);
        mView = onCreateView(LayoutInflater.from(mDialog.getContext()), null, null);
        if (mView != null) {
            mDialog.setContentView(mView);
        }
        onStart();
    }
}
