package com.dorvovan.oaf.device;

/**
 * Receives the progress of a firmware update or a file download.
 */
public interface IProcess {
    void updateProgress(UpdateProgress progress);
}
