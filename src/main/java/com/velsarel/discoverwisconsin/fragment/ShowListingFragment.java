/*
 * A HomeActivity screen that keeps BaseFragment's behaviour unchanged.
 */
package com.velsarel.discoverwisconsin.fragment;

public class ShowListingFragment extends BaseFragment {
}
