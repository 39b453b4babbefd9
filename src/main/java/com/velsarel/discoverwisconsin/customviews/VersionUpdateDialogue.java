/*
 * A dialog on the dialog_prompt layout telling the user that an update exists. Update closes it
 * and sends an ACTION_VIEW intent for the Play Store page of the running package; Later only
 * closes it. No version check happens here, so the code that shows the dialog decides when it
 * appears.
 */
package com.velsarel.discoverwisconsin.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velsarel.discoverwisconsin.R;

/**
 * Says a newer version is in the store: Update opens this package's store page, Later dismisses.
 */
public class VersionUpdateDialogue extends Dialog {

    public VersionUpdateDialogue(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        ((TextView) findViewById(R.id.tv_message)).setText(R.string.update_message);
        Button update = findViewById(R.id.btn_positive);
        update.setText(R.string.update_label);
        update.setOnClickListener(v -> {
            dismiss();
            // The package name is read from the context at click time, so the link matches the
            // application id of the installed build.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
        });
        Button later = findViewById(R.id.btn_negative);
        later.setText(R.string.later_label);
        later.setOnClickListener(v -> dismiss());
    }
}
