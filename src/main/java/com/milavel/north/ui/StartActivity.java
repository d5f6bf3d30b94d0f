/*
 * Splash screen that waits for the FlutterBridge connected callback and then routes to
 * MainActivity, plus ReaderActivity for a cached book, or to SettingActivity. Routing is deferred
 * while the activity is paused and retried from onResume through the startPending flag.
 */
package com.milavel.north.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.north.xstt.R;
import com.milavel.north.MainActivity;
import com.milavel.north.deeplink.DeepLinkHandler;
import com.milavel.north.ui.reader.ui.reader.ReaderActivity;
import com.velvera.base.core.FlutterBridge;
import com.velvera.base.core.OnConnectedListener;
import com.velvera.base.util.CommonExtKt;
import com.velvera.reader.entity.BaseBook;

public class StartActivity extends FragmentActivity implements OnConnectedListener {
  static {
    System.loadLibrary("native-lib");
  }

  /**
   * Set in onPause and cleared in onResume; while true, openNextScreen only records the request.
   */
  private boolean paused;
  /**
   * Set on the first routing request and never cleared, so every later onResume calls
   * openNextScreen again until the activity finishes.
   */
  private boolean startPending;

  private void openNextScreen() {
    startPending = true;

    // When other activities are already on the stack, this screen just closes instead of starting
    // new ones.
    if (ActivityUtils.getActivityList().size() > 1) {
      finish();
      return;
    }

    // Resumed later from onResume while the activity is paused
    if (paused) {
      return;
    }

    if (SettingActivity.Companion.isSettingEnabled()) {
      CommonExtKt.startActivityIfNotNull(MainActivity.class, this);
      // If the "readingBook" disk cache entry holds a BaseBook, the reader opens on top of
      // MainActivity; any other value or none opens MainActivity alone.
      Object object = com.blankj.utilcode.util.CacheDiskUtils.getInstance().getSerializable("readingBook");
      if (object instanceof BaseBook) {
        ReaderActivity.startReader(
          this,
          (BaseBook) object
        );
      }
    } else {
      SettingActivity.start(0);
    }

    finish();
  }

  @Override
  public void onConnected() {
    DeepLinkHandler.INSTANCE.setForeground(true);
    openNextScreen();
  }

  @Override
  protected void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);

    CommonExtKt.hideSystemBar(this);
    setContentView(R.layout.activity_start);
    FlutterBridge.INSTANCE.setOnConnectedListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering here keeps the singleton bridge from calling back into a destroyed activity.
    FlutterBridge.INSTANCE.removeOnConnectedListener(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    paused = true;
  }

  @Override
  protected void onResume() {
    super.onResume();

    paused = false;

    if (startPending) {
      openNextScreen();
    }
  }

  @Override
  public void onBackPressed() {
    // Back is ignored on the start screen
  }
}
