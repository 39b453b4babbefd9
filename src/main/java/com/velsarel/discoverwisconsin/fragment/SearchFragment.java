/*
 * A HomeActivity screen that keeps BaseFragment's behaviour unchanged.
 */
package com.velsarel.discoverwisconsin.fragment;

public class SearchFragment extends BaseFragment {
}
