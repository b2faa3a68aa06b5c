/*
 * Keeps an EditText's text at most maxLength characters by cutting off the excess whenever the
 * text changes. It then puts the cursor back at its old position, or at the new end if that
 * position no longer exists. It must be registered as a watcher on the same EditText given to the
 * constructor.
 */
package lockscreen;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextLengthLimiter implements TextWatcher {

    private final int maxLength;

    private final EditText editText;

    public TextLengthLimiter(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = editText.getText();
        if (editable.length() > maxLength) {
            int selectionEnd = Selection.getSelectionEnd(editable);
            String newStr = editable.toString().substring(0, maxLength);
            // setText triggers onTextChanged again, but the new text is no longer than maxLength,
            // so that nested call does nothing.
            editText.setText(newStr);
            editable = editText.getText();
            int newLen = editable.length();
            // Example: maxLength 4 and a paste that leaves 7 characters with the cursor at 7. The
            // text becomes 4 characters and the cursor moves to 4.
            if (selectionEnd > newLen) {
                selectionEnd = editable.length();
            }
            Selection.setSelection(editable, selectionEnd);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
