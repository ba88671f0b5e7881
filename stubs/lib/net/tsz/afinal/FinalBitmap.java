/*
 * Stand-in for the afinal library's bitmap loader, which no registry serves. HomeFragment only
 * creates one; pictures are shown through Universal Image Loader.
 */
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }
}
