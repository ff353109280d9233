// Stand-in for the QuickBlox SDK: dialog kinds.
package com.quickblox.chat.model;

public enum QBDialogType {
    PRIVATE, GROUP
}
