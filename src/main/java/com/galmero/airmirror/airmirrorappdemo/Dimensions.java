/*
 * Holds a mutable width and height pair that fitSize reads and rewrites in place.
 */
package com.galmero.airmirror.airmirrorappdemo;

final class Dimensions
{
   int width, height;
}
