/*
 * Adds two actions to the base screen: one opens the privacy policy in HomeActivity's web view
 * screen, passing the address as the url argument; the other opens subscription login.
 */
package com.velsarel.discoverwisconsin.fragment;

import android.os.Bundle;
import android.view.View;

import com.velsarel.discoverwisconsin.R;

public class MoreFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showAction(R.id.btn_first, R.string.privacy_label, v -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", getString(R.string.privacy_policy_url));
            homeActivity().loadWebViewFragment(bundle);
        });
        showAction(R.id.btn_second, R.string.login_label, v -> homeActivity().goToSubscriptionLoginScreen());
    }
}
