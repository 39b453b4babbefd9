/*
 * Base for HomeActivity's screens. It inflates the layout that getLayout names, labels it with the
 * class's simple name and each argument as key: value, and then tells HomeActivity to hide its
 * progress dialog. That is why every subclass must call super.onViewCreated. showAction reveals
 * and wires one of the layout's buttons once the view exists.
 */
package com.velsarel.discoverwisconsin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velsarel.discoverwisconsin.HomeActivity;
import com.velsarel.discoverwisconsin.R;

/**
 * A screen of HomeActivity: it shows which screen it is and what it was opened with, and hides
 * the progress dialog that HomeActivity shows while it opens.
 */
public class BaseFragment extends Fragment {

    protected int getLayout() {
        return R.layout.fragment_screen;
    }

    /**
     * The cast fails if the fragment is hosted by anything but HomeActivity, and requireActivity
     * throws when the fragment is detached.
     */
    protected HomeActivity homeActivity() {
        return (HomeActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle arguments = getArguments();
        if (arguments != null) {
            for (String key : arguments.keySet()) {
                // For example, arguments holding show_id 7 give the text ShowDetailsFragment
                // followed by the line show_id: 7.
                text.append('\n').append(key).append(": ").append(arguments.get(key));
            }
        }
        ((TextView) view.findViewById(R.id.tv_screen)).setText(text);
        homeActivity().hideProgressDialog();
    }

    /**
     * requireView throws until onCreateView has returned, so subclasses call this from
     * onViewCreated, after super.
     */
    protected void showAction(int buttonId, int label, View.OnClickListener listener) {
        Button button = requireView().findViewById(buttonId);
        button.setText(label);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }
}
