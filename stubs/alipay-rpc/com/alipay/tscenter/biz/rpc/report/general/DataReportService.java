// Stand-in for Alipay security's device data report RPC service.
package com.alipay.tscenter.biz.rpc.report.general;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public interface DataReportService {

    @OperationType("alipay.security.device.data.report")
    DataReportResult reportData(DataReportRequest request);
}
