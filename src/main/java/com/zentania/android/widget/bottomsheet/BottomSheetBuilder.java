/*
 * Builds a bottom sheet dialog that lists items in a vertical RecyclerView and reports choices to
 * a listener. Items and listener are set first; then create() inflates the layout, wires an
 * adapter whose presenter sends row clicks to itemClickListener, and caches the dialog. A tap
 * closes the sheet, and only when the row differs from the current selection does it move the
 * selection and call onItemSelected. Every dismissal is forwarded to onDismiss.
 */
package com.zentania.android.widget.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemPresenterImpl;
import com.zentania.android.base2.ListItem;

import java.util.List;

public class BottomSheetBuilder {

    protected Context context;
    protected BottomSheetListener listener;
    protected List<ListItem> items;

    protected BottomSheetAdapter adapter;
    protected RecyclerView recyclerView;

    protected BottomSheetDialog dialog;

    public BottomSheetBuilder(Context context) {
        this.context = context;
    }

    /**
     * Must be called before create(), because the list is handed to the adapter there and later
     * assignments don't reach a dialog already built.
     */
    public BottomSheetBuilder setItems(List<ListItem> items) {
        this.items = items;
        return this;
    }

    public BottomSheetBuilder setListener(BottomSheetListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    public BottomSheetDialog create() {
        // Later calls return the first dialog unchanged. The listener is still read from the field
        // at callback time, so replacing it after create() takes effect, but replacing the items
        // does not.
        if (dialog != null) {
            return dialog;
        }
        dialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ItemPresenter presenter = new ItemPresenterImpl();
        presenter.setClickListener(itemClickListener);
        adapter = new BottomSheetAdapter(context, items, presenter);
        recyclerView.setAdapter(adapter);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
        return dialog;
    }

    /**
     * Depends on create() having set dialog, recyclerView and adapter; it is attached to the
     * presenter only there.
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sheet closes on every tap, including a tap on the row that is already selected.
            dialog.dismiss();
            if (recyclerView == null) {
                return;
            }
            final int position = recyclerView.getChildAdapterPosition(v);
            // With row 2 selected, tapping row 2 only closes the sheet. Tapping row 0 flags row 0,
            // refreshes the list, and passes its item to onItemSelected.
            if (adapter.getSelectedPosition() != position) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                ListItem listItem = adapter.getItem(position);
                if (listItem != null) {
                    BottomSheetItem item = (BottomSheetItem) listItem.getData();
                    if (item != null && listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            }
        }
    };

}
