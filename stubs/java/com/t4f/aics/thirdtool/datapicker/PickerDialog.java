/*
 * Stand-in for the vendored wheel date picker's dialog base (outside code that no registry
 * serves): the wheels above a confirm button, in an Android Dialog.
 */
package com.t4f.aics.thirdtool.datapicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public abstract class PickerDialog extends Dialog {

    PickerDialog(Activity activity, View wheelLayout) {
        super(activity);
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheelLayout);
        final Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            onConfirm();
            dismiss();
        });
        root.addView(confirm);
        setContentView(root);
    }

    abstract void onConfirm();
}
