// Stand-in for com.zhy:okhttputils' PostStringBuilder (the project only sets its url and headers).
package com.zhy.http.okhttp.builder;

/**
 * No content or build here, unlike okhttputils.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
}
