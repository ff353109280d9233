// Stand-in for the QuickBlox SDK: uploads a file to the in-process server's store.
package com.quickblox.content;

import com.quickblox.chat.QBChatServer;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.server.Performer;

import java.io.File;

public class QBContent {
    public static Performer<QBFile> uploadFileTask(final File file, boolean isPublic, String tags,
                                                   final QBProgressCallback progress) {
        return new Performer<>(params -> {
            QBFile stored = QBChatServer.upload(file);
            if (progress != null) Performer.onMain(() -> progress.onProgressUpdate(100));
            return stored;
        });
    }
}
