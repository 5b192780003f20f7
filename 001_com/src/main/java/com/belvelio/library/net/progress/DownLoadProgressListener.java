/*
 * Extends UIProgressListener with two abstract completion callbacks, so a concrete subclass
 * receives download progress and then either a path string or the exception with its OkHttp
 * request.
 */
package com.belvelio.library.net.progress;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.squareup.okhttp.Request;

/**
 * 下载进度监听，另提供两个回调：
 * <p>
 * 1、下载成功
 * <p>
 * 2、下载失败，会回调异常错误信息
 */
public abstract class DownLoadProgressListener extends UIProgressListener {

    public abstract void onSuccess(String path);

    public abstract void onFailure(Exception e, Request request);

}
