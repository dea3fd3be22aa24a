package com.alipay.b.a.a.c;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * The RPC calls of the security SDK: device data report and bug-track upload.
 */
public interface a {

    /**
     * For b, returns null if no answer arrives within the wait.
     */
    DataReportResult a(DataReportRequest dataReportRequest) throws InterruptedException;

    /**
     * True only when the server answers with success set.
     */
    boolean a(String bugTrackInfo) throws JSONException;
}
