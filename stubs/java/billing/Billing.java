// Stand-in for in-app billing: every purchase answers unpaid.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Billing {

    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid);
    }

    /** Answers later on the main thread, always unpaid. */
    public static void purchase(Activity activity, String productId, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(false);
            }
        });
    }
}
