/*
 * Builds one RPC client for a gateway URL and uses its proxies for two remote calls. A data report
 * runs on a separate thread and is awaited by polling a static result field. A bug-track upload
 * has its JSON reply read for its success flag. Instances come only from the synchronized factory,
 * so the first context and URL passed are the ones used.
 */
package com.alipay.b.a.a.c;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.DefaultRpcClient;
import com.alipay.android.phone.mrpc.core.RpcClient;
import com.alipay.android.phone.mrpc.core.RpcParams;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class b implements a {

    /**
     * Volatile so that the report thread's write is seen by the polling loop in
     * a(DataReportRequest).
     */
    static volatile DataReportResult e;
    private static b d = null;

    private RpcClient a = null;
    private BugTrackMessageService b = null;
    DataReportService c = null;

    private b(Context context, String gateUrl) {
        RpcParams rpcParams = new RpcParams();
        rpcParams.setGwUrl(gateUrl);
        a = new DefaultRpcClient(context);
        b = a.getRpcProxy(BugTrackMessageService.class, rpcParams);
        c = a.getRpcProxy(DataReportService.class, rpcParams);
    }

    /**
     * Later calls return the existing instance and ignore their arguments.
     */
    public static synchronized b a(Context context, String gateUrl) {
        if (null == d) {
            d = new b(context, gateUrl);
        }
        return d;
    }

    @Override
    public synchronized DataReportResult a(DataReportRequest dataReportRequest) throws InterruptedException {
        if (null != c) {
            // e is static and cleared before each request; calls through the singleton run one at
            // a time, so each reads its own result.
            e = null;
            new Thread(new c(this, dataReportRequest)).start();
            // wait up to 5 minutes for the report thread to store its result
            int i = 6 * 50 * 1000;
            while ((null == e) && i >= 0) {
                Thread.sleep(50);
                i -= 50;
            }
        }
        return e;
    }

    @Override
    public boolean a(String bugTrackInfo) throws JSONException {
        boolean isOkay = false;

        if (!com.alipay.b.a.a.a.a.a(bugTrackInfo)) {
            String resultStr = null;
            if (null != b) {
                try {
                    // Any Throwable from the remote call is swallowed, which leaves resultStr null
                    // so false is returned.
                    resultStr = b.logCollect(com.alipay.b.a.a.a.a.e(bugTrackInfo));
                } catch (Throwable e) {

                }
                if (!com.alipay.b.a.a.a.a.a(resultStr)) {
                    // A reply without a success key throws JSONException, and a non-boolean value
                    // fails the cast.
                    isOkay = (Boolean) new JSONObject(resultStr).get("success");
                }
            }
        }
        return isOkay;
    }
}
