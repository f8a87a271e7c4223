/*
 * Declares, on top of the dialog actions, a view's user operations: updating an anonymous user's
 * profile, deleting a user and setting a user's image, each returning a boolean.
 */
package com.wellatec.pudding.ui.user.view;

import com.wellatec.pudding.ui.dialog.DialogActionListener;

public interface UserManagerView extends DialogActionListener {

    boolean updateAnonymousUser(String v_uuid,
                                String account_uuid, String created_by,
                                int user_gender, int user_age,
                                long user_birth, int user_height, int user_weight);

    boolean delUser(String account_uuid);

    boolean setUserImage(String account_uuid);
}
