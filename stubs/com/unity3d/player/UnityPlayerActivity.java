/*
 * Stand-in for the Unity engine's UnityPlayerActivity (Unity is not served): a plain Activity that the plug-in's
 * activity extends.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
