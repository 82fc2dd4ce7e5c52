package com.dorvovan.oaf.device;

/**
 * Progress of a firmware update or file download: state (0 going, 1 failed), percent, speed and
 * time.
 */
public class UpdateProgress {
    private int state;
    private double progress;
    private int speed;
    private int time;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
