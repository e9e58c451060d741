package com.ixrenix.iiv;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureChecker {

    // Exits the process after a short random delay when the signing certificate's hash does not match the expected value.
    public static void enforceSignature(final Context context) {
        Signature[] signatures = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception e) { }


        if (signatures != null && signatures[0] != null) {
            String sig = signatures[0].toCharsString();

            if (sig != null) {
                // Only the first signer is checked, by the String hash of its character form, so
                // any certificate with an equal hash also passes.
                if (sig.hashCode() != Integer.valueOf("386333006")) {
                    // The main looper lets the exit run even when called from a thread without a
                    // looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    Random rand = new Random();
                    final int min = 2; // min time in seconds
                    final int max = 7; // max time in seconds (exclusive)
                    // nextInt(5) yields 0 to 4, so the delay is 2 to 6 seconds; 6 gives 6000 ms.
                    final int delay = rand.nextInt(max - min) + min; // delay between min and max
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, delay * 1000);
                }
            }
        }
    }
}
