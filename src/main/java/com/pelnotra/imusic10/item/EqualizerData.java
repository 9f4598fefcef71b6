/*
 * Mutable holder for one equalizer setting: a custom flag, a preset id from the ten constants
 * NORMAL to ROCK, and five band values. The constructor sets only the flag and the preset, so
 * every band value starts at 0 until its setter runs. Nothing checks that the preset id falls in 0
 * to 9.
 */
package com.pelnotra.imusic10.item;

public class EqualizerData {
    /**
     * Two string keys offered to callers; this class does not read them.
     */
    public static final String NAME_SHARE_EQUALIZER="name_share_equalizer";
    public static final String KEY_EQUALIZER="key_equalizer";
    /**
     * Preset ids stored in mTypeDefault, numbered 0 through 9 with no gaps.
     */
    public static final int NORMAL=0;
    public static final int CLASSICAL=1;
    public static final int DANCE=2;
    public static final int FLAT=3;
    public static final int FOLK=4;
    public static final int HEAVY_METAL=5;
    public static final int HIPHOP=6;
    public static final int JAZZ=7;
    public static final int POP=8;
    public static final int ROCK=9;
    /**
     * Starts as a non-custom setting with mTypeDefault NORMAL.
     */
    private boolean isCustom=false;
    private int mTypeDefault=NORMAL;
    /**
     * One value per band, named by frequency. They are shorts, so a caller holding an int must
     * cast it before calling a setter.
     */
    private short value_60hz;
    private short value_230hz;
    private short value_910hz;
    private short value_3600hz;
    private short value_14000hz;

    public EqualizerData(boolean isCustom, int  mTypeDefault) {
        this.isCustom = isCustom;
        this.mTypeDefault = mTypeDefault;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public int getmTypeDefault() {
        return mTypeDefault;
    }

    public void setmTypeDefault(int mTypeDefault) {
        this.mTypeDefault = mTypeDefault;
    }

    public short getValue_60hz() {
        return value_60hz;
    }

    public void setValue_60hz(short value_60hz) {
        this.value_60hz = value_60hz;
    }

    public short getValue_230hz() {
        return value_230hz;
    }

    public void setValue_230hz(short value_230hz) {
        this.value_230hz = value_230hz;
    }

    public short getValue_910hz() {
        return value_910hz;
    }

    public void setValue_910hz(short value_910hz) {
        this.value_910hz = value_910hz;
    }

    public short getValue_3600hz() {
        return value_3600hz;
    }

    public void setValue_3600hz(short value_3600hz) {
        this.value_3600hz = value_3600hz;
    }

    public short getValue_14000hz() {
        return value_14000hz;
    }

    public void setValue_14000hz(short value_14000hz) {
        this.value_14000hz = value_14000hz;
    }
}
