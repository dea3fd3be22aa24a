package com.alipay.b.a.a.c;

import android.util.Log;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Runs one data report and stores the answer in b.e; a failed or empty call stores a failed
 * result, so the waiting b.a(DataReportRequest) always gets one.
 */
final class c implements Runnable {

    private final b a;
    private final DataReportRequest b;

    c(b owner, DataReportRequest request) {
        a = owner;
        b = request;
    }

    @Override
    public void run() {
        // Used when reportData returns null without throwing.
        String error = "no result";
        DataReportResult result = null;
        try {
            result = a.c.reportData(b);
        } catch (Throwable t) {
            error = Log.getStackTraceString(t);
        }
        if (result == null) {
            result = new DataReportResult();
            result.success = false;
            result.resultCode = "static data rpc upload error, " + error;
        }
        // Written last, once a non-null result exists; this is what ends the caller's polling
        // loop.
        com.alipay.b.a.a.c.b.e = result;
    }
}
