/*
 * Plain holder of an int index and a float z; it has no behavior of its own.
 */
package com.galmero.airmirror.airmirrorappdemo;

/**
 * <h1>SampleHolder</h1>
 */
public final class SampleHolder {
    int index;
    float z;
}
