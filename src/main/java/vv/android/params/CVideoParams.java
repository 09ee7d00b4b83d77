package vv.android.params;

/**
 * Video settings a player hands to its render loop.
 */
public class CVideoParams {
}
