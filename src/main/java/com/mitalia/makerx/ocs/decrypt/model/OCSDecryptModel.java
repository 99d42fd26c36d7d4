/*
 * Pairs an integer status with raw bytes. The two-argument constructor stores the array reference
 * without copying it.
 */
package com.mitalia.makerx.ocs.decrypt.model;

public class OCSDecryptModel {
   public int status;
   public byte[] data;

   public OCSDecryptModel(){}

    public OCSDecryptModel(int status,byte[] data){
        this.status = status;
        this.data = data;
    }
}
