/*
 * Stand-in for the vendor's liveness library, which no registry here serves: the result the
 * liveness screen returns as DF_FACE_RESULT.
 */
package com.liveness.dflivenesslibrary;

import com.pridetor.liveness.DFLivenessSDK;

import java.io.Serializable;

public class DFProductResult implements Serializable {
    private final byte[] livenessEncryptResult;
    private final DFLivenessSDK.DFLivenessImageResult[] livenessImageResults;

    public DFProductResult(byte[] livenessEncryptResult, DFLivenessSDK.DFLivenessImageResult[] livenessImageResults) {
        this.livenessEncryptResult = livenessEncryptResult;
        this.livenessImageResults = livenessImageResults;
    }

    /** The engine's encrypted liveness data. */
    public byte[] getLivenessEncryptResult() {
        return livenessEncryptResult;
    }

    public DFLivenessSDK.DFLivenessImageResult[] getLivenessImageResults() {
        return livenessImageResults;
    }
}
