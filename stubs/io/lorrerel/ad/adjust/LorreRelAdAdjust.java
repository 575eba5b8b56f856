/*
 * Stand-in for the optional Adjust ad module (the ad service is neither served nor rebuilt here): the class alone,
 * so that the bridge finds the module by name (Const.LIB_LORREREL_AD_ADJUST) and setAdjustData keeps its keys.
 */
package io.lorrerel.ad.adjust;

public class LorreRelAdAdjust {
}
