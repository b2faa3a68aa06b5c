/*
 * Delete confirmation for one skin passed through the fragment arguments. OK asks SkinManager to
 * remove the skin, then posts a BooleanHolder(false) on the default EventBus for subscribers to
 * react to.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.ijoysoftlib.entity.SkinInfo;

import app.notify.BooleanHolder;
import app.skin2.SkinManager;
import org.greenrobot.eventbus.EventBus;

import tool.keypad.locker.lockscreen.R;

/**
 * Asks before deleting a custom wallpaper; on yes it removes the skin (file and favourite) and the
 * custom list reloads.
 */
public class SkinDialogFragment extends DialogFragment {

    public static SkinDialogFragment newInstance(SkinInfo skin) {
        SkinDialogFragment fragment = new SkinDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("skin", skin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SkinInfo skin = requireArguments().getParcelable("skin");
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.skin_delete)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The removal is requested before the event is posted.
                    SkinManager.getInstance().removeCustomSkin(skin);
                    // Posted on the click's thread; EventBus then delivers it to each subscriber
                    // according to that subscriber's thread mode.
                    EventBus.getDefault().post(new BooleanHolder(false));
                })
                .create();
    }
}
