package com.galmero.airmirror.airmirrorappdemo;

/**
 * <h1>Placeholder</h1>
 */
public final class Placeholder {
}
