package com.selbevan.doctor.dashboard.callback;

import com.selbevan.doctor.dashboard.model.Accounts;

/**
 * Told by the CCM dashboard's account popup when the user steps the month back or forward or
 * picks an account.
 */
public interface AccountsFilterListener {

    /**
     * Called from the account row before the popup closes.
     */
    void accountSelected(Accounts accounts);

    void leftImageClick();

    void rightImageClick();
}
