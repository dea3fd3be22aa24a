// Stand-in for Alipay security's DataReportRequest: the data sent by reportData.
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.io.Serializable;
import java.util.Map;

public class DataReportRequest implements Serializable {
    public String os;
    public String rpcVersion;
    public String bizType;
    public Map<String, String> bizData;
    public Map<String, String> deviceData;
}
