/*
 * Stand-in for the optional LorreRel ad module (the ad service is neither served nor rebuilt here): the class alone,
 * so that the bridge finds the module by name (Const.LIB_LORREREL_AD) and its ad calls act as written.
 */
package io.lorrerel.ad;

public class LorreRelAd {
}
