/*
 * Callbacks through which an onboarding step advances the flow and sets whether its button skips,
 * continues or finishes.
 */
package com.fenravan.mobile.shopwise.onboarding;

public interface OnboardingNavigationListener {
    void next(boolean animate);

    void setNextState(NextState nextState);

    void updateSkippable();

    enum NextState {
        SKIP, NEXT, DONE;
    }
}
