/*
 * Forwards single platform calls through static methods and holds no state. Three methods read
 * typed Parcelable extras from an Intent, and five create or configure an ImageReader.Builder. The
 * rest wait on a SyncFence, register a back callback, build empty ResolveInfoFlags, or do nothing.
 */
package app.android.compat;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.os.Messenger;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * Static wrappers around newer platform APIs.
 */
public abstract class CompatHelpers {

  /**
   * Returns null when the extra is absent or is not a Messenger, because the typed
   * getParcelableExtra checks the class.
   */
  public static Object getClientCallbackMessenger(Intent intent) {
    return intent.getParcelableExtra(
        "ClientCallbackMessenger",
        Messenger.class);
  }

  /**
   * Intentionally does nothing.
   */
  public static void no_op() {
  }

  public static void awaitFence(SyncFence fence) {
    // Blocks the calling thread with no timeout until the fence signals, and drops the boolean
    // result.
    fence.awaitForever();
  }

  public static void configureMaxImagesFive(ImageReader.Builder builder) {
    builder.setMaxImages(5);
  }

  public static Object getNotificationExtra(Intent intent) {
    return intent.getParcelableExtra(
        "notification",
        Notification.class);
  }

  public static void setUsageFlag(ImageReader.Builder builder) {
    builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
  }

  public static void configureMaxImagesFour(ImageReader.Builder builder) {
    builder.setMaxImages(4);
  }

  /**
   * PRIVATE leaves the buffer layout to the device, so the CPU cannot read the image planes.
   */
  public static void setPrivateFormat(ImageReader.Builder builder) {
    builder.setImageFormat(ImageFormat.PRIVATE);
  }

  public static void registerBackCallback(
      OnBackInvokedDispatcher dispatcher,
      OnBackInvokedCallback callback) {

    dispatcher.registerOnBackInvokedCallback(
        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
        callback);
  }

  public static PackageManager.ResolveInfoFlags createResolveInfoFlags() {
    return PackageManager.ResolveInfoFlags.of(0);
  }

  public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
    return new ImageReader.Builder(width, height);
  }

  public static Object getChosenComponentExtra(Intent intent) {
    return intent.getParcelableExtra(
        Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.class);
  }

}
