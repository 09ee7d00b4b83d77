package vv.playlib.render;

/**
 * The camera state of one fisheye view mode.
 */
interface VVGlInterfaceBase {
}
