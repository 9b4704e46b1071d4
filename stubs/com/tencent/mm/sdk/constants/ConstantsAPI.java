// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the command types of requests and responses.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
