/*
 * Declares no fields or methods, so an instance carries no data.
 */
package vv.tool.gsonclass;

public class c2d_rec_schedules {
}
