/*
 * Routes process lifecycle events to OasisApp: ON_STOP calls onAppBackgrounded, ON_START calls
 * onAppForegrounded, other events do nothing, and calls flagged onAny return at once. When a
 * logger is passed, each method runs only if logger.approveCall accepts its name.
 */
package com.raltavia.oasis;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class OasisApp_LifecycleAdapter implements GeneratedAdapter {

  final OasisApp mReceiver;

  OasisApp_LifecycleAdapter(OasisApp receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
        mReceiver.onAppBackgrounded();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
        mReceiver.onAppForegrounded();
      }
      return;
    }
  }
}
