// Stand-in for com.zhy:okhttputils' PostFormBuilder: a form body, or multipart when files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import module.okhttp3.FormBody;
import module.okhttp3.MediaType;
import module.okhttp3.MultipartBody;
import module.okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private Map<String, String> params;
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            for (Object[] file : files) {
                // Each file part is sent as application/octet-stream, unlike okhttputils, which
                // guesses the type from the file name and uses that only as a fallback.
                multipart.addFormDataPart((String) file[0], (String) file[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) file[2]));
            }
            body = multipart.build();
        }
        return new RequestCall(newRequest(url).post(body).build());
    }
}
