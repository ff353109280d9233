// Stand-in for the QuickBlox SDK: upload progress callback.
package com.quickblox.core;

public interface QBProgressCallback {
    void onProgressUpdate(int progress);
}
