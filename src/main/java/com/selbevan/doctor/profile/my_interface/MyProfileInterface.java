package com.selbevan.doctor.profile.my_interface;

/**
 * The profile screen's answers to its list: open the personal or the contact information; the
 * caller "change_password" opens the password dialog instead.
 */
public interface MyProfileInterface {

    void personalInfoClickListner();

    /**
     * The caller's name picks the action, so the "change_password" string must match on both
     * sides.
     */
    void contactInfoClickListner(String callingFragment);
}
