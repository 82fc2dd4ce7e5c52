/*
 * Groups plain value holders: a three-part version number, a device name, and an update report
 * that pairs an UpdateResult with a version. Fields are package-private, are set only through
 * constructors and are read through getters. UpdateResult lists success, in-progress and several
 * error outcomes.
 */
package app.ble.frame;

public class ProtocolTypes {
    public static class VersionInfo {
        int major;
        int minor;
        int patch;

        public VersionInfo(int major, int minor, int patch) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }

        public int getMajor() {
            return major;
        }

        public int getMinor() {
            return minor;
        }

        public int getPatch() {
            return patch;
        }
    }

    public static class DeviceName
    {
        String name;

        public DeviceName(String name)
        {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
    public static class UpdateReport
    {
        VersionInfo version;
        UpdateResult result;

        /**
         * Takes the result first and the version second, the reverse of the field order.
         */
        public UpdateReport(UpdateResult result, VersionInfo version)
        {
            this.version = version;
            this.result = result;
        }

        public VersionInfo getVersion() {
            return version;
        }

        public UpdateResult getResult() {
            return result;
        }
    }

    public enum UpdateResult {
        RESULT_SUCCESS,
        RESULT_UPDATING,
        ERR_NOT_SUPPORT_OTA,
        ERR_OTHER,
        ERR_FILE_NOT_EXIST,
        ERR_NOT_CONNECT
    }
}
