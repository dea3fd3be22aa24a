// Stand-in for Alipay mRPC's DefaultRpcClient: each call of the service interface is a JSON POST
// to the gateway, with the method's @OperationType in the "Operation-Type" header and the
// arguments as a JSON array; the answer is parsed as the method's return type.
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.service.annotation.OperationType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultRpcClient extends RpcClient {

    public DefaultRpcClient(Context context) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> service, final RpcParams params) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws IOException {
                String answer = post(params.getGwUrl(), method.getAnnotation(OperationType.class).value(),
                        JSON.toJSONString(args == null ? new Object[0] : args));
                if (method.getReturnType() == String.class) {
                    return answer;
                }
                return JSON.parseObject(answer, method.getGenericReturnType());
            }
        });
    }

    private static String post(String gwUrl, String operationType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(gwUrl).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.setRequestProperty("Operation-Type", operationType);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("rpc " + operationType + " failed: HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
