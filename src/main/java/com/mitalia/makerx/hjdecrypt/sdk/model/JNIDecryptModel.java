/*
 * A mutable parameter object with public fields that is passed to the native decrypt calls and
 * returned by them.
 */
package com.mitalia.makerx.hjdecrypt.sdk.model;

public class JNIDecryptModel {
   public String data;
   public String encrypt;
   public String pubKey;
   public String priKey;
   public String key;
   public byte[] byteMing;
   public String dataVerion = null;
   public long period;
   public long systemTime;
   public boolean isEncrypt;
   public String path;
   public int errorCode;

   public JNIDecryptModel(){}
   /**
    * Builds a model carrying only an error code; every other field keeps its Java default.
    */
   public JNIDecryptModel(int errorCode){this.errorCode = errorCode;}
}
