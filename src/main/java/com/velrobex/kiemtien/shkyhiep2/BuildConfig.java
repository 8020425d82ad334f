package com.velrobex.kiemtien.shkyhiep2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
