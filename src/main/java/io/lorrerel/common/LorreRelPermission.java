package io.lorrerel.common;

/** The plug-in's runtime-permission holder; the bridge keeps one (LorreRelSDK.SDK.mPermission) and asks nothing of it yet. */
public class LorreRelPermission {
}
