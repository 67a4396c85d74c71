// Stand-in for OkGo 3's Progress: how far a download has come.
package com.lzy.okgo.model;

public class Progress {
    /** 0..1; exactly 1 when the transfer is complete. */
    public float fraction;
}
