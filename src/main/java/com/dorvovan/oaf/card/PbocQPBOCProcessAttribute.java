package com.dorvovan.oaf.card;

/**
 * qPBOC (contactless) start parameters: the same TLV as the PBOC start.
 */
public class PbocQPBOCProcessAttribute extends StartPbocOptionAttribute {
}
