/*
 * Offers a static init that accepts a Context and does nothing.
 */
package com.zenbevio.wj;

import android.content.Context;

public class UnityUtil {
    public static void init(Context context){
    }

}
