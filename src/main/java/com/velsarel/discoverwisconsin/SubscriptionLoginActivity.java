/*
 * Collects an e-mail and a password and sends them through ApiClient's token service off the main
 * thread. On a successful reply it writes the returned user's id, name, e-mail and contact number
 * to SharedPreferenceUtility, then closes. Blank fields are refused here, before any request is
 * made. Every request is held in a CompositeDisposable that onDestroy disposes, so a reply that
 * arrives after the screen is gone never touches its views.
 */
package com.velsarel.discoverwisconsin;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.velsarel.discoverwisconsin.common.BaseActivity;
import com.velsarel.discoverwisconsin.common.SharedPreferenceUtility;
import com.velsarel.discoverwisconsin.webservice.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Signs the subscriber in with e-mail and password; on success the user is stored and the screen
 * closes.
 */
public class SubscriptionLoginActivity extends BaseActivity {

    /**
     * Holds every login request; each press adds one without cancelling the earlier ones.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private EditText etEmail;
    private EditText etPassword;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        tvStatus = findViewById(R.id.tv_status);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The e-mail is trimmed but the password is kept as typed, so spaces around a password are
        // sent.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            tvStatus.setText(R.string.login_empty);
            return;
        }
        // The call runs on the io scheduler and its result comes back on the main thread, which
        // both handlers need to touch views. HTTP errors show the fixed refused text; other
        // failures show the throwable's own message.
        compositeDisposable.add(ApiClient.token().login(email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                            // The reply must carry user_id, name, email and contact_number; they
                            // are stored before finish() closes the screen.
                            SharedPreferenceUtility.setUser(user.get("user_id").getAsInt(), user.get("name").getAsString(),
                                    user.get("email").getAsString(), user.get("contact_number").getAsString());
                            finish();
                        },
                        throwable -> tvStatus.setText(throwable instanceof HttpException
                                ? getString(R.string.login_refused) : throwable.getLocalizedMessage())));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }
}
