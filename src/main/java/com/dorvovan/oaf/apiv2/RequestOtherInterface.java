package com.dorvovan.oaf.apiv2;

import com.dorvovan.oaf.other.GetRecord;
import com.dorvovan.oaf.other.WriteRecord;

/**
 * Reader record and file download requests.
 */
public interface RequestOtherInterface {
    void requestDeleteRecord(int offset);
    void requestGetRecord(int offset, GetRecord record);
    void requestGetRecordCount();
    void requestWriteRecord(WriteRecord record);
    void requestDownloadFile(int fileType, String fileName);
}
