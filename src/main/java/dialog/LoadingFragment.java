/*
 * The options travel in the fragment arguments, so they survive recreation. The view comes from a
 * layout whose message line is hidden when no message is given.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import tool.keypad.locker.lockscreen.R;

/**
 * Progress dialog shown while a long task runs, with an optional message.
 */
public class LoadingFragment extends DialogFragment {

    /**
     * message may be null, which hides the text line.
     */
    public static LoadingFragment newInstance(boolean cancelable, String message) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments every time the view is made; setCancelable on a DialogFragment
        // applies to its dialog.
        setCancelable(requireArguments().getBoolean("cancelable"));
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        String message = requireArguments().getString("message");
        TextView messageView = view.findViewById(R.id.loading_message);
        // Only a null message hides the line.
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        return view;
    }
}
