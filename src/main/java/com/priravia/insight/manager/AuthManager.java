/*
 * Lazily created singleton that starts AuthActivity for login or for completing a registration,
 * and keeps the caller's success and error actions until a close action runs them. requestLogin or
 * completeRegister must run first, because the close actions read requiredData and only those two
 * methods set it. completeRegister stores no actions, so close actions after it run nothing.
 * Stored actions are not cleared after running; they stay until the next request replaces them.
 */
package com.priravia.insight.manager;

import android.content.Context;
import android.content.Intent;

import com.priravia.insight.activity.AuthActivity;

public class AuthManager {
    private static AuthManager instance;
    private RequiredData requiredData;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        if (instance == null)
            instance = new AuthManager();
        return instance;
    }

    public void init(Context context) {

    }

    //region OPEN ACTIONS
    public void requestLogin(Context context, Runnable successAction, Runnable errorAction) {
        // The actions are stored before the activity starts, so a later close action can find
        // them.
        requiredData = new RequiredData(successAction, errorAction);

        Intent intent = new Intent(context, AuthActivity.class);
        context.startActivity(intent);
    }
    //endregion

    //region CLOSE ACTIONS
    public void onAuthCancel() {
        // Runs only the error action; loginFinished and registerFinished both run the success
        // action.
        if (requiredData.error != null)
            requiredData.error.run();
    }

    public void loginFinished() {
        if (requiredData.success != null)
            requiredData.success.run();
    }

    public void registerFinished() {
        if (requiredData.success != null)
            requiredData.success.run();
    }

    public void completeRegister(Context context) {
        // Does nothing unless the profile needs completing; otherwise it drops any stored actions
        // and opens AuthActivity with the complete-dialog extra set.
        if (!needCompleteRegister(context))
            return;

        requiredData = new RequiredData(null, null);

        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra(AuthActivity.EXTRA_SHOW_COMPLETE_DIALOG, true);
        context.startActivity(intent);
    }

    public void logout(Context context) {
        ProfileManager.getInstance(context).logoutFromAuthorized();
    }
    //endregion

    public boolean needCompleteRegister(Context context) {
        // True only for a non-guest practitioner who has no specialties.
        ProfileManager manager = ProfileManager.getInstance(context);
        return !manager.isGuest() &&
                manager.isPractitioner() &&
                !manager.hasSpecialties();
    }

    //region SHARED OBJECTS
    private class RequiredData {
        public final Runnable success;
        public final Runnable error;

        public RequiredData(Runnable success, Runnable error) {
            this.success = success;
            this.error = error;
        }
    }
    //endregion
}
