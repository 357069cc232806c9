/*
 * Adds one boolean setter to the TransformationMethodCompat contract.
 */
package com.jalsania.android.core.util.customswitch;

public interface TransformationMethodCompat2 extends TransformationMethodCompat
{
    void setLengthChangesAllowed(boolean allowed);
}
