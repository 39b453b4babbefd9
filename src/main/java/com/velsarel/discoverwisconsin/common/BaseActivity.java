/*
 * Base for the app's activities, adding a blocking message dialog that ends the app.
 */
package com.velsarel.discoverwisconsin.common;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velsarel.discoverwisconsin.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the message in a dialog that cannot be cancelled; its button closes the app.
     */
    public void showAlertDialogAndExitApp(String message) {
        // finishAffinity closes this activity and the ones beneath it in the task that share its
        // affinity.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok_label, (dialog, which) -> finishAffinity())
                .show();
    }
}
