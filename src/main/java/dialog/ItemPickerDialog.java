/*
 * Builds the list in code from the given strings and sets it as the dialog's content. The dialog
 * itself handles item clicks.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Single-choice list dialog. The item at the given position starts checked; a tap reports the
 * position to the listener and closes the dialog.
 */
public class ItemPickerDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private ItemClickListener itemClickListener;

    public ItemPickerDialog(Context context, List<String> items, int selectedPosition) {
        super(context);
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        // Checked before any tap, so the current choice already shows as selected;
        // selectedPosition is an index into items.
        listView.setItemChecked(selectedPosition, true);
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    /**
     * Optional; without a listener a tap only closes the dialog.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs first and the dialog is dismissed afterwards, so the callback sees it
        // still showing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
        dismiss();
    }
}
