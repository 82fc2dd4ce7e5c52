package cn.seltezo.security;

/**
 * Algorithm traits the CMS code branches on.
 */
public final class AlgorithmSupport {

    private AlgorithmSupport() {
    }

    /**
     * SM2 envelopes are wrapped in a ContentInfo under the SM2 CMS object identifiers.
     */
    public static boolean needsContentInfo(String keyAlgorithm) {
        return "SM2".equals(keyAlgorithm);
    }
}
