// Stand-in for the TRTC SDK's TRTCStatistics: the figures of a statistics report that TrtcEngine reads.
package com.tencent.trtc;

public class TRTCStatistics {
    public int appCpu;
    public int systemCpu;
    public int rtt;
    public int upLoss;
    public int downLoss;
}
