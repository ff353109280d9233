// Stand-in for the QuickBlox SDK: builds a dialog to create.
package com.quickblox.chat.utils;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {
    public static QBChatDialog buildDialog(String name, QBDialogType type, List<Integer> occupantIds) {
        return new QBChatDialog(null, name, type, new ArrayList<>(occupantIds), null, null, null, null);
    }
}
