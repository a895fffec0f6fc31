/*
 * Builds the Unity view and four modules in onCreate, each given this activity and one shared
 * Handler. It then forwards the Handler's messages, onStart, onStop and activity results to the
 * same ModuleManager. Because onCreate runs before onStart, every module is registered before the
 * first onStart reaches the manager.
 */
package com.pelvovex.darkblaze;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import annotations.ExternalName;

import com.pelvovex.darkblaze.billing.BillingModule;
import com.pelvovex.darkblaze.push.PushModule;
import com.pelvovex.darkblaze.signin.FacebookSigninModule;
import com.pelvovex.darkblaze.signin.GoogleSigninModule;
import com.pelvovex.darkblaze.util.ModuleManager;
import com.unity3d.player.UnityPlayer;

/**
 * Shows the Unity player and joins the modules: handler messages, lifecycle and activity results
 * go through one ModuleManager. Unity scripts reach the modules from UnityPlayer.currentActivity.
 */
public class UnityPlayerNativeActivity extends Activity {

    protected UnityPlayer mUnityPlayer;
    private final ModuleManager mModuleManager = new ModuleManager();

    /**
     * Null until onCreate assigns them; Unity scripts read them as fields of
     * UnityPlayer.currentActivity.
     */
    @ExternalName public BillingModule mBillingModule;
    @ExternalName public GoogleSigninModule mGoogleSigninModule;
    @ExternalName public FacebookSigninModule mFacebookSigninModule;
    @ExternalName public PushModule mPushModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);

        // Built without a Looper, the Handler uses the thread that runs onCreate, which is the
        // main thread, so messages the modules post are handled there. The manager's boolean tells
        // the Handler whether the message was consumed.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return mModuleManager.handleMessage(msg);
            }
        });
        mModuleManager.register(mBillingModule = new BillingModule(this, handler));
        mModuleManager.register(mGoogleSigninModule = new GoogleSigninModule(this, handler));
        mModuleManager.register(mFacebookSigninModule = new FacebookSigninModule(this, handler));
        mModuleManager.register(mPushModule = new PushModule(this, handler));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mModuleManager.onStart();
    }

    @Override
    protected void onStop() {
        // Modules hear onStop before super.onStop, the reverse of onStart, where super runs first.
        mModuleManager.onStop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mModuleManager.onActivityResult(requestCode, resultCode, data);
    }
}
