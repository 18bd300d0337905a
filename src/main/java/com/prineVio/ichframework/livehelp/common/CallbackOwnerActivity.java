package com.prineVio.ichframework.livehelp.common;

/**
 * Marks the screen that owns the call buttons ({@link CallButton#setCallbackToOwnerActivity}).
 */
public interface CallbackOwnerActivity {
}
