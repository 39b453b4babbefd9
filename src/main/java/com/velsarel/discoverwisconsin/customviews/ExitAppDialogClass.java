/*
 * A two-button dialog on the shared dialog_prompt layout. The positive button, labelled Exit,
 * closes the dialog and then calls the caller's onExitPrompt; the negative button only closes it.
 * The callback is called without a null check, so callers must pass one.
 */
package com.velsarel.discoverwisconsin.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velsarel.discoverwisconsin.R;

/**
 * Asks whether to leave the app: Exit calls onExitClicked, Cancel dismisses the dialog.
 */
public class ExitAppDialogClass extends Dialog {

    public interface onExitPrompt {
        void onExitClicked();
    }

    private final onExitPrompt exitPrompt;

    public ExitAppDialogClass(Activity activity, onExitPrompt exitPrompt) {
        super(activity);
        this.exitPrompt = exitPrompt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        ((TextView) findViewById(R.id.tv_message)).setText(R.string.exit_message);
        Button exit = findViewById(R.id.btn_positive);
        exit.setText(R.string.exit_label);
        exit.setOnClickListener(v -> {
            // Dismissing first means the dialog is already gone if the callback finishes the
            // activity.
            dismiss();
            exitPrompt.onExitClicked();
        });
        Button cancel = findViewById(R.id.btn_negative);
        cancel.setText(R.string.cancel_label);
        cancel.setOnClickListener(v -> dismiss());
    }
}
