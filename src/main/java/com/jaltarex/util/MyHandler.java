/*
 * Handler bound to the main looper that keeps only a weak reference to its owner, so the handler
 * does not keep the owner alive. Messages that arrive after the owner has been garbage collected
 * are dropped without calling handleMsg.
 */
package com.jaltarex.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用持有者，持有者回收后不再处理消息
 */
public abstract class MyHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public MyHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.get() != null) {
            handleMsg(msg);
        }
    }

    protected abstract void handleMsg(Message msg);
}
