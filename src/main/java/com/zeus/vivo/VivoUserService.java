/*
 * Adapts the channel user-service interface to vivo by forwarding init, login, forum, real-name
 * certification and exit to the VivoSDK singleton, while privacy-policy consent goes straight to
 * VivoUnionSDK. Optional features are advertised through a fixed name list that isSupportMethod
 * checks.
 */
package com.zeus.vivo;

import android.content.Context;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.utils.StringUtils;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;

public class VivoUserService extends UserServiceAdapter implements PrivatePolicyCallback {

    private static final String TAG = VivoUserService.class.getName();
    /**
     * Only these three names are reported as supported; login and init are not listed here.
     */
    private String[] supportedMethods = {
            "exit",
            "gameForum",
            "realNameCertification",
    };

    @Override
    public void init(Context applicationContext) {
        VivoSDK.getInstance().init(applicationContext);
    }

    @Override
    public void onPrivacyPolicyAgree() {
        // The callback receives no context, so the global ZeusSDK context is passed instead of the
        // one given to init.
        VivoUnionSDK.onPrivacyAgreed(ZeusSDK.getInstance().getContext());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return StringUtils.contain(supportedMethods, methodName);
    }

    @Override
    public void login(OnChannelLoginListener channelLoginListener) {
        VivoSDK.getInstance().login(channelLoginListener);
    }

    @Override
    public void gameForum() {
        VivoSDK.getInstance().gameForum();
    }

    @Override
    public void realNameCertification(OnChannelRealNameCertificationListener channelRealNameCertificationListener) {
        VivoSDK.getInstance().realNameCertification(channelRealNameCertificationListener);
    }

    @Override
    public void exit() {
        // Exit is delegated to the SDK's own exit flow (sdkExit) rather than being handled here.
        VivoSDK.getInstance().sdkExit();
    }
}
