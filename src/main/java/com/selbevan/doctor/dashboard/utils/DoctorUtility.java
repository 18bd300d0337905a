/*
 * Holds one static method whose body is empty, so calling it has no effect.
 */
package com.selbevan.doctor.dashboard.utils;

import android.content.Context;

public class DoctorUtility {

    public static void initLocalResource(Context context)
    {
    }
}
