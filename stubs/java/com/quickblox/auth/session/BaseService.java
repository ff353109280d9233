// Stand-in for the QuickBlox SDK: gives the current session token.
package com.quickblox.auth.session;

import com.quickblox.chat.QBChatServer;
import com.quickblox.core.exception.BaseServiceException;

public class BaseService {
    private static final BaseService INSTANCE = new BaseService();

    public static BaseService getBaseService() {
        return INSTANCE;
    }

    public String getToken() throws BaseServiceException {
        String token = QBChatServer.token();
        if (token == null) throw new BaseServiceException("No session");
        return token;
    }
}
