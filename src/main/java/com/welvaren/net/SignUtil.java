/*
 * Checks a content string against a signature using a fixed embedded string, and stores or reads
 * back one signature per file name in the private preferences file ssjj_signature.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.net.common.codec.SignatureVerifier;

final public class SignUtil {
	public static boolean check( String content, String signature ){
		return SignatureVerifier.verifySignature(content, signature, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDOCQX+KNGjDiMrGrLVz2Cwc3cpAWj/"
				+ "NAuBHDuB6AfBmP4F82tQbQcAI0iDgDbUVOSc79PvddW/"
				+ "zeLv03fnvj8plbqAFDhOIKbfujjH1EXGsEQfIsJ1q6dReLzjOxG+v8QDCK6FNp00RWjagy+0nF/"
				+ "6qBtKeyMCdlLJrUX5AnnAhwIDAQAB");
	}
	
	public static void save(Context context, String fileName, String signature){
        SharedPreferences sharedPreferences = context.getSharedPreferences("ssjj_signature", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        // Keys are prefixed, so file name a.zip is stored under signature_a.zip; get must build
        // the same key and returns an empty string when none was saved.
        editor.putString("signature_" + fileName, signature);
        
        // commit writes synchronously before returning.
        editor.commit();
	}
	
	public static String get(Context context, String fileName){
        SharedPreferences sharedPreferences = context.getSharedPreferences("ssjj_signature", Context.MODE_PRIVATE);
        String signature = sharedPreferences.getString("signature_" + fileName, "");
        return signature;
	}
}
