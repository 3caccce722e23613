/*
 * Stand-in for afinal's FinalBitmap, written for this project. The project only declares a field of
 * this type (adapter/UserPhotosAdapter) and calls nothing on it; its pictures go through
 * Universal Image Loader.
 */
package net.tsz.afinal;

public class FinalBitmap {
}
