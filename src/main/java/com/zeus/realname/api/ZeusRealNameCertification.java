/*
 * Singleton that runs real-name certification through the user service from ZeusSDK, turns the
 * channel's certified age into an age group and remembers which user id was certified. A
 * successful callback records UserAccountHelper's current user id, and isRealNameCertification
 * holds only while that same user stays logged in. Logging out or in as someone else therefore
 * clears the answer without any reset call.
 */
package com.zeus.realname.api;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.user.impl.account.login.UserAccountHelper;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;

/**
 * Real-name certification through the channel. A certified age is given to the game as its age
 * group: 0 (under 8), 8 (8 to 15), 16 (16 and 17) or 18 (adult). Failure codes: -1 not certified,
 * -2 not supported.
 */
public class ZeusRealNameCertification {

    private static ZeusRealNameCertification sInstance;
    private long mCertifiedUserId;

    public static synchronized ZeusRealNameCertification getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusRealNameCertification();
        }
        return sInstance;
    }

    private static UserServiceAdapter channel() {
        return ZeusSDK.getInstance().getUserService();
    }

    public boolean isSupportRealNameCertification() {
        return channel().isSupportMethod("realNameCertification");
    }

    public void realNameCertification(final OnRealNameCertificationListener listener) {
        // A channel that doesn't list the method fails at once with -2, and the channel is never
        // called.
        if (!isSupportRealNameCertification()) {
            listener.onCertificationFailed(-2);
            return;
        }
        channel().realNameCertification(new OnChannelRealNameCertificationListener() {
            @Override
            public void onCertificationSuccess(int age) {
                // The id is read when the callback arrives, so it belongs to whoever is logged in
                // at that moment.
                mCertifiedUserId = UserAccountHelper.getUserId();
                // The thresholds are exclusive upper bounds: 7 gives 0, 8 and 15 give 8, 16 and 17
                // give 16, and 18 or more gives 18. A negative age also gives 0.
                listener.onCertificationSuccess(age < 8 ? 0 : age < 16 ? 8 : age < 18 ? 16 : 18);
            }

            @Override
            public void onCertificationFailed(int code, String msg) {
                // Any channel failure forgets an earlier certification and reduces the channel's
                // code and message to -1.
                mCertifiedUserId = 0;
                listener.onCertificationFailed(-1);
            }
        });
    }

    /**
     * True once the current user passed the certification.
     */
    public boolean isRealNameCertification() {
        long userId = UserAccountHelper.getUserId();
        // The userId != 0 test stops a logged-out user (id 0) from matching the 0 left behind by a
        // failure.
        return userId != 0 && userId == mCertifiedUserId;
    }
}
