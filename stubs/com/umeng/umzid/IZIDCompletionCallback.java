package com.umeng.umzid;

/**
 * Stand-in for the completion callback type of Umeng's device-ID companion (see ZIDManager); Umeng
 * only names it, passing no callback.
 */
public interface IZIDCompletionCallback {
}
