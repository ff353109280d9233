// Stand-in for the QuickBlox SDK: a request to the in-process chat server; callbacks come on the main thread.
package com.quickblox.core.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public class Performer<T> {
    public interface Work<T> {
        T run(Bundle params) throws QBResponseException;
    }

    private final Work<T> work;

    public Performer(Work<T> work) {
        this.work = work;
    }

    public T perform() throws QBResponseException {
        return work.run(new Bundle());
    }

    /** Does the work now, then delivers the result to the callback on the main thread. */
    public void performAsync(final QBEntityCallback<T> callback) {
        final Bundle params = new Bundle();
        T result = null;
        QBResponseException error = null;
        try {
            result = work.run(params);
        } catch (QBResponseException e) {
            error = e;
        }
        if (callback == null) return;
        final T r = result;
        final QBResponseException e = error;
        onMain(() -> {
            if (e != null) callback.onError(e);
            else callback.onSuccess(r, params);
        });
    }

    public static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
