/*
 * Splash screen that waits DELAY_TIME ms after first coming to the foreground, then opens
 * MainActivity on the home tab and finishes. onResume posts one delayed message, guarded by
 * mCanStart. onStop cancels the message and clears the flag, so leaving and returning restarts the
 * full wait instead of opening the main screen in the background.
 */
package com.belvilin.user.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belvilin.user.R;
import com.belvilin.user.ui.activity.base.BaseActivity;

public class SplashActivity extends BaseActivity implements Handler.Callback {

  /**
   * 引导界面延时
   */
  private static final int DELAY_TIME = 3000;
  private static final int START_HOME = 0x0011;
  private Handler mHandler;
  /**
   * True while a start is pending; it also keeps onResume from posting the message twice.
   */
  private boolean mCanStart = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    mHandler = new Handler(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (!mCanStart) {
      mCanStart = true;
      mHandler.sendEmptyMessageDelayed(START_HOME, DELAY_TIME);
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    // START_HOME is the only message ever sent, so what is not checked.
    startHome();
    return true;
  }

  private void startHome() {
    if (mCanStart) {
      Intent intent = new Intent(this, MainActivity.class);
      // The extra carries the home tab's radio id.
      intent.putExtra(MainActivity.CURRENT_SHOW_FRAGMENT,
          MainActivity.FRAGMENT_HOME);
      startActivity(intent);
      finish();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    mCanStart = false;
    mHandler.removeMessages(START_HOME);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
