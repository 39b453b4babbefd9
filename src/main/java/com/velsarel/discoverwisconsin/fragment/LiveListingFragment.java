package com.velsarel.discoverwisconsin.fragment;

/**
 * A HomeActivity screen that keeps BaseFragment's behaviour unchanged.
 */
public class LiveListingFragment extends BaseFragment {
}
