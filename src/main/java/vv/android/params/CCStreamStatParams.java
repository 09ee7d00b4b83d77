/*
 * An empty class: it declares no fields or methods.
 */
package vv.android.params;

public class CCStreamStatParams {
}
