/*
 * Holds the SDK's process-wide values in public static fields. These are fixed marker, symbol and
 * code characters, numeric and string status codes, and a few mutable settings and state fields
 * that any class may read or overwrite. loggingEnabled decides whether LogWriter.getInstance opens
 * a file, and pinKey is the key PinBlockHelper.encryptPinBlock passes to
 * TripleDesUtil.encrypt3DesEcb. workKey and pinKey are computed when the class first loads, so
 * loading it also loads TripleDesUtil and CodecUtil.
 */
package com.d.a.a.crypto;

public class SdkConstants {
    //  调试开关
    public static boolean loggingEnabled = false;
    public static final int bufferSize = 256;

    /**
     * The hex suffix in each name gives the char's value: mark4C is 'L', which is 0x4C, and markF1
     * is 0xF1.
     */
    public static final char mark4C = 'L';
    public static final char mark4B = 'K';
    public static final char mark2F = '/';
    public static final char mark3F = '?';
    public static final char mark4F = 'O';
    public static final char mark1A = 0x1A;
    public static final char mark1C = 0x1C;
    public static final char mark1D = 0x1D;
    public static final char mark1E = 0x1E;
    public static final char markF1 = 0xF1;
    public static final char markD1 = 0xD1;
    public static final char mark00 = 0;
    public static final char mark01 = 1;
    public static final char mark02 = 2;

    /**
     * Decimal literals here match the hex suffix too: symbol93 is 147, which is 0x93, and symbol90
     * is written as a Unicode escape of the same value.
     */
    public static final char symbol67 = 'g';
    public static final char symbol62 = 'b';
    public static final char symbol63 = 'c';
    public static final char symbol6F = 'o';
    public static final char symbol93 = 147;
    public static final char symbol94 = 148;
    public static final char symbol00 = 0;
    public static final char symbol86 = 134;
    public static final char symbol85 = 133;
    public static final char symbol81 = 129;
    public static final char symbol83 = 131;
    public static final char symbol82 = 130;
    public static final char symbol87 = 135;
    public static final char symbol03 = 3;
    public static final char symbol90 = '\u0090';
    public static final char symbol6D = 'm';
    public static final char symbol6E = 'n';
    public static final char symbol6A = 'j';
    public static final char symbol69 = 'i';
    public static final char symbol65 = 'e';

    /**
     * statusFlag through count are mutable and shared by every caller; statusCode starts at 0xFF
     * and sequence at 1, while resultCode and count start at their zero defaults.
     */
    public static boolean statusFlag = false;
    public static char statusCode = 0xFF;

    public static boolean enabled = true;

    public static char resultCode;
    public static char sequence = 1;
    public static int count;

    /**
     * code10, code12 and code1A use hex literals, so their suffix is a hex value: code10 is 16,
     * not 10. code03Dup holds the same value as code03.
     */
    public static final char code03 = 3;
    public static final char code04 = 4;
    public static final char code05 = 5;
    public static final char code06 = 6;
    public static final char code07 = 7;
    public static final char code08 = 8;
    public static final char code09 = 9;
    public static final char code10 = 0x10;
    public static final char code12 = 0x12;
    public static final char code1A = 0x1A;
    public static final char code21 = '!';
    public static final char code22 = '"';
    public static final char code5A = 'Z';
    public static final char code03Dup = 3;

    /**
     * Each intCode constant equals the number in its name; 1063 and 1064 are declared after 1071,
     * and there is no 1065 or 1066.
     */
    public static final int intCode1001 = 1001;
    public static final int intCode1002 = 1002;
    public static final int intCode1003 = 1003;
    public static final int intCode1004 = 1004;
    public static final int intCode1005 = 1005;
    public static final int intCode1006 = 1006;
    public static final int intCode1007 = 1007;
    public static final int intCode1008 = 1008;
    public static final int intCode1009 = 1009;
    public static final int intCode1010 = 1010;
    public static final int intCode1011 = 1011;
    public static final int intCode1012 = 1012;
    public static final int intCode1013 = 1013;
    public static final int intCode1014 = 1014;
    public static final int intCode1015 = 1015;
    public static final int intCode1016 = 1016;
    public static final int intCode1017 = 1017;
    public static final int intCode1018 = 1018;
    public static final int intCode1019 = 1019;
    public static final int intCode1020 = 1020;
    public static final int intCode1021 = 1021;
    public static final int intCode1022 = 1022;
    public static final int intCode1023 = 1023;
    public static final int intCode1024 = 1024;
    public static final int intCode1025 = 1025;
    public static final int intCode1026 = 1026;
    public static final int intCode1027 = 1027;
    public static final int intCode1028 = 1028;
    public static final int intCode1029 = 1029;
    public static final int intCode1030 = 1030;
    public static final int intCode1031 = 1031;
    public static final int intCode1032 = 1032;
    public static final int intCode1033 = 1033;
    public static final int intCode1034 = 1034;
    public static final int intCode1035 = 1035;
    public static final int intCode1036 = 1036;
    public static final int intCode1037 = 1037;
    public static final int intCode1038 = 1038;
    public static final int intCode1039 = 1039;
    public static final int intCode1040 = 1040;
    public static final int intCode1041 = 1041;
    public static final int intCode1042 = 1042;
    public static final int intCode1043 = 1043;
    public static final int intCode1044 = 1044;
    public static final int intCode1045 = 1045;
    public static final int intCode1046 = 1046;
    public static final int intCode1047 = 1047;
    public static final int intCode1048 = 1048;
    public static final int intCode1049 = 1049;
    public static final int intCode1050 = 1050;
    public static final int intCode1051 = 1051;
    public static final int intCode1052 = 1052;
    public static final int intCode1053 = 1053;
    public static final int intCode1054 = 1054;
    public static final int intCode1055 = 1055;
    public static final int intCode1056 = 1056;
    public static final int intCode1057 = 1057;
    public static final int intCode1058 = 1058;
    public static final int intCode1059 = 1059;
    public static final int intCode1060 = 1060;
    public static final int intCode1061 = 1061;
    public static final int intCode1062 = 1062;
    public static final int intCode1067 = 1067;
    public static final int intCode1068 = 1068;
    public static final int intCode1069 = 1069;
    public static final int intCode1070 = 1070;
    public static final int intCode1071 = 1071;
    public static final int intCode1063 = 1063;
    public static final int intCode1064 = 1064;

    public static final String audioPreferencesName = "com.dynamicode.cswiperapi.audiopreferences";

    /**
     * workKey and pinKey are built the same way. Thirty-two hex digits become 16 bytes through
     * hexToBytes, then a 16-char string through CodecUtil.bytesToChars, and encrypt3DesEcb expands
     * a 16-byte key to 24. Both are non-final and can be replaced at runtime.
     */
    public static String workKey = new String(CodecUtil.bytesToChars(TripleDesUtil.hexToBytes("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));
    // Key used to encrypt the PIN block
    public static String pinKey = new String(CodecUtil.bytesToChars(TripleDesUtil.hexToBytes("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));

    public static String defaultSecret = "12345678";

    /**
     * serverHost, targetPackage, signTimeKey and regionKey are non-final and may be reassigned
     * anywhere in the process.
     */
    public static String serverHost = "192.168.2.115";
    public static String targetPackage = "com.dynamicode.p27";
    public static String signTimeKey = "signtime";
    public static String regionKey = "region_60_2";
    /**
     * Four-digit status strings; status0000Dup has the same content as status0000.
     */
    public static final String status0000 = "0000";
    public static final String status0000Dup = "0000";
    public static final String status0001 = "0001";
    public static final String status0002 = "0002";
    public static final String status0003 = "0003";
    public static final String status0004 = "0004";
    public static final String status0005 = "0005";
    public static final String status0006 = "0006";
    /**
     * typeBits80 and typeBits40 equal the 0x80 and 0x40 masks that PinBlockHelper.encodeField
     * applies as literals.
     */
    public static final char typeBits80 = 128;
    public static final char typeBits40 = 64;
    public static final int retryCount = 30;

    /**
     * Each device list begins and ends with a comma, so every model name has a comma on both
     * sides; one model appears in both the second and third lists.
     */
    private static final String deviceModelsFirst = ",GT-N7000,SCH-I699,GT-S5831i,HUAWEI G700-T00,HTC T329t,Lenovo K860i,ZTE N5,8720,Lenovo S898t,K-Touch U86,8150D,HTC 606w,GT-I9308,SCH-N719,SM-N9008V,";

    private static final String deviceModelsSecond = ",HUAWEI D2-2010,ZTE U950,HUAWEI A199,HUAWEI P6-U06,";

    private static final String deviceModelsThird = ",ZTE N881E,CoolPad8020+,HUAWEI D2-2010,";
}
