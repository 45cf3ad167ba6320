/*
 * Derives upload and download rates from a smoothed round-trip time and two bandwidth figures kept
 * in ConnectionSettings. Bandwidths are held as 1000000 divided by the square root of a ratio, and
 * each RTT sample is filtered and blended into currentRtt. Every change recomputes both rates,
 * each clamped between a floor and a limit from the settings. The controller registers itself with
 * AppState on construction, and onError writes the RTT and ratios back into the settings in the
 * form they were read.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

public class RttRateController implements ErrorCallback, ValueSet6 {
    private double inBandwidth;

    private double outBandwidth;

    private int currentRtt;

    private ConnectionSettings rttStats;

    private int outRate;

    private int inRate;

    private double tcpFactor;

    private RttFilter rttFilter = new RttFilter(5);

    public RttRateController(ConnectionSettings rttStats) {
        this.rttStats = rttStats;
        // The starting RTT is the settings' timeout, falling back to getMaxUploads when the
        // timeout is zero or negative.
        currentRtt = this.rttStats.getTimeout();
        if (currentRtt <= 0) {
            currentRtt = this.rttStats.getMaxUploads();
        }

        inBandwidth = sqrtScale(this.rttStats.getUploadRatio());
        outBandwidth = sqrtScale(this.rttStats.getDownloadRatio());

        updateRtt((short) currentRtt);

        AppState.getInstance().register(this);
    }

    public void setInBandwidth(double rate) {
        inBandwidth = sqrtScale(rate);
        updateRates();
    }

    public void setOutBandwidth(double rate) {
        outBandwidth = sqrtScale(rate);
        updateRates();
    }

    /**
     * Example: a ratio of 0.01 has root 0.1, giving 10000000; lossFromBandwidth turns 10000000
     * back into (1000000 / 10000000)^2 = 0.01.
     */
    private static double sqrtScale(double rate) {
        return 1000000.0 / Math.sqrt(rate);
    }

    private static double lossFromBandwidth(double bandwidth) {
        double inv = 1000000.0 / bandwidth;
        return inv * inv;
    }

    public void updateRtt(short rtt) {
        rtt = rttFilter.addSample(rtt);
        int speedup = rttStats.getMaxUploads();
        // A 1/32 moving average in integer arithmetic with a floor one above speedup; e.g.
        // currentRtt 320 and a filtered sample 640 give (9920 + 640) / 32 = 330. The floor keeps
        // currentRtt - speedup at least 1, so tcpFactor never divides by zero.
        currentRtt = Math.max(speedup + 1, (31 * currentRtt + rtt) / 32);
        assert currentRtt > 0 : "currentRTT=" + currentRtt + ", speedup=" + speedup + ", rtt=" + rtt + ", new currentRTT=" + currentRtt;
        tcpFactor = 1.0 / (double) (currentRtt - speedup);
        updateRates();
    }

    private final void updateRates() {
        // Each rate is capped by its limit and then raised to its floor, so the floor wins if it
        // exceeds the limit; e.g. tcpFactor 1/320 and outBandwidth 10000000 give 31250 before
        // clamping.
        outRate = Math.min((int) (tcpFactor * outBandwidth), rttStats.getUploadLimit());
        outRate = Math.max(outRate, rttStats.getSendBufferSize());
        inRate = Math.min((int) (tcpFactor * inBandwidth), rttStats.getDownloadLimit());
        inRate = Math.max(inRate, rttStats.getReceiveBufferSize());
        // Rates under 100000 are printed only when the debug flag is set.
        if (inRate < 100000) {
            if (AppFlags.debugFlag) {
                System.out.println("TCPFriendlyness: " + "inRate = " + ByteFormat.formatRate(inRate) + ", curRTT = " + currentRtt + ", inloss = "
                        + ByteFormat.formatPercent(lossFromBandwidth(inBandwidth)) + ", outloss = "
                        + ByteFormat.formatPercent(lossFromBandwidth(outBandwidth)));
            }
        }
    }

    public int getCurrentRtt() {
        return currentRtt;
    }

    /**
     * The six values are, in order, the send floor, upload limit and current out rate, then the
     * receive floor, download limit and current in rate.
     */
    public int getFirstValue() {
        return rttStats.getSendBufferSize();
    }

    public int getSecondValue() {
        return rttStats.getUploadLimit();
    }

    public int getThirdValue() {
        return outRate;
    }

    public int getFourthValue() {
        return rttStats.getReceiveBufferSize();
    }

    public int getFifthValue() {
        return rttStats.getDownloadLimit();
    }

    public int getSixthValue() {
        return inRate;
    }

    public void onError(ApplicationRuntimeException e) {
        // Writes the current RTT and both figures back in the form the constructor reads them: the
        // in figure as the upload ratio, the out figure as the download ratio.
        rttStats.setTimeout(currentRtt);
        rttStats.setUploadRatio(lossFromBandwidth(inBandwidth));
        rttStats.setDownloadRatio(lossFromBandwidth(outBandwidth));
    }
}
