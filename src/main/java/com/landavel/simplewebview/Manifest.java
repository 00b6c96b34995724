/*
 * Holds one permission-name constant, reached as Manifest.permission.C2D_MESSAGE.
 */
package com.landavel.simplewebview;

public final class Manifest
{
    public static final class permission
    {
        public static final java.lang.String C2D_MESSAGE = "com.example.webviewapp.permission.C2D_MESSAGE";
    }
}
