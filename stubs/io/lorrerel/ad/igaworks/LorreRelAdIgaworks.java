/*
 * Stand-in for the optional IGAWorks ad module (the ad service is neither served nor rebuilt here): the class alone,
 * so that the bridge finds the module by name (Const.LIB_LORREREL_AD_IGAW) and a purchase result carries its
 * product's adjust key.
 */
package io.lorrerel.ad.igaworks;

public class LorreRelAdIgaworks {
}
