// Stand-in for Alipay security's bug-track RPC service; the answer is JSON with Boolean "success".
package com.alipay.tscenter.biz.rpc.deviceFp;

import com.alipay.mobile.framework.service.annotation.OperationType;

public interface BugTrackMessageService {

    @OperationType("alipay.security.errorLog.collect")
    String logCollect(String encodedInfo);
}
