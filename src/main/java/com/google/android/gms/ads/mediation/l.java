/*
 * Declares one accessor through which an implementor hands out its video controller.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.adi;

public interface l {
    adi getVideoController();
}
