/*
 * Abstract BaseFragment subclass that declares no members of its own.
 */
package com.fenravan.mobile.shopwise.base;

public abstract class HomeBaseFragment extends BaseFragment {

}
