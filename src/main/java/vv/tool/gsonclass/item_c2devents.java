package vv.tool.gsonclass;

/**
 * Declares no fields or methods, so an instance carries no data.
 */
public class item_c2devents {
}
