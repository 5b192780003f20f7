/*
 * Stand-in for CoreProgress's UIProgressListener (outside code, not served by any registry).
 * DownLoadProgressListener extends it and nothing calls into it, so it holds nothing.
 */
package cn.edu.zafu.coreprogress.listener.impl;

public abstract class UIProgressListener {
}
