/*
 * Subclasses UnityPlayerNativeActivity without adding anything, giving the same activity a second
 * class name.
 */
package com.pelvovex.darkblaze;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
