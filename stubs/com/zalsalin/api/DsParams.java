package com.zalsalin.api;

// Stand-in for the Dolby audio SDK (renamed com.zalsalin), a device SDK that cannot be had here: the effect parameters, by their short names; toInt is the parameter id.
public enum DsParams {
    GraphicEqualizerBandGains,
    aoon, dea, ded, deon, dhrg, dhsb, dssa, dssb, dssf, dvla, dvle, dvme,
    geon, iea, ieon, ngon, plb, plmd, vdhe, vmb, vmon, vspe;

    /** Throws IllegalArgumentException for an unknown name. */
    public static DsParams FromString(String name) {
        return valueOf(name);
    }

    public int toInt() {
        return ordinal();
    }
}
