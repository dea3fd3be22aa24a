// Stand-in for Alipay security's DataReportResult: the answer of reportData.
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.io.Serializable;
import java.util.Map;

public class DataReportResult implements Serializable {
    public boolean success;
    public String resultCode;
    public Map<String, String> resultData;
}
