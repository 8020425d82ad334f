/*
 * Holds the app's C2D_MESSAGE custom permission name as a constant.
 */
package com.velrobex.kiemtien.shkyhiep2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velrobex.kiemtien.shkyhiep2.permission.C2D_MESSAGE";
    }
}
