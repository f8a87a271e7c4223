/*
 * Mutable box for one UserManager reference, which is null until setUserManager is called.
 */
package com.wellatec.pudding.notify2;

import com.wellatec.pudding.user.UserManager;

public class UserManagerHolder {
    private UserManager userManager;

    public UserManager getUserManager() {
        return userManager;
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }
}
